/*
 * Checks the old and new password on the UI thread, then sends both as MD5 hashes in a background
 * task and acts on the server's reply. checkInput fills the oldPwd and newPwd fields, which the
 * task and savePassword read afterwards, so it must run before every submit. On success the new
 * password, DES-encrypted, replaces the profile copy and the saved-account copy that
 * UserLoginActivity and CutUserNameActivity read back. A "001" reply clears the session and opens
 * the login screen.
 */
package com.bribetor.jzfp.ui.sys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DesCrytoUtilty;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.MD5;
import com.bribetor.jzfp.utils.RegexlUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改密码: old password, new password twice. The new one follows the rules of the forced change
 * in HelpMainActivity (8-18 characters, 3 of the 4 character kinds, not containing the user
 * name). Both go as MD5 to loginService/change; on success the stored password (DES) and the
 * saved account's password are replaced. resCode "001" ends the session, as in HelpMainActivity.
 */
public class ChangePasswordActivity extends BaseActivity {

    /**
     * Must be the same key that UserLoginActivity and CutUserNameActivity use, because the strings
     * written here with it are decrypted or rewritten there.
     */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button submitBtn;
    /**
     * Filled in by checkInput and read later by AsyChangePwd and savePassword. The plain new
     * password is kept here because only its MD5 goes to the server, while the encrypted copy is
     * stored locally.
     */
    private String oldPwd;
    private String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_change_password);
        activity = this;
        initTopPanel(R.id.topPanel, "修改密码", 0, 2);
        oldPwdEdit = (EditText) findViewById(R.id.old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.confirm_pwd);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    closeSofeInput(confirmPwdEdit);
                    new AsyChangePwd().execute("");
                }
            }
        });
    }

    /**
     * Returns true only when every rule passes. Each failure shows its own toast and returns false
     * at once, so the user sees one message at a time.
     */
    private boolean checkInput() {
        oldPwd = StringHelper.convertToString(oldPwdEdit.getText());
        newPwd = StringHelper.convertToString(newPwdEdit.getText());
        String twicePwd = StringHelper.convertToString(confirmPwdEdit.getText());
        // The user name for the containment rule is the decrypted profile account, or the cached
        // account when that is blank. If both are blank, the rule is skipped by the length check
        // below.
        String userName = DesCrytoUtilty.DESDecrypt(StringHelper.convertToString(getInitParams().get("user_account")), DES_KEY);
        if (StringHelper.isBlank(userName)) {
            userName = StringHelper.convertToString(Cache.USER_ACCOUNT);
        }
        // The order is fixed: for example "Abc!" fails on length and never reaches the
        // character-kind rule.
        if ("".equals(oldPwd)) {
            showToast("原密码不能为空!");
            return false;
        }
        if ("".equals(newPwd)) {
            showToast("新密码不能为空!");
            return false;
        }
        if (newPwd.length() < 8) {
            showToast("新密码位数小于8位");
            return false;
        }
        if (newPwd.length() > 18) {
            showToast("新密码位数大于18位");
            return false;
        }
        if (!RegexlUtils.checkInput(newPwd)) {
            showToast("新密码必须包含数字，小写字母，大写字母，特殊符号4类中的至少3类");
            return false;
        }
        // Case is ignored on both sides: with user name "Zhang01", the password "xZHANG01!a" is
        // refused.
        if (userName.length() > 0 && newPwd.toLowerCase().contains(userName.toLowerCase())) {
            showToast("新密码中不能包含用户名");
            return false;
        }
        if ("".equals(twicePwd)) {
            showToast("请再次输入密码");
            return false;
        }
        if (!newPwd.equals(twicePwd)) {
            showToast("您两次输入密码不一样，请重新输入");
            return false;
        }
        // Compared last and exactly as plain text, so changing only the letter case counts as a
        // new password.
        if (newPwd.equals(oldPwd)) {
            showToast("新密码不能与原密码相同，请重新输入");
            return false;
        }
        return true;
    }

    /**
     * "000" or "001" from doInBackground says only whether the request completed without an
     * exception. The server's own resCode is read from resInfo in onPostExecute.
     */
    private class AsyChangePwd extends AsyncTask<String, Integer, String> {
        private Map<String, Object> resInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled until onPostExecute, so a second click cannot start a
            // parallel request.
            submitBtn.setEnabled(false);
            progressDialog = CustomProgressDialog.show(activity, "", "正在提交,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MD5 md5 = new MD5();
                // Both passwords travel as MD5 of the plain text. The account is named by the
                // cached USER_ID, not by the typed user name.
                resInfo = new SysClient().changePwd(Cache.USER_ID, md5.getMD5ofStr(oldPwd), md5.getMD5ofStr(newPwd));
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
            submitBtn.setEnabled(true);
            // A thrown exception and a null reply both end here. The form stays filled so the user
            // can retry.
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            String resCode = StringHelper.convertToString(resInfo.get("resCode"));
            if ("000".equals(resCode)) {
                savePassword();
                showToast("您的密码修改成功");
                finish();
            } else if ("001".equals(resCode)) {
                showToast(StringHelper.convertToString(resInfo.get("resMsg")));
                Map<String, Object> initParams = new HashMap<String, Object>();
                initParams.put("user_id", "");
                initParams.put("user_MDN", "");
                initParams.put("user_password", "");
                savaInitParams(initParams);
                Cache.USER_ID = "";
                Cache.pkGROUPListInfo.clear();
                Intent intent = new Intent(activity, UserLoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every screen of the ended session from the back
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                showToast("密码修改失败，失败原因：" + StringHelper.convertToString(resInfo.get("resMsg")));
            }
        }
    }

    /** The new password, DES-encrypted, in the profile and in the saved account. */
    private void savePassword() {
        // Encrypted with DES_KEY so that CutUserNameActivity can decrypt it later and hand it to
        // the login screen for automatic login.
        String stored = DesCrytoUtilty.DESEncrypt(newPwd, DES_KEY);
        Map<String, Object> userBasicInfo = new HashMap<String, Object>();
        userBasicInfo.put("user_password", stored);
        savaInitParams(userBasicInfo);

        List<Map<String, Object>> moreList = JSONUtil.readJsonListMapObject(
                StringHelper.convertToString(getAccountParams().get("moreList")));
        // Only entries named like the cached account are updated. When none matches, the list is
        // written back unchanged and no entry is added.
        for (Map<String, Object> m : moreList) {
            if (StringHelper.convertToString(m.get("name")).equals(Cache.USER_ACCOUNT)) {
                m.put("pwd", stored);
            }
        }
        Map<String, Object> accountMap = new HashMap<String, Object>();
        // The whole list is rewritten as JSON, replacing the previous moreList value.
        accountMap.put("moreList", JSONUtil.writeListMapJSONObject(moreList));
        savaAccountInitParams(accountMap);
    }
}
