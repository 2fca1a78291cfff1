/*
 * Builds the analysis menu screen. It restores cached session data when the user id is missing,
 * then gives each menu row a rights check. A granted check opens a chart or list activity; a
 * denied one shows the denial message. A background task fetches score and income values into
 * mScore and mIncome, which the household-indicator row later forwards as intent extras. Three
 * rows only show an "under construction" toast.
 */
package com.bribetor.jzfp.ui.analysis;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.analysis.fpcs.FpcsFamilyInComeListActivity;
import com.bribetor.jzfp.ui.analysis.fpcx.FpcxVillageIndexListActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxGeneralActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAnalysisFragment extends BaseFragment {
    private RelativeLayout zpyyLayout, fpdxLayout, wgypLayout, hcs_income_layout, fx_cx_zbdf_layout, fx_cx_pm_layout, fx_cx_dbl_layout;
    private RelativeLayout familyTpzbRL, villageTpzbRL;
    private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
    private Intent intent;
    private Bundle bundle;
    private String mAreaCode, mAreaName, mScore, mIncome;
    private Map<String, Object> mAnalysisMap = new HashMap<String, Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_analysis_new, container, false);
        // The cache must be restored before initLayout runs, because initLayout reads
        // Cache.USER_AREA_CODE to derive mAreaCode and mAreaName.
        initFragment();
        initLayout();
        return contentView;
    }

    @Override
    public void afterSetContentView() {
        initTopPanel(R.id.topPanel, R.string.third_text, 0, 1);
    }

    private void initFragment() {
        // A null or empty user id is treated as a lost session, so the cached user data is
        // reloaded from storage.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
    }

    private void initLayout() {
        // When no area map is cached, the empty string is passed to convertToString, so the area
        // code used by the indicator row comes from that fallback.
        mAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE != null ? Cache.USER_AREA_CODE.get("areaCode") : "");
        mAreaName = StringHelper.convertToString(Cache.USER_AREA_CODE != null ? Cache.USER_AREA_CODE.get("areaName") : "");
        zpyyLayout = (RelativeLayout) findViewById(R.id.fx_zpyy_layout);
        wgypLayout = (RelativeLayout) findViewById(R.id.fx_wgyp_layout);
        fpdxLayout = (RelativeLayout) findViewById(R.id.fx_fpdx_layout);
        hcs_income_layout = (RelativeLayout) findViewById(R.id.fx_cs_sr_layout);
        fx_cx_zbdf_layout = (RelativeLayout) findViewById(R.id.fx_cx_zbdf_layout);
        fx_cx_pm_layout = (RelativeLayout) findViewById(R.id.fx_cx_pm_layout);
        fx_cx_dbl_layout = (RelativeLayout) findViewById(R.id.fx_cx_dbl_layout);
        familyTpzbRL = (RelativeLayout) findViewById(R.id.family_tpzb_analysis);
        villageTpzbRL = (RelativeLayout) findViewById(R.id.village_tpzb_analysis);
        //功能建设中的入口
        fx_cx_zbdf_layout.setOnClickListener(new ClickEvent());
        fx_cx_pm_layout.setOnClickListener(new ClickEvent());
        fx_cx_dbl_layout.setOnClickListener(new ClickEvent());
        //致贫原因
        zpyyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On denial, this row and the next two stay silent when isWteam() is true; the
                // income, household-indicator and village-indicator rows always show the denial
                // message.
                RightInfo r = getRightInfo("16050102");
                if (r.isHasRight()) {
                    intent = new Intent(getActivity(), PkhChartActivity.class);
                    startActivity(intent);
                } else {
                    if (!isWteam()) {
                        showToast(r.getMsg());
                    }
                }
            }
        });
        wgypLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RightInfo r = getRightInfo("16050103");
                if (r.isHasRight()) {
                    intent = new Intent(getActivity(), WgypChartActivity.class);
                    startActivity(intent);
                } else {
                    if (!isWteam()) {
                        showToast(r.getMsg());
                    }
                }
            }
        });
        fpdxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RightInfo r = getRightInfo("160203");
                if (r.isHasRight()) {
                    intent = new Intent(getActivity(), FpdxGeneralActivity.class);
                    startActivity(intent);
                } else {
                    if (!isWteam()) {
                        showToast(r.getMsg());
                    }
                }
            }
        });
        //户收入分析
        hcs_income_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RightInfo r = getRightInfo("16050201");
                if (r.isHasRight()) {
                    intent = new Intent(getActivity(), FpcsFamilyInComeListActivity.class);
                    startActivity(intent);
                } else {
                    showToast(r.getMsg());
                }
            }
        });
        //户脱贫指标分析
        familyTpzbRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RightInfo r = getRightInfo("16050301");
                if (r.isHasRight()) {
                    intent = new Intent(getActivity(), AnalysisUserActivity.class);
                    // Any code ending in "000" passes this test, because each longer zero suffix
                    // also ends in three zeros. For example, "360100000000" gives isVillage "0",
                    // while "360102001001" gives "1".
                    if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000") || mAreaCode.endsWith("000")) {//村
                        intent.putExtra("isVillage", "0");
                    } else {//户
                        intent.putExtra("isVillage", "1");
                    }
                    // mScore and mIncome are set only by AsyGetList, so they are still null if the
                    // row is tapped before the fetch finishes or after it failed.
                    intent.putExtra("mScore", mScore);
                    intent.putExtra("mIncome", mIncome);
                    startActivity(intent);
                } else {
                    showToast(r.getMsg());
                }
            }
        });
        //村脱贫指标分析
        villageTpzbRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RightInfo r = getRightInfo("16050302");
                if (r.isHasRight()) {
                    intent = new Intent(getActivity(), FpcxVillageIndexListActivity.class);
                    startActivity(intent);
                } else {
                    showToast(r.getMsg());
                }
            }
        });
        // The fetch starts once per view creation and takes no parameters.
        new AsyGetList().execute();
    }

    /**
     * 获取脱贫指标数据
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // The map is replaced on the background thread and read later in onPostExecute on
                // the UI thread. The returned "000" or "001" only says whether the call threw.
                mAnalysisMap = sysClient.getTPZBValue();
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A thrown fetch ("001") shows nothing to the user. The failure toast appears only
                // when the call returned but the map is null or its resCode is not "000".
                if (result.equals("000")) {
                    if (mAnalysisMap != null && "000".equals(mAnalysisMap.get("resCode"))) {
                        // An unchecked cast: if the payload has another shape, the
                        // ClassCastException is caught below and the score and income stay
                        // unchanged.
                        Map<String, String> data = (Map<String, String>) mAnalysisMap.get("data");
                        if (data != null) {
                            mScore = StringHelper.convertToString(data.get("score"));
                            mIncome = StringHelper.convertToString(data.get("income"));
                        }
                    }else{
                        showToast("获取数据失败！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismisses any inherited progress dialog whether parsing succeeded or not.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * 按钮单击事件
     */
    class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every id, including the listed case, ends in the same placeholder toast.
            switch (v.getId()) {
                case R.id.fx_cs_jzdk_layout:
                    showToast("功能建设中...");
                    break;
                default:
                    showToast("功能建设中...");
                    break;
            }
        }
    }
}
