/*
 * Builds the work home tab: it inflates the work_index layout, fills the user cache when no user
 * id is held, and wires each tile to open another screen. The tiles use two kinds of gate. Some
 * ask getRightInfo with a fixed right code, then either start their activity or show a toast.
 * Others test the cached area code's trailing zeros or its length. mAreaCode is read once in init,
 * so every area-code gate uses the value cached when the view was built.
 */
package com.bribetor.jzfp.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.fpdx.FpdxNearActivity;
import com.bribetor.jzfp.ui.fpdx.shake.ShakeToSignActivity;
import com.bribetor.jzfp.ui.fpzs.collectZs.CollectIndexActivity;
import com.bribetor.jzfp.ui.log.LogHelpingcadresActivity;
import com.bribetor.jzfp.ui.log.LogNovisitActivity;
import com.bribetor.jzfp.ui.log.LogStatActivity;
import com.bribetor.jzfp.ui.notice.NoticeListActivity;
import com.bribetor.jzfp.ui.work.confirm.HcsConfirmIndexActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WorkIndexFragment extends BaseFragment {

	/**
	 * Area code read from Cache.USER_AREA_CODE under "areaCode" when the view is built; the
	 * area-gated tiles compare against this copy, not the live cache.
	 */
	private String mAreaCode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// contentView must be set before init runs, because init looks up every tile through
		// findViewById.
		contentView = inflater.inflate(R.layout.work_index, container, false);
		init();
		return contentView;
	}
	
	@Override
	public void afterSetContentView() {
		initTopPanel(R.id.topPanel, "统计", 0, 1);
	}
	
	private void init() {
		// Fills the cache first when the user id is null or empty, so the area code read next
		// comes from loaded data.
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		mAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
		LinearLayout confirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Allowed users open the confirm screen; others see the message carried in the
				// returned RightInfo.
				RightInfo rightInfo = getRightInfo("16040101");
				if(rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(), HcsConfirmIndexActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});
		
		LinearLayout near_from_me_layout = (LinearLayout) findViewById(R.id.near_from_me_layout);
		near_from_me_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the confirm tile, a denied user gets a fixed no-permission text rather
				// than the RightInfo message.
				RightInfo rightInfo = getRightInfo("16020301");
				if(rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(), FpdxNearActivity.class);
					startActivity(intent);
				} else {
					showToast("您暂无权限...");
				}
			}
		});
		
		LinearLayout shake_layout = (LinearLayout) findViewById(R.id.shake_layout);
		shake_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RightInfo rightInfo = getRightInfo("16020302");
				if(rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(), ShakeToSignActivity.class);
					startActivity(intent);
				} else {
					showToast("您暂无权限...");
				}
			}
		});
		
		LinearLayout walkaround_layout = (LinearLayout) findViewById(R.id.walkaround_layout);
		walkaround_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event is sent before the right check, so each tap is counted with
				// value 1 whether or not the user may open the stats screen.
				Map<String, String> params = new HashMap<String, String>();
				params.put("__ct__", String.valueOf(1));
				MobclickAgent.onEventValue(getActivity(), "index_visit_stat", params, 1);
				RightInfo rightInfo = getRightInfo("160205");
				if(rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(), LogStatActivity.class);
					intent.putExtra("type", "0");
					startActivity(intent);
				} else {
					// When the user is denied and isWteam() returns true, the tap does nothing
					// visible.
					if(!isWteam()) {
						showToast(rightInfo.getMsg());
					}
				}
			}
		});
		
		// The variable is reused for the collect tile; the listener already set on the walkaround
		// view stays attached to that view.
		walkaround_layout = (LinearLayout) findViewById(R.id.collect_layout);
		walkaround_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RightInfo rightInfo = getRightInfo("160206");
				if(rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(), CollectIndexActivity.class);
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});
		
		LinearLayout policy_layout = (LinearLayout) findViewById(R.id.policy_layout);
		policy_layout.setVisibility(View.VISIBLE);
		policy_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only when the area code ends in 000, since each longer zero suffix in this
				// test also ends in 000. For example, "360100000" passes and "360102001" gets the
				// toast.
				if(mAreaCode.endsWith("0000000000")
						|| mAreaCode.endsWith("00000000")
						|| mAreaCode.endsWith("000000")
						|| mAreaCode.endsWith("000")){
					Intent intent = new Intent(getActivity(), LogHelpingcadresActivity.class);
					startActivity(intent);
				}else {
					showToast("该项不能查看下级！");
				}
			}
		});
		
		LinearLayout novisit_layout = (LinearLayout) findViewById(R.id.novisit_layout);
		novisit_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAreaCode.endsWith("0000000000")
						|| mAreaCode.endsWith("00000000")
						|| mAreaCode.endsWith("000000")
						|| mAreaCode.endsWith("000")){
					Intent intent = new Intent(getActivity(), LogNovisitActivity.class);
					startActivity(intent);
				}else {
					showToast("该项不能查看下级！");
				}
			}
		});
		
		LinearLayout ask_layout = (LinearLayout) findViewById(R.id.ask_layout);
		ask_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RightInfo rightInfo = getRightInfo("160207");
				if(rightInfo.isHasRight()) {
					Intent intent = new Intent(getActivity(), NoticeListActivity.class);
					intent.putExtra("type", "policyAsk");
					startActivity(intent);
				} else {
					showToast(rightInfo.getMsg());
				}
			}
		});
		
		LinearLayout help_layout = (LinearLayout) findViewById(R.id.help_layout);
		help_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This tile needs at least six trailing zeros, so "360100000000" passes while
				// "360102000" gets the toast.
				if(mAreaCode.endsWith("0000000000")
						|| mAreaCode.endsWith("00000000")
						|| mAreaCode.endsWith("000000")){
					Intent intent = new Intent(getActivity(), HelpCardesListActivity.class);
					startActivity(intent);
				}else {
					showToast("该项不能查看下级！");
				}
			}
		});
		
		LinearLayout sign_layout = (LinearLayout) findViewById(R.id.sign_layout);
		sign_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a non-blank code longer than 11 characters that contains "000" anywhere,
				// not only at the end. For example, the 12-character "360102000123" passes.
				if(StringHelper.isNotBlank(mAreaCode)) {
					if(11 < mAreaCode.length() && mAreaCode.contains("000")) {
						Intent intent = new Intent(getActivity(), SignFirstCardesListActivity.class);
						startActivity(intent);
					} else {
						showToast("该项不能查看下级！");
					}
				} else {
					showToast("该项不能查看下级！");
				}
			}
		});
	}
	
}
