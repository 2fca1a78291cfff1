/*
 * Reads the account and password, runs LoginTask, then routes by the login reply. LoginTask first
 * fetches the client version info. Only when an update is mandatory and newer does it ask whether
 * the account is exempt, and only then does it log in. On success, loggedIn caches the user's type
 * flags, encrypts the password and updates the saved-account list. It then opens the helper home
 * directly, or runs MenuTask to load the menu for MainActivity.
 */
package com.bribetor.jzfp.ui.sys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.HelpMainActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DesCrytoUtilty;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.MD5;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Login (the launcher). The account and password go to loginService/userLogin (password as MD5).
 * A helper cadre (the reply carries "bfzrr") goes to HelpMainActivity with the login data, any
 * other user to MainActivity with the menu of loginService/userPhoneRights. The password is kept
 * DES-encrypted in the profile and in the saved accounts (save_setting_account.moreList).
 * A newer client that must be installed ("mustUpdate" 1) stops the login unless the server says
 * the account may log in without that limit (base/system/can-nolimit-login).
 */
public class UserLoginActivity extends BaseActivity {

    /**
     * Shared with ChangePasswordActivity and CutUserNameActivity, which decrypt or rewrite the pwd
     * values written here.
     */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    private static final String TAG = "UserLoginActivity";

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginBtn;
    /**
     * Copied from the fields by login before the task starts, then read by the task, loggedIn and
     * saveAccount.
     */
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_user_login);
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        loginBtn = (Button) findViewById(R.id.login_btn);

        // The last account that logged in on this phone.
        accountEdit.setText(StringHelper.convertToString(getInitParams().get("user_account")));

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Switching account (CutUserNameActivity) hands in a saved account: log in as it.
        String switchTo = getIntent().getStringExtra("account");
        if (StringHelper.isNotBlank(switchTo)) {
            accountEdit.setText(switchTo);
            String savedPwd = getIntent().getStringExtra("password");
            // Without a password only the account is filled in, and the user types the password
            // and logs in by hand.
            if (StringHelper.isNotBlank(savedPwd)) {
                passwordEdit.setText(savedPwd);
                login();
            }
        }
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password are kept. The
        // password check is on length only, so a password of spaces passes.
        account = StringHelper.convertToString(accountEdit.getText()).trim();
        password = StringHelper.convertToString(passwordEdit.getText());
        if (StringHelper.isBlank(account)) {
            showToast("请输入账号");
            return;
        }
        if (password.length() == 0) {
            showToast("请输入密码");
            return;
        }
        closeSofeInput(passwordEdit);
        new LoginTask().execute();
    }

    /** Version check, then (if needed) the no-limit check, then the login. */
    private class LoginTask extends AsyncTask<String, Integer, String> {
        /**
         * Task-internal status values: they look like server resCodes but only say how
         * doInBackground ended.
         */
        private static final String DONE = "000";
        private static final String FAILED = "001";
        private static final String MUST_UPDATE = "002";

        private SysClient client;
        private String phoneModel;
        private String osVer;
        private String imsi;
        private String clientVersion;
        private Map<String, Object> clientInfo;
        private Map<String, Object> loginRes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new SysClient();
            // Device details are read here on the UI thread and sent with the login request.
            phoneModel = getPhoneModel();
            osVer = getOSVer();
            clientVersion = getClientVersion();
            try {
                imsi = getIMSI();
            } catch (Exception e) {
                // No SIM access (permission refused or no telephony): sent empty.
                imsi = "";
            }
            loginBtn.setEnabled(false);
            progressDialog = CustomProgressDialog.show(activity, "", "登录中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, Object> res = client.updateClientInfo(clientVersion);
                // Version info is kept only from a "000" reply whose data is a map. Otherwise
                // clientInfo stays null and no update is enforced.
                if ("000".equals(res.get("resCode")) && res.get("data") instanceof Map) {
                    clientInfo = (Map<String, Object>) res.get("data");
                }
            } catch (Exception e) {
                // The version check does not decide the login when it cannot be made.
                Log.w(TAG, "version check failed: " + e);
            }
            // The conditions short-circuit, so the exemption request is sent only when an update
            // is mandatory and the server's version is higher. For example, server "1.3.0" with
            // mustUpdate "1" against client "1.2.9" goes on to isNoLimitUser.
            if (clientInfo != null && "1".equals(StringHelper.convertToString(clientInfo.get("mustUpdate")))
                    && isNewer(StringHelper.convertToString(clientInfo.get("clientVersion")), clientVersion)
                    && !isNoLimitUser()) {
                return MUST_UPDATE;
            }
            try {
                loginRes = client.userLogin(account, new MD5().getMD5ofStr(password), phoneModel, osVer, imsi);
                return DONE;
            } catch (Exception e) {
                e.printStackTrace();
                return FAILED;
            }
        }

        /**
         * The account is exempt only when the reply is "000" and data is "1" or "true" in any
         * case. A failed request counts as not exempt, which keeps the login blocked.
         */
        private boolean isNoLimitUser() {
            try {
                Map<String, Object> res = client.IsSpecialUser(account);
                String flag = StringHelper.convertToString(res.get("data"));
                return "000".equals(res.get("resCode")) && ("1".equals(flag) || "true".equalsIgnoreCase(flag));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            loginBtn.setEnabled(true);
            // The version info is saved before any result is handled, so it is stored even when
            // the login is stopped or refused.
            if (clientInfo != null) {
                Map<String, Object> clientInfoMap = new HashMap<String, Object>();
                clientInfoMap.put("clientVersion", clientInfo.get("clientVersion"));
                clientInfoMap.put("clientDownloadUrl", clientInfo.get("clientDownloadUrl"));
                clientInfoMap.put("clientUpdateDesc", clientInfo.get("clientUpdateDesc"));
                clientInfoMap.put("clientSize", clientInfo.get("clientSize"));
                clientInfoMap.put("mustUpdate", clientInfo.get("mustUpdate"));
                savaInitParams(clientInfoMap);
            }
            if (MUST_UPDATE.equals(result)) {
                // clientInfo is non-null here, because MUST_UPDATE is returned only when it is
                // set.
                showToast("当前版本过低，请更新到" + clientInfo.get("clientVersion") + "版本后再登录");
                return;
            }
            if (!DONE.equals(result) || loginRes == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            // A refused login shows the server's resMsg, or a fixed message when that is blank.
            if (!"000".equals(loginRes.get("resCode")) || !(loginRes.get("data") instanceof Map)) {
                String msg = StringHelper.convertToString(loginRes.get("resMsg"));
                showToast(StringHelper.isBlank(msg) ? "登录失败" : msg);
                return;
            }
            // Any exception while storing the login data is reported as incomplete login
            // information rather than ending the app.
            try {
                loggedIn((Map<String, Object>) loginRes.get("data"));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("登录信息不完整,请联系管理员");
            }
        }
    }

    private void loggedIn(Map<String, Object> data) {
        // The plain password is encrypted once, and the same string goes to the cache and to the
        // saved accounts.
        String storedPwd = DesCrytoUtilty.DESEncrypt(password, DES_KEY);
        Cache.IS_WTEAM = StringHelper.convertToString(data.get("isWteam"));
        Cache.USER_TYPE = StringHelper.convertToString(data.get("userType"));
        // A "bfzrr" map marks a helper cadre. That route skips MenuTask and hands the whole login
        // data to HelpMainActivity.
        if (data.get("bfzrr") instanceof Map) {
            whiteCache(data, account, storedPwd);
            saveAccount(storedPwd);
            Intent intent = new Intent(activity, HelpMainActivity.class);
            intent.putExtra("data", (Serializable) data);
            startActivity(intent);
            finish();
        } else {
            // The area codes and power of the user: a "userRights" map, else the data's own keys.
            Map<String, Object> rights = data.get("userRights") instanceof Map
                    ? (Map<String, Object>) data.get("userRights") : data;
            whiteCache(data, rights, account, storedPwd);
            saveAccount(storedPwd);
            // MenuTask finishes this screen itself once the menu reply, or its failure, has come
            // back.
            new MenuTask().execute();
        }
    }

    /** Adds the account to the saved accounts, or updates its password there. */
    private void saveAccount(String storedPwd) {
        List<Map<String, Object>> moreList = JSONUtil.readJsonListMapObject(
                StringHelper.convertToString(getAccountParams().get("moreList")));
        // If the name occurs more than once, the last match is updated. With no match a new
        // name/pwd entry is appended; for example, a first login as "u1" adds one entry.
        Map<String, Object> entry = null;
        for (Map<String, Object> m : moreList) {
            if (account.equals(StringHelper.convertToString(m.get("name")))) {
                entry = m;
            }
        }
        if (entry == null) {
            entry = new HashMap<String, Object>();
            entry.put("name", account);
            moreList.add(entry);
        }
        entry.put("pwd", storedPwd);
        Map<String, Object> accountMap = new HashMap<String, Object>();
        accountMap.put("moreList", JSONUtil.writeListMapJSONObject(moreList));
        savaAccountInitParams(accountMap);
    }

    /** The user's home-grid menu, then MainActivity. */
    private class MenuTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "加载中,请稍候...", true);
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            try {
                return new SysClient().getMenu();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, Object> res) {
            super.onPostExecute(res);
            if (progressDialog != null)
                progressDialog.dismiss();
            // Without a menu the home screen shows its fixed tile and says that loading failed.
            ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
            // Only a List under "MbPhone" is used. A null reply or any other shape leaves the list
            // empty, and MainActivity opens anyway.
            if (res != null && res.get("MbPhone") instanceof List) {
                menuList.addAll((List<Map<String, Object>>) res.get("MbPhone"));
            }
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("menu_list", menuList);
            startActivity(intent);
            finish();
        }
    }

    /** Whether version a ("x.y.z") is above version b, part by part. */
    private static boolean isNewer(String a, String b) {
        String[] na = a.split("\\.");
        String[] nb = b.split("\\.");
        try {
            // Missing parts count as 0, so "1.2" and "1.2.0" are equal and neither is newer.
            // "1.2.10" is newer than "1.2.9" because the parts compare as numbers.
            for (int i = 0; i < Math.max(na.length, nb.length); i++) {
                int x = i < na.length ? Integer.parseInt(na[i].trim()) : 0;
                int y = i < nb.length ? Integer.parseInt(nb[i].trim()) : 0;
                if (x != y) {
                    return x > y;
                }
            }
        } catch (NumberFormatException e) {
            // A part that is not a number makes the result false, so such a version never forces
            // an update.
            return false;
        }
        return false;
    }
}
