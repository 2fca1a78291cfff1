/*
 * Shows a menu of four assessment record types for one village and opens a photo screen for the
 * chosen type. onCreate reads the village id and four server photo counts from the launching
 * intent. initView then gives each of the four rows a click listener that starts
 * AssessmentPhotoActivity with the village id, a title, a business code from "101" to "104" and
 * the matching photo count. The nested GetVillage task only replaces the progress dialog before it
 * runs; its background and post steps do no work.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

/**
 * 考核管理
 */
public class AssessmentActivity extends BaseActivity {
	String villageId; 			//村级唯一标示
	RelativeLayout relativelayout_poverhelp_card; //精准扶贫特困户帮扶卡
	RelativeLayout relativelayout_meetingtrecard; //驻村会议记录
	RelativeLayout relativelayout_register; //工作日志
	RelativeLayout relativelayout_discussion; //精准识别软件数据民主议定
	private LayoutInflater inflater;
	/**
	 * The four picNum fields pair by suffix with the business codes, so picNum101 travels with
	 * bizCode "101". Each is forwarded as "serverPhotoNum".
	 */
	String picNum101;
	String picNum102;
	String picNum103;
	String picNum104;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_assessment);
		// An extra missing from the intent leaves its field null, and that null is passed on
		// unchanged to the photo screen.
		if (getIntent() != null) {
			villageId = getIntent().getStringExtra("village_id");
			picNum101 = getIntent().getStringExtra("picNum101");
			picNum102 = getIntent().getStringExtra("picNum102");
			picNum103 = getIntent().getStringExtra("picNum103");
			picNum104 = getIntent().getStringExtra("picNum104");
		}
		initTopPanel(R.id.topPanel, getResources().getString(R.string.assement_activity_title), 0, 2);	
		
		// initView must run after setContentView, because findViewById only finds views in the
		// layout already set.
		this.initView();
	}

	public void initView() {
		inflater = getLayoutInflater();
		relativelayout_poverhelp_card = (RelativeLayout)findViewById(R.id.relativelayout_poverhelp_card);
		relativelayout_meetingtrecard = (RelativeLayout)findViewById(R.id.relativelayout_meetingtrecard);
		relativelayout_register = (RelativeLayout)findViewById(R.id.relativelayout_register);
		relativelayout_discussion = (RelativeLayout)findViewById(R.id.relativelayout_discussion);
		
		// The four listeners differ only in title, bizCode and photo count. For example, the
		// poverty-help card row sends bizCode "101" with picNum101. The values are read when the
		// row is clicked, not when the listener is attached.
		relativelayout_poverhelp_card.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {				
				Intent intent = new Intent(context, AssessmentPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", villageId);
				bundle.putString("title", getResources().getString(R.string.assement_povertyhelp));
				bundle.putString("bizCode", "101");
				bundle.putString("serverPhotoNum", picNum101);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		relativelayout_meetingtrecard.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {				
				Intent intent = new Intent(context, AssessmentPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", villageId);
				bundle.putString("title", getResources().getString(R.string.assement_meetingrecord));
				bundle.putString("bizCode", "102");
				bundle.putString("serverPhotoNum", picNum102);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		relativelayout_register.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {				
				Intent intent = new Intent(context, AssessmentPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", villageId);
				bundle.putString("title", getResources().getString(R.string.assement_register));
				bundle.putString("bizCode", "103");
				bundle.putString("serverPhotoNum", picNum103);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		relativelayout_discussion.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {				
				Intent intent = new Intent(context, AssessmentPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", villageId);
				bundle.putString("title", getResources().getString(R.string.assement_discusion));
				bundle.putString("bizCode", "104");
				bundle.putString("serverPhotoNum", picNum104);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		
	}
	

	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still held in the shared progressDialog field is dismissed first, so the
			// new dialog does not replace a visible one that could then no longer be closed.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// No work is done here, so onPostExecute always receives true.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}
	}

}
