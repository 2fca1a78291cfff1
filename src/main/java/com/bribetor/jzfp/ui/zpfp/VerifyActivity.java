/*
 * Drives a household verification screen: it loads one applicant record from the server, lets the
 * worker correct details, tick help reasons, manage family members, attach photos and collect
 * signatures, then submits everything. InitData reads the intent extras and starts AsyGetData,
 * whose result starts AsyGetType to tick the reasons already stored on the record. A submit tap
 * passes through permission and upload's checks, then AsyCheckCard and AsyUpload send the form. A
 * chain of multipart posts follows: applicant signature (dataCommit3, skipped when IN_FROM is 01
 * or 03), verifier signature (dataCommit2) and photos (dataCommit). The activity then deletes its
 * local signature images and finishes with RESULT_OK. Lists such as member_list, yj_all_list,
 * file_List and filelist are shared by the adapters, onActivityResult and the async tasks.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bribetor.jzfp.adapter.FileAdapter2;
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
import com.bribetor.jzfp.utils.LoggerUtils;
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

public class VerifyActivity extends BaseFileActivity {
    private LinearLayout topBackLL, topRightBtn;
    /**
     * tv_dxjg works as an edit toggle: a tap while it reads 编辑 opens the name, phone and
     * extra-reason inputs and shows the reason list; a tap while it reads 完成 runs checks and locks
     * them again. upload refuses to submit while it still reads 完成.
     */
    private TextView topTitleTV, tv_dxjg;

    private LinearLayout sign_log_layout, sign_layout2, save_layout, evidence_layout;
    private RelativeLayout sign_layout, other_layout;
    private SignatureView signatureView, signatureView2;
    private ImageView sign_image, sign_image2;
    private EditText name_edit, tel_edit, other_edit, remark_edit;
    /**
     * cardno_edit is a plain TextView, so the ID number is never typed here; it comes from the
     * loaded record. Both checks of it against the member list trim it and ignore letter case.
     */
    private TextView cardno_edit, date_text, clear_btn, clear_btn2, save_btn, remark_text, tvFlContent, tvCopy,tvFlRemark;
    private Button upload_btn, btn_poorinfo;
    private RecyclerView recyclerView, poor_recyclerView, member_recyclerView, yj_recyclerView;
    private FrameLayout add_btn;
    private ZpReasonAdapter zpReasonAdapter;
    private InfoReportPoorAdapter infoReportPoorAdapter;
    private FzpfpMemberAdapter fzpfpMemberAdapter;
    private YjInfoAdapter yjInfoAdapter;
    /**
     * One client serves every async task; its calls run inside doInBackground and each stores its
     * reply in the shared resMap field, which the matching onPostExecute then reads.
     */
    private FamilyClient familyClient = new FamilyClient();
    /**
     * Help-reason dictionary rows with DICT_VALUE, DICT_NAME and a CHOOSE_FLAG of "1" or "0",
     * where a missing flag counts as "0". AsyGetType replaces this list with the server's and
     * passes the new list to zpReasonAdapter, so the adapter and the selection code read the same
     * rows.
     */
    private List<Map<String, Object>> typelist = new ArrayList<Map<String, Object>>();
    /**
     * Detail rows of the record from AsyGetData; only the first row is read, to fill the applicant
     * fields.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Already submitted images from the record's ATTACHMENT_LIST, limited to jpg, jpeg and png,
     * shown read-only in gridView through FileAdapter2.
     */
    private List<Map<String, Object>> onlinefile_list = new ArrayList<Map<String, Object>>();
    /**
     * Rows behind FileAdapter. Index 0 is the placeholder map with type "1" added by initGridview,
     * so real photos start at index 1, each holding FJ_URL (the local path) and type (the
     * lower-cased file extension).
     */
    private List<Map<String, Object>> filelist = new ArrayList<Map<String, Object>>();
    /**
     * Household rows shown by InfoReportPoorAdapter when the record is not of QTYPE "1".
     */
    private List<Map<String, Object>> info_list = new ArrayList<Map<String, Object>>();
    /**
     * Rows from INFO_LIST when QTYPE is "1"; they are only passed to MemberAddActivity as GX_LIST.
     */
    private List<Map<String, Object>> gx_list = new ArrayList<Map<String, Object>>();
    /**
     * Family members as maps with NAME, CARDNO, GX_NAME and GX_VALUE. upload checks them for
     * exactly one 户主 and for the applicant's card, and AsyUpload packs them into ARRAYTEAC.
     */
    private List<Map<String, Object>> member_list = new ArrayList<Map<String, Object>>();
    /**
     * The rows of yj_all_list that RefreshYjList keeps, one per distinct F_LEVEL; this is what
     * yjInfoAdapter shows.
     */
    private List<Map<String, Object>> yj_list = new ArrayList<Map<String, Object>>();
    /**
     * Every YJ row known so far, from the record's YJ_LIST and from the YJ_LIST results of member
     * edits. Rows are tied to a member through AAD003, which is compared with the member's CARDNO
     * when that member is changed or removed. It is null when the record reply has no YJ_LIST.
     */
    private List<Map<String, Object>> yj_all_list = new ArrayList<Map<String, Object>>();
    /**
     * Local image files to upload, in the order they were added; dataCommit posts them and
     * DeleteDialog removes them by absolute path.
     */
    private List<File> file_List = new ArrayList<File>();
    /**
     * Signature rows from the record; only the first one's FILE_URL is loaded into sign_image.
     */
    private List<Map<String, Object>> signlist = new ArrayList<Map<String, Object>>();
    /**
     * Record values as last received or sent. HELP_REASON is the comma-joined DICT_VALUE of the
     * ticked reasons and HELP_REASON_STR the matching names; XM, CARD_NO, TEL, EXTEN_REASON and
     * REMARK are refilled from the inputs in AsyCheckCard just before AsyUpload sends them.
     */
    private String ID, AAA001, IN_FROM, TASK_ID, EXTEN_REASON, TEL, XM, CARD_NO, REMARK, HELP_REASON, HELP_REASON_STR, QTYPE;
    /**
     * Set while AsyCheckCard and AsyUpload run, so a second tap on upload cannot start another
     * submission. It is cleared when AsyCheckCard ends without starting AsyUpload, or in
     * AsyUpload's finally block.
     */
    private boolean locked = false;
    /**
     * Becomes true once AsyUpload's form submission is accepted. Later submit taps then skip
     * AsyCheckCard and AsyUpload and go straight to the signature and photo posts, so a retry
     * after a failed file post does not send the form again.
     */
    private boolean hs_flag;
    /**
     * Set just before MemberAddActivity opens with request code 2, and read back in
     * onActivityResult to know which member to overwrite.
     */
    private int pos;// 更新家庭成员列表的下标
    private LinearLayout member_layout, poor_layout, yj_layout;
    private ScrollView scrollView;
    private LinearLayout remarkLayout;

    private FileAdapter fileAdapter;
    private FileAdapter2 fileAdapter2;
    private MyGridView myGridView, gridView;

    /**
     * Photo-source dialog, built once by showIconDialog and shown again on later taps.
     */
    private AlertDialog dialog;
    /**
     * 相册与拍照的标准码
     */
    private static final int PHOTO_ALBUM_WITH_DATA = 111;
    /**
     * Request codes 1 and 2 are used literally for adding and editing a family member, so these
     * two values have to stay different from them.
     */
    private static final int CAMERA_WITH_DATA = 222;
    /**
     * 照片名称
     */
    private String fileName;
    /**
     * Index in file_List of the last photo whose post dataCommit started; the failure toast shows
     * it plus one.
     */
    private int pointPhotoNum;
    /**
     * How many photos the server has confirmed. dataCommit skips the files in uploadedFiles, so a
     * retry resends only photos that were not confirmed.
     */
    private int uploadedNum = 0; // 已经提交上报的附件数量
    /**
     * Files whose post has already succeeded; dataCommit skips them, and each is counted only once
     * in uploadedNum.
     */
    private List<File> uploadedFiles = new ArrayList<File>();

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera file name is restored first because the activity can be recreated while the
        // camera app is open, and onActivityResult builds the photo path from fileName.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
        }
        // A window feature has to be requested before setContentView, otherwise the framework
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verify);

        // Creates jzfp and jzfp/file under the app's external files directory; mkdirs makes both
        // levels at once, and the second check covers the case where only the first one exists.
        // The add_image handler in initGridview repeats this before each photo.
        File filefolder = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp");
        if (!filefolder.exists()) {
            filefolder.mkdirs();
        }
        File filefolder2 = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/file");
        if (!filefolder2.exists()) {
            filefolder2.mkdirs();
        }

        // InitLatout has to run first: InitData changes the visibility of views that InitLatout
        // looks up, and starts AsyGetData, whose result uses the adapters built there.
        InitLatout();
        InitData();
    }

    /**
     * Keeps the camera file name across recreation so onCreate can restore it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
    }

    /**
     * Name, starting with "/", of the applicant signature image written by saveSign; it is
     * appended to the external files directory wherever it is used.
     */
    private String Signpath_temp = "";
    /**
     * Set after the verifier signature post succeeds with photos still to send, so a retry goes
     * straight to dataCommit without posting that signature again.
     */
    private boolean sign_upload_flag;
    /**
     * Name, starting with "/", of the verifier signature image that AsyCheckCard saves under a
     * fresh timestamp on each attempt; dataCommit2 uploads it.
     */
    private String Signpath = "";

    /**
     * Absolute path, not a name, of the applicant-area screenshot from createPicture; dataCommit3
     * uploads it.
     */
    private String Signpath2 = "";
    /**
     * Set after dataCommit3's post succeeds, so a retry skips straight to dataCommit2.
     */
    private boolean sign_upload_flag2;

    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Binds the views, wires their listeners and builds the reason, photo and YJ lists; the member
     * or household list is built later, once AsyGetData knows QTYPE.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void InitLatout() {
        this.topBackLL = (LinearLayout) this.findViewById(R.id.layout_back);
        this.topRightBtn = (LinearLayout) this.findViewById(R.id.layout_dxjg);
        this.topTitleTV = (TextView) this.findViewById(R.id.tvTitle);
        this.tv_dxjg = (TextView) this.findViewById(R.id.tv_dxjg);
        this.topTitleTV.setText("入户核实");
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.tv_dxjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("编辑".equals(tv_dxjg.getText().toString().trim())) {
                    // 设置可以编辑
                    tv_dxjg.setText("完成");
                    name_edit.setEnabled(true);
                    tel_edit.setEnabled(true);
                    other_edit.setEnabled(true);

                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // The applicant has to appear among the family members: a match needs the same
                    // name and the same card with letter case ignored, so a card ending in X
                    // matches one ending in x. An empty member list passes, since members may not
                    // have been added yet.
                    boolean sq_flag = false; // 申请人身份证和添加的家庭成员身份证是否一致
                    if (member_list == null || member_list.size() == 0) {
                        sq_flag = true;
                    } else {
                        for (int i = 0; i < member_list.size(); i++) {
                            String NAME = "", CARDNO = "";
                            if (member_list.get(i).get("NAME") == null) {
                                NAME = "";
                            } else {
                                NAME = (String) member_list.get(i).get("NAME");
                            }
                            if (member_list.get(i).get("CARDNO") == null) {
                                CARDNO = "";
                            } else {
                                CARDNO = (String) member_list.get(i).get("CARDNO");
                            }
                            if (NAME.equals(name_edit.getText().toString().trim()) && CARDNO.toUpperCase().equals(cardno_edit.getText().toString().trim().toUpperCase())) {
                                sq_flag = true;
                            }
                        }
                    }

                    // The checks run in order and only the first failing one shows a toast; the
                    // membership result is applied only when all four inputs are filled.
                    if ("".equals(name_edit.getText().toString().trim())) {
                        showToast("请填写姓名！");
                    } else if ("".equals(cardno_edit.getText().toString().trim())) {
                        showToast("请填写身份证号！");
                    } else if ("".equals(tel_edit.getText().toString().trim())) {
                        showToast("请填写联系电话！");
                    } else if (HELP_REASON == null || "".equals(HELP_REASON)) {
                        showToast("请选择申请帮扶原因！");
                    } else {
                        if (!sq_flag) {
                            showToast("申请人员姓名及身份证和添加的家庭成员信息得保持一致！");
                        } else {
                            // The inputs are locked and the reason list hidden only after every
                            // check has passed.
                            tv_dxjg.setText("编辑");
                            // 设置不可编辑
                            name_edit.setEnabled(false);
                            tel_edit.setEnabled(false);
                            other_edit.setEnabled(false);

                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        this.name_edit = (EditText) this.findViewById(R.id.name_edit);
        this.cardno_edit = (TextView) this.findViewById(R.id.cardno_edit);
        // The ID number cannot be edited but can still be selected and copied.
        this.cardno_edit.setTextIsSelectable(true);
        this.tel_edit = (EditText) this.findViewById(R.id.tel_edit);
        this.other_edit = (EditText) this.findViewById(R.id.other_edit);
        this.remark_edit = (EditText) this.findViewById(R.id.remark_edit);
        this.remark_text = (TextView) this.findViewById(R.id.remark_text);
        this.upload_btn = (Button) this.findViewById(R.id.upload_btn);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        this.gridView = (MyGridView) this.findViewById(R.id.gridview);
        this.myGridView = (MyGridView) this.findViewById(R.id.mygridview);
        this.other_layout = (RelativeLayout) this.findViewById(R.id.other_layout);
        this.sign_image = (ImageView) this.findViewById(R.id.sign_image);
        this.signatureView = (SignatureView) this.findViewById(R.id.signatureView);
        this.clear_btn = (TextView) this.findViewById(R.id.clear_btn);
        this.scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        this.poor_layout = (LinearLayout) this.findViewById(R.id.poor_layout);
        this.poor_recyclerView = (RecyclerView) this.findViewById(R.id.poor_recyclerView);
        this.member_layout = (LinearLayout) this.findViewById(R.id.member_layout);
        this.member_recyclerView = (RecyclerView) this.findViewById(R.id.member_recyclerView);
        this.add_btn = (FrameLayout) this.findViewById(R.id.add_btn);

        btn_poorinfo = this.findViewById(R.id.btn_poorinfo);

        this.yj_layout = (LinearLayout) this.findViewById(R.id.yj_layout);
        this.yj_recyclerView = (RecyclerView) this.findViewById(R.id.yj_recyclerView);

        this.date_text = (TextView) this.findViewById(R.id.date_text);
        this.date_text.setText(DateStr.Str());

        this.evidence_layout = (LinearLayout) this.findViewById(R.id.evidence_layout);

        this.sign_log_layout = (LinearLayout) this.findViewById(R.id.sign_log_layout);
        this.sign_layout = (RelativeLayout) this.findViewById(R.id.sign_layout);
        this.sign_layout2 = (LinearLayout) this.findViewById(R.id.sign_layout2);
        this.signatureView2 = (SignatureView) this.findViewById(R.id.signatureView2);
        this.sign_image2 = (ImageView) this.findViewById(R.id.sign_image2);
        this.save_layout = (LinearLayout) this.findViewById(R.id.save_layout);
        this.clear_btn2 = (TextView) this.findViewById(R.id.clear_btn2);
        this.save_btn = (TextView) this.findViewById(R.id.save_btn);
        tvFlRemark = this.findViewById(R.id.tv_fl_remake);
        tvFlContent = this.findViewById(R.id.tv_fl_content);
        tvCopy = this.findViewById(R.id.tv_copy);
        remarkLayout = this.findViewById(R.id.remark_layout);
        // Copies the text of tvFlContent, which AsyGetData fills from the second BZ_LIST row, to
        // the clipboard; an empty text only shows a toast.
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvFlContent.getText().toString();
                if (content != null && content.length() > 0) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", tvFlContent.getText().toString());
                    cm.setPrimaryClip(mClipData);
                    showToast("已复制到剪切板");
                } else {
                    showToast("没有内容复制！");
                }
            }
        });

        // While a finger is down on the signature pad the ScrollView is told not to intercept the
        // gesture, so strokes draw instead of scrolling the page; ACTION_UP hands scrolling back.
        signatureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so SignatureView itself still
                // receives and draws it.
                return false;
            }
        });
        // Same scroll handling for the applicant's signature pad.
        signatureView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Opens MemberAddActivity to add a member, handing over the current members, the
        // relationship rows and the applicant's name and card; the result arrives under request
        // code 1.
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(VerifyActivity.this, MemberAddActivity.class);
                i.putExtra("LIST", (Serializable) member_list);
                i.putExtra("GX_LIST", (Serializable) gx_list);
                i.putExtra("QID", ID);
                i.putExtra("QTYPE", QTYPE);
                i.putExtra("SQ_NAME", name_edit.getText().toString().trim());
                i.putExtra("SQ_CARDNO", cardno_edit.getText().toString().trim());
                startActivityForResult(i, 1);
            }
        });

        // Opens the household search detail for AAA001 and the year given by DateStr.yyyy().
        btn_poorinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, FSeachDetailActivity.class);
                intent.putExtra("QAAA001", AAA001);
                intent.putExtra("QYEAR", DateStr.yyyy());
                context.startActivity(intent);
            }
        });

        // Clearing wipes only the pad; an already saved signature file or image is not touched.
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clear();
            }
        });
        clear_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView2.clear();
            }
        });
        // Saving the applicant signature and submitting both go through permission, which asks for
        // storage access first.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permission(true);
            }
        });

        // The adapters are created here, before AsyGetData can return, because its result calls
        // setNewData on yjInfoAdapter and AsyGetType's result calls it on zpReasonAdapter.
        initRecyclerview();
        initGridview();
        initYJRecyclerview();
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permission(false);
            }
        });
    }

    /**
     * Asks for storage access, then runs saveSign when isSave is true and upload otherwise. From
     * API 30 it asks for all-files access and continues only when everything was granted; below
     * that it asks for read and write, and that onGranted continues whatever the all flag says. A
     * permanent refusal opens the system settings page for those permissions.
     */
    private void permission(boolean isSave) {
        if (Build.VERSION.SDK_INT >= 30) { // Android 11 及以上
            XXPermissions.with(this)
                    //申请管理所有文件的权限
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
                            if (never) {
                                //如果拒绝了权限，但是点击了不再提示
                                showToast("被永久拒绝授权，请手动授予存储权限");
                                XXPermissions.startPermissionActivity(VerifyActivity.this, permissions);
                            } else {
                                //权限请求失败
                                showToast("获取存储权限失败");
                            }
                        }
                    });
        } else {
            //11以下的申请的读和写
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
                                //如果拒绝了权限，但是点击了不再提示
                                showToast("被永久拒绝授权，请手动授予存储权限");
                                XXPermissions.startPermissionActivity(VerifyActivity.this, permissions);
                            } else {
                                //权限请求失败
                                showToast("获取存储权限失败");
                            }
                        }
                    });
        }
    }

    /**
     * Saves the applicant's pad to a timestamped file, swaps the pad for an image of that file and
     * hides the save button; upload reads sign_image2's visibility as the sign that this signature
     * was saved. An unsigned pad only shows a toast, and an IOException is printed and leaves the
     * pad in place.
     */
    private void saveSign() {
        if (!signatureView2.getSigstatus()) {
            showToast("请申请人签名！");
        } else {
            Signpath_temp = "/" + System.currentTimeMillis() + "proposer_user_sing_icon.jpg";
            try {
                boolean save_flag = signatureView2.save(getExternalFilesDir("").getAbsolutePath(), Signpath_temp);
                if (save_flag) {
                    signatureView2.setVisibility(View.GONE);
                    sign_image2.setVisibility(View.VISIBLE);
                    save_btn.setVisibility(View.GONE);

                    // createPicture runs only once Glide has set the drawable, so the screenshot
                    // includes the signature rather than an empty image. onLoadFailed returns
                    // false so Glide's own failure handling still runs.
                    Glide.with(VerifyActivity.this).load(getExternalFilesDir("").getAbsolutePath() + Signpath_temp).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            sign_image2.setImageDrawable(resource);
                            createPicture();
                            return false;
                        }
                    }).into(sign_image2);

                } else {
                    showToast("签名保存失败！");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure with a toast: name, card,
     * phone and its format, at least one reason, the extra reason when its field is shown, the
     * verification remark, the verifier signature, the saved applicant signature (not needed when
     * IN_FROM is 01 or 03) and that editing is finished. QTYPE "1" records also need a valid
     * member list before anything is sent.
     */
    private void upload() {
        if ("".equals(name_edit.getText().toString().trim())) {
            showToast("请填写姓名！");
        } else if ("".equals(cardno_edit.getText().toString().trim())) {
            showToast("请填写身份证号！");
        } else if ("".equals(tel_edit.getText().toString().trim())) {
            showToast("请填写联系电话！");
        } else if (!ValidataUtils.isMobile(tel_edit.getText().toString().trim())) {
            showToast("请填写正确联系电话！");
        } else if (HELP_REASON == null || "".equals(HELP_REASON)) {
            showToast("请选择申请帮扶原因！");
        } else if (other_layout.getVisibility() == View.VISIBLE && "".equals(other_edit.getText().toString().trim())) {
            showToast("请填写帮扶原因补充说明！");
        } else if ("".equals(remark_edit.getText().toString().trim())) {
            showToast("请填写核实说明！");
        } else if (!signatureView.getSigstatus()) {
            showToast("请核实人签名！");
        } else if (!"01".equals(IN_FROM) && !"03".equals(IN_FROM) && sign_image2.getVisibility() == View.GONE) {
            showToast("请保存申请人签名！");
        } else if ("完成".equals(tv_dxjg.getText().toString().trim())) {
            showToast("请先完成编辑！");
        } else if (!locked) {
            // Example: members [户主 A, 配偶 B] where B's card equals the applicant's card give count1
            // = 1 and count2 = 1, so submission goes ahead; two 户主 rows, none, or no matching card
            // stop it.
            if ("1".equals(QTYPE)) {
                if (member_list == null || member_list.size() == 0) {
                    showToast("请添加家庭成员！");
                } else {
                    // count1 counts rows whose GX_NAME is 户主, count2 rows whose CARDNO equals the
                    // applicant's card with letter case ignored.
                    int count1 = 0, count2 = 0;
                    for (int i = 0; i < member_list.size(); i++) {
                        String GX_NAME = "", CARDNO = "";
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
                            count1++;
                        }
                        if (CARDNO.toUpperCase().equals(cardno_edit.getText().toString().trim().toUpperCase())) {
                            count2++;
                        }
                    }

                    if (count1 == 0) {
                        showToast("请添加户主！");
                    } else if (count1 > 1) {
                        showToast("一户中不能添加一个以上户主信息！");
                    } else if (count2 == 0) {
                        showToast("申请人员必须是家庭成员！");
                    } else {
                        // When the form was already accepted, only the file posts are repeated;
                        // IN_FROM 01 and 03 have no applicant signature, so they start at the
                        // verifier signature.
                        if (hs_flag) {
                            if ("01".equals(IN_FROM) || "03".equals(IN_FROM)) {
                                dataCommit2();
                            } else {
                                dataCommit3();
                            }
                        } else {
                             // Otherwise the card is checked on the server first; AsyCheckCard
                             // then saves the verifier signature and starts AsyUpload.
                             new AsyCheckCard().execute("");
                        }
                    }
                }
            } else {
                // Other QTYPE values skip the member checks and follow the same route.
                if (hs_flag) {
                    if ("01".equals(IN_FROM) || "03".equals(IN_FROM)) {
                        dataCommit2();
                    } else {
                        dataCommit3();
                    }
                } else {
                     new AsyCheckCard().execute("");
                }
            }
        }
    }

    /**
     * Reads the record identifiers from the intent and picks the signature layout: IN_FROM 01 and
     * 03 show the evidence area and the verifier pad only, every other value shows the applicant
     * pad with its save button instead. The data load starts last, after the views are in their
     * final state.
     */
    private void InitData() {
        ID = getIntent().getStringExtra("ID");
        AAA001 = getIntent().getStringExtra("AAA001");
        IN_FROM = getIntent().getStringExtra("IN_FROM");
        TASK_ID = getIntent().getStringExtra("TASK_ID");
        QTYPE = getIntent().getStringExtra("QTYPE");
        LoggerUtils.e("QTYPE=" + QTYPE);
        if ("01".equals(IN_FROM) || "03".equals(IN_FROM)) {
            evidence_layout.setVisibility(View.VISIBLE);
            sign_layout.setVisibility(View.VISIBLE);
            sign_log_layout.setVisibility(View.GONE);
            sign_layout2.setVisibility(View.GONE);
            save_layout.setVisibility(View.GONE);
        } else {
            evidence_layout.setVisibility(View.GONE);
            sign_layout.setVisibility(View.GONE);
            sign_log_layout.setVisibility(View.VISIBLE);
            sign_layout2.setVisibility(View.VISIBLE);
            save_layout.setVisibility(View.VISIBLE);
        }

        new AsyGetData().execute("");
    }

    // 上报附件
    public void dataCommit() {
        // Posts every file in file_List not yet in uploadedFiles, one FinalHttp request each, all
        // started inside the loop without waiting for earlier replies. Completion is counted, not
        // ordered: with 3 files of which 1 succeeded earlier, a retry posts 2 and the activity
        // closes when uploadedNum reaches 3. It is reached from dataCommit2 with the progress
        // dialog already showing, and a failed post dismisses that dialog with a toast.
        if (!NetworkHelper.isConnected(this)) {
            showToast("亲,您的网络未连接,请先连接网络！");
        } else {
            // An empty file list stops here with a toast; dataCommit2 calls this directly on a
            // retry, so this is reached when the photos were deleted after the verifier signature
            // had gone up.
            if (null != file_List && file_List.size() > 0) {
                AjaxParams params = new AjaxParams();
                // userId and orgId are read from Cache only after loadCache has had the chance to
                // fill a blank user ID.
                if (StringUtils.isBlank(Cache.USER_ID)) {
                    loadCache();
                }
                params.put("userId", Cache.USER_ID);
                params.put("bizId", TASK_ID);
                params.put("bizCode", "52");// 核实上传图片
                params.put("orgId", Cache.USER_ORG_ID);
                try {
                    for (int i = 0; i < file_List.size(); i++) {
                        // Files already confirmed by the server are not sent again.
                        if (uploadedFiles.contains(file_List.get(i))) {
                            continue;
                        }
                        final File upFile = file_List.get(i);
                        pointPhotoNum = i;
                        Log.e("url>>>>>>>>>>>>>>>>>>>", file_List.get(i).getAbsolutePath());
                        params.put("uploads", file_List.get(i));
                        params.put("uploadsFileName", file_List.get(i).getName());
                        // Each post gets its own FinalHttp with a 60-second timeout.
                        FinalHttp fh = new FinalHttp();
                        String url = Configuration.getUploadUrl();
                        Log.e("url>>>>>>>>>>>>>>>>>>", url);
                        System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                        fh.configTimeout(60000);
                        fh.post(url, params, new AjaxCallBack<String>() {
                            @Override
                            public void onLoading(long count, long current) {
                            }

                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                // upFile is captured per pass, so each reply marks its own file;
                                // the contains check keeps a repeated success from being counted
                                // twice.
                                if (!uploadedFiles.contains(upFile)) {
                                    uploadedFiles.add(upFile);
                                    uploadedNum = uploadedNum + 1;
                                }
                                // Completion compares the number of confirmed files with the
                                // current size of file_List.
                                if (uploadedNum >= file_List.size()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    showToast("上报成功！");
                                    setResult(RESULT_OK);
                                    // Local signature images are removed before finishing; photo
                                    // files stay where they are.
                                    deleteFile();
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showToast("第" + (pointPhotoNum + 1) + "张图片上传失败！");
                            }
                        });
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                showToast("请添加图像信息！");
            }
        }

    }

    // 上报签字
    public void dataCommit2() {
        // Posts the verifier signature, stored at the external files directory plus Signpath, with
        // bizCode 58. When that signature already went up, it goes straight to the photo posts
        // under a new progress dialog and leaves the network check to dataCommit. With no photos
        // the submission ends here on success.
        if (!NetworkHelper.isConnected(activity) || sign_upload_flag) {
            if (sign_upload_flag) {
                progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
                dataCommit();
            } else {
                showToast("亲,您的网络未连接,请先连接网络！");
            }
        } else {
            progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
            AjaxParams params = new AjaxParams();
            if (StringUtils.isBlank(Cache.USER_ID)) {
                loadCache();
            }
            params.put("userId", Cache.USER_ID);
            params.put("bizId", TASK_ID);
            params.put("bizCode", "58");
            params.put("orgId", Cache.USER_ORG_ID);
            try {
                File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath);
                Log.e("url>>>>>>>>>>>>>>>>>>>", f.getAbsolutePath());
                params.put("uploads", f);
                params.put("uploadsFileName", f.getName());
                FinalHttp fh = new FinalHttp();
                String url = Configuration.getUploadUrl();
                Log.e("url>>>>>>>>>>>>>>>>>>", url);
                System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                fh.configTimeout(60000);
                fh.post(url, params, new AjaxCallBack<String>() {
                    @Override
                    public void onLoading(long count, long current) {
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // The progress dialog stays up while dataCommit runs; dataCommit dismisses
                        // it on its final success or on a failed post.
                        if (file_List != null && file_List.size() > 0) {
                            sign_upload_flag = true;
                            dataCommit();
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            showToast("上报成功！");
                            setResult(RESULT_OK);
                            deleteFile();
                            finish();
                        }
                    }

                    // On failure sign_upload_flag stays false, so the next submit posts this
                    // signature again.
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
        }
    }

    /**
     * Deletes the three signature images after a successful submission. Signpath_temp and Signpath
     * are names appended to the external files directory; null or empty names and files that no
     * longer exist are skipped.
     */
    private void deleteFile() {
        if (null != Signpath_temp && Signpath_temp.length() > 0) {
            File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath_temp);
            if (f.exists()) {
                f.delete();
            }
        }
        if (null != Signpath && Signpath.length() > 0) {
            File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath);
            if (f.exists()) {
                f.delete();
            }
        }
        if (null != Signpath2 && Signpath2.length() > 0) {
            // Signpath2 already holds the absolute path
            File f = new File(Signpath2);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    // 上报签字
    public void dataCommit3() {
        // Posts the applicant-area screenshot at Signpath2 with bizCode 53, then continues with
        // dataCommit2. Its own progress dialog is dismissed before dataCommit2 shows a new one.
        // When the screenshot already went up, it hands over to dataCommit2 at once without
        // checking the network here.
        if (!NetworkHelper.isConnected(activity) || sign_upload_flag2) {
            if (sign_upload_flag2) {
                dataCommit2();
            } else {
                showToast("亲,您的网络未连接,请先连接网络！");
            }
        } else {
            progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
            AjaxParams params = new AjaxParams();
            if (StringUtils.isBlank(Cache.USER_ID)) {
                loadCache();
            }
            params.put("userId", Cache.USER_ID);
            params.put("bizId", TASK_ID);
            params.put("bizCode", "53");
            params.put("orgId", Cache.USER_ORG_ID);
            try {
                File f = new File(Signpath2);
                Log.e("url>>>>>>>>>>>>>>>>>>>", f.getAbsolutePath());
                params.put("uploads", f);
                params.put("uploadsFileName", f.getName());
                FinalHttp fh = new FinalHttp();
                String url = Configuration.getUploadUrl();
                Log.e("url>>>>>>>>>>>>>>>>>>", url);
                System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                fh.configTimeout(60000);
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
                        // The flag is set before continuing, so a later failure in the verifier or
                        // photo posts does not resend the screenshot.
                        sign_upload_flag2 = true;
                        dataCommit2();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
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
        }
    }

    /**
     * Builds the member list adapter over member_list; it runs after AsyGetData finds the record
     * is QTYPE "1", and AsyVerification can run it again. Tapping a row opens MemberAddActivity
     * for that row under request code 2; the delete icon asks for confirmation first.
     */
    private void initMemberRecyclerview() {
        // 创建adapter
        fzpfpMemberAdapter = new FzpfpMemberAdapter(member_list, true);
        member_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        member_recyclerView.setNestedScrollingEnabled(false);
        fzpfpMemberAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        member_recyclerView.setAdapter(fzpfpMemberAdapter);

        fzpfpMemberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int id = view.getId();
                if (id == R.id.item_layout) {
                    Intent i = new Intent();
                    i.setClass(VerifyActivity.this, MemberAddActivity.class);
                    i.putExtra("LIST", (Serializable) member_list);
                    i.putExtra("GX_LIST", (Serializable) gx_list);
                    pos = position;// 更新家庭成员的下标
                    i.putExtra("POS", position);
                    i.putExtra("QTYPE", QTYPE);
                    i.putExtra("QID", ID);
                    i.putExtra("SQ_NAME", name_edit.getText().toString().trim());
                    i.putExtra("SQ_CARDNO", cardno_edit.getText().toString().trim());
                    Log.e("ID>>>>>>>>>", "" + ID);
                    startActivityForResult(i, 2);
                } else if (id == R.id.delete_image) {
                    final MyDialog dialog = new MyDialog(VerifyActivity.this, R.style.Theme_dialog, "删除提醒", "请确认是否删除该家庭成员！", "确认", "取消", null);
                    dialog.setCallfuc(new MyDialog.Receive() {
                        // 删除提醒
                        @Override
                        public void recClick(String name, int type, Map<String, Object> msg) {
                            // Only a callback with type 0 removes the member; any other type
                            // leaves the list unchanged.
                            if (type == 0) {
                                // The card number is read before remove, because the row at
                                // position is gone afterwards and the member's YJ rows are found
                                // through it.
                                String OLD_CARDNO = "";
                                if (member_list.get(position).get("CARDNO") == null) {
                                    OLD_CARDNO = "";
                                } else {
                                    OLD_CARDNO = (String) member_list.get(position).get("CARDNO");
                                }
                                member_list.remove(position);
                                // Removes every YJ row whose AAD003 equals the removed member's
                                // card, e.g. removing a member with card C drops all rows with
                                // AAD003 C; yj_list is then rebuilt, or cleared and hidden when no
                                // rows are left.
                                if (yj_all_list != null && yj_all_list.size() > 0) {
                                    Iterator<Map<String, Object>> iterator = yj_all_list.iterator();
                                    while (iterator.hasNext()) {
                                        Map<String, Object> next = iterator.next();
                                        String temp_cardno = "";
                                        if (next.get("AAD003") == null) {
                                            temp_cardno = "";
                                        } else {
                                            temp_cardno = (String) next.get("AAD003");
                                        }
                                        if (temp_cardno.equals(OLD_CARDNO)) {
                                            iterator.remove();
                                        }
                                    }
                                    if (yj_all_list.size() == 0) {
                                        yj_list.clear();
                                        yjInfoAdapter.setNewData(yj_list);
                                        yj_layout.setVisibility(View.GONE);
                                    } else {
                                        // 清空list,循环查找重复元数据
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
                }
            }
        });
    }

    /**
     * Shows yj_list, one row per F_LEVEL. The more icon opens YjDetailDialog with that row's
     * F_LEVEL and the whole yj_all_list.
     */
    private void initYJRecyclerview() {
        // 创建adapter
        yjInfoAdapter = new YjInfoAdapter(yj_list);
        yj_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        yj_recyclerView.setNestedScrollingEnabled(false);
        yjInfoAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        yj_recyclerView.setAdapter(yjInfoAdapter);

        yjInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int id = view.getId();
                if (id == R.id.more_image) {
                    String F_LEVEL = "";
                    if (yjInfoAdapter.getData().get(position).get("F_LEVEL") == null) {
                        F_LEVEL = "";
                    } else {
                        F_LEVEL = (String) yjInfoAdapter.getData().get(position).get("F_LEVEL");
                    }
                    YjDetailDialog yjDetailDialog = new YjDetailDialog(VerifyActivity.this, F_LEVEL, yj_all_list);
                    yjDetailDialog.show();
                }
            }
        });

    }

    /**
     * A new adapter is built on each call because AsyGetData and AsyVerification assign info_list
     * a new list object, which an earlier adapter would not see.
     */
    private void initPoorRecyclerview() {
        // 创建adapter
        infoReportPoorAdapter = new InfoReportPoorAdapter(info_list);
        poor_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        poor_recyclerView.setNestedScrollingEnabled(false);
        infoReportPoorAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        poor_recyclerView.setAdapter(infoReportPoorAdapter);
    }

    /**
     * Tapping a reason flips its CHOOSE_FLAG, then HELP_REASON and HELP_REASON_STR are rebuilt
     * from all ticked rows in dictionary order, not tap order. Example: rows A(v1), B(v2), C(v3);
     * ticking C and then A gives HELP_REASON "v1,v3" and HELP_REASON_STR "A,C". The 因其它 row also
     * shows or hides the extra-reason input.
     */
    private void initRecyclerview() {
        // 创建adapter
        zpReasonAdapter = new ZpReasonAdapter(typelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        zpReasonAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(zpReasonAdapter);

        zpReasonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int id = view.getId();
                if (id == R.id.item_layout) {
                    // A missing CHOOSE_FLAG counts as not ticked.
                    String CHOOSE_FLAG = "";
                    if (zpReasonAdapter.getData().get(position).get("CHOOSE_FLAG") == null) {
                        CHOOSE_FLAG = "0";
                    } else {
                        CHOOSE_FLAG = zpReasonAdapter.getData().get(position).get("CHOOSE_FLAG").toString();
                    }
                    String TYPE_NAME = "";
                    if (zpReasonAdapter.getData().get(position).get("DICT_NAME") == null) {
                        TYPE_NAME = "";
                    } else {
                        TYPE_NAME = zpReasonAdapter.getData().get(position).get("DICT_NAME").toString();
                    }
                    if ("0".equals(CHOOSE_FLAG)) {
                        int count = 0;
                        for (int j = 0; j < typelist.size(); j++) {
                            String TEMP_CHOOSE_FLAG = "";
                            if (typelist.get(j).get("CHOOSE_FLAG") == null) {
                                TEMP_CHOOSE_FLAG = "0";
                            } else {
                                TEMP_CHOOSE_FLAG = typelist.get(j).get("CHOOSE_FLAG").toString();
                            }
                            if ("1".equals(TEMP_CHOOSE_FLAG)) {
                                count++;
                            }
                        }
                        Log.e("count>>>>>>>>>>", "" + count);
                        // Ticking is refused once five reasons are ticked; unticking has no limit.
                        if (count >= 5) {
                            showToast("最多只能选择五个帮扶原因！");
                        } else {
                            zpReasonAdapter.getData().get(position).put("CHOOSE_FLAG", "1");
                            zpReasonAdapter.notifyDataSetChanged();
                            // Ticking 因其它 opens the extra-reason input, and upload then requires
                            // it to be filled.
                            if ("因其它".equals(TYPE_NAME)) {
                                other_layout.setVisibility(View.VISIBLE);
                                other_edit.setEnabled(true);
                            }
                            HELP_REASON = "";
                            HELP_REASON_STR = "";
                            for (int i = 0; i < typelist.size(); i++) {
                                String TEMP_CHOOSE_FLAG = "";
                                if (typelist.get(i).get("CHOOSE_FLAG") == null) {
                                    TEMP_CHOOSE_FLAG = "0";
                                } else {
                                    TEMP_CHOOSE_FLAG = typelist.get(i).get("CHOOSE_FLAG").toString();
                                }
                                String DICT_VALUE = "";
                                if (typelist.get(i).get("DICT_VALUE") == null) {
                                    DICT_VALUE = "";
                                } else {
                                    DICT_VALUE = typelist.get(i).get("DICT_VALUE").toString();
                                }
                                String DICT_NAME = "";
                                if (typelist.get(i).get("DICT_NAME") == null) {
                                    DICT_NAME = "";
                                } else {
                                    DICT_NAME = typelist.get(i).get("DICT_NAME").toString();
                                }
                                if ("1".equals(TEMP_CHOOSE_FLAG)) {
                                    if (HELP_REASON != null && !"".equals(HELP_REASON)) {
                                        HELP_REASON = HELP_REASON + "," + DICT_VALUE;
                                    } else {
                                        HELP_REASON = DICT_VALUE;
                                    }
                                    if (HELP_REASON_STR != null && !"".equals(HELP_REASON_STR)) {
                                        HELP_REASON_STR = HELP_REASON_STR + "," + DICT_NAME;
                                    } else {
                                        HELP_REASON_STR = DICT_NAME;
                                    }
                                }
                            }

                            remark_text.setText(HELP_REASON_STR);
                        }
                    } else {
                        // Unticking 因其它 hides the input and clears its text, so AsyCheckCard later
                        // copies an empty extra reason.
                        zpReasonAdapter.getData().get(position).put("CHOOSE_FLAG", "0");
                        zpReasonAdapter.notifyDataSetChanged();
                        if ("因其它".equals(TYPE_NAME)) {
                            other_layout.setVisibility(View.GONE);
                            other_edit.setEnabled(false);
                            other_edit.setText("");
                        }
                        // The same rebuild runs after unticking, so removing the last reason
                        // leaves HELP_REASON empty and upload blocks the submit.
                        HELP_REASON = "";
                        HELP_REASON_STR = "";
                        for (int i = 0; i < typelist.size(); i++) {
                            String TEMP_CHOOSE_FLAG = "";
                            if (typelist.get(i).get("CHOOSE_FLAG") == null) {
                                TEMP_CHOOSE_FLAG = "0";
                            } else {
                                TEMP_CHOOSE_FLAG = typelist.get(i).get("CHOOSE_FLAG").toString();
                            }
                            String DICT_VALUE = "";
                            if (typelist.get(i).get("DICT_VALUE") == null) {
                                DICT_VALUE = "";
                            } else {
                                DICT_VALUE = typelist.get(i).get("DICT_VALUE").toString();
                            }
                            String DICT_NAME = "";
                            if (typelist.get(i).get("DICT_NAME") == null) {
                                DICT_NAME = "";
                            } else {
                                DICT_NAME = typelist.get(i).get("DICT_NAME").toString();
                            }
                            if ("1".equals(TEMP_CHOOSE_FLAG)) {
                                if (HELP_REASON != null && !"".equals(HELP_REASON)) {
                                    HELP_REASON = HELP_REASON + "," + DICT_VALUE;
                                } else {
                                    HELP_REASON = DICT_VALUE;
                                }
                                if (HELP_REASON_STR != null && !"".equals(HELP_REASON_STR)) {
                                    HELP_REASON_STR = HELP_REASON_STR + "," + DICT_NAME;
                                } else {
                                    HELP_REASON_STR = DICT_NAME;
                                }
                            }
                        }
                        remark_text.setText(HELP_REASON_STR);
                    }
                }
            }
        });
    }

    /**
     * Puts the type "1" placeholder at index 0 of filelist before the adapter is built; photos are
     * appended after it. add_image opens the photo-source dialog, iv_photo opens the viewer and
     * iv_delete asks before removing a photo.
     */
    private void initGridview() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "1");
        filelist.add(map);
        fileAdapter = new FileAdapter(this, filelist);
        myGridView.setAdapter(fileAdapter);
        fileAdapter.setOnChildItemClickListener(new FileAdapter.ChildItemClickListener() {
            @Override
            public void OnClick(View view, int position) {
                switch (view.getId()) {
                    // 拍照图标事件监听
                    case R.id.add_image:
                        // 判断目录是否存在，没有就新建一个目录
                        File filefolder = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp");
                        if (!filefolder.exists()) {
                            filefolder.mkdirs();
                        }
                        File filefolder2 = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/file");
                        if (!filefolder2.exists()) {
                            filefolder2.mkdirs();
                        }

                        showIconDialog();
                        break;
                    // 照片列表点击事件监听
                    case R.id.iv_photo:
                        ArrayList<AlbumFile> albumFiles3 = new ArrayList<>();
                        // The viewer list skips the placeholder, so adapter position p maps to
                        // index p - 1: with [placeholder, p1, p2], tapping p2 at position 2 opens
                        // index 1.
                        for (int i = 1; i < filelist.size(); i++) {
                            String path = "";
                            if (filelist.get(i).get("FJ_URL") == null) {
                                path = "";
                            } else {
                                path = (String) filelist.get(i).get("FJ_URL");
                            }
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath(path);
                            albumFiles3.add(albumFile);
                        }
                        AlbumUtils.photoClick(view.getContext(), albumFiles3, position - 1);
                        break;
                    case R.id.iv_delete:
                        // 删除图片
                        DeleteDialog(position);
                        break;
                }
            }
        });
    }

    /**
     * On first use builds a full-width dialog anchored to the bottom with album, camera and cancel
     * choices; later calls only show it again.
     */
    private void showIconDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            dialog.setCancelable(true);
            // show() comes before setContentView on the window because the dialog installs its own
            // content when first shown, which would replace a layout set earlier.
            dialog.show();
            dialog.getWindow().setContentView(R.layout.icon_dialog_layout);

            TextView mPhotoAlbum = (TextView) dialog.findViewById(R.id.m_photo_album);
            TextView mCamera = (TextView) dialog.findViewById(R.id.m_camera);
            TextView mCancel = (TextView) dialog.findViewById(R.id.m_cancel);

            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.white);

            window.setGravity(Gravity.BOTTOM);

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
            // Both choices dismiss the dialog right after asking for permissions; the chosen
            // action runs later from the permission callback.
            mPhotoAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * 相机权限
     */
    private void requestCameraPermission(final boolean isCamera) {
        // Storage and camera access are requested together even for the album choice; on success
        // the camera or the picker starts, on refusal only a toast appears.
        PermissionUtils.getInstance().init(this).Permission(new PermissionCallBack() {
            @Override
            public void OnPermissionSuccess(List<String> successPermissionList) {
                if (isCamera) {
                    picOnBtn();
                } else {
                    getPicForLocal();
                }
            }

            @Override
            public void OnPermissionFail(List<String> deniedPermissionList) {
                Toast.makeText(VerifyActivity.this, "您取消了授权", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /*** 获取本地图片*/
    private void getPicForLocal() {
        // The picked image comes back under PHOTO_ALBUM_WITH_DATA and is resolved to a file path
        // in onActivityResult.
        Intent it = new Intent();
        it.setType("image/*");//相片类型
        it.setAction(Intent.ACTION_PICK);
        startActivityForResult(it, PHOTO_ALBUM_WITH_DATA);
    }


    /**
     * 拍照
     */
    private void picOnBtn() {
        // Names the photo from DateStr's timestamp with a .png suffix inside the external files
        // directory, keeps the name in fileName for onActivityResult and asks the camera app to
        // write there. Without mounted external storage it only shows a toast.
        if (isExsitSdCard()) {
            // 用于保存调用摄像头后返回的数据
            fileName = DateStr.yyyyMMddHHmmssStr() + ".png";
            File out = new File(getExternalFilesDir("").getAbsolutePath(), fileName);
            // Creates the external files directory itself, one level only, when the target file
            // does not exist yet.
            if (!out.exists()) {
                out.getParentFile().mkdir();
            }

            Uri uri;
            //判断当前android版本号
            if (Build.VERSION.SDK_INT >= 24) {
                //参数2一定要跟清单文件provider中的authority一致
                uri = FileProvider.getUriForFile(this, "com.bribetor.jzfp_jx.fileprovider", out);
            } else {
                uri = Uri.fromFile(out);
            }
            // 启动摄像头开始拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // 设置临时权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_WITH_DATA);// 拍照成功后调用
        } else {
            Toast.makeText(VerifyActivity.this, "没有检测到手机SD卡，请您插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 检查是否存在SDCard
     */
    private boolean isExsitSdCard() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only returns false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * After confirmation removes the filelist row at pos and the first file_List entry whose
     * absolute path equals that row's FJ_URL. Both are needed: filelist drives the grid and
     * file_List the upload. Files already confirmed by the server stay in uploadedFiles.
     */
    public void DeleteDialog(final int pos) {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        TextView tv_content = window.findViewById(R.id.iv_content);
        tv_content.setText("是否删除该图片？");

        Button submitbtn = (Button) window.findViewById(R.id.btn_ok);
        submitbtn.setText("确定");
        Button closebtn = (Button) window.findViewById(R.id.btn_cannel);
        closebtn.setText("取消");

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = "";
                if (filelist.get(pos).get("FJ_URL") == null) {
                    path = "";
                } else {
                    path = (String) filelist.get(pos).get("FJ_URL");
                }
                for (int i = 0; i < file_List.size(); i++) {
                    String temp_path = file_List.get(i).getAbsolutePath();
                    if (temp_path.equals(path)) {
                        file_List.remove(i);
                        break;
                    }
                }
                // filelist is changed only after the file_List search because its row at pos
                // supplies the path being matched.
                filelist.remove(pos);
                fileAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but RESULT_OK is ignored, so a cancelled camera or picker adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // New member: missing extras become empty strings. Its YJ_LIST rows are merged only
            // when the member's card differs from the applicant's card, compared exactly here
            // rather than with letter case ignored; the member is then appended through the
            // adapter.
            case 1:
                if (data != null) {
                    String NAME = "", CARDNO = "", GX_NAME = "", GX_VALUE = "";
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
                    Map<String, Object> map = new HashMap<>();
                    map.put("NAME", NAME);
                    map.put("CARDNO", CARDNO);
                    map.put("GX_NAME", GX_NAME);
                    map.put("GX_VALUE", GX_VALUE);

                    // YJ_LIST may be absent or empty, in which case nothing is merged and the YJ
                    // list is left as it is.
                    if (temp_yj_list != null && temp_yj_list.size() > 0) {
                        if (!CARDNO.equals(cardno_edit.getText().toString().trim())) {
                            if (yj_all_list != null) {
                                yj_all_list.addAll(temp_yj_list);
                            } else {
                                yj_all_list = temp_yj_list;
                            }
                            // 清空list,循环查找重复元数据
                            RefreshYjList();
                            yj_layout.setVisibility(View.VISIBLE);
                            yjInfoAdapter.setNewData(yj_list);
                        }
                    }

                    fzpfpMemberAdapter.addData(map);
                }
                break;
            // Edited member at pos: its fields are overwritten in place, then YJ rows of the old
            // card are dropped and any new YJ_LIST rows appended, so changing a card from C1 to C2
            // replaces C1's rows with those returned for C2.
            case 2:// 更新家庭成员信息
                if (data != null) {
                    String NAME = "", CARDNO = "", GX_NAME = "", GX_VALUE = "";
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

                    // The old card has to be read before the row is overwritten below.
                    String OLD_CARDNO = "";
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
                    // 更新list,去掉重复的 ，再加上更新过的
                    if (yj_all_list != null && yj_all_list.size() > 0) {
                        Iterator<Map<String, Object>> iterator = yj_all_list.iterator();
                        while (iterator.hasNext()) {
                            Map<String, Object> next = iterator.next();
                            String temp_cardno = "";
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
                            // 清空list,循环查找重复元数据
                            RefreshYjList();
                            yj_layout.setVisibility(View.VISIBLE);
                            yjInfoAdapter.setNewData(yj_list);
                        } else {
                            // 清空list,循环查找重复元数据
                            if (yj_all_list.size() == 0) {
                                yj_list.clear();
                                yjInfoAdapter.setNewData(yj_list);
                                yj_layout.setVisibility(View.VISIBLE);
                            } else {
                                RefreshYjList();
                                yj_layout.setVisibility(View.VISIBLE);
                                yjInfoAdapter.setNewData(yj_list);
                            }
                        }
                    } else {
                        // With no earlier YJ rows, the new rows are appended, or become the list
                        // itself when yj_all_list is null.
                        if (temp_yj_list != null && temp_yj_list.size() > 0) {
                            if (yj_all_list != null) {
                                yj_all_list.addAll(temp_yj_list);
                            } else {
                                yj_all_list = temp_yj_list;
                            }
                            // 清空list,循环查找重复元数据
                            RefreshYjList();
                            yj_layout.setVisibility(View.VISIBLE);
                            yjInfoAdapter.setNewData(yj_list);
                        }
                    }
                    fzpfpMemberAdapter.notifyDataSetChanged();
                }
                break;
            // Album pick: the content URI is resolved to a file path through the MediaStore DATA
            // column; a null cursor or no path ends with a toast and adds nothing.
            case PHOTO_ALBUM_WITH_DATA:
                if (null == data) {
                    return;
                }
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor == null) {
                    showToast("图片获取失败！");
                    return;
                }
                String pickedPath = null;
                try {
                    if (cursor.moveToFirst()) {
                        //获取列索引
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            pickedPath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // The cursor is closed in finally so a failing read does not leave it open.
                    cursor.close();
                }
                if (pickedPath == null) {
                    showToast("图片获取失败！");
                    return;
                }
                final String LOCAL_IMAGE_PATH = pickedPath;
                Log.e("fxx", "选中的图片地址=" + LOCAL_IMAGE_PATH);
                // Luban compresses into the external files directory and leaves images under 100
                // KB as they are. Success adds the compressed file; an error adds the original
                // path instead, so the photo is kept either way. The type is the lower-cased
                // extension: "IMG_1.JPG" gives "jpg".
                Luban.with(VerifyActivity.this).load(LOCAL_IMAGE_PATH).ignoreBy(100)// 忽略不压缩图片的大小
                        .setTargetDir(getExternalFilesDir("").getAbsolutePath())   //设置压缩后文件存储位置
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                Log.e("fxx", "开始压缩");
                                // 压缩开始前调用，可以在方法内启动 loading UI
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                Log.e("fxx", "压缩成功" + "    path=" + file.getAbsolutePath());
                                file_List.add(file);
                                String end = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).toLowerCase();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FJ_URL", file.getAbsolutePath());
                                map.put("type", end);
                                filelist.add(map);
                                fileAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Log.e("fxx", "压缩失败");
                                File file = new File(LOCAL_IMAGE_PATH);
                                file_List.add(file);
                                String end = LOCAL_IMAGE_PATH.substring(LOCAL_IMAGE_PATH.lastIndexOf(".") + 1).toLowerCase();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FJ_URL", LOCAL_IMAGE_PATH);
                                map.put("type", end);
                                filelist.add(map);
                                fileAdapter.notifyDataSetChanged();
                            }
                        }).launch();    //启动压缩
                break;
            case CAMERA_WITH_DATA:
                // The camera path is rebuilt from fileName, which onSaveInstanceState preserves if
                // the activity was recreated while the camera was open.
                final String msg = getExternalFilesDir("").getAbsolutePath() + "/" + fileName;
                Log.e("fxx", "拍照的图片地址=" + msg);
                // Same compression and fallback as for album picks.
                Luban.with(VerifyActivity.this).load(msg).ignoreBy(100)// 忽略不压缩图片的大小
                        .setTargetDir(getExternalFilesDir("").getAbsolutePath())   //设置压缩后文件存储位置
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                Log.e("fxx", "开始压缩");
                                // 压缩开始前调用，可以在方法内启动 loading UI
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                Log.e("fxx", "压缩成功" + "    path=" + file.getAbsolutePath());
                                file_List.add(file);
                                String end = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).toLowerCase();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FJ_URL", file.getAbsolutePath());
                                map.put("type", end);
                                filelist.add(map);
                                fileAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Log.e("fxx", "压缩失败");
                                File file = new File(msg);
                                file_List.add(file);
                                String end = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).toLowerCase();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FJ_URL", file.getAbsolutePath());
                                map.put("type", end);
                                filelist.add(map);
                                fileAdapter.notifyDataSetChanged();
                            }
                        }).launch();    //启动压缩
                break;
        }

    }

    /**
     * Rebuilds yj_list from yj_all_list, keeping the first row for each distinct F_LEVEL in
     * first-seen order, with a missing F_LEVEL treated as "". Example: levels [2, 1, 2, missing]
     * keep the first row for 2, the row for 1 and the row without a level. Callers pass yj_list to
     * yjInfoAdapter afterwards.
     */
    private void RefreshYjList() {
        yj_list.clear();
        if (yj_all_list != null && yj_all_list.size() > 0) {
            String cur_f_level = "", temp_f_level = "";
            for (int i = 0; i < yj_all_list.size(); i++) {
                if (i == 0) {
                    yj_list.add(yj_all_list.get(0));
                } else {
                    if (yj_all_list.get(i).get("F_LEVEL") == null) {
                        cur_f_level = "";
                    } else {
                        cur_f_level = (String) yj_all_list.get(i).get("F_LEVEL");
                    }
                    // A linear scan over the kept rows; a match means this level is already shown.
                    boolean flag = true;
                    for (int j = 0; j < yj_list.size(); j++) {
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

    /**
     * 生成申请人签名区域的截图
     */
    private boolean createPicture() {
        // Draws sign_layout2 as currently laid out onto a bitmap of the same size and writes it as
        // PNG to a new timestamped Signpath2, also inserting the bitmap into the device image
        // gallery. Returns false when writing fails. The layout needs nonzero width and height,
        // since Bitmap.createBitmap rejects zero sizes.
        boolean ret = true;
        // 加载控件在布局中的位置和screenshot在内存中创建图像的图像大小的变量
        LinearLayout memecontentView = (LinearLayout) this.findViewById(R.id.sign_layout2);
        // 获取控件的截图
        View view1 = (View) memecontentView;
        int w = view1.getWidth();
        int h = view1.getHeight();
        // 创建适当大小的位图
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The white fill gives the image a white background wherever the layout draws nothing.
        b.eraseColor(Color.WHITE);
        // 创建一个画布，可以使用绘图
        Canvas canvas = new Canvas(b);
        // 用布局或视图的内容画画布
        view1.draw(canvas);
        try {
            Signpath2 = getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + "proposer2_user_sing_icon.png";
            File myPath = new File(Signpath2);
            FileOutputStream fos = new FileOutputStream(myPath);
            // PNG is lossless, so the quality argument 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // save the image we have created in the gallery
            MediaStore.Images.Media.insertImage(getContentResolver(), b, "Screen", "screen");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Loads the record by QID and fills the screen. The progress dialog shown here stays up when
     * detail rows exist, because AsyGetType, started from here, dismisses it; when the detail rows
     * are empty or the reply reports failure it is dismissed here.
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(VerifyActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("QID", ID);
                reqMap2.put("sqlKey", "TBL_FZFP_LQ_PKS.FFP_RH_SINGEL_LIST_RH");
                resMap = familyClient.getDataList(reqMap2);

                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";// 通讯异常
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // onPostExecute checks only resCode, not the task's result string; an exception
                // while reading the reply is printed and the screen stays as it is.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        list = (List<Map<String, Object>>) dataMap.get("LIST");// 详细信息
                        yj_all_list = (List<Map<String, Object>>) dataMap.get("YJ_LIST");
                        List<Map<String, Object>> temp_file_list = (List<Map<String, Object>>) dataMap.get("ATTACHMENT_LIST");// 已上报图片
                        signlist = (List<Map<String, Object>>) dataMap.get("SIGN_LIST");// 签字
                        // QTYPE "1" shows the editable member list, with INFO_LIST feeding the
                        // relationship rows; other values show INFO_LIST read-only as household
                        // rows.
                        if ("1".equals(QTYPE)) {
                            gx_list = (List<Map<String, Object>>) dataMap.get("INFO_LIST");
                            poor_layout.setVisibility(View.GONE);
                            member_layout.setVisibility(View.VISIBLE);
                            initMemberRecyclerview();
                        } else {
                            info_list = (List<Map<String, Object>>) dataMap.get("INFO_LIST");
                            poor_layout.setVisibility(View.VISIBLE);
                            member_layout.setVisibility(View.GONE);
                            initPoorRecyclerview();
                        }
                        // 清空list,循环查找重复元数据
                        if (yj_all_list != null && yj_all_list.size() > 0) {
                            // yj_layout is changed only when YJ rows arrived; otherwise it keeps
                            // its layout-defined visibility.
                            RefreshYjList();
                            if (yj_list != null && yj_list.size() > 0) {
                                yj_layout.setVisibility(View.VISIBLE);
                                yjInfoAdapter.setNewData(yj_list);
                            } else {
                                yj_layout.setVisibility(View.GONE);
                            }
                        }

                        String FILE_ULR = "";
                        // The first signature row's picture is shown, and tapping it opens it in
                        // the album viewer.
                        if (signlist != null && signlist.size() > 0) {
                            if (signlist.get(0).get("FILE_URL") == null) {
                                FILE_ULR = "";
                            } else {
                                FILE_ULR = (String) signlist.get(0).get("FILE_URL");
                            }

                            Glide.with(context).load(FILE_ULR).into(sign_image);
                            // The URL is copied into an effectively final local so the click
                            // listener can capture it.
                            String signUrl = FILE_ULR;
                            sign_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArrayList<AlbumFile> albumFiles3 = new ArrayList<>();
                                    AlbumFile albumFile = new AlbumFile();
                                    albumFile.setPath(signUrl);
                                    albumFiles3.add(albumFile);
                                    AlbumUtils.photoClick(VerifyActivity.this, albumFiles3, 0);
                                }
                            });
                        }
                        String FILE_MIME = "", FILE_URL = "";
                        if (temp_file_list != null && temp_file_list.size() > 0) {
                            for (int i = 0; i < temp_file_list.size(); i++) {
                                if (temp_file_list.get(i).get("FILE_MIME") == null) {
                                    FILE_MIME = "";
                                } else {
                                    FILE_MIME = (String) temp_file_list.get(i).get("FILE_MIME");
                                }
                                if (temp_file_list.get(i).get("FILE_URL") == null) {
                                    FILE_URL = "";
                                } else {
                                    FILE_URL = (String) temp_file_list.get(i).get("FILE_URL");
                                }
                                // Only attachments whose FILE_MIME is exactly jpg, jpeg or png
                                // appear in the submitted-photos grid.
                                if ("jpg".equals(FILE_MIME) || "jpeg".equals(FILE_MIME) || "png".equals(FILE_MIME)) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("FJ_URL", FILE_URL);
                                    Log.e("FJ_URL》》》》》》》》》》》》", FILE_URL);
                                    onlinefile_list.add(map);
                                }
                            }
                        }

                        // The viewer for submitted photos uses the position directly, since this
                        // list has no placeholder row.
                        fileAdapter2 = new FileAdapter2(context, onlinefile_list);
                        gridView.setAdapter(fileAdapter2);
                        fileAdapter2.setOnChildItemClickListener(new FileAdapter2.ChildItemClickListener() {
                            @Override
                            public void OnClick(View view, int position) {
                                switch (view.getId()) {
                                    // 照片列表点击事件监听
                                    case R.id.iv_photo:
                                        ArrayList<AlbumFile> albumFiles3 = new ArrayList<>();
                                        for (int i = 0; i < onlinefile_list.size(); i++) {
                                            String path = "";
                                            if (onlinefile_list.get(i).get("FJ_URL") == null) {
                                                path = "";
                                            } else {
                                                path = (String) onlinefile_list.get(i).get("FJ_URL");
                                            }
                                            AlbumFile albumFile = new AlbumFile();
                                            albumFile.setPath(path);
                                            albumFiles3.add(albumFile);
                                        }
                                        AlbumUtils.photoClick(view.getContext(), albumFiles3, position);
                                        break;
                                }
                            }
                        });

                        // Only the first detail row is used and missing values become empty
                        // strings; the extra-reason input is shown only when the record has an
                        // extra reason.
                        if (list != null && list.size() > 0) {
                            XM = list.get(0).get("XM") == null ? "" : (String) list.get(0).get("XM");
                            TEL = list.get(0).get("TEL") == null ? "" : (String) list.get(0).get("TEL");
                            CARD_NO = list.get(0).get("ZJH") == null ? "" : (String) list.get(0).get("ZJH");
                            HELP_REASON = list.get(0).get("HELP_REASON") == null ? "" : (String) list.get(0).get("HELP_REASON");
                            HELP_REASON_STR = list.get(0).get("HELP_REASON_STR") == null ? "" : (String) list.get(0).get("HELP_REASON_STR");
                            EXTEN_REASON = list.get(0).get("EXTENT_REASON") == null ? "" : (String) list.get(0).get("EXTENT_REASON");

                            name_edit.setText(XM);
                            tel_edit.setText(TEL);
                            cardno_edit.setText(CARD_NO);
                            remark_text.setText(HELP_REASON_STR);
                            other_edit.setText(EXTEN_REASON);

                            if (!"".equals(EXTEN_REASON)) {
                                other_layout.setVisibility(View.VISIBLE);
                            } else {
                                other_layout.setVisibility(View.GONE);
                            }

                            // AsyGetType starts only after HELP_REASON is set, because it splits
                            // that value to tick the stored reasons.
                            new AsyGetType().execute("");
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            showToast("未获取到详情信息！");
                        }

                        // The remark and rule texts need a BZ_LIST of more than two rows, and only
                        // the first two are read: row 0 must be named APP_HS_BZ (key BZ_NZME) to
                        // fill tvFlRemark, row 1 APP_HS_FL to fill tvFlContent. A name mismatch
                        // empties that text, and a shorter list empties both.
                        List<Map<String, Object>> bz_list = (List<Map<String, Object>>) dataMap.get("BZ_LIST");
                        if (bz_list != null && bz_list.size() > 2) {
                            String bzName1 = "", bzValue1 = "", bzName2 = "", bzValue2 = "";
                            if ((String) bz_list.get(0).get("BZ_NZME") == null) {
                                bzName1 = "";
                            } else {
                                bzName1 = (String) bz_list.get(0).get("BZ_NZME");
                            }
                            if ((String) bz_list.get(0).get("BZ_VALUE") == null) {
                                bzValue1 = "";
                            } else {
                                bzValue1 = (String) bz_list.get(0).get("BZ_VALUE");
                            }
                            if ((String) bz_list.get(1).get("BZ_NZME") == null) {
                                bzName2 = "";
                            } else {
                                bzName2 = (String) bz_list.get(1).get("BZ_NZME");
                            }
                            if ((String) bz_list.get(1).get("BZ_VALUE") == null) {
                                bzValue2 = "";
                            } else {
                                bzValue2 = (String) bz_list.get(1).get("BZ_VALUE");
                            }

                            if (bzName1 != null && bzName1.equals("APP_HS_BZ")) {
                                if (bzValue1 != null && bzValue1.length() > 0) {
                                    tvFlRemark.setText(bzValue1);
                                } else {
                                    tvFlRemark.setText("");
                                }
                            } else {
                                tvFlRemark.setText("");
                            }

                            if (bzName2 != null && bzName2.equals("APP_HS_FL")) {
                                if (bzValue2 != null && bzValue2.length() > 0) {
                                    tvFlContent.setText(bzValue2);
                                } else {
                                    tvFlContent.setText("");
                                }
                            } else {
                                tvFlContent.setText("");
                            }
                        } else {
                            tvFlRemark.setText("");
                            tvFlContent.setText("");
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // 获取帮扶原因类型
    private class AsyGetType extends AsyncTask<String, Integer, String> {
        /**
         * Fetches the help-reason dictionary, ticks the rows stored on the record and passes the
         * list to zpReasonAdapter. The progress dialog left by AsyGetData is dismissed after the
         * try block, so it closes whether the load succeeds, fails or throws.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String DICT_TYPE = "20210318142526421000100010227692";// 帮扶原因字典类别
                resMap = familyClient.getFzpfpTypeMap(DICT_TYPE, "TBL_FZFP_LQ_PKS.FFP_RH_TYPE_LIST");
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";// 通讯异常
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if ("000".equals(result) && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        typelist = (List<Map<String, Object>>) dataMap.get("LIST");
                        if (typelist != null && typelist.size() > 0) {
                            // Each value of HELP_REASON ticks the first dictionary row with the
                            // same DICT_VALUE; the labeled break ends the inner search at that
                            // match. Example: "v1,v3" ticks the rows for v1 and v3 and leaves the
                            // others as received. Values with no matching row are ignored.
                            String[] str = HELP_REASON.split(",");
                            for (int i = 0; i < str.length; i++) {
                                label:
                                for (int j = 0; j < typelist.size(); j++) {
                                    String DICT_VALUE = "";
                                    if (typelist.get(j).get("DICT_VALUE") == null) {
                                        DICT_VALUE = "";
                                    } else {
                                        DICT_VALUE = typelist.get(j).get("DICT_VALUE").toString();
                                    }
                                    if (DICT_VALUE.equals(str[i])) {
                                        typelist.get(j).put("CHOOSE_FLAG", "1");
                                        break label;
                                    }
                                }
                            }
                            zpReasonAdapter.setNewData(typelist);
                        } else {
                            zpReasonAdapter.setNewData(typelist);
                            showToast("未获取到致贫原因！");
                        }
                    }
                } else {
                    // A "001" result means the request threw and shows a network error; otherwise
                    // the server's message is shown.
                    showToast("000".equals(result) ? "获取数据失败，失败原因：" + resMap.get("resMsg") : "网络异常！");
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the verified form and, when the server accepts it, starts the signature and photo
     * posts. It replaces any open progress dialog with its own and holds locked from onPreExecute
     * until onPostExecute ends.
     */
    private class AsyUpload extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(VerifyActivity.this, "", "正在上报中,请稍候...", true);
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            // Members are packed as "NAME,CARDNO,GX_VALUE" joined by ";", e.g. two members give
            // "A,C1,G1;B,C2,G2". With no members ARRAYTEAC stays null.
            String ARRAYTEAC = null;
            try {
                // 获取家庭成员信息
                for (int i = 0; i < member_list.size(); i++) {
                    String NAME = "", CARDNO = "", GX_VALUE = "";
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
                        ARRAYTEAC = ARRAYTEAC + ";" + NAME + "," + CARDNO + "," + GX_VALUE;
                    }
                }

                // The values come from the fields AsyCheckCard copied from the inputs before
                // starting this task, not from the views.
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("QXM", XM);
                reqMap2.put("QZJH", CARD_NO);
                reqMap2.put("QTEL", TEL);
                reqMap2.put("QQTYY", EXTEN_REASON);
                reqMap2.put("QDESC", REMARK);
                reqMap2.put("QBFYY", HELP_REASON);
                reqMap2.put("QUSERID", Cache.USER_ID);
                reqMap2.put("QID", ID);
                reqMap2.put("QTASKID", TASK_ID);
                reqMap2.put("ARRAYTEAC", ARRAYTEAC);
                reqMap2.put("sqlKey", "TBL_FZFP_WJ_PKS.FFP_RH_HS_NEW");
                resMap = familyClient.uploadinfo(reqMap2);

                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";// 通讯异常
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if ("000".equals(result) && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap = (Map<String, Object>) resMap.get("data");
                    String QCODE = "", QMESSAGE = "";
                    if (dataMap.get("QCODE") == null) {
                        QCODE = "";
                    } else {
                        QCODE = (String) dataMap.get("QCODE");
                    }
                    if (dataMap.get("QMESSAGE") == null) {
                        QMESSAGE = "";
                    } else {
                        QMESSAGE = (String) dataMap.get("QMESSAGE");
                    }
                    // QCODE "01" or "02" means the server refused the form; only its message is
                    // shown and nothing else is sent. Any other code counts as accepted.
                    if ("01".equals(QCODE)) {
                        showToast(QMESSAGE);
                    } else if ("02".equals(QCODE)) {
                        showToast(QMESSAGE);
                    } else {
                        // Marks the form as accepted so retries skip it, then continues with the
                        // signature posts.
                        hs_flag = true;
                        if ("01".equals(IN_FROM) || "03".equals(IN_FROM)) {
                            dataCommit2();
                        } else {
                            dataCommit3();
                        }
                    }
                } else {
                    showToast("上报失败！");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Releasing in finally unlocks even when reading the reply throws.
                locked = false;
            }
        }
    }

    /**
     * Checks the applicant card on the server before the form is sent. QCODE "0" rejects the card;
     * "1" or "2" saves the verifier signature under a new Signpath, copies the inputs into the
     * record fields and starts AsyUpload; any other reply shows a network error.
     */
    private class AsyCheckCard extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("QIDCARD", cardno_edit.getText().toString().trim());
                reqMap2.put("sqlKey", "FZFP_LHC_PKS.CHECK_ID_CARD");
                resMap = familyClient.uploadinfo(reqMap2);

                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";// 通讯异常
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // AsyUpload sets the lock again in its onPreExecute when it is started below.
            locked = false;
            try {
                if ("000".equals(result) && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        String QCODE = "";
                        if (dataMap.get("QCODE") == null) {
                            QCODE = "";
                        } else {
                            QCODE = (String) dataMap.get("QCODE");
                        }
                        if ("0".equals(QCODE)) {
                            showToast("身份证号错误！");
                        } else if ("1".equals(QCODE) || "2".equals(QCODE)) {
                            Signpath = "/" + System.currentTimeMillis() + "verify_user_sing_icon.jpg";// 核实人必须签字
                            try {
                                // A failed save or an IOException stops the submission here, with
                                // locked already released so the user can tap again.
                                boolean save_flag = signatureView.save(getExternalFilesDir("").getAbsolutePath(), Signpath);
                                if (save_flag) {
                                    XM = name_edit.getText().toString().trim();
                                    CARD_NO = cardno_edit.getText().toString().trim();
                                    TEL = tel_edit.getText().toString().trim();
                                    EXTEN_REASON = other_edit.getText().toString().trim();
                                    REMARK = remark_edit.getText().toString().trim();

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

    // 身份证验证，防止数据取错
    private class AsyVerification extends AsyncTask<String, Integer, String> {
        /**
         * Checks the shown card against the record under a progress dialog and switches the screen
         * to the record type the server reports. QCODE "1" switches to the member list: household
         * rows are cleared if the record was QTYPE "2", QTYPE becomes "1" and LIST feeds the
         * relationship rows. QCODE "2" makes QMESSAGE the new record ID, clears members if the
         * record was QTYPE "1", shows LIST as household rows and QNAME as the name. Both lock the
         * inputs, card included; other codes only show QMESSAGE.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(VerifyActivity.this, "", "数据验证中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("QZJH", cardno_edit.getText().toString().trim());
                reqMap2.put("QID", ID);
                reqMap2.put("sqlKey", "TBL_FZFP_LQ_PKS.CHECK_CARDNO");
                resMap = familyClient.getDataList(reqMap2);

                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";// 通讯异常
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        List list = (List<Object>) dataMap.get("LIST");
                        String QCODE = "", QMESSAGE = "", QNAME = "";
                        if (dataMap.get("QCODE") == null) {
                            QCODE = "";
                        } else {
                            QCODE = (String) dataMap.get("QCODE");
                        }
                        if (dataMap.get("QMESSAGE") == null) {
                            QMESSAGE = "";
                        } else {
                            QMESSAGE = (String) dataMap.get("QMESSAGE");
                        }
                        if (dataMap.get("QNAME") == null) {
                            QNAME = "";
                        } else {
                            QNAME = (String) dataMap.get("QNAME");
                        }
                        if ("1".equals(QCODE)) {
                            if ("2".equals(QTYPE)) {
                                info_list.clear();
                                infoReportPoorAdapter.notifyDataSetChanged();
                            }
                            QTYPE = QCODE;

                            gx_list = (List<Map<String, Object>>) dataMap.get("LIST");

                            name_edit.setEnabled(true);// 开放编辑功能
                            poor_layout.setVisibility(View.GONE);
                            member_layout.setVisibility(View.VISIBLE);
                            initMemberRecyclerview();

                            tv_dxjg.setText("编辑");
                            // 设置不可编辑
                            name_edit.setEnabled(false);
                            cardno_edit.setEnabled(false);
                            tel_edit.setEnabled(false);
                            other_edit.setEnabled(false);

                            recyclerView.setVisibility(View.GONE);
                        } else if ("2".equals(QCODE)) {
                            ID = QMESSAGE;
                            if ("1".equals(QTYPE)) {
                                member_list.clear();
                                fzpfpMemberAdapter.notifyDataSetChanged();
                            }

                            QTYPE = QCODE;

                            info_list = (List<Map<String, Object>>) dataMap.get("LIST");

                            name_edit.setText(QNAME);
                            poor_layout.setVisibility(View.VISIBLE);
                            member_layout.setVisibility(View.GONE);
                            initPoorRecyclerview();

                            tv_dxjg.setText("编辑");
                            // 设置不可编辑
                            name_edit.setEnabled(false);
                            cardno_edit.setEnabled(false);
                            tel_edit.setEnabled(false);
                            other_edit.setEnabled(false);

                            recyclerView.setVisibility(View.GONE);
                        } else {
                            showToast(QMESSAGE);
                        }
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The dialog is dismissed after every outcome, including an exception while reading
            // the reply.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
