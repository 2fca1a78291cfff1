/*
 * Subclasses the JPush JCommonService without overriding anything, so all of its behavior is
 * inherited.
 */
package com.bribetor.jzfp.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{

}
