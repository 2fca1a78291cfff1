/* Stand-in for the JPush SDK's JCommonService (not served by Maven Central): the push service the
 * app subclasses; the stand-in receives nothing, so it offers no binding. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
