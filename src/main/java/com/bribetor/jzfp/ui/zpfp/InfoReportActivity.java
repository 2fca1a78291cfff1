/*
 * Collects a help report for one household and sends it to the server in a fixed chain of steps:
 * applicant name, ID number and phone, up to five reasons, notes, photos and two signatures. The
 * household comes from the launching Intent. QCODE "1" shows an editable member list, and any
 * other value shows a read-only list. Both kinds can show a relocation list. Submitting runs
 * upload() validation, then AsyCheckCard, which checks the ID and saves the verifier signature.
 * AsyUpload then posts the form and receives QID and QTASK_ID. After that dataCommit sends the
 * photos, dataCommit2 the applicant signature image and dataCommit3 the verifier signature, and
 * the temporary files are deleted and the screen closes. QID, uploadedFiles, uploadedNum and
 * sign_upload_flag survive a failed step, so the next submit resumes where the last one stopped;
 * locked blocks a second submit while the check or form task runs.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.FileAdapter;
import com.bribetor.jzfp.adapter.FzpfpMemberAdapter;
import com.bribetor.jzfp.adapter.InfoReportPoorAdapter;
import com.bribetor.jzfp.adapter.YjInfoAdapter;
import com.bribetor.jzfp.adapter.ZpReasonAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.AlbumUtils;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.ValidataUtils;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.MyDialog;
import com.bribetor.jzfp.view.MyGridView;
import com.bribetor.jzfp.view.SignatureView;
import com.bribetor.jzfp_jx.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 新建上报信息
 */
public class InfoReportActivity extends BaseFileActivity {
    private RecyclerView recyclerView;
    private EditText name_edit, cardno_edit, tel_edit, other_edit, remark_edit;
    private Button upload_btn;
    private TextView clear_btn, clear_btn2, save_btn;
    private SignatureView signatureView, signatureView2;
    private ImageView sign_image;
    private LinearLayout sign_layout;

    private MyGridView myGridView;
    private FileAdapter fileAdapter;
    private ZpReasonAdapter zpReasonAdapter;
    private TextView date_text;

    private ScrollView scrollView;

    private FamilyClient familyClient = new FamilyClient();
    /**
     * Reason rows from the server, replaced in AsyGetData; each map carries DICT_NAME, DICT_VALUE
     * and CHOOSE_FLAG, which the click handler sets to "1" when the reason is selected and "0"
     * otherwise. upload() and AsyUpload both count or join the rows whose flag is "1".
     */
    private List<Map<String, Object>> typelist = new ArrayList<>();
    /**
     * Grid rows for the photo area: index 0 is the add tile (type "1") created in initGridview,
     * and every later row holds FJ_URL, an absolute path, plus the lower-case file extension in
     * type.
     */
    private List<Map<String, Object>> filelist = new ArrayList<>();

    /**
     * Sent as QAAA001 in the form and passed to FSeachDetailActivity when the household details
     * are opened.
     */
    private String QAAA001;//贫困户ID
    private String QNAME;//贫困户名字
    private String QCODE;//户类型 1-家庭成员户  0-单人贫困户
    /**
     * Rows for a single-person household, read from the LIST extra and only displayed.
     */
    private List<Map<String, Object>> info_list = new ArrayList<>();
    /**
     * Relation options from the LIST extra for a family household; they are only forwarded to
     * MemberAddActivity.
     */
    private List<Map<String, Object>> gx_list = new ArrayList<>();
    /**
     * Members entered on this screen, each a map with NAME, CARDNO, GX_NAME and GX_VALUE; upload()
     * validates it and AsyUpload flattens it into ARRAYTEAC.
     */
    private List<Map<String, Object>> member_list = new ArrayList<>();

    /**
     * yj_list holds one row per distinct F_LEVEL and is rebuilt from yj_all_list by RefreshYjList;
     * yj_all_list holds every row, each tied to a member through its AAD003 ID number, so members
     * can be removed or edited together with their rows.
     */
    private List<Map<String, Object>> yj_list = new ArrayList<>();//易地扶贫list
    private List<Map<String, Object>> yj_all_list = new ArrayList<>();//易地扶贫list

    //家庭成员户2个新增部件
    private LinearLayout member_layout;
    /**
     * Member list section for a family household, with the add button and the button that opens
     * the household details.
     */
    private RecyclerView member_recyclerView;
    private Button add_btn,btn_poorinfo;
    private FzpfpMemberAdapter fzpfpMemberAdapter;
    private InfoReportPoorAdapter infoReportPoorAdapter;
    //单人贫困户
    private LinearLayout poor_layout;
    private RecyclerView poor_recyclerView;

    /**
     * Relocation section; it is visible only while yj_all_list has rows, except after an edit in
     * onActivityResult case 2.
     */
    private YjInfoAdapter yjInfoAdapter;
    private LinearLayout yj_layout;
    private RecyclerView yj_recyclerView;

    /**
     * Set from the AsyUpload response and sent as bizId with every file upload, so all photos and
     * both signatures are linked to the same report.
     */
    private String QTASK_ID;//上报唯一任务编号
    /**
     * Set by AsyCheckCard and AsyUpload while they run; upload() starts nothing new while it is
     * true.
     */
    private boolean locked = false;
    /**
     * Files to send in dataCommit, kept in the same order as the photo rows of filelist (which
     * start at index 1); DeleteDialog removes an entry by matching its absolute path.
     */
    private List<File> file_List = new ArrayList<>();
    private int uploadedNum = 0;//已上传文件的个数,判空
    private List<File> uploadedFiles = new ArrayList<>();//已上传的文件
    /**
     * Signpath_temp and Signpath2 are names starting with "/" that are appended to
     * getExternalFilesDir(""), while Signpath is a full path; deleteFile depends on this
     * difference when it builds the paths to delete.
     */
    private String Signpath_temp = "";
    private String Signpath = "";
    private String Signpath2 = "";
    /**
     * Once true, dataCommit2 skips its upload and goes straight to dataCommit3, so a retry after a
     * failed verifier upload does not send the applicant signature again.
     */
    private boolean sign_upload_flag;//申请人签名上传成功标志
    /**
     * Created on first use in showIconDialog and reused afterwards.
     */
    private AlertDialog dialog;//文件选择弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restoring fileName is needed because the camera app can cause this activity to be
        // recreated; case 222 in onActivityResult rebuilds the photo path from it.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inforeport);

        initTopPanel(R.id.topPanel, "帮扶上报", 0, 2);

        // The directories are created at the root of shared external storage; photos taken or
        // compressed here are written to getExternalFilesDir instead.
        File f_jzfp = new File(Environment.getExternalStorageDirectory() + "/jzfp");
        if (!f_jzfp.exists()) {
            f_jzfp.mkdirs();
        }
        File f_file = new File(Environment.getExternalStorageDirectory() + "/jzfp/file");//照片存储地址
        if (!f_file.exists()) {
            f_file.mkdirs();
        }

        // All view binding, Intent reading and listener setup happen in InitLatout, after
        // setContentView has inflated the layout.
        InitLatout();
    }

    private void InitLatout() {
        // Binds the views, reads the household data from the Intent, chooses the single-person or
        // family layout, creates all list adapters, starts loading the reason list and wires the
        // buttons.
        name_edit = findViewById(R.id.name_edit);
        cardno_edit = findViewById(R.id.cardno_edit);
        tel_edit = findViewById(R.id.tel_edit);
        other_edit = findViewById(R.id.other_edit);
        remark_edit = findViewById(R.id.remark_edit);

        upload_btn = findViewById(R.id.upload_btn);
        clear_btn = findViewById(R.id.clear_btn);
        clear_btn2 = findViewById(R.id.clear_btn2);
        save_btn = findViewById(R.id.save_btn);

        sign_image = findViewById(R.id.sign_image);
        sign_layout = findViewById(R.id.sign_layout);
        recyclerView = findViewById(R.id.recyclerView);
        myGridView = findViewById(R.id.mygridview);

        signatureView = findViewById(R.id.signatureView);
        signatureView2 = findViewById(R.id.signatureView2);

        date_text = findViewById(R.id.date_text);
        // The report date is today's date as formatted by DateStr and cannot be edited.
        date_text.setText(DateStr.Str());

        //scrollview
        scrollView = findViewById(R.id.scrollView);

        poor_layout = findViewById(R.id.poor_layout);
        poor_recyclerView = findViewById(R.id.poor_recyclerView);

        member_layout = findViewById(R.id.member_layout);
        member_recyclerView = findViewById(R.id.member_recyclerView);
        add_btn = findViewById(R.id.add_btn);
        btn_poorinfo = findViewById(R.id.btn_poorinfo);

        yj_layout = findViewById(R.id.yj_layout);
        yj_recyclerView = findViewById(R.id.yj_recyclerView);

        // The ID number extra fills cardno_edit ahead of time; upload() later compares member IDs
        // against whatever is then in that field.
        QAAA001 = getIntent().getStringExtra("QAAA001");
        QNAME = getIntent().getStringExtra("QNAME");
        QCODE = getIntent().getStringExtra("QCODE");
        QZJH = getIntent().getStringExtra("QZJH");
        cardno_edit.setText(QZJH);
        // YJ_LIST may be absent; RefreshYjList treats null as empty, and the section is then
        // hidden.
        yj_all_list = (List<Map<String, Object>>) getIntent().getSerializableExtra("YJ_LIST");
        Log.e("yj_all_list.size>>>", "" + (yj_all_list == null ? 0 : yj_all_list.size()));
        RefreshYjList();
        if (yj_all_list != null && yj_all_list.size() > 0) {
            yj_layout.setVisibility(View.VISIBLE);
        } else {
            yj_layout.setVisibility(View.GONE);
        }

        // QCODE "1" means a family household: the applicant name stays editable and members are
        // entered here; any other value fixes the name to QNAME and only lists the given rows.
        if ("1".equals(QCODE)) {
            gx_list = (List<Map<String, Object>>) getIntent().getSerializableExtra("LIST");
            name_edit.setEnabled(true);
            poor_layout.setVisibility(View.GONE);
            member_layout.setVisibility(View.VISIBLE);
            initMemberRecyclerview();
        } else {
            info_list = (List<Map<String, Object>>) getIntent().getSerializableExtra("LIST");
            name_edit.setEnabled(false);
            name_edit.setText(QNAME);
            poor_layout.setVisibility(View.VISIBLE);
            member_layout.setVisibility(View.GONE);
            initPoorRecyclerview();
        }
        // The adapters must exist before AsyGetData starts, because its onPostExecute calls
        // zpReasonAdapter.setNewData.
        initYJRecyclerview();
        initRecyclerview();
        initGridview();

        // The reason list loads asynchronously; until it arrives typelist is empty and upload()
        // returns without any message.
        new AsyGetData().execute("");

        // While a finger is down or moving on the pad, the ScrollView is told not to take the
        // gesture, so strokes draw instead of scrolling the page; ACTION_UP gives scrolling back.
        // Returning false lets the pad still handle the event itself.
        signatureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });

        // Request code 1 adds a member; the current list, the relation options and the applicant
        // name and ID are passed so that MemberAddActivity can check against them.
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(InfoReportActivity.this, MemberAddActivity.class);
                i.putExtra("LIST", (Serializable) member_list);
                i.putExtra("GX_LIST", (Serializable) gx_list);
                i.putExtra("QTYPE", QCODE);
                i.putExtra("QID", "");
                i.putExtra("SQ_NAME", name_edit.getText().toString().trim());
                i.putExtra("SQ_CARDNO", cardno_edit.getText().toString().trim());
                startActivityForResult(i, 1);
            }
        });

        // Opens the household detail screen for the current year.
        btn_poorinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, FSeachDetailActivity.class);
                intent.putExtra("QAAA001", QAAA001);
                intent.putExtra("QYEAR", DateStr.yyyy());
                context.startActivity(intent);
            }
        });

        // Re-opens the applicant pad for a new signature: clearing it and hiding the preview means
        // upload() will ask for the signature to be saved again before submitting.
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.setVisibility(View.VISIBLE);
                signatureView.clear();
                sign_image.setVisibility(View.GONE);
                save_btn.setVisibility(View.VISIBLE);
            }
        });

        // Saving goes through the storage permission request first; permission(true) then calls
        // saveSign.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permission(true);
            }
        });

        // Same scroll handling as the applicant pad, for the verifier pad.
        signatureView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });

        // The verifier pad has no preview or save step; its strokes are saved to a file only in
        // AsyCheckCard, after the ID check passes.
        clear_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView2.clear();
            }
        });

        // Submitting also goes through the storage permission request; permission(false) then
        // calls upload().
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permission(false);
            }
        });
    }

    /**
     * 权限
     *
     * @param isSave
     */
    private void permission(boolean isSave) {
        // On API level 30 and above, all-files access is requested and the action runs only when
        // every requested permission was granted; below that, read and write storage are requested
        // and onGranted runs the action whatever all reports. isSave chooses between saveSign and
        // upload.
        if (Build.VERSION.SDK_INT >= 30) {
            XXPermissions.with(this)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                if (isSave) {
                                    saveSign();
                                } else {
                                    upload();
                                }
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never means the permission was permanently denied, so the user is
                            // sent to the app's system settings page instead of being asked again.
                            if (never) {
                                showToast("被永久拒绝授权，请手动授予存储权限");
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(InfoReportActivity.this, permissions);
                            } else {
                                showToast("获取存储权限失败");
                            }
                        }
                    });
        } else {
            XXPermissions.with(this)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (isSave) {
                                saveSign();
                            } else {
                                upload();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                showToast("被永久拒绝授权，请手动授予存储权限");
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(InfoReportActivity.this, permissions);
                            } else {
                                showToast("获取存储权限失败");
                            }
                        }
                    });
        }
    }

    /**
     * 绘制签字
     */
    private void saveSign() {
        // The pad reports whether anything has been drawn; an empty pad stops here with a message.
        if (!signatureView.getSigstatus()) {
            showToast("请申请人签名！");
        } else {
            // The leading "/" is needed because the name is appended to the app files directory
            // path; the current-millisecond prefix gives each save a new file name.
            Signpath_temp = "/" + System.currentTimeMillis() + "proposer_user_sing_icon.png";
            try {
                // The pad writes its strokes as a PNG into the app files directory and reports
                // success as a boolean.
                boolean save_flag = signatureView.save(getExternalFilesDir("").getAbsolutePath(), Signpath_temp);
                if (save_flag) {
                    // On success the pad is swapped for the saved image and the save button is
                    // hidden; upload() reads this state, since a visible sign_image is its proof
                    // that the signature was saved.
                    signatureView.setVisibility(View.GONE);
                    sign_image.setVisibility(View.VISIBLE);
                    save_btn.setVisibility(View.GONE);
                    // Glide loads the saved PNG into sign_image; onResourceReady then calls
                    // createPicture, so sign_layout is captured only after the image has been
                    // decoded and set. Returning false from both callbacks lets Glide continue
                    // with its normal handling of the target.
                    Glide.with(InfoReportActivity.this).load(getExternalFilesDir("").getAbsolutePath() + Signpath_temp).
                            listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    sign_image.setImageDrawable(resource);
                                    createPicture();
                                    return false;
                                }
                            }).into(sign_image);
                } else {
                    showToast("签名保存失败！");
                }
            } catch (IOException e) {
                // A failed save only prints the stack trace; the pad stays visible and no message
                // is shown.
                e.printStackTrace();
            }
        }
    }


    private void upload() {
        // count is the number of reasons whose CHOOSE_FLAG is "1"; a missing flag counts as "0".
        int i, count = 0;
        String CHOOSE_FLAG;
        if (typelist != null && typelist.size() > 0) {
            for (int k = 0; k < typelist.size(); k++) {
                if (typelist.get(k).get("CHOOSE_FLAG") == null) {
                    CHOOSE_FLAG = "0";
                } else {
                    CHOOSE_FLAG = typelist.get(k).get("CHOOSE_FLAG").toString();
                }

                if ("1".equals(CHOOSE_FLAG)) {
                    count += 1;
                }
            }
        } else {
            // With no reason list loaded the method returns silently, before any field check.
            return;
        }

        try {
            ValidataUtils.isCardno(cardno_edit.getText().toString().trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Checks run in order and only the first failure is shown. For example, with every field
        // filled but six reasons selected, the user sees the five-reason message and nothing is
        // sent.
        if ("".equals(name_edit.getText().toString().trim())) {
            showToast("请填写姓名！");

        } else if ("".equals(cardno_edit.getText().toString().trim())) {
            showToast("请填写身份证号！");

        } else if ("".equals(tel_edit.getText().toString().trim())) {
            showToast("请填写联系电话！");

        } else if (!ValidataUtils.isMobile(tel_edit.getText().toString().trim())) {
            showToast("请填写正确联系电话！");

        } else if (count == 0) {
            showToast("请选择申请帮扶原因！");

        } else if (count > 5) {
            showToast("最多只能选择五个帮扶原因！");

        } else if (other_edit.getVisibility() == View.VISIBLE && "".equals(other_edit.getText().toString().trim())) {
            showToast("请填写帮扶原因补充说明！");

        } else if ("".equals(remark_edit.getText().toString().trim())) {
            showToast("请填写核实材料说明！");
        } else if (file_List == null || file_List.size() == 0) {
            showToast("请上传核实材料！");

        } else if (!signatureView.getSigstatus()) {
            showToast("请申请人签名！");

        } else if (sign_image.getVisibility() != View.VISIBLE) {
            showToast("请保存申请人签名！");

        } else if (!signatureView2.getSigstatus()) {
            showToast("请核实人签名！");

        } else if (!locked) {
            // A family report needs exactly one member whose GX_NAME is "户主", plus at least one
            // member whose CARDNO equals the applicant ID ignoring case. For example, members [户主
            // A, spouse B] with the applicant ID equal to B's give count_1 = 1 and count_cardno =
            // 1, which passes.
            if ("1".equals(QCODE)) {
                if (member_list == null || member_list.size() == 0) {
                    showToast("请添加家庭成员！");
                } else {
                    int count_1 = 0;
                    int count_cardno = 0;
                    String GX_NAME;
                    String CARDNO;
                    for (i = 0; i < member_list.size(); i++) {
                        if (member_list.get(i).get("GX_NAME") == null) {
                            GX_NAME = "";
                        } else {
                            GX_NAME = (String) member_list.get(i).get("GX_NAME");
                        }

                        if (member_list.get(i).get("CARDNO") == null) {
                            CARDNO = "";
                        } else {
                            CARDNO = (String) member_list.get(i).get("CARDNO");
                        }
                        if ("户主".equals(GX_NAME)) {
                            count_1 += 1;
                        }
                        // Both sides are upper-cased, so an ID ending in a lower-case "x" still
                        // matches the same ID typed with "X".
                        if (CARDNO.toUpperCase().equals(cardno_edit.getText().toString().trim().toUpperCase())) {
                            count_cardno += 1;
                        }
                    }

                    if (count_1 == 0) {
                        showToast("请添加户主！");
                    } else if (count_1 > 1) {
                        showToast("一户中不能添加一个以上户主信息！");
                    } else if (count_cardno == 0) {
                        showToast("申请人员必须是家庭成员！");
                    } else {
                        // A non-empty QID means AsyUpload has already accepted the form, so a
                        // retry skips the ID check and the form post and resumes the file uploads.
                        if (QID != null && !"".equals(QID)) {
                            dataCommit();
                        } else {
                            // qcard_no is copied before the task starts because AsyCheckCard reads
                            // the field on its background thread.
                            qcard_no = cardno_edit.getText().toString().trim();//身份证号码
                            new InfoReportActivity.AsyCheckCard().execute("");
                        }
                    }
                }
            } else {
                if (QID != null && !"".equals(QID)) {
                    dataCommit();
                } else {
                    qcard_no = cardno_edit.getText().toString().trim();//身份证号码
                    new InfoReportActivity.AsyCheckCard().execute("");
                }
            }
        }
    }

    public void dataCommit() {
        // Every step of the upload chain checks connectivity first; without a connection only a
        // message is shown and the saved progress is kept.
        if (NetworkHelper.isConnected(activity)) {
            // uploadedNum counts files the server has accepted. A retry therefore sends only the
            // files not yet confirmed instead of sending everything again. When it already
            // equals the list size, the flow goes straight to the signature step.
            if (file_List != null && file_List.size() > 0 && uploadedNum != file_List.size()) {//图片未上传完
                // The progress dialog is dismissed on failure or after dataCommit3 succeeds;
                // dataCommit2 does not open its own.
                progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
                AjaxParams params = new AjaxParams();
                // loadCache is called when Cache.USER_ID is blank, before the user and org values
                // are read into the request.
                if (StringUtils.isBlank(Cache.USER_ID)) {
                    loadCache();
                }
                params.put("userId", Cache.USER_ID);
                params.put("bizId", QTASK_ID);
                params.put("bizCode", "52");//核实材料
                params.put("orgId", Cache.USER_ORG_ID);
                try {
                    // One post is started per file that has not yet been confirmed, without
                    // waiting for the previous one; all posts go to the same upload URL with
                    // bizCode "52" and the shared bizId.
                    for (int i = 0; i < file_List.size(); i++) {
                        final File upFile = file_List.get(i);
                        // Files confirmed by an earlier attempt are skipped, so a retry sends only
                        // the ones still missing.
                        if (uploadedFiles.contains(upFile)) {
                            continue;
                        }
                        pointPhotoNum = i;
                        Log.e("url>>>>>>>>>>>>>>>>>>>", file_List.get(i).getAbsolutePath());
                        params.put("uploads", file_List.get(i));
                        params.put("uploadsFileName", file_List.get(i).getName());
                        FinalHttp fh = new FinalHttp();

                        String url = Configuration.getUploadUrl();
                        Log.e("url>>>>>>>>>>>>>>>>>>", url);
                        System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                        // The timeout is 60 000 ms, that is 60 seconds, per request.
                        fh.configTimeout(1000 * 60);
                        fh.post(url, params, new AjaxCallBack<String>() {
                            @Override
                            public void onLoading(long count, long current) {
                            }

                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                // upFile is captured per iteration, so each callback records its
                                // own file. When the count reaches the list size the chain moves
                                // on to the applicant signature. Example: with three files of
                                // which one was confirmed before (uploadedNum 1), two posts are
                                // sent, and after both succeed uploadedNum is 3 and dataCommit2
                                // runs.
                                uploadedFiles.add(upFile);
                                uploadedNum = uploadedNum + 1;
                                if (uploadedNum >= file_List.size()) {//核实材料结束，开始传签名
                                    dataCommit2();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                // A failure does not change uploadedNum or uploadedFiles, so the
                                // next submit retries only the files that were not confirmed.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                showToast("第" + (pointPhotoNum + 1) + "张图片上传失败！");
                            }
                        });
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    showToast("第" + (pointPhotoNum + 1) + "张图片上传失败！");
                }
            } else {//无图片或图片已全部上传
                // Covers both no photos and all photos already confirmed; the dialog is shown here
                // because dataCommit2 opens none.
                progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
                dataCommit2();
            }
        } else {
            showToast("亲,您的网络未连接,请先连接网络！");
        }
    }

    public void dataCommit2() {
        // Sends the image of sign_layout captured by createPicture, with bizCode "53", unless an
        // earlier attempt already uploaded it.
        if (NetworkHelper.isConnected(activity) && sign_upload_flag == false) {
            AjaxParams params = new AjaxParams();
            if (StringUtils.isBlank(Cache.USER_ID)) {
                loadCache();
            }
            params.put("userId", Cache.USER_ID);
            params.put("bizId", QTASK_ID);
            params.put("bizCode", "53");//申请人签名
            params.put("orgId", Cache.USER_ORG_ID);
            try {
                // Signpath is already a full path, unlike Signpath_temp and Signpath2.
                File f = new File(Signpath);
                Log.e("url>>>>>>>>>>>>>>>>>>>", f.getAbsolutePath());
                params.put("uploads", f);
                params.put("uploadsFileName", f.getName());
                FinalHttp fh = new FinalHttp();

                String url = Configuration.getUploadUrl();
                Log.e("url>>>>>>>>>>>>>>>>>>", url);
                System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                fh.configTimeout(1000 * 60);
                fh.post(url, params, new AjaxCallBack<String>() {
                    @Override
                    public void onLoading(long count, long current) {
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // The flag is set before going on, so if the verifier upload fails, later
                        // retries pass through here without sending the applicant image again.
                        sign_upload_flag = true;
                        dataCommit3();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // On failure the flag stays false, so the next submit sends this image
                        // again after the photo step finds nothing left to send.
                        showToast("申请人签名上传失败！");
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToast("申请人签名上传失败！");
            }
        } else if (sign_upload_flag == true) {
            // Reached on a retry after the verifier upload failed. Path: upload() sees QID set,
            // dataCommit finds all files confirmed, and this branch goes straight on.
            dataCommit3();
        } else {
            showToast("亲,您的网络未连接,请先连接网络！");
        }
    }

    public void dataCommit3() {
        // Last step of the chain: sends the verifier signature saved in AsyCheckCard with bizCode
        // "58". Success ends the report; failure keeps all progress flags, so the next submit
        // resumes here.
        if (NetworkHelper.isConnected(activity)) {
            AjaxParams params = new AjaxParams();
            if (StringUtils.isBlank(Cache.USER_ID)) {
                loadCache();
            }
            params.put("userId", Cache.USER_ID);
            params.put("bizId", QTASK_ID);
            params.put("bizCode", "58");//核实人签名
            params.put("orgId", Cache.USER_ORG_ID);
            try {
                // Signpath2 is a name starting with "/", so the full path is the app files
                // directory plus that name.
                File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath2);
                Log.e("url>>>>>>>>>>>>>>>>>>>", f.getAbsolutePath());
                params.put("uploads", f);
                params.put("uploadsFileName", f.getName());
                FinalHttp fh = new FinalHttp();

                String url = Configuration.getUploadUrl();
                Log.e("url>>>>>>>>>>>>>>>>>>", url);
                System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                fh.configTimeout(1000 * 60);
                fh.post(url, params, new AjaxCallBack<String>() {
                    @Override
                    public void onLoading(long count, long current) {
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showToast("上报成功！");
                        // The signature files are removed only after the whole chain has
                        // succeeded; the photo files in file_List are not touched here.
                        deleteFile();
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showToast("核实签名上传失败！");
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                showToast("核实签名上传失败！");
            }
        } else {
            showToast("亲,您的网络未连接,请先连接网络！");
        }
    }

    /**
     * 上传成功删除过程文件
     */
    private void deleteFile() {
        // Removes the applicant pad file, the captured applicant image and the verifier pad file
        // if they exist; an empty path means that file was never created and is skipped.
        if (Signpath_temp != null && Signpath_temp.length() > 0) {
            File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath_temp);
            if (f.exists()) {
                f.delete();
            }
        }

        if (Signpath != null && Signpath.length() > 0) {
            // Signpath 已是完整路径
            File f = new File(Signpath);
            if (f.exists()) {
                f.delete();
            }
        }

        if (Signpath2 != null && Signpath2.length() > 0) {
            // Like Signpath_temp, Signpath2 is joined to the app files directory to get the full
            // path.
            File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath2);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    private void initMemberRecyclerview() {
        // Member rows are added through this adapter's addData in onActivityResult, and
        // member_list is what upload() and AsyUpload read.
        fzpfpMemberAdapter = new FzpfpMemberAdapter(member_list, true);
        member_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list moves with the outer ScrollView.
        member_recyclerView.setNestedScrollingEnabled(false);
        fzpfpMemberAdapter.openLoadAnimation(1);//默认为1种效果

        member_recyclerView.setAdapter(fzpfpMemberAdapter);
        fzpfpMemberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Tapping a row opens it for editing with request code 2; the row index is
                    // kept in pos because onActivityResult needs it to know which member to
                    // update.
                    case R.id.item_layout:
                        Intent i = new Intent();
                        i.setClass(InfoReportActivity.this, MemberAddActivity.class);
                        i.putExtra("LIST", (Serializable) member_list);
                        i.putExtra("GX_LIST", (Serializable) gx_list);
                        pos = position;
                        i.putExtra("POS", position);
                        i.putExtra("QID", "");
                        i.putExtra("QTYPE", QCODE);
                        i.putExtra("SQ_NAME", name_edit.getText().toString().trim());
                        i.putExtra("SQ_CARDNO", cardno_edit.getText().toString().trim());
                        startActivityForResult(i, 2);
                        break;
                    case R.id.delete_image:
                        // Deleting asks for confirmation; only a callback with type 0 removes the
                        // member.
                        MyDialog dialog = new MyDialog(InfoReportActivity.this, R.style.Theme_dialog, "删除提醒", "请确认是否删除该家庭成员！", "确认", "取消", null);
                        dialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String name, int type, Map<String, Object> msg) {
                                if (type == 0) {
                                    String OLD_CARDNO;
                                    // The old ID is read before the row is removed because it is
                                    // used to drop that member's relocation rows, which are
                                    // matched on AAD003.
                                    if (member_list.get(position).get("CARDNO") == null) {
                                        OLD_CARDNO = "";
                                    } else {
                                        OLD_CARDNO = (String) member_list.get(position).get("CARDNO");
                                    }

                                    member_list.remove(position);
                                    if (yj_all_list != null && yj_all_list.size() > 0) {
                                        String temp_cardno;
                                        // Removing through the iterator allows deleting from the
                                        // list while looping over it.
                                        for (Iterator<Map<String,Object>> iterator = yj_all_list.iterator(); iterator.hasNext(); ) {
                                            Map<String,Object> next = iterator.next();
                                            if (next.get("AAD003") == null) {
                                                temp_cardno = "";
                                            } else {
                                                temp_cardno = (String) next.get("AAD003");
                                            }
                                            if (temp_cardno.equals(OLD_CARDNO)) {
                                                iterator.remove();
                                            }
                                        }

                                        // With no relocation rows left the section is hidden;
                                        // otherwise yj_list is rebuilt so that each F_LEVEL
                                        // appears once.
                                        if (yj_all_list.size() == 0) {
                                            yj_list.clear();
                                            yjInfoAdapter.setNewData(yj_list);
                                            yj_layout.setVisibility(View.GONE);
                                        } else {
                                            RefreshYjList();
                                            yj_layout.setVisibility(View.VISIBLE);
                                            yjInfoAdapter.setNewData(yj_list);
                                        }
                                    }
                                    fzpfpMemberAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
    }

    private void initYJRecyclerview() {
        // The adapter shows yj_list, the one-row-per-F_LEVEL view, while the detail dialog
        // receives the full yj_all_list.
        yjInfoAdapter = new YjInfoAdapter(yj_list);
        yj_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        yj_recyclerView.setNestedScrollingEnabled(false);
        yjInfoAdapter.openLoadAnimation(1);//默认为1种效果

        yj_recyclerView.setAdapter(yjInfoAdapter);
        yjInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.more_image:
                        String F_LEVEL;
                        // The tapped row's F_LEVEL, or "" when it is missing, is handed to
                        // YjDetailDialog together with every relocation row.
                        if (yjInfoAdapter.getData().get(position).get("F_LEVEL") == null) {
                            F_LEVEL = "";
                        } else {
                            F_LEVEL = (String) yjInfoAdapter.getData().get(position).get("F_LEVEL");
                        }
                        YjDetailDialog yjDetailDialog = new YjDetailDialog(InfoReportActivity.this, F_LEVEL, yj_all_list);
                        yjDetailDialog.show();
                        break;
                }
            }
        });
    }

    private void initPoorRecyclerview() {
        // Single-person rows are only displayed; no click handling is attached.
        infoReportPoorAdapter = new InfoReportPoorAdapter(info_list);
        poor_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        poor_recyclerView.setNestedScrollingEnabled(false);
        infoReportPoorAdapter.openLoadAnimation(1);//默认为1种效果

        poor_recyclerView.setAdapter(infoReportPoorAdapter);
    }

    private void initRecyclerview() {
        zpReasonAdapter = new ZpReasonAdapter(typelist);
        // Turning off vertical scrolling in the layout manager leaves all scrolling to the outer
        // ScrollView.
        LinearLayoutManager llm = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(llm);
        zpReasonAdapter.openLoadAnimation(1);//默认为1种效果

        recyclerView.setAdapter(zpReasonAdapter);
        zpReasonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Tapping a reason toggles its CHOOSE_FLAG between "1" and "0". Example: with
                    // five reasons already selected, tapping a sixth unselected one counts 5,
                    // shows the limit message and leaves it unselected; tapping a selected one
                    // always clears it.
                    case R.id.item_layout:
                        String CHOOSE_FLAG, TEMP_CHOOSE_FLAG, TYPE_NAME;
                        if (zpReasonAdapter.getData().get(position).get("CHOOSE_FLAG") == null) {
                            CHOOSE_FLAG = "0";
                        } else {
                            CHOOSE_FLAG = zpReasonAdapter.getData().get(position).get("CHOOSE_FLAG").toString();
                        }

                        if (zpReasonAdapter.getData().get(position).get("DICT_NAME") == null) {
                            TYPE_NAME = "";
                        } else {
                            TYPE_NAME = zpReasonAdapter.getData().get(position).get("DICT_NAME").toString();
                        }

                        if ("0".equals(CHOOSE_FLAG)) {
                            int count = 0;
                            // The count runs over typelist, which AsyGetData also set as the
                            // adapter's data.
                            for (int i = 0; i < typelist.size(); i++) {
                                if (typelist.get(i).get("CHOOSE_FLAG") == null) {
                                    TEMP_CHOOSE_FLAG = "0";
                                } else {
                                    TEMP_CHOOSE_FLAG = typelist.get(i).get("CHOOSE_FLAG").toString();
                                }

                                if ("1".equals(TEMP_CHOOSE_FLAG)) {
                                    count += 1;
                                }
                            }
                            Log.e("count>>>>>>>>>>", "" + count);
                            if (count >= 5) {
                                showToast("最多只能选择五个帮扶原因！");
                            } else {
                                zpReasonAdapter.getData().get(position).put("CHOOSE_FLAG", "1");
                                zpReasonAdapter.notifyDataSetChanged();
                                // Selecting "因其它" shows the extra text field, which upload() then
                                // requires.
                                if ("因其它".equals(TYPE_NAME)) {
                                    other_edit.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            zpReasonAdapter.getData().get(position).put("CHOOSE_FLAG", "0");
                            zpReasonAdapter.notifyDataSetChanged();
                            // Deselecting hides the text field and clears it, so old text is not
                            // sent as qother.
                            if ("因其它".equals(TYPE_NAME)) {
                                other_edit.setVisibility(View.GONE);
                                other_edit.setText("");
                            }
                        }
                        break;
                }
            }
        });
    }

    private void initGridview() {
        // The first grid row is the add tile (type "1"); photos are always appended after it.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "1");
        filelist.add(map);
        fileAdapter = new FileAdapter(this, filelist);
        myGridView.setAdapter(fileAdapter);
        fileAdapter.setOnChildItemClickListener(new FileAdapter.ChildItemClickListener() {
            @Override
            public void OnClick(View v, int position) {
                switch (v.getId()) {
                    // The add tile checks that the storage directories exist, then offers album or
                    // camera.
                    case R.id.add_image:
                        File fileFile = new File(Environment.getExternalStorageDirectory() + "/jzfp");
                        if (!fileFile.exists()) {
                            fileFile.mkdir();
                        }

                        File fileList = new File(Environment.getExternalStorageDirectory() + "/jzfp/file");
                        if (!fileList.exists()) {
                            fileList.mkdir();
                        }

                        showIconDialog();
                        break;
                    case R.id.iv_photo:
                        ArrayList<AlbumFile> albumFiles = new ArrayList<>();
                        // The preview list skips index 0, the add tile, so the photo position is
                        // the grid position minus one. Example: tapping grid position 2 opens
                        // album index 1, the second photo.
                        for (int i = 1; i < filelist.size(); i++) {
                            String path;
                            if (filelist.get(i).get("FJ_URL") == null) {
                                path = "";
                            } else {
                                path = (String) filelist.get(i).get("FJ_URL");
                            }

                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath(path);

                            albumFiles.add(albumFile);
                        }

                        AlbumUtils.photoClick(v.getContext(), albumFiles, position - 1);
                        break;
                    // Deleting asks for confirmation and then removes both the grid row and the
                    // matching file.
                    case R.id.iv_delete:
                        DeleteDialog(position);
                        break;
                }
            }
        });
    }

    private void showIconDialog() {
        // The dialog is built on first use and reused afterwards; show() runs before
        // setContentView so the window exists when the custom layout is set and its views are
        // looked up.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(InfoReportActivity.this).create();
            dialog.setCancelable(true);
            dialog.show();
            dialog.getWindow().setContentView(R.layout.icon_dialog_layout);
            TextView mPhotoAlbum = (TextView) dialog.findViewById(R.id.m_photo_album);
            TextView mCamera = (TextView) dialog.findViewById(R.id.m_camera);
            TextView mCancel = (TextView) dialog.findViewById(R.id.m_cancel);

            Window window = dialog.getWindow();

            window.setBackgroundDrawableResource(R.color.white);
            // Full width, content height, anchored to the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);               // 底部
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialog_style);

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            mPhotoAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both choices ask for the same permission set; the flag only decides which
                    // picker opens once it is granted.
                    requestCameraPermission(false);
                    dialog.dismiss();
                }
            });

            mCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCameraPermission(true);
                    dialog.dismiss();
                }
            });
        } else {
            dialog.show();
        }
    }

    /**
     * 相机 和存储文件权限
     *
     * @param isCamera
     */
    private void requestCameraPermission(boolean isCamera) {
        // Asks for storage read/write and camera together, then opens the camera (isCamera true)
        // or the gallery picker; a refusal only shows a short message.
        PermissionUtils.getInstance().init(this).Permission(new PermissionCallBack() {
            @Override
            public void OnPermissionSuccess(List<String> permissionsName) {
                if (isCamera) {
                    picOnBtn();
                } else {
                    getPicForLocal();
                }
            }


            @Override
            public void OnPermissionFail(List<String> permissionsName) {
                Toast.makeText(InfoReportActivity.this, "您取消了授权", Toast.LENGTH_SHORT).show();
            }
        }, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA);
    }

    /**
     * 获取本地图片
     */
    private void getPicForLocal() {
        // The chosen image comes back in onActivityResult as a content URI with request code 111.
        Intent it = new Intent();
        it.setType("image/*");
        it.setAction(Intent.ACTION_PICK);
        startActivityForResult(it, 111);
    }

    /**
     * Name of the pending camera photo in the app files directory; it is kept across recreation
     * through onSaveInstanceState and used by case 222.
     */
    private String fileName;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the path of a photo still being taken survives if the activity is
        // recreated while the camera is open.
        outState.putString("fileName", fileName);
    }

    /**
     * 启动相机拍照
     */
    private void picOnBtn() {

        // The photo name is a timestamp plus ".png", and the file sits in the app files directory,
        // where onActivityResult looks for it.
        if (isExsitSdCard()) {
            fileName = DateStr.yyyyMMddHHmmssStr() + ".png";
            File file = new File(getExternalFilesDir("").getAbsolutePath(), fileName);
            if (!file.exists()) {
                file.getParentFile().mkdir();
            }

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this, "com.bribetor.jzfp_jx.fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Lets the camera app use the content URI; the result arrives with request code 222.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 222);

        } else {
            Toast.makeText(this, "没有检测到手机SD卡，请您插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    //判断SD卡是否已挂载
    private boolean isExsitSdCard() {
        // True only when external storage state is MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * pos is the grid position; the row's FJ_URL is matched against the absolute paths in
     * file_List so the same file is removed from the upload list.
     */
    public void DeleteDialog(int pos) {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        TextView iv_content = (TextView) window.findViewById(R.id.iv_content);
        iv_content.setText("是否删除该图片？");
        Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
        submitBtn.setText("确定");
        Button closeBtn = (Button) window.findViewById(R.id.btn_cannel);
        closeBtn.setText("取消");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path;
                if (filelist.get(pos).get("FJ_URL") == null) {
                    path = "";
                } else {
                    path = (String) filelist.get(pos).get("FJ_URL");
                }

                // Only the first matching file is removed, which keeps the two lists the same
                // length when a path appears once.
                for (int i = 0; i < file_List.size(); i++) {
                    String temp_path = file_List.get(i).getAbsolutePath();
                    if (temp_path.equals(path)) {
                        file_List.remove(i);
                        break;
                    }
                }

                // The grid row is removed after the file lookup, because the lookup reads the
                // row's FJ_URL.
                filelist.remove(pos);
                fileAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    private boolean createPicture() {
        // Draws sign_layout at its current on-screen size into a bitmap and saves it as the
        // applicant signature image at Signpath. Runs from Glide's onResourceReady, when the
        // layout is visible and has a size.
        LinearLayout memecontentView = findViewById(R.id.sign_layout);
        View view1 = memecontentView;
        Bitmap b = Bitmap.createBitmap(view1.getWidth(), view1.getHeight(), Bitmap.Config.ARGB_8888);
        // -1 as an ARGB int sets every bit, which is opaque white, so the PNG has a white
        // background rather than a transparent one.
        b.eraseColor(-1);
        Canvas canvas = new Canvas(b);
        view1.draw(canvas);

        // Signpath is a full path, unlike Signpath_temp; the millisecond prefix gives each capture
        // a new name.
        Signpath = getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + "proposer2_user_sing_icon.png";
        File myPath = new File(Signpath);
        try {
            FileOutputStream fos = new FileOutputStream(myPath);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // 调用此方法就可以将截图保存到系统相册里
            MediaStore.Images.Media.insertImage(InfoReportActivity.this.getContentResolver(), b, "Screen", "screen");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
        } else {
            String LOCAL_IMAGE_PATH;
            switch (requestCode) {
                // Request 1 adds a new member from MemberAddActivity; missing extras become "" so
                // the map never holds null for these keys.
                case 1:
                    String NAME, CARDNO, GX_NAME, GX_VALUE, temp_cardno;
                    if (data != null) {
                        if (data.getStringExtra("NAME") == null) {
                            NAME = "";
                        } else {
                            NAME = data.getStringExtra("NAME");
                        }

                        if (data.getStringExtra("CARDNO") == null) {
                            CARDNO = "";
                        } else {
                            CARDNO = data.getStringExtra("CARDNO");
                        }

                        if (data.getStringExtra("GX_NAME") == null) {
                            GX_NAME = "";
                        } else {
                            GX_NAME = data.getStringExtra("GX_NAME");
                        }

                        if (data.getStringExtra("GX_VALUE") == null) {
                            GX_VALUE = "";
                        } else {
                            GX_VALUE = data.getStringExtra("GX_VALUE");
                        }

                        List<Map<String, Object>> temp_yj_list = (List<Map<String, Object>>) data.getSerializableExtra("YJ_LIST");
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("NAME", NAME);
                        map.put("CARDNO", CARDNO);
                        map.put("GX_NAME", GX_NAME);
                        map.put("GX_VALUE", GX_VALUE);

                        // The member's relocation rows are merged only when there are some and the
                        // member's ID differs from the applicant ID in cardno_edit.
                        if (temp_yj_list != null && temp_yj_list.size() > 0 && !CARDNO.equals(cardno_edit.getText().toString().trim())) {
                            if (yj_all_list != null) {
                                yj_all_list.addAll(temp_yj_list);
                            } else {
                                yj_all_list = temp_yj_list;
                            }

                            RefreshYjList();
                            Log.e("yj_list.size()>>>", "" + yj_list.size());
                            yj_layout.setVisibility(View.VISIBLE);
                            yjInfoAdapter.setNewData(yj_list);

                        }
                        // The new member is added through the adapter so that the list refreshes.
                        fzpfpMemberAdapter.addData(map);
                    }
                    break;

                // Request 2 updates the member at pos. Rows in yj_all_list tied to the old ID are
                // dropped before the returned rows are added. Example: if a member's ID changes
                // from X to Y, rows with AAD003 X are removed, rows returned for Y are appended,
                // and yj_list is rebuilt.
                case 2:
                    String OLD_CARDNO;
                    if (data != null) {
                        if (data.getStringExtra("NAME") == null) {
                            NAME = "";
                        } else {
                            NAME = data.getStringExtra("NAME");
                        }

                        if (data.getStringExtra("CARDNO") == null) {
                            CARDNO = "";
                        } else {
                            CARDNO = data.getStringExtra("CARDNO");
                        }

                        if (data.getStringExtra("GX_NAME") == null) {
                            GX_NAME = "";
                        } else {
                            GX_NAME = data.getStringExtra("GX_NAME");
                        }

                        if (data.getStringExtra("GX_VALUE") == null) {
                            GX_VALUE = "";
                        } else {
                            GX_VALUE = data.getStringExtra("GX_VALUE");
                        }

                        // The old ID is read before the map is overwritten, since afterwards only
                        // the new ID is left.
                        if (member_list.get(pos).get("CARDNO") == null) {
                            OLD_CARDNO = "";
                        } else {
                            OLD_CARDNO = (String) member_list.get(pos).get("CARDNO");
                        }

                        List<Map<String, Object>> temp_yj_list = (List<Map<String, Object>>) data.getSerializableExtra("YJ_LIST");
                        member_list.get(pos).put("NAME", NAME);
                        member_list.get(pos).put("CARDNO", CARDNO);
                        member_list.get(pos).put("GX_NAME", GX_NAME);
                        member_list.get(pos).put("GX_VALUE", GX_VALUE);

                        if (yj_all_list != null && yj_all_list.size() > 0) {
                            for (Iterator<Map<String,Object>> iterator = yj_all_list.iterator(); iterator.hasNext(); ) {
                                Map<String,Object> next = iterator.next();
                                if (next.get("AAD003") == null) {
                                    temp_cardno = "";
                                } else {
                                    temp_cardno = (String) next.get("AAD003");
                                }
                                if (temp_cardno.equals(OLD_CARDNO)) {
                                    iterator.remove();
                                }
                            }

                            if (temp_yj_list != null && temp_yj_list.size() > 0) {
                                yj_all_list.addAll(temp_yj_list);
                                RefreshYjList();
                                yj_layout.setVisibility(View.VISIBLE);
                                yjInfoAdapter.setNewData(yj_list);
                            } else if (yj_all_list.size() == 0) {
                                yj_list.clear();
                                yjInfoAdapter.setNewData(yj_list);
                                // Unlike the delete path in initMemberRecyclerview, this branch
                                // leaves the section visible when no rows remain.
                                yj_layout.setVisibility(View.VISIBLE);
                            } else {
                                RefreshYjList();
                                yj_layout.setVisibility(View.VISIBLE);
                                yjInfoAdapter.setNewData(yj_list);
                            }
                        } else {
                            if (temp_yj_list != null && temp_yj_list.size() > 0) {
                                if (yj_all_list != null) {
                                    yj_all_list.addAll(temp_yj_list);
                                } else {
                                    yj_all_list = temp_yj_list;
                                }
                                RefreshYjList();
                                yj_layout.setVisibility(View.VISIBLE);
                                yjInfoAdapter.setNewData(yj_list);
                            }
                        }
                        fzpfpMemberAdapter.notifyDataSetChanged();
                    }
                    break;

                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column; it returns without adding anything if there is no cursor, no row, no
                // such column or no path.
                case 111:// 相册选图
                    if (data == null) {
                        return;
                    }

                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    LOCAL_IMAGE_PATH = columnIndex < 0 ? null : cursor.getString(columnIndex);
                    cursor.close();
                    if (LOCAL_IMAGE_PATH == null) {
                        return;
                    }
                    Log.e("fxx", "选中的图片地址=" + LOCAL_IMAGE_PATH);
                    //开始压缩
                    Luban.with(this).load(LOCAL_IMAGE_PATH).ignoreBy(100).setTargetDir(getExternalFilesDir("").getAbsolutePath()).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.e("fxx", "开始压缩");
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.e("fxx", "压缩成功    path=" + file.getAbsolutePath());
                            // The file and its grid row are added together so the two lists stay
                            // in the same order.
                            file_List.add(file);
                            // type is the lower-case text after the last dot; for "/a/IMG_1.JPG"
                            // it is "jpg".
                            String end = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).toLowerCase();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("FJ_URL", file.getAbsolutePath());
                            map.put("type", end);
                            filelist.add(map);
                            fileAdapter.notifyDataSetChanged();


                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("fxx", "压缩失败");
                            // If compression fails, the original image file is queued for upload
                            // instead.
                            File file = new File(LOCAL_IMAGE_PATH);
                            file_List.add(file);
                            String end = LOCAL_IMAGE_PATH.substring(LOCAL_IMAGE_PATH.lastIndexOf(".") + 1).toLowerCase();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("FJ_URL", LOCAL_IMAGE_PATH);
                            map.put("type", end);
                            filelist.add(map);
                            fileAdapter.notifyDataSetChanged();
                        }
                    }).launch();

                    break;


                case 222:// 拍照
                    // The path is rebuilt from fileName, which may have been restored in onCreate
                    // if the activity was recreated while the camera was open.
                    String msg = getExternalFilesDir("").getAbsolutePath() + "/" + fileName;
                    Log.e("fxx", "拍照的图片地址=" + msg);
                    //开始压缩
                    Luban.with(this).load(msg).ignoreBy(100).setTargetDir(getExternalFilesDir("").getAbsolutePath()).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.e("fxx", "开始压缩");
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.e("fxx", "压缩成功    path=" + file.getAbsolutePath());
                            file_List.add(file);
                            String end = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).toLowerCase();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("FJ_URL", file.getAbsolutePath());
                            map.put("type", end);
                            filelist.add(map);
                            fileAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("fxx", "压缩失败");
                            // As for album images, a failed compression falls back to the original
                            // photo.
                            File file = new File(msg);
                            file_List.add(file);
                            String end = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).toLowerCase();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("FJ_URL", file.getAbsolutePath());
                            map.put("type", end);
                            filelist.add(map);
                            fileAdapter.notifyDataSetChanged();
                        }
                    }).launch();

                    break;
            }
        }
    }

    //获取帮扶原因列表
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is shown on the main thread and dismissed at the end of onPostExecute
            // whatever the outcome.
            progressDialog = CustomProgressDialog.show(InfoReportActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Fixed request keys for the reason list; the response is stored in resMap for
                // onPostExecute.
                String pk = "20210318142526421000100010227692";
                String sqlKey = "TBL_FZFP_LQ_PKS.FFP_RH_TYPE_LIST";
                resMap = familyClient.getFzpfpTypeMap(pk, sqlKey);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                // The returned code is not checked in onPostExecute, which reads resMap directly;
                // any exception while reading it is caught there.
                return "001";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        // typelist is replaced by the server list and set as the adapter's data,
                        // so upload() and the click handler work on the same rows.
                        typelist = (List<Map<String, Object>>) dataMap.get("LIST");
                        Log.e("fxx", "申请帮扶原因个数=" + typelist.size());
                        if (typelist != null && typelist.size() > 0) {
                            zpReasonAdapter.setNewData(typelist);
                        } else {
                            zpReasonAdapter.setNewData(typelist);
                            showToast("未获取到致贫原因！");
                        }

                    }
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The dialog is dismissed after any outcome, including a caught exception.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private class AsyUpload extends AsyncTask<String, Integer, String> {
        /**
         * Replaces any open dialog with a new one and sets locked so upload() cannot start another
         * step while the form is being sent.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // reason is the selected DICT_VALUEs joined by commas in list order; for example,
                // selecting the rows with values "3" and "7" gives "3,7".
                reason = "";
                for (int k = 0; k < typelist.size(); k++) {
                    String DICT_VALUE, CHOOSE_FLAG;
                    if (typelist.get(k).get("CHOOSE_FLAG") == null) {
                        CHOOSE_FLAG = "0";
                    } else {
                        CHOOSE_FLAG = typelist.get(k).get("CHOOSE_FLAG").toString();
                    }

                    if (typelist.get(k).get("DICT_VALUE") == null) {
                        DICT_VALUE = "";
                    } else {
                        DICT_VALUE = typelist.get(k).get("DICT_VALUE").toString();
                    }

                    if ("1".equals(CHOOSE_FLAG)) {
                        if (reason != null && !"".equals(reason)) {
                            reason += "," + DICT_VALUE;
                        } else {
                            reason = DICT_VALUE;
                        }
                    }
                }

                // ARRAYTEAC joins each member as "name,ID,relation value", with ";" between
                // members, e.g. "N1,C1,G1;N2,C2,G2"; it stays null when member_list is empty, as
                // for a single-person household.
                String ARRAYTEAC = null, NAME, CARDNO, GX_VALUE;
                List<Map<String, Object>> proList = new ArrayList<>();
                for (int i = 0; i < member_list.size(); i++) {
                    if (member_list.get(i).get("GX_VALUE") == null) {
                        GX_VALUE = "";
                    } else {
                        GX_VALUE = (String) member_list.get(i).get("GX_VALUE");
                    }

                    if (member_list.get(i).get("CARDNO") == null) {
                        CARDNO = "";
                    } else {
                        CARDNO = (String) member_list.get(i).get("CARDNO");
                    }

                    if (member_list.get(i).get("NAME") == null) {
                        NAME = "";
                    } else {
                        NAME = (String) member_list.get(i).get("NAME");
                    }

                    if (i == 0) {
                        ARRAYTEAC = NAME + "," + CARDNO + "," + GX_VALUE;
                    } else {
                        ARRAYTEAC += ";" + NAME + "," + CARDNO + "," + GX_VALUE;
                    }
                }


                // The text values come from the q* fields copied on the main thread in
                // AsyCheckCard, so the background thread does not read the views except for
                // name_edit.
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("QXM", name_edit.getText().toString().trim());//姓名
                reqMap2.put("QZJH", qcard_no);//身份证号码
                reqMap2.put("QTEL", qtel);//电话号码
                reqMap2.put("QQTYY", qother);//其他原因
                reqMap2.put("QDESC", remark);//核实材料说明
                reqMap2.put("QBFYY", reason);//帮扶原因
                reqMap2.put("QUSERID", Cache.USER_ID);//上报人USERID
                reqMap2.put("QTYPE", QCODE);//类型1-家庭成员户  0-单人贫困户
                reqMap2.put("QAAA001", QAAA001);//户ID 类型为QTYPE为0时传个人贫困户ID，类型为QTYPE为1传家庭户ID
                reqMap2.put("ARRAYTEAC", ARRAYTEAC);//家庭成员：姓名,身份证号,关系;...
                reqMap2.put("sqlKey", "TBL_FZFP_WJ_PKS.FFP_UPLOAD_INFO_NEW");
                // The reply is kept in resMap, which the activity's base class also uses for other
                // tasks.
                resMap = familyClient.uploadinfo(reqMap2);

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
                // Closes the dialog before acting on the reply; the dataCommit call below opens a
                // new one.
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
                if ("000".equals(result) && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        // QTASK_ID is stored before any upload starts, because every file post
                        // sends it as bizId.
                        QID = dataMap.get("QID") == null ? "" : (String) dataMap.get("QID");
                        QTASK_ID = dataMap.get("QTASK_ID") == null ? "" : (String) dataMap.get("QTASK_ID");
                        String QMESSAGE;
                        if (dataMap.get("QMESSAGE") == null) {
                            QMESSAGE = "";
                        } else {
                            QMESSAGE = (String) dataMap.get("QMESSAGE");
                        }

                        // QID values "0" to "3" are server rejections whose text is in QMESSAGE;
                        // QID is then cleared, so the next submit starts again with the ID check.
                        // Any other value is taken as the new record id and starts the file
                        // uploads.
                        if ("0".equals(QID)) {
                            QID = "";
                            showToast(QMESSAGE);
                        } else if ("1".equals(QID)) {
                            QID = "";
                            showToast(QMESSAGE);
                        } else if ("2".equals(QID)) {
                            QID = "";
                            showToast(QMESSAGE);
                        } else if ("3".equals(QID)) {
                            QID = "";
                            showToast(QMESSAGE);
                        } else {
                            dataCommit();
                        }
                    } else {
                        // Without a data map, or when the call failed, QID stays as it was, so the
                        // next submit goes through the ID check again.
                        showToast("上报失败！");
                    }
                } else {
                    showToast("上报失败！");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                // Released in finally so that a caught exception cannot leave submissions blocked.
                locked = false;
            }
        }
    }

    private class AsyCheckCard extends AsyncTask<String, Integer, String> {
        /**
         * Sets locked while the ID check runs; it is released at the start of onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                // Only the applicant ID is sent; the server's answer arrives in data.QCODE.
                reqMap2.put("QIDCARD", qcard_no);//身份证号码
                reqMap2.put("sqlKey", "FZFP_LHC_PKS.CHECK_ID_CARD");
                resMap = familyClient.uploadinfo(reqMap2);

                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // AsyUpload sets the lock again in its onPreExecute when it is started below.
            locked = false;
            try {
                // The local QCODE is the server's answer for this check and hides the
                // household-type field of the same name.
                if ("000".equals(result) && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        String QCODE;
                        if (dataMap.get("QCODE") == null) {
                            QCODE = "";
                        } else {
                            QCODE = (String) dataMap.get("QCODE");
                        }

                        // "0" rejects the ID; "1" or "2" lets the report continue; anything else,
                        // or a failed call, is reported as a network error.
                        if ("0".equals(QCODE)) {
                            showToast("身份证号错误！");
                        } else if ("1".equals(QCODE) || "2".equals(QCODE)) {
                            // The verifier pad is saved only now, once the ID is accepted;
                            // dataCommit3 later uploads this file.
                            Signpath2 = "/" + System.currentTimeMillis() + "verify_user_sing_icon.png";
                            try {
                                boolean save_flag2 = signatureView2.save(getExternalFilesDir("").getAbsolutePath(), Signpath2);
                                if (save_flag2) {
                                    // The form values are copied on the main thread so that
                                    // AsyUpload's background work reads fixed strings rather than
                                    // the views.
                                    qname = name_edit.getText().toString().trim();//姓名
                                    qcard_no = cardno_edit.getText().toString().trim();//身份证号码
                                    qtel = tel_edit.getText().toString().trim();//电话号码
                                    qother = other_edit.getText().toString().trim();//其他原因
                                    remark = remark_edit.getText().toString().trim();//核实材料说明

                                    new AsyUpload().execute("");
                                } else {
                                    showToast("签名保存失败！");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast("网络异常！");
                        }
                    } else {
                        showToast("网络异常！");
                    }
                } else {
                    showToast("网络异常！");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies of the form values made in AsyCheckCard and read by AsyUpload.
     */
    private String qname, qcard_no, qtel, qother, remark;
    /**
     * Comma-joined selected reason values, rebuilt at the start of each AsyUpload run.
     */
    private String reason;
    /**
     * Index of the most recent file post started by dataCommit; the failure message shows it
     * counted from 1.
     */
    private int pointPhotoNum;
    private int serverPhotoNum;
    /**
     * Set when a member row is tapped and read by request code 2 in onActivityResult.
     */
    private int pos;//点击列表的位置
    private String QID;//响应结果
    /**
     * ID number from the launching Intent, used to fill cardno_edit.
     */
    private String QZJH;//身份证号码

    /**
     * 重新刷新易地扶贫的列表
     */
    private void RefreshYjList() {
        // Rebuilds yj_list in place with the first row for each distinct F_LEVEL, keeping the
        // order of yj_all_list; a missing F_LEVEL counts as "". Example: levels [A, B, A, null,
        // ""] keep rows 0, 1 and 3; row 4 is dropped because its "" matches row 3's missing level.
        // Callers pass yj_list to the adapter afterwards.
        yj_list.clear();
        String cur_f_level;
        boolean flag;
        if (yj_all_list != null && yj_all_list.size() > 0) {
            for (int i = 0; i < yj_all_list.size(); i++) {
                // The first row is always kept; each later row is compared with every row kept so
                // far, so the work grows with the square of the list size.
                if (i == 0) {
                    yj_list.add(yj_all_list.get(0));
                } else {
                    if (yj_all_list.get(i).get("F_LEVEL") == null) {
                        cur_f_level = "";
                    } else {
                        cur_f_level = (String) yj_all_list.get(i).get("F_LEVEL");
                    }
                    flag = true;
                    for (int j = 0; j < yj_list.size(); j++) {
                        String temp_f_level;
                        if (yj_list.get(j).get("F_LEVEL") == null) {
                            temp_f_level = "";
                        } else {
                            temp_f_level = (String) yj_list.get(j).get("F_LEVEL");
                        }

                        if (temp_f_level.equals(cur_f_level)) {
                            flag = false;
                            break;
                        }
                    }

                    if (flag) {
                        yj_list.add(yj_all_list.get(i));
                    }
                }
            }
        }
    }
}
