package com.bribetor.jzfp.ui.sys;

/**
 * 切换账号 as opened from the home screens (the home "切换" link, the helper home's switch icon):
 * the same screen as CutUserNameActivity, which the personal-centre screens open.
 */
public class CutUserMainActivity extends CutUserNameActivity {
}
