/*
 * Lets a user add one kind of supplementary material to the task whose id arrives as the
 * "QTASK_ID" extra: verification photos, an applicant signature or a verifier signature. The type
 * picked in the list dialog sets qtype, and qtype decides which layouts are visible and which
 * branch upload() takes. Photos from the gallery or camera are compressed with Luban. Each photo
 * is added both to file_List, the files to send, and to filelist, the grid rows. Every upload
 * first passes the storage-permission check in permission(). It then posts a multipart form with
 * userId, bizId, bizCode and the file to Configuration.getUploadUrl(). On success it deletes the
 * signature files, returns RESULT_OK and finishes.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bribetor.jzfp.adapter.FPUserTypeListAdapter;
import com.bribetor.jzfp.adapter.FileAdapter;
import com.bribetor.jzfp.utils.AlbumUtils;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp.view.CustomProgressDialog;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FzfpAddFileActivity extends BaseFileActivity {

    /**
     * Sent as bizId in every upload; null if the starting intent lacks the extra.
     */
    private String QTASK_ID;
    /**
     * Grid rows for the photo adapter. Index 0 is the entry with "type" "1" that initGridview
     * adds, and it has no FJ_URL. Each later row holds FJ_URL, an absolute path, and "type", the
     * lowercase file extension.
     */
    private List<Map<String, Object>> filelist = new ArrayList<>();
    private com.bribetor.jzfp.adapter.FileAdapter fileAdapter;
    private MyGridView myGridView;
    private AlertDialog dialog;
    private Button upload_btn;
    private TextView clear_btn, clear_btn2, save_btn;

    private String fileName;
    /**
     * Files sent for type 52, one per photo row, kept in step with filelist. Rows are matched by
     * absolute path when deleting.
     */
    private List<File> file_List = new ArrayList<>();
    /**
     * Set to each file's index as dataCommit queues it; the failure toast shows this value plus
     * one.
     */
    private int pointPhotoNum;
    private SignatureView signatureView, signatureView2;
    private ScrollView scrollView;
    private TextView date_text, type_text;
    /**
     * Name of the raw applicant signature PNG, beginning with "/" because it is appended straight
     * to getExternalFilesDir("") rather than joined.
     */
    private String Signpath_temp = "";
    /**
     * Full absolute path of the snapshot of sign_layout made by createPicture; this file, not the
     * raw signature, is the one dataCommit2 uploads.
     */
    private String Signpath = "";
    /**
     * Like Signpath_temp, a "/"-prefixed name relative to the app files directory, for the
     * verifier signature.
     */
    private String Signpath2 = "";
    private ImageView sign_image;
    private List<Map<String, Object>> typeTempList = new ArrayList<>();
    private FPUserTypeListAdapter typeAdapter;
    /**
     * Empty until a type is chosen in the dialog; while empty, upload() does nothing at all.
     */
    private String qtype = "";
    private LinearLayout apply_layout, check_file_layout, sign_layout, check_layout;
    private RelativeLayout apply_savebtn_layout;
    /**
     * Count of successful photo posts; reaching file_List.size() ends the activity.
     */
    private int uploadedNum = 0;
    /**
     * Files already accepted by the server, skipped when dataCommit runs again after a failure.
     */
    private List<File> uploadedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera photo's name is kept across recreation, because the activity may be rebuilt
        // while the camera app is in front; case 222 of onActivityResult rebuilds the path from
        // it.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
        }
        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fzfpaddfile);
        QTASK_ID = getIntent().getStringExtra("QTASK_ID");
        Log.e("QTASK_ID>>>", QTASK_ID + "");
        System.out.println("QTASK_ID>>>" + QTASK_ID);
        // Replaces the empty default list with the caller's list; each map must have non-null
        // "name" and "value" entries, which showTypeDialAlert reads.
        typeTempList = (List<Map<String, Object>>) getIntent().getSerializableExtra("typeTempList");
        initTopPanel(R.id.topPanel, "补充材料", 0, 2);
        /**
         *创建文件夹 jzfp 和  file
         */
        File mFileDir = new File(Environment.getExternalStorageDirectory() + "/jzfp"); ///存放位置
        // mkdirs also creates missing parents, so the second directory below could be made alone,
        // but both are checked.
        if (!mFileDir.exists()) {
            mFileDir.mkdirs();
        }
        File mLorrydata = new File(Environment.getExternalStorageDirectory() + "/jzfp/file"); ///存放位置
        if (!mLorrydata.exists()) {
            mLorrydata.mkdirs();
        }
        InitLatout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
    }

    private void InitLatout() {
        upload_btn = (Button) findViewById(R.id.upload_btn);
        clear_btn = (TextView) findViewById(R.id.clear_btn);
        clear_btn2 = (TextView) findViewById(R.id.clear_btn2);
        save_btn = (TextView) findViewById(R.id.save_btn);
        sign_image = (ImageView) findViewById(R.id.sign_image);
        myGridView = (MyGridView) findViewById(R.id.mygridview);
        signatureView = (SignatureView) findViewById(R.id.signatureView);
        signatureView2 = (SignatureView) findViewById(R.id.signatureView2);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        type_text = (TextView) findViewById(R.id.type_text);
        check_file_layout = (LinearLayout) findViewById(R.id.check_file_layout);
        apply_layout = (LinearLayout) findViewById(R.id.apply_layout);
        sign_layout = (LinearLayout) findViewById(R.id.sign_layout);
        apply_savebtn_layout = (RelativeLayout) findViewById(R.id.apply_savebtn_layout);
        check_layout = (LinearLayout) findViewById(R.id.check_layout);
        date_text = (TextView) findViewById(R.id.date_text);
        // Shows today's date as formatted by DateStr.Str().
        date_text.setText(DateStr.Str());
        initGridview();
        type_text.setOnClickListener(new type_click());
        // While a finger is down or moving on the pad, the ScrollView is told not to intercept, so
        // strokes draw instead of scrolling; ACTION_UP hands touches back. Returning false lets
        // the SignatureView still receive every event.
        signatureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Undoes a saved applicant signature: the pad returns in place of the preview and the save
        // button reappears. sign_image turns GONE, so upload() for type 53 asks for a new save.
        clear_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signatureView.setVisibility(View.VISIBLE);
                        signatureView.clear();
                        sign_image.setVisibility(View.GONE);
                        save_btn.setVisibility(View.VISIBLE);
                    }
                });
        // Saving the signature writes files, so it goes through the same storage permission check
        // as upload.
        save_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //动态获取权限
                        permission(true);
                    }
                });

        // Same scroll handling as the applicant pad, for the verifier pad.
        signatureView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        clear_btn2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signatureView2.clear();
                    }
                });

        upload_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //动态获取权限
                        permission(false);
                    }
                });
    }

    /**
     * isSave picks the action after permission is granted: true runs saveSign, false runs upload.
     */
    private void permission(boolean isSave) {
        // From API 30 the all-files access permission is requested instead of the legacy
        // read/write pair. Here the action runs only when "all" is true.
        if (Build.VERSION.SDK_INT >= 30) {
            XXPermissions.with(this)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                if (isSave) {
                                    saveSign();
                                } else {
                                    upload();
                                }
                            }
                        }

                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                showToast("被永久拒绝授权，请手动授予存储权限");
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(FzfpAddFileActivity.this, permissions);
                            } else {
                                showToast("获取存储权限失败");
                            }
                        }
                    });
        } else {
            // Below API 30 the legacy read/write permissions are requested. This onGranted runs
            // the action without looking at the "all" flag.
            XXPermissions.with(this)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        public void onGranted(List<String> permissions, boolean all) {
                            if (isSave) {
                                saveSign();
                            } else {
                                upload();
                            }
                        }

                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                showToast("被永久拒绝授权，请手动授予存储权限");
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(FzfpAddFileActivity.this, permissions);
                            } else {
                                showToast("获取存储权限失败");
                            }
                        }
                    });
        }

    }

    /**
     * Saves the applicant pad to a PNG, swaps the pad for an image preview, and, once Glide has
     * shown that preview, snapshots the whole sign_layout into Signpath.
     */
    private void saveSign() {
        if (!signatureView.getSigstatus()) {
            showToast("请申请人签名！");
        } else {
            // A millisecond timestamp keeps names unique, e.g.
            // "/<millis>proposer_user_sing_icon.png" under the app files directory.
            Signpath_temp = "/" + System.currentTimeMillis() + "proposer_user_sing_icon.png";
            try {
                // An IOException here is only printed: no toast, and the pad stays visible.
                boolean save_flag = signatureView.save(getExternalFilesDir("").getAbsolutePath(), Signpath_temp);
                if (save_flag) {
                    // Hiding the pad and showing sign_image marks the signature as saved; upload()
                    // checks sign_image visibility for type 53.
                    signatureView.setVisibility(View.GONE);
                    sign_image.setVisibility(View.VISIBLE);
                    save_btn.setVisibility(View.GONE);
                    // createPicture runs from onResourceReady, so the snapshot is taken only after
                    // the preview holds the signature. If loading fails, Signpath stays unset.
                    // Returning false in both callbacks lets Glide carry on with its default
                    // handling.
                    Glide.with(this)
                            .load(getExternalFilesDir("").getAbsolutePath() + Signpath_temp)
                            .listener(new RequestListener<Drawable>() {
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
                            })
                            .into(sign_image);

                } else {
                    showToast("签名保存失败！");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks what the chosen type needs before any upload. 52 needs at least one photo. 53 needs a
     * signed and saved applicant pad. 58 needs a signed verifier pad, which is saved here. Any
     * other qtype sends nothing.
     */
    private void upload() {
        if (qtype != null && !"".equals(qtype)) {
            if ("52".equals(qtype)) {
                // 上传核实材料
                if (file_List != null && file_List.size() != 0) {
                    dataCommit();
                } else {
                    showToast("请上传核实材料！");
                }
            } else if ("53".equals(qtype)) {
                //上传申请人签名
                if (!signatureView.getSigstatus()) {
                    showToast("请申请人签名！");
                } else {
                    // A signed pad that was never saved has no snapshot file yet, so the upload is
                    // refused until save is pressed.
                    if (sign_image.getVisibility() != View.VISIBLE) {
                        showToast("请保存申请人签名！");
                    } else {
                        dataCommit2();
                    }
                }


            } else if ("58".equals(qtype)) {
                //上传核实人签名
                if (!signatureView2.getSigstatus()) {
                    showToast("请核实人签名！");
                } else {
                    // Unlike the applicant signature, the verifier pad is written to disk only at
                    // upload time, and again on every press, each time under a new timestamped
                    // name.
                    Signpath2 = "/" + System.currentTimeMillis() + "verify_user_sing_icon.png";
                    try {
                        boolean save_flag2 = signatureView2.save(getExternalFilesDir("").getAbsolutePath(), Signpath2);
                        if (save_flag2) {
                            dataCommit3();
                        } else {
                            showToast("签名保存失败！");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("签名保存失败！");
                    }
                }
            }
        }
    }

    private class type_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showTypeDialAlert();
        }
    }

    /**
     * Builds a fresh list dialog each time; picking a row sets qtype and the type label and shows
     * the layouts for that type.
     */
    private void showTypeDialAlert() {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
                FzfpAddFileActivity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // The window content is set after show(), replacing the AlertDialog's own layout with the
        // custom list view.
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        // A new adapter is made over typeTempList on each opening of the dialog.
        typeAdapter = new com.bribetor.jzfp.adapter.FPUserTypeListAdapter(FzfpAddFileActivity.this, typeTempList,
                "00A");
        cityListView.setAdapter(typeAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  修改分配类型，修改补充材料界面布局。
                Map map = typeTempList.get(position);
                type_text.setText(map.get("name").toString());
                //  52核实材料；53申请人签名  58 核实人签名 (值)
                qtype = map.get("value").toString();
                if ("52".equals(qtype)) {
                    check_file_layout.setVisibility(View.VISIBLE);
                    apply_layout.setVisibility(View.GONE);
                    sign_layout.setVisibility(View.GONE);
                    apply_savebtn_layout.setVisibility(View.GONE);
                    check_layout.setVisibility(View.GONE);
                } else if ("53".equals(qtype)) {
                    check_file_layout.setVisibility(View.GONE);
                    apply_layout.setVisibility(View.VISIBLE);
                    sign_layout.setVisibility(View.VISIBLE);
                    apply_savebtn_layout.setVisibility(View.VISIBLE);
                    check_layout.setVisibility(View.GONE);
                } else if ("58".equals(qtype)) {
                    check_file_layout.setVisibility(View.GONE);
                    apply_layout.setVisibility(View.GONE);
                    sign_layout.setVisibility(View.GONE);
                    apply_savebtn_layout.setVisibility(View.GONE);
                    check_layout.setVisibility(View.VISIBLE);
                }
                dlg.cancel();
            }
        });
    }

    private void initGridview() {
        // Seeds row 0 with "type" "1"; every image row follows it, so grid positions are one more
        // than indexes into the image-only lists.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        filelist.add(map);
        //网格显示图片
        fileAdapter = new FileAdapter(this, filelist);
        myGridView.setAdapter(fileAdapter);
        fileAdapter.setOnChildItemClickListener(new com.bribetor.jzfp.adapter.FileAdapter.ChildItemClickListener() {
            @Override
            public void OnClick(View v, int dataPosition) {

                switch (v.getId()) {
                    case R.id.add_image:
                        //添加照片
                        File mFileDir = new File(Environment.getExternalStorageDirectory() + "/jzfp"); ///存放位置
                        if (!mFileDir.exists()) {
                            mFileDir.mkdir();
                        }
                        File mLorrydata = new File(Environment.getExternalStorageDirectory() + "/jzfp/file");
                        if (!mLorrydata.exists()) {
                            mLorrydata.mkdir();
                        }
                        showIconDialog();
                        break;
                    case R.id.iv_photo:
                        //点击照片查看照片
                        ArrayList<AlbumFile> albumFiles = new ArrayList<>();
                        // Starts at 1 to skip the seeded row, so the viewer index is dataPosition
                        // - 1; e.g. tapping grid position 3 opens albumFiles index 2, which is
                        // filelist entry 3. A row without FJ_URL becomes an empty path.
                        for (int i = 1; i < filelist.size(); i++) {
                            String path = "";
                            if (filelist.get(i).get("FJ_URL") == null) {
                                path = "";
                            } else {
                                path = (String) filelist.get(i).get("FJ_URL");
                            }
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath(path);
                            albumFiles.add(albumFile);
                        }
                        AlbumUtils.photoClick(v.getContext(), albumFiles, dataPosition - 1);
                        break;
                    case R.id.iv_delete:
                        //删除照片
                        DeleteDialog(dataPosition);
                        break;
                }
            }
        });
    }

    /**
     * The dialog is built once and cached in the field. Later calls only show it again, with the
     * same listeners.
     */
    private void showIconDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(FzfpAddFileActivity.this).create();
            dialog.setCancelable(true);
            dialog.show();
            dialog.getWindow().setContentView(R.layout.icon_dialog_layout);
            TextView mPhotoAlbum = (TextView) dialog.findViewById(R.id.m_photo_album);
            TextView mCamera = (TextView) dialog.findViewById(R.id.m_camera);
            TextView mCancel = (TextView) dialog.findViewById(R.id.m_cancel);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.white);
            // Placed as a full-width bottom sheet with white background and the dialog_style
            // animation.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialog_style);
            // 取消
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //相册
            mPhotoAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestCameraPermission(false);
                    dialog.dismiss();
                }
            });
            //照相机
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
     * Asks for storage and camera together for both sources; only when PermissionUtils reports
     * success does it open the camera or gallery.
     */
    private void requestCameraPermission(final boolean isCamera) {
        PermissionUtils.getInstance().init(FzfpAddFileActivity.this).Permission(new PermissionCallBack() {
            @Override
            public void OnPermissionSuccess(List<String> LPermission) {
                if (isCamera) {
                    picOnBtn();
                } else {
                    getPicForLocal();
                }
            }

            @Override
            public void OnPermissionFail(List<String> LPermission) {
                Toast.makeText(FzfpAddFileActivity.this, "您取消了授权", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * 从图库获取图片
     */
    private void getPicForLocal() {
        // Result code 111 is handled in onActivityResult, which resolves the picked Uri to a file
        // path.
        Intent it = new Intent();
        it.setType("image/*");
        it.setAction(Intent.ACTION_PICK);
        startActivityForResult(it, 111);
    }

    /**
     * 拍照
     */
    private void picOnBtn() {
        if (isExsitSdCard()) {
            // The name is kept in the field, and in the saved state, so case 222 of
            // onActivityResult can find the photo; the timestamp is to the second.
            fileName = DateStr.yyyyMMddHHmmssStr() + ".png";
            File out = new File(getExternalFilesDir("").getAbsolutePath(), fileName);
            // Only the parent folder is made; the camera app creates the file itself.
            if (!out.exists()) {//如果文件目录不存在则新建一个
                out.getParentFile().mkdir();
            }
            Uri uri;//接收拍照资源保存地址的uri
            //兼容7.0
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this,
                        "com.bribetor.jzfp_jx.fileprovider", out);
            } else {
                uri = Uri.fromFile(out);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Lets the camera app use the content Uri granted by FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 222);
        } else {
            Toast.makeText(this, "没有检测到手机SD卡，请您插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断sdcard是否挂载上
     */
    private boolean isExsitSdCard() {
        // True only for MEDIA_MOUNTED; read-only or absent storage returns false and the camera is
        // not opened.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除照片弹出框
     */
    public void DeleteDialog(final int pos) {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
                activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        TextView content = (TextView) window.findViewById(R.id.iv_content);
        content.setText("是否删除该图片？");

        Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
        submitBtn.setText("确定");
        Button closeBtn = (Button) window.findViewById(R.id.btn_cannel);
        closeBtn.setText("取消");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 点确定按钮删除选中的照片
                String path = "";
                // The row's path is compared with each queued file's absolute path, and only the
                // first match is removed from file_List. Stored paths are absolute, so paths match
                // exactly.
                if (filelist.get(pos).get("FJ_URL") == null) {
                    path = "";
                } else {
                    path = (String) filelist.get(pos).get("FJ_URL");
                }
                for (int i = 0; i < file_List.size(); i++) {
                    File f = file_List.get(i);
                    String temp_path = f.getAbsolutePath();
                    if (temp_path.equals(path)) {
                        file_List.remove(i);
                        break;
                    }
                }
                // Removed after the file_List search, since that search reads this row.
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

    /**
     * Draws the whole sign_layout, signature preview included, into a white bitmap and writes it
     * as a PNG at Signpath. It returns false on write errors. The layout must already have a
     * non-zero size, since Bitmap.createBitmap rejects a zero width or height.
     */
    private boolean createPicture() {
        LinearLayout memecontentView = (LinearLayout) findViewById(R.id.sign_layout);
        View view = memecontentView;

        Bitmap b = Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Without this fill, transparent parts of the layout would stay transparent in the PNG.
        b.eraseColor(Color.WHITE);// 填充颜色
        Canvas canvas = new Canvas(b);
        view.draw(canvas);
        Signpath = getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + "proposer2_user_sing_icon.png";
        File myPath = new File(Signpath);
        try {
            FileOutputStream fos = new FileOutputStream(myPath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Also copies the bitmap into the device's MediaStore images; the file at Signpath is
            // written first either way.
            MediaStore.Images.Media.insertImage(getContentResolver(), b, "Screen", "screen");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
     *核实材料 52
     */
    public void dataCommit() {
        boolean isConnected = NetworkHelper.isConnected(activity);
        if (isConnected) {
            // uploadedNum counts files the server has accepted, and accepted files are skipped, so
            // after a partial failure pressing upload again sends only the files not yet
            // confirmed. When every file has been confirmed, nothing is sent and no dialog is
            // shown.
            if (file_List != null && file_List.size() > 0 && uploadedNum != file_List.size()) {
                // One progress dialog covers the whole batch. A success that leaves files pending
                // keeps it open, and any failure closes it.
                progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
                AjaxParams params = new AjaxParams();
                // Falls back to loadCache when the cached user id is blank, so userId is filled
                // before the form is built.
                if (StringUtils.isBlank(Cache.USER_ID)) {
                    loadCache();
                }
                params.put("userId", Cache.USER_ID);
                params.put("bizId", QTASK_ID);
                params.put("bizCode", "52");
                params.put("orgId", Cache.USER_ORG_ID);
                try {
                    // One params object holds the common fields. Each pass sets uploads and
                    // uploadsFileName for its file and starts its own FinalHttp post, so posts run
                    // side by side.
                    for (int i = 0; i < file_List.size(); i++) {
                        if (uploadedFiles.contains(file_List.get(i))) {
                            continue;
                        }
                        pointPhotoNum = i;
                        // Captured as final so the success callback records the file it belongs
                        // to, not whatever the loop reached.
                        final File upFile = file_List.get(i);
                        Log.e("url>>>>>>>>>>>>>>>>>>>", file_List.get(i).getAbsolutePath());
                        params.put("uploads", file_List.get(i));
                        params.put("uploadsFileName", file_List.get(i).getName());
                        FinalHttp fh = new FinalHttp();
                        String url = Configuration.getUploadUrl();
                        Log.e("url>>>>>>>>>>>>>>>>>>", url);
                        System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                        fh.configTimeout(60 * 1000);
                        fh.post(url, params, new AjaxCallBack<String>() {
                            @Override
                            public void onLoading(long count, long current) {
                            }

                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                uploadedFiles.add(upFile);
                                uploadedNum++;
                                // Example: with 3 files, if 2 succeed and 1 fails, uploadedNum is
                                // 2 and two files are recorded. Pressing upload again posts only
                                // the third; its success lifts the count to 3, which finishes the
                                // activity.
                                if (uploadedNum >= file_List.size()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    showToast("上报成功！");
                                    setResult(RESULT_OK);
                                    // Removes only the signature files; the photos in file_List
                                    // stay on disk.
                                    deleteFile();
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showToast("第" + (pointPhotoNum + 1) + "张核实材料上传失败！");
                            }
                        });

                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast("核实材料上传失败！");
                }
            }
        } else {
            showToast("亲,您的网络未连接,请先连接网络！");
        }
    }

    /*
     *申请人签名 53
     */
    public void dataCommit2() {
        boolean isConnected = NetworkHelper.isConnected(activity);
        if (isConnected) {
            progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
            AjaxParams params = new AjaxParams();
            if (StringUtils.isBlank(Cache.USER_ID)) {
                loadCache();
            }
            params.put("userId", Cache.USER_ID);
            params.put("bizId", QTASK_ID);
            params.put("bizCode", "53");
            params.put("orgId", Cache.USER_ORG_ID);
            try {
                // Signpath is already absolute, unlike Signpath2, which is prefixed with the files
                // directory below.
                File f = new File(Signpath);
                Log.e("url>>>>>>>>>>>>>>>>>>>", f.getAbsolutePath());
                params.put("uploads", f);
                params.put("uploadsFileName", f.getName());
                FinalHttp fh = new FinalHttp();
                String url = Configuration.getUploadUrl();
                Log.e("url>>>>>>>>>>>>>>>>>>", url);
                System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                fh.configTimeout(60 * 1000);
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
                        setResult(RESULT_OK);
                        deleteFile();
                        finish();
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
        } else {
            showToast("亲,您的网络未连接,请先连接网络！");
        }
    }

    /*
     *核实人签名 58
     */
    public void dataCommit3() {
        boolean isConnected = NetworkHelper.isConnected(activity);
        if (isConnected) {
            progressDialog = CustomProgressDialog.show(activity, "", "正在上报中,请稍候...", true);
            AjaxParams params = new AjaxParams();
            if (StringUtils.isBlank(Cache.USER_ID)) {
                loadCache();
            }
            params.put("userId", Cache.USER_ID);
            params.put("bizId", QTASK_ID);
            params.put("bizCode", "58");
            params.put("orgId", Cache.USER_ORG_ID);
            try {
                // Signpath2 begins with "/", so plain concatenation gives a valid path.
                File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath2);
                Log.e("url>>>>>>>>>>>>>>>>>>>", f.getAbsolutePath());
                params.put("uploads", f);
                params.put("uploadsFileName", f.getName());
                FinalHttp fh = new FinalHttp();
                String url = Configuration.getUploadUrl();
                Log.e("url>>>>>>>>>>>>>>>>>>", url);
                System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);
                fh.configTimeout(60 * 1000);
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
                        setResult(RESULT_OK);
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
     * Deletes whichever of the three signature files were made. A path is skipped if it is empty,
     * and a file if it no longer exists.
     */
    private void deleteFile() {
        if (Signpath_temp != null && Signpath_temp.length() > 0) {
            File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath_temp);
            if (f.exists()) {
                f.delete();
            }
        }
        if (Signpath != null && Signpath.length() > 0) {
            // Signpath already holds the full path
            File f = new File(Signpath);
            if (f.exists()) {
                f.delete();
            }
        }
        if (Signpath2 != null && Signpath2.length() > 0) {
            File f = new File(getExternalFilesDir("").getAbsolutePath() + Signpath2);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or captures return here, so for the camera no path is read from
        // fileName.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 111:
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                // The picked Uri is resolved to a file path through the MediaStore DATA column.
                // A null or empty cursor, or a missing path, ends the pick with nothing added.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // 获取图片的地址
                final String LOCAL_IMAGE_PATH = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
                if (LOCAL_IMAGE_PATH == null) {
                    return;
                }
                Log.e("fxx", "选中的图片地址=" + LOCAL_IMAGE_PATH);
                // Luban leaves images under 100 KB uncompressed and writes compressed copies into
                // the app files directory; the result arrives through the listener below.
                Luban.with(this)//传入上下文
                        .load(LOCAL_IMAGE_PATH)//图片路径，可以是String集合，File集合
                        .ignoreBy(100)//忽略小于100k的图片不压缩
                        .setTargetDir(getExternalFilesDir("").getAbsolutePath())
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                Log.e("fxx", "开始压缩");
                            }

                            @Override
                            public void onSuccess(File file) {
                                Log.e("fxx", "压缩成功    path=" + file.getAbsolutePath());
                                file_List.add(file);
                                // The extension is everything after the last dot, lowercased:
                                // "/x/a.JPG" gives "jpg". A path with no dot gives the whole path.
                                String end = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).toLowerCase();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FJ_URL", file.getAbsolutePath());
                                map.put("type", end);
                                filelist.add(map);
                                fileAdapter.notifyDataSetChanged();
                            }

                            // On compression failure the original picked file is queued instead,
                            // so the photo is still added, uncompressed.
                            @Override
                            public void onError(Throwable e) {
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
            case 222: //拍照
                // Rebuilt from fileName, which onCreate restores if the activity was recreated
                // while the camera was open.
                final String fileURI = getExternalFilesDir("").getAbsolutePath() + "/" + fileName;
                Log.e("fxx", "拍照的图片地址=" + fileURI);
                Luban.with(this)
                        .load(fileURI)
                        .ignoreBy(100)
                        .setTargetDir(getExternalFilesDir("").getAbsolutePath())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                Log.e("fxx", "开始压缩");
                            }

                            @Override
                            public void onSuccess(File file) {
                                Log.e("fxx", "压缩成功    path=" + file.getAbsolutePath());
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
                                Log.e("fxx", "压缩失败");
                                File file = new File(fileURI);
                                file_List.add(file);
                                String end = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).toLowerCase();
                                Map<String, Object> map = new HashMap<>();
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
