/*
 * Collects photo paths in the static Bimp lists, shows them in a grid, and uploads them one by one
 * for the household in "houseId". AsyGetCount fetches how many photos the household already has on
 * the server, which limits how many more may be chosen. AsyDecode rebuilds the thumbnails whenever
 * the screen returns from the camera, the picker or the preview. AsyCompress writes the selected
 * photos as JPEG files, and postNext sends them in order, each request starting only after the
 * previous one is accepted. On success the screen finishes. On failure uploadFailed removes the
 * photos already sent, so a retry sends only the rest.
 */
package com.bribetor.jzfp.ui.household;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.FileUtils;
import com.bribetor.jzfp.photo.ImageItem;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes or picks photos of a household (bundle "houseId") and uploads them as its household
 * photos (bizCode "10", at most six on the server), one request per photo.
 */
public class PhotoUploadActivity extends BaseActivity {

    /**
     * The business code sent with each upload and used to count the household's existing photos.
     */
    private static final String PICTURE_TYPE = "10";
    private static final int MAX_PHOTO = 6;
    private static final int TAKE_PICTURE = 0;

    private String houseId;
    /**
     * Set by AsyGetCount, and raised by uploadFailed for photos accepted before a failure. It
     * stays 0 if the count request fails.
     */
    private int serverPhotoNum;
    /**
     * Target file of the pending camera capture. onActivityResult adds this path, because the
     * camera writes to it instead of returning data.
     */
    private String path = "";
    private TextView tipView;
    private GridAdapter adapter;
    /**
     * Built by AsyCompress, one entry per path in the Bimp.drr snapshot it was made from. An entry
     * is null where compression failed, so index i still matches Bimp.drr position i.
     */
    private List<File> files;
    /**
     * Index of the file being sent. Every file before it was either accepted by the server or
     * skipped as null.
     */
    private int uploadIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload);
        initTopPanel(R.id.topPanel, "照片上传", 0, 2);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseId = StringHelper.convertToString(bundle.getString("houseId"));
        }
        // Bimp's lists are static and shared with the picker and preview screens. They are emptied
        // here so selections from an earlier visit do not carry over.
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtils.deleteDir();
        tipView = (TextView) findViewById(R.id.photo_upload_tip);
        GridView gridView = (GridView) findViewById(R.id.photo_grid);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == Bimp.bmp.size()) {
                    choose();
                } else {
                    Intent intent = new Intent(PhotoUploadActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.photo_upload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        showTip();
        new AsyGetCount().execute("");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the picker, the camera or the preview: the bitmaps follow Bimp.drr again.
        new AsyDecode().execute();
    }

    /**
     * Photos that may still be added: with 2 already on the server this gives 4. It can be 0 or
     * below if the server already holds 6 or more.
     */
    private int room() {
        return MAX_PHOTO - serverPhotoNum;
    }

    private void showTip() {
        tipView.setText("已上传" + serverPhotoNum + "张，本次已选" + Bimp.drr.size() + "张，最多共" + MAX_PHOTO + "张");
        adapter.notifyDataSetChanged();
    }

    private void choose() {
        // The check counts selected paths, not decoded bitmaps, so it also holds while a decode is
        // still running.
        if (Bimp.drr.size() >= room()) {
            showToast("最多只能上传" + MAX_PHOTO + "张照片");
            return;
        }
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    photo();
                } else {
                    ArrayList<ImageItem> photoList = new ArrayList<ImageItem>();
                    for (String p : Bimp.drr) {
                        ImageItem item = new ImageItem();
                        item.setImageId(p);
                        item.setImagePath(p);
                        item.setIsSelected(true);
                        item.setThumbnailPath(p);
                        photoList.add(item);
                    }
                    // The picker receives the current selection already marked, and room() as its
                    // limit, so the selection there cannot exceed what the server will take.
                    Intent intent = new Intent(PhotoUploadActivity.this, TestPicActivity.class);
                    intent.putExtra("imagelist", photoList);
                    intent.putExtra("maxNum", room());
                    startActivity(intent);
                }
            }
        }).show();
    }

    private void photo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToast("没有储存卡");
            return;
        }
        // App-specific external storage, so the camera can write there without any storage
        // permission.
        File dir = new File(getExternalFilesDir("").getAbsolutePath() + "/myimage/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp names the file, so each capture gets a new file and earlier ones
        // are kept.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        path = file.getPath();
        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.bribetor.jzfp_jx.fileprovider", file) : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path is added only if the camera succeeded and there is still room, so a cancelled
        // capture leaves the selection unchanged.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && Bimp.drr.size() < room()) {
            Bimp.drr.add(path);
            new AsyDecode().execute();
        }
    }

    /**
     * The network check happens before compression, so no files are written when offline.
     */
    private void upload() {
        if (!NetworkHelper.isConnected(activity)) {
            showToast("亲,您的网络未连接,请先连接网络！");
            return;
        }
        if (Bimp.drr.isEmpty()) {
            showToast("您还没有选择图片！");
            return;
        }
        // Compression runs off the UI thread, and its onPostExecute starts the upload chain with
        // uploadIndex 0.
        new AsyCompress().execute();
    }

    /** Posts files[uploadIndex], then the next one once the server has taken it. */
    private void postNext() {
        // Null entries are photos that could not be compressed. They are skipped silently, so the
        // chain can still reach the success path.
        while (uploadIndex < files.size() && files.get(uploadIndex) == null) {
            uploadIndex++;
        }
        // Reaching the end means every non-null file was accepted. The selection is cleared so
        // Bimp holds nothing stale for the next screen.
        if (uploadIndex >= files.size()) {
            dismissProgress();
            showToast("图片上传成功~");
            Bimp.drr.clear();
            Bimp.bmp.clear();
            finish();
            return;
        }
        // Cache.USER_ID may have been dropped while the app was in the background; it is reloaded
        // before building the request.
        if (StringUtils.isBlank(Cache.USER_ID)) {
            loadCache();
        }
        File file = files.get(uploadIndex);
        AjaxParams params = new AjaxParams();
        params.put("userId", Cache.USER_ID);
        params.put("bizId", houseId);
        params.put("bizCode", PICTURE_TYPE);
        params.put("orgId", Cache.USER_ORG_ID);
        params.put("uploadsFileName", file.getName());
        try {
            // Attaching the file can throw IOException, for example if the file has disappeared;
            // that stops the chain as a failed upload.
            params.put("uploads", file);
        } catch (IOException e) {
            uploadFailed("图片上传失败！");
            return;
        }
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        // FinalHttp delivers the callback on the UI thread. The next postNext call starts from
        // there, so requests are strictly one after another.
        fh.post(Configuration.getUploadUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Map<String, Object> res = JSONUtil.readJsonMap(t);
                if (res != null && "000".equals(res.get("resCode"))) {
                    // The index moves on only when the server's resCode is "000". Any other reply,
                    // or unparsable text, stops the chain at this file.
                    uploadIndex++;
                    postNext();
                } else {
                    // When the reply is not JSON, the raw response text is shown instead of
                    // resMsg.
                    uploadFailed("图片上传失败：" + (res == null ? t : StringHelper.convertToString(res.get("resMsg"))));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                uploadFailed("图片上传失败！");
            }
        });
    }

    /** Keeps only the photos that did not reach the server, so a retry does not send any twice. */
    private void uploadFailed(String message) {
        dismissProgress();
        showToast(message);
        // Removes from the front of both lists every entry before uploadIndex; non-null ones count
        // as now on the server. Example: 4 photos with the third failing gives uploadIndex 2, so
        // two are removed, serverPhotoNum rises by 2, and 2 photos remain for a retry.
        for (int i = 0; i < uploadIndex && !Bimp.drr.isEmpty(); i++) {
            if (files.get(i) != null) {
                serverPhotoNum++;
            }
            Bimp.drr.remove(0);
            if (!Bimp.bmp.isEmpty()) {
                Bimp.bmp.remove(0);
            }
        }
        showTip();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Number of this household's photos already on the server. */
    private class AsyGetCount extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(PhotoUploadActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception leaves the result "001", and onPostExecute then shows its failure
                // toast.
                resMap = new SysClient().getFileByBizIdAndBizType(houseId, PICTURE_TYPE);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if ("000".equals(result) && resMap != null && "000".equals(resMap.get("resCode"))) {
                Object data = resMap.get("data");
                // The count is the length of the server's data list; a reply without a list counts
                // as 0.
                serverPhotoNum = data instanceof List ? ((List<?>) data).size() : 0;
                showTip();
            } else {
                showToast("获取数据失败，失败原因：" + (resMap == null ? "网络异常" : resMap.get("resMsg")));
            }
        }
    }

    /** Decodes Bimp.drr into Bimp.bmp (null where a file cannot be read). */
    private class AsyDecode extends AsyncTask<Void, Integer, List<Bitmap>> {
        /**
         * A copy is taken when the task is created, so the background loop never reads Bimp.drr
         * while the UI thread changes it.
         */
        private final List<String> paths = new ArrayList<String>(Bimp.drr);

        @Override
        protected List<Bitmap> doInBackground(Void... params) {
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            for (String p : paths) {
                Bitmap bm = null;
                try {
                    bm = Bimp.revitionImageSize(p);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Unreadable files add null, which keeps Bimp.bmp index-aligned with Bimp.drr.
                bitmaps.add(bm);
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // The result is applied only if the selection is still the one this task decoded. A
            // stale decode that finishes late cannot overwrite a newer one.
            if (paths.equals(Bimp.drr)) {
                Bimp.bmp.clear();
                Bimp.bmp.addAll(bitmaps);
                showTip();
            }
        }
    }

    /** Writes each selected photo as a JPEG of at most 1280 px, then starts the uploads. */
    private class AsyCompress extends AsyncTask<Void, Integer, List<File>> {
        /**
         * The snapshot fixes the order of files, and uploadFailed relies on that order matching
         * Bimp.drr.
         */
        private final List<String> paths = new ArrayList<String>(Bimp.drr);

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(PhotoUploadActivity.this, "", "图像上传中,请稍候...", true);
        }

        @Override
        protected List<File> doInBackground(Void... params) {
            List<File> result = new ArrayList<File>();
            File dir = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/images/");
            dir.mkdirs();
            for (int i = 0; i < paths.size(); i++) {
                File file = null;
                try {
                    Bitmap bm = Bimp.revitionImageSize(paths.get(i));
                    if (bm != null) {
                        // The index is added to the timestamp so files written within the same
                        // millisecond get different names.
                        file = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
                        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        } finally {
                            out.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write becomes null, so the output list keeps one entry per input
                    // path.
                    file = null;
                }
                result.add(file);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<File> result) {
            files = result;
            uploadIndex = 0;
            postNext();
        }
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * The add cell is counted only when the selection is below room(), so the grid stops
         * offering it once the limit is reached.
         */
        @Override
        public int getCount() {
            // The last cell adds a photo while there is room for one more.
            return Bimp.bmp.size() + (Bimp.drr.size() < room() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell this adapter creates is an ImageView, so a recycled view can be cast
            // directly. Size and scale are set only when a new cell is created.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(PhotoUploadActivity.this);
                // Cells are 100 dp high, converted to pixels with the screen density: 100 px at
                // density 1, 300 px at density 3.
                int size = (int) (100 * getResources().getDisplayMetrics().density);
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Positions past the decoded bitmaps show the add icon. Only the final cell counted in
            // getCount reaches this branch.
            if (position < Bimp.bmp.size()) {
                image.setImageBitmap(Bimp.bmp.get(position));
            } else {
                image.setImageResource(R.drawable.icon_addpic_unfocused);
            }
            return image;
        }
    }
}
