/*
 * Collects an area, a householder name, a poor type and a year, then opens the household list with
 * them. areaList is the caller's area path, or the user's own area alone, and areaIndex picks one
 * of its entries. The area and year dialogs only change areaIndex and the year text; the search
 * button reads everything at the moment it is pressed. areaList is passed on again so the list
 * screen can come back here with the same path.
 */
package com.bribetor.jzfp.ui.query;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexFamilyListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search form for the household indicator list (户脱贫指标), opened from
 * FpcxIndexFamilyListActivity with bundle "mAreaList" (the area path the user came down:
 * maps with "areaCode" / "areaName"; the user's own area when absent). It opens
 * FpcxIndexFamilyListActivity with "areacode", "areaname", "household" (householder name),
 * "poorType" (P / Y), "year" and "from" = "search", whose search button then returns here.
 */
public class FpcxInfoSerachActivity extends BaseActivity {

    /**
     * Starts empty and is replaced by the caller's list when "mAreaList" holds a List.
     */
    private List<Map<String, Object>> areaList = new ArrayList<Map<String, Object>>();
    /**
     * Holds -1 when areaList is empty, which both showArea and the search button check.
     */
    private int areaIndex;
    private TextView areaTV, yearTV;
    private EditText nameET;
    private RadioButton prePoorRB;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fam_fpcx_info_search);
        activity = this;
        initTopPanel(R.id.topPanel, "户脱贫指标查询", 0, 2);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable("mAreaList") instanceof List) {
            areaList = (List<Map<String, Object>>) extras.getSerializable("mAreaList");
        }
        // The cached user area is used only when the caller gave no areas.
        if (areaList.isEmpty() && Cache.USER_AREA_CODE != null) {
            areaList.add(Cache.USER_AREA_CODE);
        }
        // Defaults to the last entry. Example: a three-entry path [province, city, county] gives
        // index 2, the county.
        areaIndex = areaList.size() - 1;
        areaTV = (TextView) findViewById(R.id.fam_area_tv);
        nameET = (EditText) findViewById(R.id.fam_name_et);
        prePoorRB = (RadioButton) findViewById(R.id.fam_prepoor_rb);
        yearTV = (TextView) findViewById(R.id.fam_year_tv);
        showArea();
        areaTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are listed in areaList order, so the dialog's which index is also the
                // areaList index.
                String[] names = new String[areaList.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = StringHelper.convertToString(areaList.get(i).get("areaName"));
                }
                new AlertDialog.Builder(activity).setTitle("选择区域")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                areaIndex = which;
                                showArea();
                            }
                        }).show();
            }
        });
        // the data years the login offered (Cache.searchYearList), the current one preselected
        yearTV.setText(StringHelper.convertToString(Cache.collectYear));
        yearTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached year list the dialog has no items, and the year text keeps its
                // current value.
                final String[] years = Cache.searchYearList == null ? new String[0]
                        : Cache.searchYearList.toArray(new String[0]);
                new AlertDialog.Builder(activity).setTitle("选择年度")
                        .setItems(years, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                yearTV.setText(years[which]);
                            }
                        }).show();
            }
        });
        findViewById(R.id.fam_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only possible when areaList is empty.
                if (areaIndex < 0) {
                    showToast("请选择区域");
                    return;
                }
                Map<String, Object> area = areaList.get(areaIndex);
                Intent intent = new Intent(activity, FpcxIndexFamilyListActivity.class);
                intent.putExtra("areacode", StringHelper.convertToString(area.get("areaCode")));
                intent.putExtra("areaname", StringHelper.convertToString(area.get("areaName")));
                // The name is trimmed, and an empty name is still sent as "".
                intent.putExtra("household", nameET.getText().toString().trim());
                // A checked prePoorRB sends "Y"; otherwise "P" is sent.
                intent.putExtra("poorType", prePoorRB.isChecked() ? "Y" : "P");
                // The year is sent as shown, which is Cache.collectYear unless the user picked
                // another.
                intent.putExtra("year", yearTV.getText().toString());
                intent.putExtra("from", "search");
                Bundle bundle = new Bundle();
                // The cast holds because the list either came from getSerializable or is the
                // ArrayList made in the field initializer.
                bundle.putSerializable("mAreaList", (Serializable) areaList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void showArea() {
        // With no area, the label keeps its layout text.
        if (areaIndex >= 0) {
            areaTV.setText("区域：" + StringHelper.convertToString(areaList.get(areaIndex).get("areaName")));
        }
    }
}
