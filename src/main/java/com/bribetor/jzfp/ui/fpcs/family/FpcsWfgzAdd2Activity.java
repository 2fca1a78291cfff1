/*
 * Second renovation step on the shared form: readExtras decides whether the renovation rows are
 * editable, and buildForm adds them with option lists from subListMap and disables them all when
 * not. A photo row stores the photo group id returned by FpcsWfgzPhotoUploadActivity instead of
 * typed text. A successful save closes step 1 through its static instance and then this screen.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Step 2 of the 农村危房改造 (house renovation) form after FpcsWfgzAdd1Activity: plan year,
 * funds, loan, the rebuilt house (photo, structure, area) and acceptance. Gets "id", "projectId",
 * "bussId", "operateType", "isCanEdit" and bundles "data_map" / "subListMap" (option lists
 * "isWTXDK", "zhuFangJG"). Without a house ("isCanEdit" false) or with a safe house (grade "01")
 * the renovation rows stay empty. Saving finishes step 1 as well.
 */
public class FpcsWfgzAdd2Activity extends FpcsFormActivity {

    /**
     * Request code matched in onActivityResult for the upload screen.
     */
    private static final int REQUEST_TAKE_PHOTO = 1002;
    /**
     * Option lists passed from step 1; listOf gives an empty list for missing or non-list entries.
     */
    private Map<String, Object> subListMap = new HashMap<String, Object>();
    private boolean editable = true;
    private TextView photoTV;

    @SuppressWarnings("unchecked")
    @Override
    protected void readExtras(Bundle extras) {
        // super fills dataMap first, which the grade check below reads.
        super.readExtras(extras);
        if (extras != null) {
            Serializable s = extras.getSerializable("subListMap");
            if (s instanceof Map) {
                subListMap = (Map<String, Object>) s;
            }
            // Editable only when isCanEdit is not false and the stored zhuFangWXXDJ is not "01";
            // with no extras at all the form stays editable.
            editable = extras.getBoolean("isCanEdit", true)
                    && !"01".equals(StringHelper.convertToString(dataMap.get("zhuFangWXXDJ")));
        }
    }

    @Override
    protected String getFormTitle() {
        return "危房改造信息录入";
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> listOf(String key) {
        Object o = subListMap.get(key);
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    @Override
    protected void buildForm() {
        if (!editable) {
            addTitle("无住房或住房安全，改造信息无需填写");
        }
        // The first two rows are required only when editable; mode 7 picks a year.
        addDate("piZhunLRND", "批准列入改造计划年度", editable, 7);
        addNumber("zhengFuBZED", "政府补助额度(元)", editable);
        addNumber("ziChouZJ", "自筹资金(元)", false);
        addNumber("daiKuanJE", "贷款金额(元)", false);
        addInput("daiKuanHKQX", "贷款还款期限", false);
        // The isWTXDK entries are used unchanged as {key, value} options unless the dictionary
        // reply has the same key.
        addChoice("isWTXDK", "是否申请危旧房贴息贷款", false, listOf("isWTXDK"));
        // The photo row's value is the group id held in its tag; its text only reports upload
        // status.
        photoTV = addShown("gaiZaoHZFZP", "改造后住房照片");
        photoTV.setHint("点击上传");
        photoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FpcsWfgzAdd2Activity.this, FpcsWfgzPhotoUploadActivity.class);
                // Passes the current group id so new photos join it; a blank id makes the upload
                // screen start a new group.
                intent.putExtra("objectId", valueOf("gaiZaoHZFZP"));
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        });
        // The view link goes into formLL but not into fields, so it holds no value and is disabled
        // separately below.
        TextView viewTV = new TextView(this);
        viewTV.setText("查看改造后住房照片");
        viewTV.setTextColor(Color.parseColor("#1E88E5"));
        viewTV.setPadding(24, 8, 24, 8);
        viewTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringHelper.isBlank(valueOf("gaiZaoHZFZP"))) {
                    showToast("还没有上传照片");
                    return;
                }
                Intent intent = new Intent(FpcsWfgzAdd2Activity.this, FpcsWfgzPhotoViewActivity.class);
                intent.putExtra("objectId", valueOf("gaiZaoHZFZP"));
                startActivity(intent);
            }
        });
        formLL.addView(viewTV);
        List<String> structures = new ArrayList<String>();
        // Only each entry's value is used, so for this row code and label are the same text.
        for (Map<String, Object> m : listOf("zhuFangJG")) {
            structures.add(StringHelper.convertToString(m.get("value")));
        }
        addChoice("gaiZaoHZFJG", "改造后住房结构", false, structures.toArray(new String[0]));
        addNumber("gaiZaoHZFMJ", "改造后住房面积(平方米)", false);
        addDate("yanShouSJ", "验收时间", false, 1);
        if (!editable) {
            // Disables every row added so far, photo row included; the reporter rows come after
            // this loop and stay editable, and disabled rows skip the required check in collect.
            for (TextView tv : fields.values()) {
                tv.setEnabled(false);
            }
            viewTV.setEnabled(false);
        }
        addReporterRows();
    }

    @Override
    protected void fillValues() {
        // Overridden because the base fill would show the raw id as text; here the id goes into
        // the tag and the text says it was uploaded, while a blank id leaves the row empty and
        // untagged.
        super.fillValues();
        String photo = StringHelper.convertToString(dataMap.get("gaiZaoHZFZP"));
        photoTV.setTag(StringHelper.isBlank(photo) ? null : photo);
        photoTV.setText(StringHelper.isBlank(photo) ? "" : "已上传(点击继续上传)");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results leave the photo row unchanged.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
            String bizId = data.getStringExtra("bizId");
            photoTV.setTag(StringHelper.isBlank(bizId) ? null : bizId);
            photoTV.setText(StringHelper.isBlank(bizId) ? "" : "已上传(点击继续上传)");
        }
    }

    @Override
    protected void onSaved() {
        // Closes step 1 as well, so the user does not land back on it after saving.
        if (FpcsWfgzAdd1Activity.instance != null) {
            FpcsWfgzAdd1Activity.instance.finish();
        }
        finish();
    }
}
