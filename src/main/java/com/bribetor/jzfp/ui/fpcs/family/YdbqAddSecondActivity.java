/*
 * Second step of the relocation form. readExtras merges step 1's values into dataMap before the
 * form is filled, so one save sends both steps as one record. check computes the per-person new
 * floor area from the household's member list. onSaved closes step 1 as well as this screen.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.Bundle;

import com.bribetor.jzfp.model.SerializableMap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Step 2 of the 易地扶贫搬迁 (relocation) form after YdbqAddFirstActivity: how and where the
 * household is resettled. Gets "projectId" and bundles "HouseHoldInfo", "saveMap" (step 1 values)
 * and, for an edit, "subMap"; saves both steps as one record and finishes step 1.
 */
public class YdbqAddSecondActivity extends FpcsFormActivity {

    @Override
    protected void readExtras(Bundle extras) {
        super.readExtras(extras);
        if (extras != null) {
            Serializable s = extras.getSerializable("saveMap");
            if (s instanceof SerializableMap && ((SerializableMap) s).getMap() != null) {
                // The merge happens after super.readExtras, so step 1's values overwrite any key
                // of the same name that was already in dataMap.
                dataMap.putAll(((SerializableMap) s).getMap());
            }
        }
    }

    @Override
    protected String getFormTitle() {
        return "易地搬迁";
    }

    @Override
    protected void buildForm() {
        addChoice("banQianFS", "搬迁方式", true, "集中安置", "分散安置");
        addChoice("anZhiFS", "安置方式", true, "县城安置", "乡镇安置", "中心村安置", "旅游区安置", "其他");
        addInput("anZhiDD", "安置地点", false);
        addNumber("xinJianZFMJ", "新建住房面积(平方米)", true);
        addShown("renJunXJZFMJ", "人均新建住房面积(平方米)");
        addDate("banQianRZSJ", "搬迁入住时间", false, 1);
        addChoice("shiFouCCJF", "是否拆除旧房", false, "是", "否");
        addReporterRows();
    }

    @Override
    protected boolean check(Map<String, Object> values) {
        Object members = dictData.get("familyMembers");
        // Household size is the length of dictData's "familyMembers" list. With no list, or an
        // empty one, the per-person area is neither computed nor changed, and the save still goes
        // ahead.
        int n = members instanceof List ? ((List<?>) members).size() : 0;
        if (n > 0) {
            // Rounds to two decimals: 100 m² for 3 people gives 33.333…, then ×100 = 3333.3,
            // rounded to 3333, then ÷100.0 = 33.33.
            String perHead = String.valueOf(Math.round(numberOf("xinJianZFMJ") / n * 100) / 100.0);
            values.put("renJunXJZFMJ", perHead);
            fields.get("renJunXJZFMJ").setText(perHead);
        }
        return true;
    }

    @Override
    protected void onSaved() {
        // Step 1 is reached through its static activity field, and closing it here keeps Back from
        // returning to the already-saved first step.
        if (YdbqAddFirstActivity.activity != null) {
            YdbqAddFirstActivity.activity.finish();
        }
        finish();
    }
}
