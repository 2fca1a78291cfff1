/*
 * Shows the help log list for one family inside an AllLogFragment, set up from intent extras and
 * the cached user data in Cache. onCreate reads the extras before initLayout and initFragment run,
 * because both use them. initLayout wires the top-panel button and initFragment adds the fragment.
 * When a result with code 0 comes back, the chosen area and helper filters are pushed into the
 * same fragment instance held in logFragment.
 */
package com.bribetor.jzfp.ui.log.bfzrr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.log.AllLogFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

public class LogAllPeopleActivity extends BaseActivity {

	/**
	 * Kept so that onActivityResult can change the filters of the fragment added in initFragment.
	 */
	private AllLogFragment logFragment;
	private ImageView searchBtn;
	private ImageView menuBtn;
	private String familyId;
	private String familyName;
	private String familyYear;
	private String familyAddress;
	private String personUnit;
	private String personName;
	private String areaCode;
	private String areaName;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logalllist);
		activity = this;
		familyId = StringHelper.convertToString(getIntent().getStringExtra(
				"familyId"));
		familyName = StringHelper.convertToString(getIntent().getStringExtra(
				"familyName"));
		familyYear = StringHelper.convertToString(getIntent().getStringExtra(
				"familyYear"));
		familyAddress = StringHelper.convertToString(getIntent()
				.getStringExtra("familyAddress"));
		areaCode = StringHelper.convertToString(getIntent().getStringExtra(
				"areaCode"));
		type = StringHelper.convertToString(getIntent()
				.getStringExtra("type"));
		initTopPanel(R.id.topPanel, "帮扶日志", 1, 2);
		initLayout();
		initFragment();
	}

	public void initLayout() {

		// Both checks reload the cached user data before the user type and team flag are read
		// below.
		if (Cache.USER_TYPE == null) {
			loadCache();
		}
		topPanel_.searchBtn.setImageResource(R.drawable.ic_loginput);
		if (StringHelper.convertToString(Cache.USER_ID).equals("")) {
			loadCache();
		}
		// The button is made visible only when a family id is present and IS_WTEAM is "1";
		// otherwise its visibility is not changed here.
		if (StringHelper.isNotBlank(familyId)&&Cache.IS_WTEAM.equals("1")) {
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
		}
		
		topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// User type "3" opens another screen for a result, which onActivityResult reads;
				// every other type opens LogReportActivity with the family details.
				if (Cache.USER_TYPE.equals("3")) {
					intent.putExtra("type", type);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(activity,
							LogReportActivity.class);
					intent.putExtra("familyId", familyId);
					intent.putExtra("familyName", familyName);
					intent.putExtra("familyYear", familyYear);
					intent.putExtra("address", familyAddress);
					intent.putExtra("areaCode", areaCode);
					startActivity(intent);
				}
			}
		});
	}

	public void initFragment() {
		// This local areaCode shadows the field, so the fragment starts with the cached user area
		// code rather than the one from the intent; a null cache map gives an empty string.
		String areaCode = Cache.USER_AREA_CODE == null ? "" : StringHelper.convertToString(Cache.USER_AREA_CODE
				.get("areaCode"));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		logFragment = new AllLogFragment();
		logFragment.setUserType(type);
		logFragment.setKeyId(familyId);
		logFragment.setYear(familyYear);
		logFragment.setAreaCode(areaCode);
		// Helper name and unit start empty, so the list is not filtered by helper until a result
		// sets them.
		logFragment.setHelpName("");
		logFragment.setHelpUnit("");
		ft.add(R.id.log_all_content, logFragment);
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 updates the filters; with no data they fall back to the cached user
		// area and empty helper fields.
		if (resultCode == 0) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				areaCode = StringHelper.convertToString(bundle
						.getString("areaCode"));
				areaName = StringHelper.convertToString(bundle
						.getString("areaName"));
				personName = StringHelper.convertToString(bundle
						.getString("personName"));
				personUnit = StringHelper.convertToString(bundle
						.getString("personUnit"));
			} else {
				areaCode = StringHelper.convertToString(Cache.USER_AREA_CODE
						.get("areaCode"));
				areaName = StringHelper.convertToString(Cache.USER_AREA_CODE
						.get("areaName"));
				personUnit = "";
				personName = "";
			}

			logFragment.setAreaCode(areaCode);
			logFragment.setHelpName(personName);
			logFragment.setHelpUnit(personUnit);
		}
	}
}
