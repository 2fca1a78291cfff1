/*
 * Lets the user pick photos from the album, previews them as small thumbnails and uploads them
 * strictly one at a time. The upload button resets the counters and starts uploadNext, and every
 * response callback calls uploadNext again until each file has been tried. The next and uploaded
 * counters are the shared state of that chain, and each pick replaces the whole selection.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.AlbumUtils;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Uploads house photos of a renovation record. "objectId" is the record's photo group id (blank
 * for a new group, which then gets a fresh id); the files go one per request to
 * Configuration.getUploadUrl() with that id as bizId, and on success the id comes back as
 * result extra "bizId" (read by FpcsWfgzAdd1Activity / FpcsWfgzAdd2Activity).
 */
public class FpcsWfgzPhotoUploadActivity extends BaseActivity {

    /**
     * Sent as bizCode with every file.
     */
    static final String BIZ_CODE = "fpxm";
    /**
     * Group id sent with every file and returned to the caller on success.
     */
    private String bizId;
    private ArrayList<AlbumFile> selected = new ArrayList<AlbumFile>();
    private LinearLayout photoLL;
    private TextView tipTV;
    /**
     * next is the index of the file to send next; uploaded counts the files the server accepted.
     */
    private int next, uploaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fam_wfgz_photo_upload);
        activity = this;
        initTopPanel(R.id.topPanel, "住房照片上传", 0, 2);
        bizId = getIntent().getStringExtra("objectId");
        if (StringHelper.isBlank(bizId)) {
            // A new group id is a random UUID with its dashes removed, 32 hex characters.
            bizId = UUID.randomUUID().toString().replace("-", "");
        }
        tipTV = (TextView) findViewById(R.id.fam_photo_tip);
        photoLL = (LinearLayout) findViewById(R.id.fam_photo_ll);
        // Shows the empty selection with its count of 0 at start.
        showSelected();
        ((Button) findViewById(R.id.fam_pick_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the current selection, and its result replaces it whole.
                AlbumUtils.addPhoto(activity, selected, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        selected = result;
                        showSelected();
                    }
                });
            }
        });
        ((Button) findViewById(R.id.fam_upload_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    showToast("您还没有选择图片！");
                    return;
                }
                // Counters reset so a second press resends the whole selection from the first
                // file.
                next = 0;
                uploaded = 0;
                progressDialog = CustomProgressDialog.show(activity, "", "图像上传中,请稍候...", true);
                uploadNext();
            }
        });
    }

    private void showSelected() {
        photoLL.removeAllViews();
        for (AlbumFile f : selected) {
            ImageView iv = new ImageView(this);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Decodes at one eighth of the width and height, 1/64 of the pixels, which is enough
            // for the 200 px thumbnails.
            o.inSampleSize = 8;
            iv.setImageBitmap(BitmapFactory.decodeFile(f.getPath(), o));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.rightMargin = 8;
            photoLL.addView(iv, lp);
        }
        tipTV.setText("已选择" + selected.size() + "张照片，照片应清晰反映房屋全貌");
    }

    /** Posts the files one after another; finishes with the group id when all are sent. */
    private void uploadNext() {
        // Reached once every file has been tried. With no success the screen stays open and sets
        // no result; otherwise it returns RESULT_OK with bizId even when some files failed.
        // Example: 3 files with 2 accepted gives the partial-failure toast and still returns the
        // id.
        if (next >= selected.size()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (uploaded == 0) {
                showToast("图片上传失败！");
                return;
            }
            showToast(uploaded == selected.size() ? "图片上传成功~" : "部分图片上传失败");
            setResult(RESULT_OK, new Intent().putExtra("bizId", bizId));
            finish();
            return;
        }
        // next is advanced before the request so the callback continues with the following file.
        File file = new File(selected.get(next++).getPath());
        AjaxParams params = new AjaxParams();
        params.put("userId", Cache.USER_ID);
        params.put("bizId", bizId);
        params.put("bizCode", BIZ_CODE);
        params.put("orgId", Cache.USER_ORG_ID);
        // fileSize is the number of selected files, not a byte count.
        params.put("fileSize", String.valueOf(selected.size()));
        params.put("uploadsFileName", file.getName());
        try {
            // A file that cannot be attached is skipped and counts as failed; the chain moves
            // straight on to the next one.
            params.put("uploads", file);
        } catch (Exception e) {
            e.printStackTrace();
            uploadNext();
            return;
        }
        FinalHttp fh = new FinalHttp();
        // Each request may take up to 60 seconds before it fails.
        fh.configTimeout(60000);
        fh.post(Configuration.getUploadUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // Only resCode "000" counts; an unparsable reply counts as a failure, and the
                    // chain continues either way.
                    if ("000".equals(JSONUtil.readJsonMap(t).get("resCode"))) {
                        uploaded++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploadNext();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network failures also continue the chain, so one failed file never stops the
                // rest.
                uploadNext();
            }
        });
    }
}
