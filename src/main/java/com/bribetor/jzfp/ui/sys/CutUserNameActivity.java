/*
 * Lists the accounts saved on the phone and lets the user switch to one, add a new one or delete
 * one. The list read from the account settings is kept in mMoreList, which the click handlers
 * index by row position and which deletes write back in full. Every switch goes through switchTo,
 * which clears the current session before opening the login screen, so that screen always starts
 * from a logged-out profile.
 */
package com.bribetor.jzfp.ui.sys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CutUserNameAdapter;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DesCrytoUtilty;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 切换账号: the accounts saved on this phone (save_setting_account.moreList, entries {name, pwd}
 * with pwd DES-encrypted). Picking another account ends this session and opens the login screen
 * for that account (extras "account" and "password"); "添加账号" opens it empty. The delete icon
 * of a row removes that saved account.
 */
public class CutUserNameActivity extends BaseActivity {

    /**
     * Must equal the key that UserLoginActivity and ChangePasswordActivity encrypt the saved
     * passwords with, since the pwd values are decrypted with it here.
     */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    private ListView accountList;
    private TextView emptyView;
    /**
     * Parsed once in onCreate. Row positions and delete tags index into it, so every change to it
     * is followed by saving and notifyDataSetChanged.
     */
    private List<Map<String, Object>> mMoreList;
    private CutUserNameAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_cut_user);
        activity = this;
        initTopPanel(R.id.topPanel, "切换账号", 0, 2);
        accountList = (ListView) findViewById(R.id.account_list);
        emptyView = (TextView) findViewById(R.id.account_empty);
        Button addBtn = (Button) findViewById(R.id.add_account_btn);

        mMoreList = JSONUtil.readJsonListMapObject(StringHelper.convertToString(getAccountParams().get("moreList")));
        mAdapter = new CutUserNameAdapter(this, mMoreList);
        // Set before the list is shown: the adapter hands it only to rows bound afterwards.
        mAdapter.setOnDeleteItem(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's delete view carries its position as an Integer tag, which
                // confirmDelete checks against the current list size.
                confirmDelete((Integer) v.getTag());
            }
        });
        accountList.setAdapter(mAdapter);
        accountList.setEmptyView(emptyView);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Map<String, Object> item = mMoreList.get(position);
                final String name = StringHelper.convertToString(item.get("name"));
                // Picking the account that is already logged in only shows a message, because
                // switching to it would just end the session.
                if (name.equals(Cache.USER_ACCOUNT)) {
                    showToast("当前已登录该账号");
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage("是否切换到账号" + name + "？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The password is decrypted only once the switch is confirmed. It
                                // is passed as plain text to the login screen, which logs in with
                                // it by itself.
                                switchTo(name, DesCrytoUtilty.DESDecrypt(StringHelper.convertToString(item.get("pwd")), DES_KEY));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty account and password, the login screen opens with an empty account
                // field and does not start a login.
                switchTo("", "");
            }
        });
    }

    private void confirmDelete(final int position) {
        // A tag outside the list ends here without showing a dialog.
        if (position < 0 || position >= mMoreList.size()) {
            return;
        }
        String name = StringHelper.convertToString(mMoreList.get(position).get("name"));
        new AlertDialog.Builder(activity)
                .setMessage("是否删除账号" + name + "？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal is saved at once by rewriting moreList. Deleting the
                        // logged-in account leaves the current session running.
                        mMoreList.remove(position);
                        Map<String, Object> accountMap = new HashMap<String, Object>();
                        accountMap.put("moreList", JSONUtil.writeListMapJSONObject(mMoreList));
                        savaAccountInitParams(accountMap);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Ends the current session (as a logout does) and opens the login screen in a new task, with
     * the account filled in; the login itself is the login screen's.
     */
    private void switchTo(String account, String password) {
        // Drops the device's JPush alias before the session data is cleared.
        JPushInterface.deleteAlias(getApplicationContext(), 1001);
        Map<String, Object> initParams = new HashMap<String, Object>();
        initParams.put("user_id", "");
        initParams.put("user_MDN", "");
        initParams.put("user_password", "");
        // The chosen account becomes the profile account, which the login screen puts in its
        // field. For 添加账号 this value is empty.
        initParams.put("user_account", account);
        savaInitParams(initParams);
        Cache.USER_ID = "";
        Cache.pkGROUPListInfo.clear();

        Intent intent = new Intent(activity, UserLoginActivity.class);
        // Clearing the task leaves no screen of the old session behind the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }
}
