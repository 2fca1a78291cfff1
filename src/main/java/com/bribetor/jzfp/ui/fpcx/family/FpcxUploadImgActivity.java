/*
 * Lets a user with the right permission attach one photo, from the camera or a picture picker, and
 * posts it with the household id to the configured upload URL. The popup offers both sources: the
 * camera route records its output path and adds it to Bimp.drr on a successful result, while the
 * picker route clears the shared Bimp lists before opening TestPicActivity. Each time the activity
 * restarts, dataCommit decodes every path in Bimp.drr into Bimp.bmp, re-encodes the bitmaps as
 * JPEG files with a quality chosen by their in-memory size, and posts each file as a multipart
 * request. A response whose resCode is "000" closes the screen; other responses and network
 * failures show a toast.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.ImageItem;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

public class FpcxUploadImgActivity extends BaseActivity {
    private Button uploadBtn;
    private final static int TAKE_PICTURE = 0;
    /**
     * Camera output path set by photo() before the camera starts and read back in
     * onActivityResult; empty until a capture is started.
     */
    private String path = "";
    private List<ImageItem> photoList = new ArrayList<ImageItem>();
    private String houseId;
    private TextView fpcxDesTv;
    /**
     * Index of the most recent request queued by the upload loop; the callbacks compare it with
     * the last index of fileList to decide when to show the success toast.
     */
    private int pointPhotoNum;
    /**
     * Files written by saveBitmapFile for the current upload; the callbacks read its size, so it
     * is assigned before any post is issued.
     */
    List<File> fileList;
    /**
     * Set once a final success has been reported, so the success toast appears at most once even
     * if several callbacks arrive.
     */
    private boolean isOver = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcx_upload_img);
        initTopPanel(R.id.topPanel, "贫困户脱贫验收表", 0, 2);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras houseId stays null; the value is also copied into the static Cache
            // field so it can be read outside this activity.
            houseId = StringHelper.convertToString(bundle.getString("houseId"));
            Cache.HOUSEHOLD_ID = houseId;
        }
        initView();
    }

    public void initView() {
        fpcxDesTv = (TextView) this.findViewById(R.id.fpcx_des_tv);
        fpcxDesTv.setText("1、村党支部书记和村委会主任、驻村帮扶工作队队长、脱贫户户主三方应在" +
                "脱贫户脱贫验收表上共同签字，对数据的真实性负责；无驻村帮扶工作队的非脱贫村党支部书记和村委会主任、包村干部、脱贫户户主" +
                "三方应在脱贫户脱贫验收表上共同签字，对数据的真实性负责，包村干部在驻村帮扶工作队队长签字栏内签字。\n" +
                "2、本表一式三份，村级留存一份，乡（镇）留存一份，农户“三本帐”中一份。\n" +
                "3、省市县三级和第三方评估机构随机抽取当年脱贫户进行抽查，根据抽查情况在备忘录填写抽查记录并签字，" +
                "未抽取的脱贫户不填写抽查记录。");

        uploadBtn = (Button) this.findViewById(R.id.upload_btn);
        //加载 权限信息
        if (getRightInfo("16030201").isHasRight()) {
            uploadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The PopupWindows constructor shows the popup itself, so creating it is all
                    // the click needs to do.
                    PopupWindows mPopupWindows = new PopupWindows(context, uploadBtn);
                }
            });
        } else {
            uploadBtn.setBackgroundColor(getResources().getColor(R.color.gray));
            uploadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showToast("现在还不能上传！");
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        // Runs the upload every time the activity returns to the foreground, for example after the
        // camera or the picker closes; with no path in Bimp.drr nothing is sent.
        dataCommit();
        super.onRestart();
    }


    //    图片上传
    public void dataCommit() {
        if (NetworkHelper.isConnected(activity)) {
            // Only a null list is rejected here; an empty list passes, yields no files and leaves
            // the screen without a request or message.
            if (Bimp.drr == null) {
                showToast("您还没有选择图片！");
                return;
            }
            for (int i = 0; i < Bimp.drr.size(); i++) {
                // decodeFile can yield null for a missing or unreadable path, and such an entry
                // is skipped so it never reaches saveBitmapFile.
                Bitmap decoded = BitmapFactory.decodeFile(Bimp.drr.get(i));
                if (decoded != null) {
                    Bimp.bmp.add(decoded);
                }
            }
            // Each bitmap becomes a JPEG under the app's external files dir; if writing fails part
            // way, only the files written so far come back.
            fileList = saveBitmapFile(Bimp.bmp);
            if (fileList != null && fileList.size() > 0) {
                progressDialog = CustomProgressDialog.show(activity, "", "图像上传中,请稍候...", true);
                AjaxParams params = new AjaxParams();
                if (StringUtils.isBlank(Cache.USER_ID)) {
                    // A blank cached user id triggers loadCache before the params are filled.
                    loadCache();
                }
                params.put("userId", Cache.USER_ID);
                params.put("bizId", houseId);
                params.put("bizCode", "07");
                params.put("orgId", Cache.USER_ORG_ID);
                try {
                    //将照片遍历上传
                    for (int i = 0; i < fileList.size(); i++) {
                        // Each iteration puts the current file and its name into the shared params
                        // and issues its own post with a 60 second timeout.
                        pointPhotoNum = i;
                        params.put("uploads", fileList.get(i));
                        params.put("uploadsFileName", fileList.get(i).getName());
                        FinalHttp fh = new FinalHttp();
                        String url = Configuration.getUploadUrl();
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
                                // Success means a JSON body whose resCode is "000"; the toast is
                                // only shown when pointPhotoNum points at the last file and isOver
                                // is still false.
                                if (pointPhotoNum == fileList.size() - 1 && "000".equals(JSONUtil.readJsonMap(t).get("resCode"))) {
                                    if (!isOver) {
                                        showToast("图片上传成功~");
                                    }
                                    isOver = true;
                                    finish();
                                }
                                if ("000".equals(JSONUtil.readJsonMap(t).get("resCode"))) {
                                    finish();
                                } else {
                                    showToast("图片上传失败！");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showToast("图片上传失败！");
                            }
                        });
                        // Both shared lists are emptied as soon as the post is issued, while the
                        // queued request still holds its file; the next onRestart then finds
                        // Bimp.drr empty unless a new path was added.
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showToast("亲,您的网络未连接,请先连接网络！");
        }
    }

    /**
     * bitmap转file
     */
    public List<File> saveBitmapFile(List<Bitmap> list) {
        List<File> fillList = new ArrayList<File>();
        try {
            for (Bitmap bitmap : list) {
                //获取相册中的每张图片并保存到文件中
                String filename = String.valueOf(System.currentTimeMillis());
                File files = new File(getExternalFilesDir(""), "/jzfp/images/");
                if (!files.exists()) {
                    files.mkdirs();
                }
                File file = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/images/" + filename + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(file));
                // Quality tiers use the uncompressed pixel size in KiB: up to 200 gives 100, under
                // 1024 gives 60, under 2048 gives 40, under 4096 gives 12, else 10. Example: a
                // 1000×1000 ARGB_8888 bitmap is 4,000,000 bytes, 3906 KiB, so it is written at
                // quality 12; exactly 200 KiB takes the first branch.
                if (getBitmapsize(bitmap) / 1024 <= 200) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 200 && getBitmapsize(bitmap) / 1024 < 1024) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 1024 && getBitmapsize(bitmap) / 1024 < 2048) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 2048 && getBitmapsize(bitmap) / 1024 < 4096) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 12, bos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                }
                bos.flush();
                bos.close();
                //将图片文件转化为文件集合
                fillList.add(file);
            }
            return fillList;
        } catch (IOException e) {
            e.printStackTrace();
            return fillList;
        }

    }

    /**
     * Returns the bitmap's pixel buffer size in bytes: from API 12 via getByteCount, before that
     * as row bytes times height, which gives the same figure.
     */
    public long getBitmapsize(Bitmap bmp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bmp.getByteCount();
        }
        // Pre HC-MR1
        return bmp.getRowBytes() * bmp.getHeight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("==========path", path);
        switch (requestCode) {
            case TAKE_PICTURE:
                // -1 is Activity.RESULT_OK, so a cancelled capture adds nothing; the path is only
                // added while no photo is queued, which keeps the camera route to one picture.
                if (Bimp.drr.size() < 1 && resultCode == -1) {
                    Bimp.drr.add(path);
                }
                break;
        }
    }

    public void photo() {
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            // Camera shots go under /myimage/ in the app's external files dir, apart from the
            // /jzfp/images/ copies that saveBitmapFile writes for upload.
            File files = new File(getExternalFilesDir("").getAbsolutePath() + "/myimage/");
            if (!files.exists()) {
                files.mkdirs();
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(files, String.valueOf(System.currentTimeMillis()) + ".jpg");
            // Saving the path before the camera starts is what lets onActivityResult know where
            // the photo was written.
            path = file.getPath();
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, "com.bribetor.jzfp_jx.fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // The read grant lets the camera app open the content Uri.
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {
            showToast("没有储存卡");
        }
    }

    /**
     * Full-screen popup anchored at the bottom of the given view, shown from its constructor,
     * offering camera, picker and cancel.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {
            super(mContext);

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            // An empty background drawable together with setOutsideTouchable lets a touch outside
            // close the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clearing both shared lists first means the picker starts from an empty
                    // selection; maxNum 1 limits it to one picture, matching the single camera
                    // shot.
                    Bimp.drr.clear();
                    Bimp.bmp.clear();
                    Intent intent = new Intent(FpcxUploadImgActivity.this, TestPicActivity.class);
                    intent.putExtra("maxNum", 1);
                    startActivity(intent);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
