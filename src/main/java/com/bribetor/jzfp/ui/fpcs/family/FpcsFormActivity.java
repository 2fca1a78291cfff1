/*
 * Base screen for the measure entry forms: onCreate reads the extras, lets the subclass build its
 * rows through the add helpers, fills them from dataMap, then loads option lists and household
 * members from the server when both bussId and projectId are known. Every row is registered by key
 * in fields, with side maps and sets for labels, required keys, numeric keys and fixed choice
 * options. Pressing the button runs collect, then the subclass check, then onSubmit, which either
 * saves through AsySave or hands the values to the next wizard step. Both background tasks share
 * the inherited progressDialog and report back on the UI thread.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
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
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Common part of the household measure entry forms (帮扶措施录入). The screens are started like
 * their siblings HNZCAddActivity / FpcsWfgzAdd1Activity: bundle "HouseHoldInfo", "operateType",
 * "projectId" and, for an edit, "subMap"; the later steps of a wizard get "id", "projectId",
 * "bussId", "operateType" and the values of the earlier steps in bundle "data_map".
 * Rows are built in code into R.id.fam_form_ll; a row's value is its tag when set (a dictionary
 * code, a member's name, a photo id) and otherwise its text. Saving goes through
 * FamilyClient.saveFamilyFpcs (fpxm-project/save-fpxm-project) with the values as JSON.
 */
public abstract class FpcsFormActivity extends BaseActivity {

    /**
     * Client used by both background tasks.
     */
    protected FamilyClient client = new FamilyClient();
    protected HouseHoldInfo houseHoldInfo;
    /**
     * id stays empty for a new record unless subMap or an "id" extra supplies one, and that empty
     * id is what AsySave sends.
     */
    protected String id = "", bussId, projectId, operateType;
    /** Values of the record being edited, or handed on by the earlier steps. */
    protected HashMap<String, Object> dataMap = new HashMap<String, Object>();
    /** "data" of fpxm-project/get-dict-vals. */
    protected Map<String, Object> dictData = new HashMap<String, Object>();
    /**
     * Raw familyMembers entries from the dictionary reply; empty until AsyGetDictVals succeeds, so
     * member rows refuse to open before then.
     */
    protected List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
    protected LinearLayout formLL;
    protected Button submitBtn;
    /**
     * Rows by key in the order they were added; that order makes collect check and report rows top
     * to bottom, and fillValues and keyOf walk it too.
     */
    protected final Map<String, TextView> fields = new LinkedHashMap<String, TextView>();
    private final Map<String, String> labels = new HashMap<String, String>();
    private final Set<String> required = new HashSet<String>();
    private final Set<String> numbers = new HashSet<String>();
    /**
     * Options given to addChoice per key, used only when the dictionary reply has no non-empty
     * entry for that key.
     */
    private final Map<String, List<Map<String, Object>>> fixedOptions = new HashMap<String, List<Map<String, Object>>>();
    /**
     * Reply of the last save, written on the background thread and read in AsySave.onPostExecute.
     */
    private Map<String, Object> saveResult;
    /**
     * Formats today's date as the date picker's default value.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    protected abstract String getFormTitle();

    protected abstract void buildForm();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fam_fpcs_form);
        activity = this;
        // Extras are read before the form is built, because a subclass such as
        // FpcsWfgzAdd2Activity decides in readExtras which rows are required.
        readExtras(getIntent().getExtras());
        initTopPanel(R.id.topPanel, getFormTitle(), 0, 2);
        formLL = (LinearLayout) findViewById(R.id.fam_form_ll);
        submitBtn = (Button) findViewById(R.id.fam_submit_btn);
        submitBtn.setText(getSubmitText());
        // Rows must exist before fillValues, which only writes into registered rows; the
        // dictionary request starts after both so its own fillValues call can relabel coded
        // values.
        buildForm();
        fillValues();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collect returns null after its own toast, so check only runs once the required
                // and numeric rules pass.
                Map<String, Object> values = collect();
                if (values != null && check(values)) {
                    onSubmit(values);
                }
            }
        });
        if (needsDictVals()) {
            new AsyGetDictVals().execute("");
        }
    }

    /**
     * Merges subMap and then data_map into dataMap, so a key present in both ends up with the
     * data_map value. bussId comes from HouseHoldInfo.PK_ID, but an explicit "bussId" extra
     * overrides it; likewise an "id" extra overrides the id taken from subMap. projectId and
     * operateType are always taken from the extras and become null when absent.
     */
    @SuppressWarnings("unchecked")
    protected void readExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        Serializable sub = extras.getSerializable("subMap");
        if (sub instanceof SerializableMap && ((SerializableMap) sub).getMap() != null) {
            dataMap.putAll(((SerializableMap) sub).getMap());
            id = StringHelper.convertToString(dataMap.get("id"));
        }
        Serializable carried = extras.getSerializable("data_map");
        if (carried instanceof Map) {
            dataMap.putAll((Map<String, Object>) carried);
        }
        Serializable info = extras.getSerializable("HouseHoldInfo");
        if (info instanceof HouseHoldInfo) {
            houseHoldInfo = (HouseHoldInfo) info;
            bussId = houseHoldInfo.PK_ID;
        }
        if (extras.getString("id") != null) {
            id = extras.getString("id");
        }
        if (extras.getString("bussId") != null) {
            bussId = extras.getString("bussId");
        }
        projectId = extras.getString("projectId");
        operateType = extras.getString("operateType");
    }

    protected String getSubmitText() {
        return "保存";
    }

    /**
     * Without both ids the dictionary request is skipped and choice rows keep their fixed options.
     */
    protected boolean needsDictVals() {
        return StringHelper.isNotBlank(bussId) && StringHelper.isNotBlank(projectId);
    }

    /** Extra rules beyond the required fields; return false to stop. */
    protected boolean check(Map<String, Object> values) {
        // Runs only after collect has passed; subclasses read rows through valueOf here.
        return true;
    }

    /** Default: save the record. Wizard steps hand the values on instead. */
    protected void onSubmit(Map<String, Object> values) {
        new AsySave(values).execute("");
    }

    /** Called after a successful save. */
    protected void onSaved() {
        // Subclasses override this to also close earlier wizard screens.
        finish();
    }

    // ---------------------------------------------------------------- rows

    private TextView addRow(String key, String label, boolean must, TextView valueView) {
        // Lays out label and value view in a 2:3 width ratio, appends " *" to required labels, and
        // registers the value view under key; adding the same key twice replaces the earlier entry
        // in fields, so only the later view is read.
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(12), dp(6), dp(12), dp(6));
        TextView name = new TextView(this);
        name.setText(must ? label + " *" : label);
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(15);
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        valueView.setTextSize(15);
        row.addView(valueView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        formLL.addView(row);
        fields.put(key, valueView);
        labels.put(key, label);
        if (must) {
            required.add(key);
        }
        return valueView;
    }

    private int dp(int v) {
        // Converts dp to pixels rounded to the nearest integer: at density 2.625, 12 dp gives 12 ×
        // 2.625 + 0.5 = 32.0, so 32 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A section title between rows. */
    protected void addTitle(String title) {
        // Titles go into formLL only and are never registered in fields, so they carry no value.
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#1E88E5"));
        tv.setPadding(dp(12), dp(12), dp(12), dp(4));
        formLL.addView(tv);
    }

    protected EditText addInput(String key, String label, boolean must) {
        // Plain text row; with no tag set, its value is the trimmed text.
        EditText et = new EditText(this);
        et.setHint("请填写");
        return (EditText) addRow(key, label, must, et);
    }

    /** Decimal number input; checked as digits with an optional fraction. */
    protected EditText addNumber(String key, String label, boolean must) {
        EditText et = addInput(key, label, must);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Marks the key as numeric so collect accepts only digits with an optional fraction: "12"
        // and "3.5" pass, "-1", ".5" and "3." fail, and an empty value is allowed unless the row
        // is required.
        numbers.add(key);
        return et;
    }

    /** A value shown but not typed (computed or filled by another row). */
    protected TextView addShown(String key, String label) {
        // Read-only row that is never required; its text or tag is set by code.
        TextView tv = new TextView(this);
        tv.setTextColor(Color.parseColor("#666666"));
        return addRow(key, label, false, tv);
    }

    /** Date row; mode is a DateTimePickerDialog mode (1 day, 4 year-month, 7 year). */
    protected TextView addDate(String key, String label, boolean must, final int mode) {
        // Date rows keep no tag, so their value is the datetime text the picker returns.
        final TextView tv = picker(key, label, must);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerDialog picker = new DateTimePickerDialog(activity, mode,
                        new DateTimePickerDialog.OnDateTimeSetListener() {
                            @Override
                            public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
                                tv.setText(datetime);
                            }
                        });
                // The picker opens on today in yyyy-MM-dd form, not on the row's current value.
                picker.setDefaultValue(df.format(new Date()));
                picker.show();
            }
        });
        return tv;
    }

    /**
     * Choice row. Its options come from the dictionary reply entry of the same key ({code: label})
     * when the server sends one, else from the labels given here (code = label).
     */
    protected TextView addChoice(String key, String label, boolean must, String... fallback) {
        // Each fallback label doubles as its code, so the stored value is the label itself.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String s : fallback) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("key", s);
            m.put("value", s);
            list.add(m);
        }
        return addChoice(key, label, must, list);
    }

    /** Choice row with its own options ({key, value} maps), unless the dictionary has the key. */
    protected TextView addChoice(final String key, String label, boolean must, List<Map<String, Object>> fallback) {
        // A null list is stored as an empty one so optionsOf never returns null for this key.
        fixedOptions.put(key, fallback == null ? new ArrayList<Map<String, Object>>() : fallback);
        final TextView tv = picker(key, label, must);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options are resolved at click time, so a dictionary reply that arrives later
                // still takes effect.
                showChoiceDialog(tv, optionsOf(key));
            }
        });
        return tv;
    }

    /** Household member row: picks from the dictionary's familyMembers; fills cardKey's row too. */
    protected TextView addMember(String key, String label, final String cardKey, String cardLabel) {
        // Member rows are always required; the card row is added directly below as a shown-only
        // row.
        final TextView tv = picker(key, label, true);
        addShown(cardKey, cardLabel);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds options fresh on each click from memberList: the code is the member's
                // AAD001 value, the label is AAD001 and AAD004 joined by two spaces, and "card"
                // carries AAD003 for the card row.
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : memberList) {
                    Map<String, Object> o = new HashMap<String, Object>();
                    o.put("key", StringHelper.convertToString(m.get("AAD001")));
                    o.put("value", StringHelper.convertToString(m.get("AAD001")) + "  " + StringHelper.convertToString(m.get("AAD004")));
                    o.put("card", StringHelper.convertToString(m.get("AAD003")));
                    list.add(o);
                }
                if (list.isEmpty()) {
                    showToast("未获取到家庭成员");
                    return;
                }
                showChoiceDialog(tv, list);
            }
        });
        // Stores cardKey as a keyed tag, separate from the plain tag valueOf reads, so
        // showChoiceDialog can find the card row to fill.
        tv.setTag(R.id.fam_form_ll, cardKey);
        return tv;
    }

    /** Filler's name (defaults to the user) and phone, sent as reportUser / reportPhone. */
    protected void addReporterRows() {
        EditText user = addInput("reportUser", "填表责任人", true);
        // The default user name is only set when dataMap has no reportUser; fillValues runs
        // afterwards and would write a stored value over it anyway.
        if (StringHelper.isBlank(StringHelper.convertToString(dataMap.get("reportUser")))) {
            user.setText(StringHelper.convertToString(Cache.USER_NAME));
        }
        // The phone is optional and not checked as a number.
        addInput("reportPhone", "填表人联系电话", false).setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private TextView picker(String key, String label, boolean must) {
        // Picker rows are not typed into; their value comes from the tag or text a dialog sets.
        TextView tv = new TextView(this);
        tv.setHint("请选择");
        tv.setTextColor(Color.parseColor("#333333"));
        return addRow(key, label, must, tv);
    }

    /**
     * Turns a non-empty dictionary entry {code: label} into {key, value} maps in that map's
     * iteration order; otherwise returns the key's fixed options, or an empty list for an unknown
     * key. Example: dictionary jiaoYuJD {"01": "学前教育"} yields one option with key "01" and value
     * "学前教育", replacing the addChoice labels.
     */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> optionsOf(String key) {
        Object fromServer = dictData.get(key);
        if (fromServer instanceof Map && !((Map<String, Object>) fromServer).isEmpty()) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) fromServer).entrySet()) {
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("key", e.getKey());
                m.put("value", StringHelper.convertToString(e.getValue()));
                list.add(m);
            }
            return list;
        }
        List<Map<String, Object>> fixed = fixedOptions.get(key);
        return fixed == null ? new ArrayList<Map<String, Object>>() : fixed;
    }

    /**
     * Lists options by their "value"; tapping one writes label and code into target, fills a
     * linked card row when target has one, closes the dialog and then calls onChoice with target's
     * row key and the code.
     */
    private void showChoiceDialog(final TextView target, final List<Map<String, Object>> list) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, so the custom list layout is
        // what appears.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setText("关闭");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView listView = (ListView) window.findViewById(R.id.city_list);
        listView.setAdapter(new SimpleAdapter(this, list, R.layout.list_item_city,
                new String[]{"value"}, new int[]{R.id.tv_city}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Map<String, Object> m = list.get(position);
                setChoice(target, StringHelper.convertToString(m.get("key")), StringHelper.convertToString(m.get("value")));
                // Only member rows carry this keyed tag; plain choice rows skip the card step.
                Object cardKey = target.getTag(R.id.fam_form_ll);
                if (cardKey != null && fields.get(cardKey) != null) {
                    fields.get(cardKey).setText(StringHelper.convertToString(m.get("card")));
                }
                dlg.cancel();
                // onChoice runs after the row already holds its new value, so a hook can read it
                // with valueOf.
                onChoice(keyOf(target), StringHelper.convertToString(m.get("key")));
            }
        });
    }

    /** Hook after a choice row changed. */
    protected void onChoice(String key, String code) {
    }

    /**
     * Finds a row's key by identity in fields; returns "" for a view that is not a registered row.
     */
    private String keyOf(TextView tv) {
        for (Map.Entry<String, TextView> e : fields.entrySet()) {
            if (e.getValue() == tv) {
                return e.getKey();
            }
        }
        return "";
    }

    /**
     * The label is shown while the code goes into the tag, which valueOf prefers over the text.
     */
    protected void setChoice(TextView tv, String code, String label) {
        tv.setText(label);
        tv.setTag(code);
    }

    /** The current value of a row: its tag when set, else its text. */
    protected String valueOf(String key) {
        // Unknown keys read as ""; values are trimmed, so a row of spaces counts as blank.
        TextView tv = fields.get(key);
        if (tv == null) {
            return "";
        }
        if (tv.getTag() != null) {
            return tv.getTag().toString().trim();
        }
        return tv.getText().toString().trim();
    }

    /**
     * Blank or non-numeric values give 0 instead of throwing: "" and "abc" both return 0.
     */
    protected double numberOf(String key) {
        try {
            return Double.parseDouble(valueOf(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Puts dataMap's values into the rows (edit, or back from a later step). */
    protected void fillValues() {
        // For each row whose key is in dataMap, shows the option label when the stored code
        // matches an option key and tags the row with that code; with no match the raw value is
        // shown as text. Example: stored "02" with dictionary {"02": "合作社"} shows 合作社 and keeps
        // "02" as the value. It runs again after the dictionary arrives, which is when coded
        // values get their labels.
        for (Map.Entry<String, TextView> e : fields.entrySet()) {
            Object v = dataMap.get(e.getKey());
            if (v == null) {
                continue;
            }
            String code = StringHelper.convertToString(v);
            String label = code;
            for (Map<String, Object> o : optionsOf(e.getKey())) {
                if (code.equals(StringHelper.convertToString(o.get("key")))) {
                    label = StringHelper.convertToString(o.get("value"));
                    e.getValue().setTag(code);
                }
            }
            e.getValue().setText(label);
        }
    }

    /** Reads the rows into a copy of dataMap; null (after a toast) when a rule fails. */
    protected Map<String, Object> collect() {
        // Starts from a copy of dataMap so keys without rows, such as earlier steps' values or the
        // edited record's own fields, are sent along, with row values overwriting them.
        HashMap<String, Object> values = new HashMap<String, Object>(dataMap);
        for (Map.Entry<String, TextView> e : fields.entrySet()) {
            String key = e.getKey();
            String val = valueOf(key);
            // Disabled rows skip the required check, so a subclass can turn rows off without
            // blocking submission.
            if (e.getValue().isEnabled() && required.contains(key) && StringHelper.isBlank(val)) {
                showToast(labels.get(key) + "不能为空");
                return null;
            }
            // Stops at the first failing row, so only one toast is shown per press.
            if (numbers.contains(key) && StringHelper.isNotBlank(val) && !val.matches("^\\d+(\\.\\d+)?$")) {
                showToast(labels.get(key) + "输入不合法");
                return null;
            }
            // Every row is put even when blank, so a cleared row overwrites a stored value with
            // "".
            values.put(key, val);
        }
        return values;
    }

    /** Starts the next step of a wizard with the values collected so far. */
    protected void startNext(Class<?> next, Map<String, Object> values) {
        // Keeps the collected values in dataMap, then passes the ids as string extras and a
        // separate copy of the values as data_map, which the next step's readExtras merges into
        // its own dataMap.
        dataMap = new HashMap<String, Object>(values);
        Intent intent = new Intent(this, next);
        intent.putExtra("id", id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("bussId", bussId);
        intent.putExtra("operateType", operateType);
        Bundle b = new Bundle();
        b.putSerializable("data_map", new HashMap<String, Object>(values));
        intent.putExtras(b);
        startActivity(intent);
    }

    // ---------------------------------------------------------------- tasks

    /** Option lists and household members for the form (fpxm-project/get-dict-vals). */
    private class AsyGetDictVals extends AsyncTask<String, Integer, String> {
        /**
         * Reply of getDictVals, set on the background thread and read in onPostExecute.
         */
        private Map<String, Object> reply;

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The task result is "000" when the call completes and "001" on any exception; the
                // reply's own resCode is checked afterwards.
                reply = client.getDictVals(projectId, bussId);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Options are replaced only when both the call and the reply report "000" and data
                // is a map; otherwise the fixed options stay in use.
                if (result.equals("000") && reply != null && "000".equals(reply.get("resCode"))
                        && reply.get("data") instanceof Map) {
                    dictData = (Map<String, Object>) reply.get("data");
                    // memberList keeps its previous content when familyMembers is absent or not a
                    // list.
                    if (dictData.get("familyMembers") instanceof List) {
                        memberList = (List<Map<String, Object>>) dictData.get("familyMembers");
                    }
                    // Refills the rows so stored codes now show the dictionary labels.
                    fillValues();
                } else {
                    showToast("获取选项出错");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is dismissed whatever the outcome, including after an exception above.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /** Saves the record (fpxm-project/save-fpxm-project). */
    private class AsySave extends AsyncTask<String, Integer, String> {
        /**
         * Built in the constructor on the calling thread, so the values are serialized when the
         * task is created; reportUser and reportPhone also stay inside dataInfo.
         */
        private final String dataInfo, reportUser, reportPhone;

        AsySave(Map<String, Object> values) {
            reportUser = StringHelper.convertToString(values.get("reportUser"));
            reportPhone = StringHelper.convertToString(values.get("reportPhone"));
            dataInfo = JSONUtil.writeMapJSON(values);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends the record id (empty for a new record), the household and project ids, the
                // reporter fields and the JSON of all values.
                saveResult = client.saveFamilyFpcs(id, bussId, projectId, reportUser, reportPhone, dataInfo);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Success needs both a completed call and resCode "000"; otherwise the server's resMsg
            // is shown when present.
            if (result.equals("000") && saveResult != null && "000".equals(saveResult.get("resCode"))) {
                showToast("保存成功");
                onSaved();
            } else if (saveResult != null && saveResult.get("resMsg") != null) {
                showToast("保存失败：" + saveResult.get("resMsg"));
            } else {
                showToast("保存失败");
            }
        }
    }
}
