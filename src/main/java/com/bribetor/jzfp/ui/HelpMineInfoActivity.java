/*
 * Shows a profile screen built from two maps passed as the "bfzrr" and "bfzrrDw" intent extras,
 * one for the person and one for the unit. onCreate reads both extras, keeps this instance in a
 * static field, then calls initView. initView binds views and fills the header. It then builds a
 * short and a full label-to-value map for each section, and updateUI renders a map as rows. A
 * toggle per section swaps its container between the two maps, and other rows open password,
 * account-switch or login screens.
 */
package com.bribetor.jzfp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.sys.ChangePasswordActivity;
import com.bribetor.jzfp.ui.sys.CutUserNameActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.ui.sys.findpasswd.SetPassQuesActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个人信息
 **/
public class HelpMineInfoActivity extends BaseActivity {

    private TextView nameTv;
    private TextView phoneTv;
    private ImageView headImage;
    private TextView outLoginTv;
    private ImageView headSmall;
    private RelativeLayout setPwdLayout;
    private RelativeLayout changePwdLayout;
    private RelativeLayout cutUser;
    /**
     * Holds the most recently created instance, assigned in onCreate; nothing in this class clears
     * it.
     */
    public static HelpMineInfoActivity helpMineInfoActivity;
    private TextView title1;
    private TextView title2;
    private LinearLayout container1;
    private LinearLayout container2;
    private TextView showTv1;
    private ImageView showImage1;
    private TextView showTv2;
    private ImageView showImage2;
    private LinearLayout showLayout1;
    private LinearLayout showLayout2;
    /**
     * Raw person record from the "bfzrr" extra; initView reads it by keys such as aab002 and
     * aab003, so it must be non-null before initView runs.
     */
    Map<String, Object> bfzrr;
    /**
     * Raw unit record from the "bfzrrDw" extra, read the same way for the unit section and the
     * phone line.
     */
    Map<String, Object> bfzrrDw;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_village_help_mineinfo);
        Intent intent = getIntent();
        // Unchecked casts; if either extra is absent the field stays null and initView fails at
        // its first get on that map.
        bfzrr = (Map<String, Object>) intent.getSerializableExtra("bfzrr");
        bfzrrDw = (Map<String, Object>) intent.getSerializableExtra("bfzrrDw");
        // Assigned before initView so the static reference exists before any click handler can
        // run.
        helpMineInfoActivity = HelpMineInfoActivity.this;
        initView();
    }

    private void initView() {
        /** 初始化返回主按钮 **/
        initTopPanel(R.id.topPanel, "我", 0, 2);
        setPwdLayout = (RelativeLayout) findViewById(R.id.set_pwd_layout);
        changePwdLayout = (RelativeLayout) findViewById(R.id.change_pwd_layout);
        changePwdLayout = (RelativeLayout) findViewById(R.id.change_pwd_layout);
        cutUser = (RelativeLayout) findViewById(R.id.cut_user_layout);
        headImage = (ImageView) findViewById(R.id.village_help_mineinfo_head_image);
        headSmall = (ImageView) findViewById(R.id.village_help_mineinfo_head_small);
        nameTv = (TextView) findViewById(R.id.village_help_mineinfo_name);
        phoneTv = (TextView) findViewById(R.id.village_help_mineinfo_phone);
        outLoginTv = (TextView) findViewById(R.id.out_login);
        container1 = (LinearLayout) findViewById(R.id.container_layout1);
        title1 = (TextView) findViewById(R.id.title1);
        title1.setText("个人信息");
        showTv1 = (TextView) findViewById(R.id.showTv1);
        showImage1 = (ImageView) findViewById(R.id.showImage1);
        container2 = (LinearLayout) findViewById(R.id.container_layout2);
        title2 = (TextView) findViewById(R.id.title2);
        title2.setText("单位信息");
        showTv2 = (TextView) findViewById(R.id.showTv2);
        showImage2 = (ImageView) findViewById(R.id.showImage2);
        showLayout1 = (LinearLayout) findViewById(R.id.showLayout1);
        showLayout2 = (LinearLayout) findViewById(R.id.showLayout2);
        // The phone line shows aap001 from the unit map, the same value later shown as 单位名称.
        nameTv.setText(StringHelper.convertToString(bfzrr.get("aab002")));
        phoneTv.setText(StringHelper.convertToString(bfzrrDw.get("aap001")));
        // aab003 picks the small head icon: "1" sets the man image, "2" the woman image, and any
        // other value leaves whatever the layout set.
        if (StringHelper.convertToString(bfzrr.get("aab003")).equals("1")) {
            headSmall.setImageResource(R.drawable.activity_village_help_mine_manhead);
        }
        if (StringHelper.convertToString(bfzrr.get("aab003")).equals("2")) {
            headSmall.setImageResource(R.drawable.activity_village_help_mine_womanhead);
        }

        // 删选个人中的字段
        Map<String, Object> bfzzrNew = new LinkedHashMap<String, Object>();
        bfzzrNew.put("政治面貌", StringHelper.convertToString(bfzrr.get("aak033")));
        bfzzrNew.put("职务级别", StringHelper.convertToString(bfzrr.get("aaf031")));
        bfzzrNew.put("技术特长", StringHelper.convertToString(bfzrr.get("aak037")));

        // Expanded person view repeats the three collapsed rows, then adds more; 性别 is added only
        // for aab003 "1" or "2", so this map has 8 rows or, for any other value, 7.
        Map<String, Object> bfzzrAll = new LinkedHashMap<String, Object>();
        bfzzrAll.put("政治面貌", StringHelper.convertToString(bfzrr.get("aak033")));
        bfzzrAll.put("职务级别", StringHelper.convertToString(bfzrr.get("aaf031")));
        bfzzrAll.put("技术特长", StringHelper.convertToString(bfzrr.get("aak037")));
        if (StringHelper.convertToString(bfzrr.get("aab003")).equals("1")) {
            bfzzrAll.put("性别", "男");
        }
        if (StringHelper.convertToString(bfzrr.get("aab003")).equals("2")) {
            bfzzrAll.put("性别", "女");
        }
        bfzzrAll.put("出生日期", StringHelper.convertToString(bfzrr.get("aab005")));
        bfzzrAll.put("学历", StringHelper.convertToString(bfzrr.get("aak036")));
        bfzzrAll.put("联系人姓名", StringHelper.convertToString(bfzrr.get("aar011")));
        bfzzrAll.put("联系人电话", StringHelper.convertToString(bfzrr.get("aar012")));

        // 删选单位中的字段
        Map<String, Object> bfzzrDwNew = new LinkedHashMap<String, Object>();
        bfzzrDwNew.put("单位名称", StringHelper.convertToString(bfzrrDw.get("aap001")));
        bfzzrDwNew.put("单位类型", StringHelper.convertToString(bfzrrDw.get("aap051")));
        bfzzrDwNew.put("隶属关系", StringHelper.convertToString(bfzrrDw.get("aap004")));

        // Expanded unit view, 10 rows: the three collapsed ones followed by seven more.
        Map<String, Object> bfzzrDwAll = new LinkedHashMap<String, Object>();
        bfzzrDwAll.put("单位名称", StringHelper.convertToString(bfzrrDw.get("aap001")));
        bfzzrDwAll.put("单位类型", StringHelper.convertToString(bfzrrDw.get("aap051")));
        bfzzrDwAll.put("隶属关系", StringHelper.convertToString(bfzrrDw.get("aap004")));
        bfzzrDwAll.put("组织机构代码", StringHelper.convertToString(bfzrrDw.get("aap003")));
        bfzzrDwAll.put("联系电话", StringHelper.convertToString(bfzrrDw.get("aap005")));
        bfzzrDwAll.put("联系地址", StringHelper.convertToString(bfzrrDw.get("aar013")));
        bfzzrDwAll.put("联系人姓名", StringHelper.convertToString(bfzrrDw.get("aar011")));
        bfzzrDwAll.put("联系人电话", StringHelper.convertToString(bfzrrDw.get("aar012")));
        bfzzrDwAll.put("邮政编码", StringHelper.convertToString(bfzrrDw.get("aar014")));
        bfzzrDwAll.put("电子邮箱", StringHelper.convertToString(bfzrrDw.get("aar015")));

        // Both sections start with their short maps, matching a collapsed state.
        updateUI(bfzzrNew, container1);
        updateUI(bfzzrDwNew, container2);
        showLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any label other than "展开" is treated as expanded, so the first tap expands only
                // if the layout starts the label at "展开".
                if (showTv1.getText().equals("展开")) {
                    showTv1.setText("收起");
                    // updateUI only appends rows, so the container is emptied first; without this
                    // each tap would stack the new rows under the old ones.
                    container1.removeAllViews();
                    updateUI(bfzzrAll, container1);
                } else {
                    showTv1.setText("展开");
                    container1.removeAllViews();
                    updateUI(bfzzrNew, container1);
                }
            }
        });

        showLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the person section, driven by showTv2 and container2.
                if (showTv2.getText().equals("展开")) {
                    showTv2.setText("收起");
                    container2.removeAllViews();
                    updateUI(bfzzrDwAll, container2);
                } else {
                    showTv2.setText("展开");
                    container2.removeAllViews();
                    updateUI(bfzzrDwNew, container2);
                }
            }
        });

        setPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SetPassQuesActivity.class);
                startActivity(intent);
            }
        });

        changePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChangePasswordActivity.class);
                // Passes userType "1" to the password-change screen.
                intent.putExtra("userType", "1");
                startActivity(intent);
            }
        });

        cutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CutUserNameActivity.class);
                startActivity(intent);
            }
        });

        outLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout order: open the login screen, finish the main screen through its static
                // field, clear the cached group list, then finish this screen.
                Intent intent = new Intent(activity, UserLoginActivity.class);
                startActivity(intent);
                //关闭村级界面
                HelpMainActivity.helpMainActivity.finish();
                // 清空数据缓存
                Cache.pkGROUPListInfo.clear();
                // 关闭我的页面
                finish();
            }
        });
    }

    /**
     * 将键值对逐行填入容器
     *
     * @param dataMap
     * @param linearLayout
     */
    private void updateUI(Map<String, Object> dataMap, LinearLayout linearLayout) {
        // Inflates one row per entry, in the map's iteration order, writes key and value into it
        // and appends it; an empty map adds nothing, and existing children are kept.
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            // Inflated with no parent, so the row is attached only by the addView call below.
            RelativeLayout Layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_village_help_mineinfo_addlayout, null);
            TextView key = (TextView) Layout.findViewById(R.id.ketTv);
            TextView value = (TextView) Layout.findViewById(R.id.valueTv);
            key.setText(entry.getKey());
            value.setText(StringHelper.convertToString(entry.getValue()));
            linearLayout.addView(Layout);
        }
    }
}
