/*
 * Shows a form for one household's details, optionally filled from the server, and saves it back.
 * onCreate reads the household id, code, area and person name from the launching intent, binds the
 * views, and starts InitView when a household id is present. InitView fetches the record, writing
 * plain values into field text and picker codes into field tags. Four picker fields open a list
 * dialog fed from Cache.familyListInfo, and choosing an entry sets text and tag together. The save
 * button runs verifyMessage, which copies the form into the String fields, checks them in order
 * and starts SaveMessage; both background tasks share resInfo and treat a resCode of "000" as
 * success.
 */
package com.bribetor.jzfp.ui.family;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 户信息录入
 *
 */
public class FamilyDetailActivity extends BaseActivity {

    /**
     * Except for familyArea, which starts as the intent extra, these hold form values copied by
     * verifyMessage just before saving; SaveMessage reads them from its background thread.
     */
    private String familyArea;
    private String familyMaster;
    private String numberId;
    /**
     * Set only from the intent extras and never rewritten by verifyMessage, so the detail request
     * and the save both use the id the screen was opened with; an empty id means no detail is
     * loaded.
     */
    private String familyId;
    private String familyPhone;
    private String bank;
    private String bankAccount;

    /**
     * Picker codes taken from the field tags at save time, not the labels the user sees.
     */
    private String standerd;
    private String poorProperty;
    private String mainPoorReason;
    private EditText poorPropertyEdit;
    private EditText mainPoorReasonEdit;
    private EditText familyPoorOtherReaEdit;

    private EditText familyAreaEdit;
    private EditText familyMasterEdit;
    private EditText numberIdEdit;
    private EditText familyIdEdit;
    private EditText familyPhoneEdit;
    private EditText bankEdit;
    private EditText bankAccountEdit;

    private Button saveBotton;

    /**
     * Holds the latest server response; InitView and SaveMessage each replace it in doInBackground
     * and read it back in onPostExecute.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    /**
     * Replaced by a new adapter each time a picker dialog opens.
     */
    private FPTypeListAdapter typeAdapter;

    /**
     * Sent as the other-reason value; verifyMessage picks it from the field's text, or from its
     * tag when the text is blank.
     */
    private String familyPoorOtherRea;

    private EditText familyFlagEdit;
    private EditText standerdEdit;
    private String familyFlag;

    /**
     * Taken from the personName extra and only passed on to FamilyMessageActivity after a
     * successful save.
     */
    private String headedName;

    /**
     * Starts as the familyCode extra shown in the read-only id field. verifyMessage reads it back
     * from that field, so after a detail load it holds the FAMILYID value the server returned.
     */
    private String familyCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_detail);

        initTopPanel(R.id.topPanel, "户信息录入", 0, 2);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            familyId = bundle.getString("familyId");
            familyArea = bundle.getString("familyArea");
            headedName = bundle.getString("personName");
            familyCode = bundle.getString("familyCode");
        }
        // loadCache runs only when Cache.USER_ID is null, and before the views are bound or any
        // request starts.
        if (Cache.USER_ID == null) {
            loadCache();
        }
        // Views must be bound before InitView starts, because its onPostExecute writes straight
        // into the EditText fields; without an id the form is left empty.
        initView();
        if (StringUtils.isNotEmpty(familyId)) {
            new InitView().execute("");
        }
    }

    private void initView() {

        familyAreaEdit = (EditText) findViewById(R.id.family_area);
        familyMasterEdit = (EditText) findViewById(R.id.family_master);
        numberIdEdit = (EditText) findViewById(R.id.number_id);
        familyIdEdit = (EditText) findViewById(R.id.family_id);
        familyPhoneEdit = (EditText) findViewById(R.id.family_phone);
        bankEdit = (EditText) findViewById(R.id.bank);
        bankAccountEdit = (EditText) findViewById(R.id.bank_account);

        familyFlagEdit = (EditText) findViewById(R.id.family_flag);
        standerdEdit = (EditText) findViewById(R.id.standerd);
        poorPropertyEdit = (EditText) findViewById(R.id.poor_property);
        mainPoorReasonEdit = (EditText) findViewById(R.id.main_poor);
        familyPoorOtherReaEdit = (EditText) findViewById(R.id.family_poor_m);

        // Taps on the row layouts, not on the EditTexts, open the pickers for the four coded
        // fields.
        findViewById(R.id.family_flag_layout).setOnClickListener(new familyFlagListener());
        findViewById(R.id.standerd_layout).setOnClickListener(new standerdListener());
        findViewById(R.id.poor_property_layout).setOnClickListener(new poorPropertyListener());
        findViewById(R.id.main_poor_layout).setOnClickListener(new mainPoorReasonListener());

        // The id field is shown but not editable or long-clickable, so its text is set only by
        // code: the familyCode extra here, the server's FAMILYID after a load, or its delete
        // button.
        familyIdEdit.setEnabled(false);
        familyIdEdit.setLongClickable(false);
        familyIdEdit.setText(familyCode);

        saveBotton = (Button) findViewById(R.id.save_family_message);
        saveBotton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                verifyMessage();
            }
        });
    }

    /**
     * Copies every field into the String fields, then checks name, ID card, area and phone in that
     * order. The first failure shows a toast and returns without saving, so SaveMessage starts
     * only when all four pass; the bank fields are not checked at all.
     */
    private void verifyMessage() {

        familyArea = getViewText(familyAreaEdit);
        familyMaster = getViewText(familyMasterEdit);
        numberId = getViewText(numberIdEdit);
        familyCode = getViewText(familyIdEdit);
        familyPhone = getViewText(familyPhoneEdit);
        bank = getViewText(bankEdit);
        bankAccount = getViewText(bankAccountEdit);

        // The selectable fields send their tag (the code picked in the dialog or loaded from the
        // server) and not the visible text. Clearing a field with its delete button also clears
        // its tag.
        familyFlag = getViewTag(familyFlagEdit);
        standerd = getViewTag(standerdEdit);
        poorProperty = getViewTag(poorPropertyEdit);
        mainPoorReason = getViewTag(mainPoorReasonEdit);
        // Typed text wins when there is any; otherwise the tag is used, which InitView fills from
        // OTHERPOOR without setting text. For example, tag "A" with empty text sends "A", while
        // typing "B" sends "B" whatever the tag holds.
        familyPoorOtherRea = StringUtils.isBlank(getViewText(familyPoorOtherReaEdit))
                ? getViewTag(familyPoorOtherReaEdit) : getViewText(familyPoorOtherReaEdit);

        if (StringUtils.isBlank(familyMaster)) {
            Toast.makeText(activity, "请填写正确的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // A blank number is rejected before checkIDCard is ever called.
        if (StringUtils.isBlank(numberId) || !StringHelper.checkIDCard(numberId)) {
            Toast.makeText(activity, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isBlank(familyArea)) {
            Toast.makeText(activity, "请填写地区", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringHelper.checkPhone(familyPhone)) {
            Toast.makeText(activity, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        new SaveMessage().execute("");
    }

    /**
     * 获取 EditText的值
     *
     * @param editText
     * @return
     */
    private String getViewText(EditText editText) {

        return StringHelper.convertToString(editText.getText());
    }

    /**
     * 获取 EditText的Tag
     *
     * @param editText
     * @return
     */
    private String getViewTag(EditText editText) {

        // The tag is set only by the picker dialog, InitView or clearEditText; for a field none of
        // them touched, the unset tag goes through convertToString.
        return StringHelper.convertToString(editText.getTag());
    }

    /**
     * 初始化 EditText
     */
    private void initEditText(final EditText editText) {
        // Prepares a picker field before its dialog opens: it marks the input as multi-line, makes
        // the text selectable, and hides the soft keyboard using the window token of the currently
        // focused view.
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setTextIsSelectable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows a list dialog for one picker field. Each list element is cast to a map whose "text"
     * value becomes the field's visible text and whose "key" value becomes its tag, which is what
     * gets saved. Picking an entry closes the dialog; the close button cancels it and leaves the
     * field unchanged.
     */
    private void memeberSexListDialAlert(final EditText editText,
                                         final List list) {
        final AlertDialog dlg = new AlertDialog.Builder(FamilyDetailActivity.this).create();

        // The dialog is shown before its window content is replaced, so the custom list layout
        // takes the place of the layout the dialog sets up when shown.
        dlg.show();
        Window window = dlg.getWindow();

        // 设置窗口的内容页面
        window.setContentView(R.layout.listview_dialog_view);
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        typeAdapter = new FPTypeListAdapter(FamilyDetailActivity.this,
                list);
        cityListView.setAdapter(typeAdapter);

        // 为ListView的项的单击事件设置监听器

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped position, used to fetch from the list the same map the
                // adapter displays there.
                Map<String, String> sexMap = (Map<String, String>) list.get(
                        arg2);
                editText.setText(sexMap.get("text")
                        .toString());
                editText.setTag(sexMap.get("key").toString());
                dlg.cancel();
            }
        });
    }

    /**
     * 清空对应的输入框
     *
     * @param v
     */
    @SuppressLint("ResourceAsColor")
    public void clearEditText(View v) {
        // This is called from the layout's delete buttons by their view ids. Clearing a picker
        // field removes both its text and its tag.
        switch (v.getId()) {
            case R.id.family_area_delete:
                familyAreaEdit.setText("");
                break;

            case R.id.family_master_delete:
                familyMasterEdit.setText("");
                break;

            case R.id.number_id_delete:
                numberIdEdit.setText("");
                break;

            case R.id.family_id_delete:
                familyIdEdit.setText("");
                break;

            case R.id.family_phone_delete:
                familyPhoneEdit.setText("");
                break;

            case R.id.bank_delete:
                bankEdit.setText("");
                break;

            case R.id.bank_account_delete :
                bankAccountEdit.setText("");
                break;
            case R.id.family_flag_delete:
                familyFlagEdit.setText("");
                familyFlagEdit.setTag("");
                break;
            case R.id.standerd_delete:
                standerdEdit.setText("");
                standerdEdit.setTag("");
                break;
            case R.id.poor_property_delete:
                poorPropertyEdit.setText("");
                poorPropertyEdit.setTag("");
                break;
            case R.id.main_poor_delete:
                mainPoorReasonEdit.setText("");
                mainPoorReasonEdit.setTag("");
                break;
            case R.id.family_poor_mdelete:
                familyPoorOtherReaEdit.setText("");
                familyPoorOtherReaEdit.setTag("");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the household record for familyId off the main thread. doInBackground returns true
     * whenever the client call does not throw, so onPostExecute must still check that the map is
     * non-empty and that resCode equals "000" before reading the "data" map. Otherwise it shows
     * resMsg, a generic retry toast, or the caught exception's message.
     */
    private class InitView extends AsyncTask<String, Integer, Boolean> {

        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                FamilyClient familyClient = new FamilyClient();
                resInfo = familyClient.familyMessageDetail(familyId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The message is kept so onPostExecute can show it on the main thread; a result of
                // false always means this catch ran.
                msg = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.d("户信息录入==RESPONSE", resInfo.toString());
                if (!resInfo.isEmpty()) {
                    if (null != resInfo.get("resCode") && resInfo.get("resCode").equals("000")) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> dataMap = (Map<String, Object>) resInfo.get("data");
                        // Plain fields get their server values directly as text, while each picker
                        // field below gets a display value as text and the matching code as tag,
                        // so saving an unchanged form sends the loaded codes back.
                        familyAreaEdit.setText(StringHelper.convertToString(dataMap.get("ADDRESS")));
                        familyMasterEdit.setText(StringHelper.convertToString(dataMap.get("HOUSEHOLDERNAME")));
                        numberIdEdit.setText(StringHelper.convertToString(dataMap.get("CARDID")));
                        familyIdEdit.setText(StringHelper.convertToString(dataMap.get("FAMILYID")));
                        familyPhoneEdit.setText(StringHelper.convertToString(dataMap.get("PHONE")));

                        bankEdit.setText(StringHelper.convertToString(dataMap.get("BANK")));
                        bankAccountEdit.setText(StringHelper.convertToString(dataMap.get("BANKCARD")));

                        familyFlagEdit.setText(StringHelper.convertToString(dataMap.get("OUTPOORVAL")));
                        familyFlagEdit.setTag(StringHelper.convertToString(dataMap.get("OUTPOOR")));

                        standerdEdit.setText(StringHelper.convertToString(dataMap.get("RECOGNITIONVAL")));
                        standerdEdit.setTag(StringHelper.convertToString(dataMap.get("RECOGNITION")));

                        poorPropertyEdit.setText(StringHelper.convertToString(dataMap.get("FAMILYTYPEVAL")));
                        poorPropertyEdit.setTag(StringHelper.convertToString(dataMap.get("FAOMILYTYPE")));

                        mainPoorReasonEdit.setText(StringHelper.convertToString(dataMap.get("MAINPOORVAL")));
                        mainPoorReasonEdit.setTag(StringHelper.convertToString(dataMap.get("MAINPOOR")));

                        // Only the tag is filled, so the field looks blank while still holding the
                        // loaded value for the next save.
                        familyPoorOtherReaEdit.setTag(StringHelper.convertToString(dataMap.get("OTHERPOOR")));
                    } else {
                        showToast(resInfo.get("resMsg").toString());
                    }
                } else {
                    Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT)
                            .show();

                }
            } else {
                showToast(msg);
            }
        }
    }

    /**
     * Sends the values collected by verifyMessage in one familyMessageSave call. Success needs
     * both a non-empty response and resCode "000"; then it opens FamilyMessageActivity and
     * finishes this screen, so going back does not return to the form. A failure leaves the form
     * open with its values for another try.
     */
    private class SaveMessage extends AsyncTask<String, Integer, Boolean> {

        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                FamilyClient familyClient = new FamilyClient();
                // familyId here is the id from the intent, not the id field's text, which only
                // feeds familyCode.
                resInfo = familyClient.familyMessageSave(familyArea, familyMaster, numberId, familyId
                        , familyPhone, bank, bankAccount, familyFlag, standerd, poorProperty, mainPoorReason
                        , familyPoorOtherRea);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (!resInfo.isEmpty()) {

                    if (null != resInfo.get("resCode") && resInfo.get("resCode").equals("000")) {

                        Intent intent = new Intent(FamilyDetailActivity.this, FamilyMessageActivity.class);
                        // The area is passed under the "cunName" key, and familyCode is the value
                        // read back from the read-only id field.
                        intent.putExtra("familyCode", familyCode);
                        intent.putExtra("cunName", familyArea);
                        intent.putExtra("personName", headedName);
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                        finish();
                        showToast("保存成功");
                    } else {
                        showToast(resInfo.get("resMsg").toString());
                    }
                } else {
                    showToast("服务器请求失败,请稍候重试!");
                }
            } else {
                showToast(msg);
            }
        }
    }

    /**
     * 主要致贫原因
     */
    private class mainPoorReasonListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Each picker listener prepares its field and opens the dialog with an option list
            // looked up in Cache.familyListInfo by list position and string key; the raw List cast
            // relies on the entries being maps with "text" and "key".
            initEditText(mainPoorReasonEdit);
            memeberSexListDialAlert(mainPoorReasonEdit, (List) Cache.familyListInfo.get(11).get("14"
            ));

        }
    }

    /**
     * 贫困属性
     */
    private class poorPropertyListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            initEditText(poorPropertyEdit);
            // Same pattern as the main reason picker, using position 10 and key "13".
            memeberSexListDialAlert(poorPropertyEdit, (List) Cache.familyListInfo.get(10).get("13"));
        }

    }

    /**
     * 建档标准
     */
    private class standerdListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            initEditText(standerdEdit);
            // Same pattern, using position 9 and key "12"; the chosen code ends up in standerd at
            // save time.
            memeberSexListDialAlert(standerdEdit, (List) Cache.familyListInfo.get(9).get("12"));
        }

    }

    /**
     * 脱贫标志
     */
    private class familyFlagListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            initEditText(familyFlagEdit);
            // Same pattern, using position 8 and key "11"; the chosen code ends up in familyFlag
            // at save time.
            memeberSexListDialAlert(familyFlagEdit, (List) Cache.familyListInfo.get(8).get("11"));
        }

    }
}
