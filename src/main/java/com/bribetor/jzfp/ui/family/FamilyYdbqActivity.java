/*
 * Builds a read-only two-column list in code from the launching Intent's extras: a year row first,
 * then one row per ROWS entry in table order. Only the two flags are translated to 是/否, and any
 * blank value shows as 无. The title depends on the type extra.
 */
package com.bribetor.jzfp.ui.family;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

/**
 * Relocation (易地扶贫搬迁) facts of a household, shown from the values the household detail
 * screens (FSeachDetailActivity, KnhSeachDetailActivity) already hold: bundle "type" ("ydbq"),
 * "AAY001" … "AAY006", "IS_THREE_PLAN", "mYear" (and "familyId"). Read-only; "1"/"0" of the two
 * flags are shown as 是/否, other values as sent.
 */
public class FamilyYdbqActivity extends BaseActivity {

    /**
     * Each pair is the bundle key then the label. Rows appear in this order, so reordering here
     * reorders the screen.
     */
    private static final String[][] ROWS = {
            {"AAY001", "是否易地扶贫搬迁户"},
            {"IS_THREE_PLAN", "是否纳入搬迁规划"},
            {"AAY002", "搬迁方式"},
            {"AAY003", "安置方式"},
            {"AAY004", "安置地"},
            {"AAY005", "搬迁年度"},
            {"AAY006", "搬迁困难"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fam_family_ydbq);
        activity = this;
        Bundle extras = getIntent().getExtras();
        // An empty Bundle stands in for missing extras, so every getString below reads from a
        // Bundle instead of failing on null.
        if (extras == null) {
            extras = new Bundle();
        }
        String type = extras.getString("type");
        // A missing type or "ydbq" gives the relocation title; any other value gives 政策措施.
        initTopPanel(R.id.topPanel, "ydbq".equals(type) || type == null ? "易地扶贫搬迁" : "政策措施", 0, 2);
        LinearLayout infoLL = (LinearLayout) findViewById(R.id.fam_info_ll);
        addRow(infoLL, "年度", StringHelper.convertToString(extras.getString("mYear")));
        for (String[] row : ROWS) {
            String value = StringHelper.convertToString(extras.getString(row[0]));
            if (row[0].equals("AAY001") || row[0].equals("IS_THREE_PLAN")) {
                // Example: AAY001 "1" shows 是 and "0" shows 否, while "2" shows 2 as sent.
                value = "1".equals(value) ? "是" : "0".equals(value) ? "否" : value;
            }
            addRow(infoLL, row[1], value);
        }
    }

    private void addRow(LinearLayout parent, String name, String value) {
        LinearLayout row = new LinearLayout(this);
        // Padding is given in pixels, not dp, so the spacing looks smaller on denser screens.
        row.setPadding(24, 20, 24, 20);
        TextView nameTV = new TextView(this);
        nameTV.setText(name);
        nameTV.setTextColor(Color.parseColor("#666666"));
        nameTV.setTextSize(15);
        // Zero width with weights 2 and 3 gives the name two fifths of the row and the value three
        // fifths.
        row.addView(nameTV, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        TextView valueTV = new TextView(this);
        valueTV.setText(StringHelper.isBlank(value) ? "无" : value);
        valueTV.setTextColor(Color.parseColor("#333333"));
        valueTV.setTextSize(15);
        row.addView(valueTV, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        parent.addView(row);
    }
}
