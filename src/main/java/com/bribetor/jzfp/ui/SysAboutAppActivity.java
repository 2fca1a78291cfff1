/*
 * Shows the About screen: a title bar, "V" followed by the client version, and a description. The
 * description comes from the "clientInfoDes" init parameter, or from a bundled string resource
 * when that entry is null or blank.
 */
package com.bribetor.jzfp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

public class SysAboutAppActivity extends BaseActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sys_about_us);
		activity = this;
		
		initView();
	}
	
	private void initView(){
        /** 初始化标题命令  **/
        initTopPanel(R.id.topPanel, "关于我们", 0, 2);
        
        TextView sys_version_num = (TextView)findViewById(R.id.sys_version_num);
        TextView sys_version_content = (TextView)findViewById(R.id.sys_version_content);
        sys_version_num.setText("V"+getClientVersion());
        String clientVerDesc = StringHelper.convertToString(getInitParams().get("clientInfoDes"));
        // The null check runs before isNotBlank, so a missing entry takes the resource branch.
        if(clientVerDesc!=null&&StringHelper.isNotBlank(clientVerDesc)){
        	sys_version_content.setText(clientVerDesc);
        }else{
        	sys_version_content.setText(R.string.aboutAppText);
        }
	}
	
}
