package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for entering one household's housing record, the first of two steps. Dropdown rows get
 * their options from subListMap. The collected values are written into dataMap, and both maps are
 * passed on to FpcsWfgzAdd2Activity.
 */
public class FpcsWfgzAdd1Activity extends BaseActivity {
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static Activity instance;
    private LinearLayout row_zhengCeXSSJ;
    private TextView row_zhengCeXSSJ_tv;
    private LinearLayout row_has_house;
    private TextView row_has_house_tv;
    private LinearLayout row_house_build_time;
    private TextView row_house_build_time_tv;
    private LinearLayout row_house_structure;
    private TextView row_house_structure_tv;
    private LinearLayout row_house_size;
    private EditText row_house_size_et;
    private LinearLayout row_house_dange_grade;
    private TextView row_house_dange_grade_tv;
    private LinearLayout row_house_photo;
    private TextView row_has_photo_tv;
    private LinearLayout row_house_photo_tv;
    private Button nextBtn;
    /**
     * Day-precision format. It is used only by setDate to supply the picker's default value.
     */
    private SimpleDateFormat sf = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Month-precision format. The policy-time picker gets today's value in this form as its
     * default, for example "2024-03".
     */
    private SimpleDateFormat sf_2 = new SimpleDateFormat(
            "yyyy-MM");
    // 照片上传
    private static final int REQUEST_TAKE_PHOTO = 1001;
    /**
     * Attachment id returned by the upload screen as "bizId". It is sent back to the upload and
     * view screens as "objectId", and stored under both "zhuFangZP" and "objId" on save.
     */
    private String house_photo;
    //是一个从查询出来以后传过来的bussId
    private String bussId;
    private String projectId;
    private String operateType;
    /**
     * These field strings hold display text while editing. After saveVerify, the has-house and
     * danger-grade values hold their stored codes instead.
     */
    private String zhengCeXSSJ;
    private String has_house;
    private String house_build_time;
    private String house_structure;
    private String house_size;
    private String house_dange_grade;

    /**
     * Record being edited. In edit mode it is replaced by the map from the "subMap" extra.
     * saveVerify overwrites its keys and forwards it as "data_map".
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Dropdown options by key. Each entry is a list of maps with "key" and "value" entries. It is
     * rebuilt by initSublistData and forwarded as "subListMap".
     */
    private Map<String, Object> subListMap = new HashMap<String, Object>();
    private String id;
    private HouseHoldInfo houseHoleInfo;
    /**
     * Becomes false while "无" is shown for has-house. In that state the other inputs are locked
     * and cleared, and saveVerify skips its required-field checks. The flag is forwarded to the
     * next screen.
     */
    private boolean isCanEdit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fpcs_f_wfgz_house_rebulid_add1);
        this.activity = this;
        instance=this;
        // Edit mode supplies the existing record wrapped in a SerializableMap. Its "id" is
        // forwarded so the next step can address the same record.
        if (this.getIntent().getSerializableExtra("subMap") != null) {
            Map<String, Object> data = (Map<String, Object>) ((SerializableMap) this.getIntent().getSerializableExtra("subMap")).getMap();
            dataMap = data;
            id = StringHelper.convertToString(dataMap.get("id"));
        }
        // Whenever extras exist, a HouseHoldInfo is expected under that key, because PK_ID is read
        // from it with no null check.
        if (this.getIntent().getExtras() != null) {
            this.houseHoleInfo = (HouseHoldInfo) this.getIntent().getExtras().getSerializable("HouseHoldInfo");
            this.bussId = houseHoleInfo.PK_ID;
            this.projectId = this.getIntent().getExtras().getString("projectId");
            this.operateType = this.getIntent().getExtras().getString("operateType");
        }
        // Order matters here. Views must exist before editView fills them, and subListMap is read
        // when a dropdown is clicked.
        this.initTopPanel(R.id.topPanel, "危房改造信息录入", 0, 2);
        this.initView();
        initSublistData();
        // Only the exact string "edit" loads stored values. Any other operateType leaves the form
        // empty.
        if (operateType != null && operateType.equals("edit")) {
            this.editView(dataMap);
        }
    }

    private void initView() {
        row_zhengCeXSSJ = (LinearLayout) findViewById(R.id.row_zhengCeXSSJ);
        row_zhengCeXSSJ_tv = row_zhengCeXSSJ.findViewById(R.id.row_info);
        ((TextView) row_zhengCeXSSJ.findViewById(R.id.row_name)).setText("政策享受时间");
        row_zhengCeXSSJ_tv.setHint("请选择");
        row_zhengCeXSSJ_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view itself carries the id row_info, so setDate2's findViewById on it
                // returns the same view.
                setDate2((TextView) v, sf_2);
            }
        });

        row_has_house = (LinearLayout) findViewById(R.id.row_has_house);
        row_has_house_tv = row_has_house.findViewById(R.id.row_info);
        ((TextView) row_has_house.findViewById(R.id.row_name)).setText("有无住房");
        row_has_house_tv.setHint("请选择");
        row_has_house_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HashMap<String, Object>> citys = new ArrayList<HashMap<String, Object>>();
                // The list is the one built in initSublistData. The empty list created on the line
                // above is replaced immediately.
                citys = (List<HashMap<String, Object>>) subListMap.get("youWuZF");
                setselectValueDialog(v, citys);
            }
        });

        // Choosing "无" locks and clears every other input through setEditState(false). Any other
        // text, including empty, unlocks them again. This also fires when editView sets the text
        // programmatically.
        row_has_house_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (StringHelper.isNotBlank(temp)) {
                    if (temp.equals("无")) {
                        isCanEdit = false;
                        setEditState(false);
                    } else {
                        isCanEdit = true;
                        setEditState(true);
                    }
                } else {
                    isCanEdit = true;
                    setEditState(true);
                }
            }
        });

        row_house_build_time = (LinearLayout) findViewById(R.id.row_house_build_time);
        ((TextView) row_house_build_time.findViewById(R.id.row_name)).setText("建造年代");
        row_house_build_time_tv = row_house_build_time.findViewById(R.id.row_info);
        row_house_build_time_tv.setHint("请选择");
        row_house_build_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HashMap<String, Object>> citys = new ArrayList<HashMap<String, Object>>();
                citys = (List<HashMap<String, Object>>) subListMap.get("jianZaoND");
                setselectValueDialog(v, citys);
            }
        });

        row_house_structure = (LinearLayout) findViewById(R.id.row_house_structure);
        ((TextView) row_house_structure.findViewById(R.id.row_name)).setText("住房结构");
        row_house_structure_tv = row_house_structure.findViewById(R.id.row_info);
        row_house_structure_tv.setHint("请选择");
        row_house_structure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HashMap<String, Object>> citys = new ArrayList<HashMap<String, Object>>();
                citys = (List<HashMap<String, Object>>) subListMap.get("zhuFangJG");
                setselectValueDialog(v, citys);
            }
        });

        row_house_size = (LinearLayout) findViewById(R.id.row_house_size);
        ((TextView) row_house_size.findViewById(R.id.row_name)).setText("住房建筑面积(平方米)");
        row_house_size_et = row_house_size.findViewById(R.id.row_info);
        // Digits with a decimal point, limited to 12 characters by the filter below. The value is
        // read back as plain text, and saveVerify does not require it.
        row_house_size_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_house_size_et.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(12)
        });

        row_house_dange_grade = (LinearLayout) findViewById(R.id.row_house_dange_grade);
        ((TextView) row_house_dange_grade.findViewById(R.id.row_name)).setText("房屋危险性等级");
        row_house_dange_grade_tv = row_house_dange_grade.findViewById(R.id.row_info);
        row_house_dange_grade_tv.setHint("请选择");
        ((TextView) row_house_dange_grade.findViewById(R.id.row_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HashMap<String, Object>> citys = new ArrayList<HashMap<String, Object>>();
                citys = (List<HashMap<String, Object>>) subListMap.get("zhuFangWXXDJ");
                setselectValueDialog(v, citys);
            }
        });

        row_house_photo = (LinearLayout) findViewById(R.id.row_house_photo);
        ((TextView) row_house_photo.findViewById(R.id.row_name)).setText("住房照片");
        row_has_photo_tv = row_house_photo.findViewById(R.id.row_has_pic);
        row_house_photo_tv = row_house_photo.findViewById(R.id.row_info);

        // Opens the upload screen with the current attachment id. The new id comes back through
        // onActivityResult under REQUEST_TAKE_PHOTO.
        row_house_photo_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("objectId", house_photo);
                intent.setClass(FpcsWfgzAdd1Activity.this, FpcsWfgzPhotoUploadActivity.class);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        });

        // This indicator is shown and made clickable only when house_photo is non-blank. It opens
        // a read-only viewer for the same attachment id.
        row_has_photo_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("objectId", house_photo);
                intent.setClass(activity, FpcsWfgzPhotoViewActivity.class);
                startActivity(intent);
            }
        });

        this.nextBtn = (Button) this.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and navigation happen together. On a missing required field
                // saveVerify returns early with a toast, and nothing is saved or opened.
                saveVerify();
            }
        });
    }

    /**
     * Toggles all inputs except has-house. Passing false also clears their text and the attachment
     * id. Passing true only restores clickability, so cleared values stay cleared and the photo
     * indicator stays unclickable until a new photo id arrives.
     */
    private void setEditState(boolean state) {
        row_zhengCeXSSJ_tv.setClickable(state);
        row_house_build_time_tv.setClickable(state);
        row_house_structure_tv.setClickable(state);
        row_house_dange_grade_tv.setClickable(state);
        row_house_photo_tv.setClickable(state);
        row_house_size_et.setEnabled(state);
        if (!state) {
            row_zhengCeXSSJ_tv.setText("");
            row_house_build_time_tv.setText("");
            row_house_structure_tv.setText("");
            row_house_dange_grade_tv.setText("");
            row_house_size_et.setText("");
            row_has_photo_tv.setVisibility(View.INVISIBLE);
            house_photo = "";
            row_has_photo_tv.setClickable(state);
        }
    }

    /**
     * Converts stored codes to display text. For example, youWuZF "0" becomes "无" and zhuFangWXXDJ
     * "02" becomes "C级". Unrecognised codes are shown as stored.
     */
    private void editView(Map<String, Object> data) {
        if (data != null) {
            // The stored key is spelled "zhengCeXXSJ". saveVerify writes back under the same
            // spelling.
            zhengCeXSSJ = (data.get("zhengCeXXSJ") == null) ? "" : data.get("zhengCeXXSJ").toString().trim();
            row_zhengCeXSSJ_tv.setText(zhengCeXSSJ);
            has_house = (data.get("youWuZF") == null) ? "" : data.get("youWuZF").toString().trim();
            if (StringHelper.isNotBlank(has_house)) {
                // When the stored value is "0", setEditState(false) runs, and setting "无" makes
                // the watcher run it again. The fields after this step are written afterwards, so
                // their stored values still appear, but they cannot be changed.
                if (has_house.equals("0")) {
                    has_house = "无";
                    isCanEdit = false;
                    setEditState(false);
                } else if (has_house.equals("1")) {
                    has_house = "有";
                }
                row_has_house_tv.setText(has_house);
            }
            house_build_time = (data.get("jianZaoND") == null) ? "" : data.get("jianZaoND").toString().trim();
            row_house_build_time_tv.setText(house_build_time);
            house_structure = (data.get("zhuFangJG") == null) ? "" : data.get("zhuFangJG").toString().trim();
            row_house_structure_tv.setText(house_structure);
            house_size = (data.get("zhuFangJZMJ") == null) ? "" : data.get("zhuFangJZMJ").toString().trim();
            row_house_size_et.setText(house_size);
            house_dange_grade = (data.get("zhuFangWXXDJ") == null) ? "" : data.get("zhuFangWXXDJ").toString().trim();
            // These three codes mirror the "zhuFangWXXDJ" options built in initSublistData.
            // saveVerify performs the reverse mapping.
            if (StringHelper.isNotBlank(house_dange_grade)) {
                if (house_dange_grade.equals("01")) {
                    house_dange_grade = "安全(AB级)";
                } else if (house_dange_grade.equals("02")) {
                    house_dange_grade = "C级";
                } else if (house_dange_grade.equals("03")) {
                    house_dange_grade = "D级";
                }
                row_house_dange_grade_tv.setText(house_dange_grade);
            }
            // The indicator's visibility and clickability follow whether a photo id is present.
            // onActivityResult applies the same rule.
            house_photo = (data.get("zhuFangZP") == null) ? "" : data.get("zhuFangZP").toString().trim();
            if (StringHelper.isNotBlank(house_photo)) {
                row_has_photo_tv.setVisibility(View.VISIBLE);
                row_has_photo_tv.setClickable(true);
            } else {
                row_has_photo_tv.setVisibility(View.INVISIBLE);
                row_has_photo_tv.setClickable(false);
            }
        }
    }

    /**
     * Reads every row's current text and maps "无"/"有" to "0"/"1" and the grade labels back to
     * "01"/"02"/"03". It checks required fields only while editable, then writes the results into
     * dataMap and starts the second step.
     */
    private void saveVerify() {
        zhengCeXSSJ = ((TextView) row_zhengCeXSSJ.findViewById(R.id.row_info)).getText().toString().trim();
        // The code comes from the displayed text, not from the tag set by the dropdown. In
        // subListMap both has-house options carry key "1", so the text is the only thing that
        // tells them apart.
        has_house = ((TextView) row_has_house.findViewById(R.id.row_info)).getText().toString().trim();
        if (StringHelper.isNotBlank(has_house)) {
            if (has_house.equals("无")) {
                has_house = "0";
            } else if (has_house.equals("有")) {
                has_house = "1";
            }
        }
        house_build_time = ((TextView) row_house_build_time.findViewById(R.id.row_info)).getText().toString().trim();
        house_structure = ((TextView) row_house_structure.findViewById(R.id.row_info)).getText().toString().trim();
        house_size = ((TextView) row_house_size.findViewById(R.id.row_info)).getText().toString().trim();
        house_dange_grade = ((TextView) row_house_dange_grade.findViewById(R.id.row_info)).getText().toString().trim();
        if (StringHelper.isNotBlank(house_dange_grade)) {
            if (house_dange_grade.equals("安全(AB级)")) {
                house_dange_grade = "01";
            } else if (house_dange_grade.equals("C级")) {
                house_dange_grade = "02";
            } else if (house_dange_grade.equals("D级")) {
                house_dange_grade = "03";
            }
        }
        // Structure and floor area are never required. When has-house is "无", every check is
        // skipped, so the record is saved with empty fields and has_house "0".
        if (isCanEdit) {
            if (StringHelper.isBlank(zhengCeXSSJ)) {
                showToast("请选择政策享受时间！");
                return;
            }
            if (StringHelper.isBlank(has_house)) {
                showToast("请选择有无住房！");
                return;
            }
            if (StringHelper.isBlank(house_build_time)) {
                showToast("请选择建造年代！");
                return;
            }
            if (StringHelper.isBlank(house_dange_grade)) {
                showToast("请选择房屋危险性等级！");
                return;
            }
        }
        dataMap.put("zhengCeXXSJ", zhengCeXSSJ);
        dataMap.put("youWuZF", has_house);
        dataMap.put("jianZaoND", house_build_time);
        dataMap.put("zhuFangJG", house_structure);
        dataMap.put("zhuFangJZMJ", house_size);
        dataMap.put("zhuFangWXXDJ", house_dange_grade);
        dataMap.put("zhuFangZP", house_photo);
        // The same attachment id is stored under both keys.
        dataMap.put("objId", house_photo);
        intent = new Intent();
        intent.setClass(this, FpcsWfgzAdd2Activity.class);
        intent.putExtra("id", id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("bussId", bussId);
        intent.putExtra("operateType", operateType);
        // The next step receives the lock state and the whole option map, so it can render its own
        // rows without building them again.
        intent.putExtra("isCanEdit", isCanEdit);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_map", (Serializable) dataMap);
        bundle.putSerializable("subListMap", (Serializable) subListMap);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a dialog listing each option's "value". A tap writes that value into the clicked text
     * view, stores its "key" as the view's tag, and closes the dialog. The caller must pass a view
     * that is a TextView, and every option needs both entries or the tap throws.
     */
    private void setselectValueDialog(View v, final List<HashMap<String, Object>> list) {
        final TextView textView = (TextView) v;
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its content is set, so its window exists when setContentView
        // is called on it.
        dlg.show();
        Window dlgwindow = dlg.getWindow();
        dlgwindow.setContentView(R.layout.listview_dialog_view);
        ListView listView = (ListView) dlgwindow.findViewById(R.id.city_list);
        Button closeBtn = (Button) dlgwindow.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        SimpleAdapter listAdapter = new SimpleAdapter(activity,
                list, R.layout.list_item_city, new String[]{"value"},
                new int[]{R.id.tv_city});
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Map<String, Object> m = (Map<String, Object>) list.get(position);
                textView.setText(m.get("value").toString());
                textView.setTag(m.get("key").toString());
                dlg.cancel();
            }
        });
    }

    /**
     * Opens a picker in mode 1 with today's date as the default, formatted by sf. The chosen
     * string is written into the row_info view resolved from the passed view.
     */
    private void setDate(final TextView textView, SimpleDateFormat sf) {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
                activity, 1,
                new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateSet(String dateTime, int year,
                                          int month, int day, int hour, int minute) {
                        TextView time = (TextView) textView
                                .findViewById(R.id.row_info);
                        time.setText(dateTime);
                    }
                });
        dateTimePickerDialog.setDefaultValue(sf.format(new Date()));
        dateTimePickerDialog.show();
    }

    /**
     * Same as setDate but in picker mode 4. Used for the policy-time row with sf_2, so the default
     * is the current year and month.
     */
    private void setDate2(final TextView textView,SimpleDateFormat sf){
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
                activity, 4,
                new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateSet(String dateTime, int year,
                                          int month, int day, int hour, int minute) {
                        TextView time = (TextView) textView
                                .findViewById(R.id.row_info);
                        time.setText(dateTime);
                    }
                });
        dateTimePickerDialog.setDefaultValue(sf.format(new Date()));
        dateTimePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the upload screen updates the id. A cancelled upload keeps the
        // previous house_photo and leaves the indicator unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            if (data != null) {
                // A result without "bizId", or with an empty one, clears the id and hides the
                // indicator.
                house_photo = data.getStringExtra("bizId");
                if (StringHelper.isNotBlank(house_photo)) {
                    row_has_photo_tv.setVisibility(View.VISIBLE);
                    row_has_photo_tv.setClickable(true);
                } else {
                    row_has_photo_tv.setVisibility(View.INVISIBLE);
                    row_has_photo_tv.setClickable(false);
                }
            }
        }
    }

    //自定义数据初始化
    private void initSublistData() {
        // Always builds a fresh map, which discards any earlier option lists. The labels here must
        // match the strings compared in editView, saveVerify and the has-house watcher.
        this.subListMap = new HashMap<String, Object>();
        ArrayList<HashMap<String, Object>> citys = new ArrayList<HashMap<String, Object>>();
        //有无住房
        HashMap<String, Object> map_data = new HashMap<String, Object>();
        map_data.put("key", "1");
        map_data.put("value", "有");
        citys.add(map_data);
        // This option shares key "1" with the previous one. The stored "0" is derived from its
        // text in saveVerify.
        map_data = new HashMap<String, Object>();
        map_data.put("key", "1");
        map_data.put("value", "无");//此处传值时做了处理
        citys.add(map_data);
        this.subListMap.put("youWuZF", citys);
        //建造年代
        citys = new ArrayList<HashMap<String, Object>>();
        // Each option map is a new object, so the lists do not share entries.
        map_data = new HashMap<String, Object>();
        map_data = new HashMap<String, Object>();
        map_data.put("key", "1");
        map_data.put("value", "1949年以前");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "2");
        map_data.put("value", "1950-1959年");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "3");
        map_data.put("value", "1960-1969年");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "4");
        map_data.put("value", "1970-1979年");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "5");
        map_data.put("value", "1980-1989年");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "6");
        map_data.put("value", "1990-1999年");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "7");
        map_data.put("value", "2000-2009年");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "8");
        map_data.put("value", "2010-2019年");
        citys.add(map_data);
        this.subListMap.put("jianZaoND", citys);
        //住房结构
        citys = new ArrayList<HashMap<String, Object>>();
        map_data = new HashMap<String, Object>();
        map_data = new HashMap<String, Object>();
        map_data.put("key", "1");
        map_data.put("value", "泥草房");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "2");
        map_data.put("value", "土窑");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "3");
        map_data.put("value", "土坯、夯土房");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "4");
        map_data.put("value", "砖、石等简易砌体结构");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "5");
        map_data.put("value", "竹木、木结构");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "6");
        map_data.put("value", "砖木、石木、土木结构");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "7");
        map_data.put("value", "砖混结构");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "8");
        map_data.put("value", "钢筋混凝土结构");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "9");
        map_data.put("value", "轻钢结构");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "10");
        map_data.put("value", "其他结构");
        citys.add(map_data);
        this.subListMap.put("zhuFangJG", citys);
        //房屋危险性等级
        citys = new ArrayList<HashMap<String, Object>>();
        map_data = new HashMap<String, Object>();
        map_data.put("key", "01");
        map_data.put("value", "安全(AB级)");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "02");
        map_data.put("value", "C级");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "03");
        map_data.put("value", "D级");
        citys.add(map_data);
        this.subListMap.put("zhuFangWXXDJ", citys);
        //是否申请危旧房贴息贷款
        citys = new ArrayList<HashMap<String, Object>>();
        map_data = new HashMap<String, Object>();
        map_data.put("key", "1");
        map_data.put("value", "是");
        citys.add(map_data);
        map_data = new HashMap<String, Object>();
        map_data.put("key", "0");
        map_data.put("value", "否");
        citys.add(map_data);
        this.subListMap.put("isWTXDK", citys);
    }

    /**
     * Background load of dictionary values from FamilyClient.getDictVals using projectId and
     * bussId. It shows a progress dialog before starting and dismisses it when done.
     */
    private class getDicValsList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据初始化,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                FamilyClient client = new FamilyClient();
                resMap = client.getDictVals(projectId, bussId);
                // "000" marks success and "001" marks any exception. onPostExecute checks only for
                // "000".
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
                if (result.equals("000")) {
                    // On success the option lists are rebuilt with initSublistData. A failure
                    // leaves the current lists in place.
                    initSublistData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is dismissed whatever the result, including after an exception in the
            // step above.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
