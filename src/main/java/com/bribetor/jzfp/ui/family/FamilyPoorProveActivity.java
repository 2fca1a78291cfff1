/*
 * Lets a user attach up to six photos to one household, alongside any photos that household
 * already has on the server, and lets them delete server photos. Chosen photo paths gather in the
 * static Bimp.drr list. Returning to this screen decodes those paths into Bimp.bmp on a worker
 * thread, and the grid redraws from Bimp.bmp. AsyGetData loads the server photos first and sets
 * serverPhotoNum; every local limit is 6 minus that count. dataCommit compresses Bimp.bmp into
 * JPEG files and posts each one. The upload and delete tasks share the inherited resMap and
 * progressDialog fields.
 */
package com.bribetor.jzfp.ui.family;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.adapter.PhotoGridViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.FileUtils;
import com.bribetor.jzfp.photo.ImageItem;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.ui.index.ShowBigImageList;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

/**
 * 脱贫户照片上传
 *
 */
public class FamilyPoorProveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as bizCode on upload, and as the type in both the server list query and the delete
     * call, so all three address the same photo group.
     */
    private static final String PICTURE_TYPE = "10";// 照片
    private Button addView; // 添加照片
    private TextView uploadView; // 上传
    private GridView gridView;
    private GridView serverPhoto; // 已上传的照片
    private GridAdapter adapter;
    /**
     * Set by photo() to the file the camera should write and read back in onActivityResult. A
     * later photo() call overwrites it, so only the newest capture path is kept.
     */
    private String path = ""; // 临时文件
    /**
     * ImageItems built from the paths in Bimp.drr. The popup hands this list to TestPicActivity as
     * the current selection.
     */
    private List<ImageItem> photoList = new ArrayList<ImageItem>();
    /**
     * Counts successful upload callbacks. The success callback compares it with fileList.size() to
     * decide when to close the progress dialog.
     */
    private int uploadedNum = 0;
    private PhotoGridViewAdapter serverPhotoAdapter;
    /**
     * RELATION_ID of the server photo chosen for deletion. It is written by the confirm button and
     * read by DeleteImg both in the background call and in its result check.
     */
    private String fileIdStr;
    /**
     * Starts from the "rdtpNum" extra, is replaced by the server row count when AsyGetData finds
     * rows, and drops by one per confirmed delete. Free local slots are 6 minus this value. For
     * example, 4 stored photos leave room for 2.
     */
    private int serverPhotoNum; // 服务器已保存的照片数量
    private static final int TAKE_PICTURE = 0;
    /**
     * FILE_URL values of the server rows joined with ";", for example "a.jpg;b.jpg".
     * ShowBigImageList receives the whole string plus the tapped index.
     */
    private String photoUrls;
    /**
     * Server photo rows, each read for "FILE_URL" and "RELATION_ID". The server grid adapter is
     * built over this same list, so removals followed by notifyDataSetChanged show up in the grid.
     */
    private List<Map<String, Object>> dataList;
    /**
     * Set from the "key" entry of the row picked in the type dialog.
     */
    private String povertyType;
    private String houseId;
    private List<Map<String, Object>> typeList;
    /**
     * Loop index of the file last handed to FinalHttp in dataCommit. The failure toast shows it
     * plus one as the photo's ordinal.
     */
    private int pointPhotoNum;

    @Override
    protected void onCreate(Bundle arg0) {
        // requestWindowFeature has to run before setContentView. Calling it after the content is
        // set makes Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.activity_poor_prove);
        this.activity = this;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            houseId = StringHelper.convertToString((String) bundle.getString("houseId"));
            // Gives a first count of stored photos, so the add-photo limit holds before AsyGetData
            // returns. A missing extra defaults to 0, which allows all six slots.
            serverPhotoNum = this.getIntent().getIntExtra("rdtpNum", 0);
            // The household id is also written to the static Cache, where other code can read it
            // without this intent.
            Cache.HOUSEHOLD_ID = houseId;
        }
        initTopPanel(R.id.topPanel, "脱贫户照片", 0, 2);
        gridView = (GridView) findViewById(R.id.gv_photo);
        serverPhoto = (GridView) findViewById(R.id.server_photo);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        uploadView = (TextView) findViewById(R.id.tv_upload);
        uploadView.setOnClickListener(this);
        // 清空原来的数据
        Bimp.bmp.clear();
        // Bimp's lists are static and outlive earlier screens. Clearing them here stops photos
        // picked elsewhere from appearing or being uploaded for this household.
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtils.deleteDir();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cell at index list.size() is the trailing add tile. photoList is rebuilt
                // from Bimp.drr so the picker opens with the current selection, then the camera or
                // album popup is shown. Any other cell opens PhotoActivity with that bitmap's
                // index as "ID".
                if (position == list.size()) {
                    photoList.clear();
                    if (Bimp.drr != null && Bimp.drr.size() > 0) {
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            ImageItem item = new ImageItem();
                            item.setImageId(Bimp.drr.get(i));
                            item.setImagePath(Bimp.drr.get(i));
                            item.setIsSelected(true);
                            item.setThumbnailPath(Bimp.drr.get(i));
                            photoList.add(item);
                        }
                    }
                    new PopupWindows(FamilyPoorProveActivity.this, gridView);
                } else {
                    Intent intent = new Intent(FamilyPoorProveActivity.this,
                            PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // Fetches this household's stored photos. That also sets serverPhotoNum, which changes
        // when the add tile hides.
        new AsyGetData().execute("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume over the Bimp.bmp list object itself, not a copy.
        // Anything later added to Bimp.bmp is therefore visible to the grid once it is notified.
        list = Bimp.bmp;
        adapter = new GridAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    /**
     * Points at Bimp.bmp after onResume or res(). The grid click handler compares positions
     * against its size.
     */
    List<Bitmap> list;
    /**
     * Message 1 rebuilds the local grid through res(). The delete confirmation posts it so the add
     * tile's visibility is worked out again with the lowered serverPhotoNum.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    res();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same rebuild as onResume: a fresh GridAdapter over Bimp.bmp. Its getView reads the current
     * serverPhotoNum.
     */
    private void res() {
        list = Bimp.bmp;
        adapter = new GridAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private int list_size = 0;
        private boolean shape;
        List<Bitmap> list = new ArrayList<Bitmap>();
        /**
         * Runs on the main thread when loading1's worker posts message 1. It re-points list at
         * Bimp.bmp and notifies the activity's current adapter field, so UI changes never happen
         * on the worker thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        list = Bimp.bmp;
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public GridAdapter(Context context, List<Bitmap> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            // list_size is stored here and by setListSize, but getCount works from list.size()
            // alone.
            list_size = list.size() + 1;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update1() {
            loading1();
        }

        /**
         * Six bitmaps fill the grid, so no add tile is counted. Otherwise one extra cell is added.
         * For example, 3 bitmaps give 4 cells, and the one at index 3 is the add tile.
         */
        public int getCount() {
            if (list.size() == 6) {
                return (list.size());
            }
            return (list.size() + 1);
        }

        public void setListSize(int number) {
            this.list_size = number;
        }

        /**
         * The grid click handlers work from positions only, so no item or id is supplied.
         */
        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("测试下表=" + position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled cells may have had their image hidden, so visibility is reset before each
            // cell is filled.
            holder.image.setVisibility(View.VISIBLE);
            Log.d("list.size", "" + list.size());
            Log.d("position", "" + position);
            Log.d("serverPhotoNum", "" + serverPhotoNum);
            if (position == list.size()) {
                Log.d("show img", "show img");
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                // Hides the add tile once the local count reaches the free slots, or when the
                // server already holds six or more. For example, with serverPhotoNum 4 and 2 local
                // bitmaps, the tile sits at index 2, which equals 6 - 4, so it is hidden. The
                // parent view is hidden too, so the empty cell takes no space.
                if (position == (6 - serverPhotoNum) || (6 - serverPhotoNum) <= 0) {
                    Log.d("show img", "gone img");
                    holder.image.setVisibility(View.GONE);
                    ((View) holder.image.getParent()).setVisibility(View.GONE);
                }
            } else if (position > list.size()) {
            } else {
                // Entries can be null when a path failed to decode in loading1.
                holder.image.setImageBitmap(list.get(position));
            }
            return convertView;
        }

        /**
         * On a new thread, rebuilds Bimp.bmp from scratch so it matches Bimp.drr index for index.
         * Each path is decoded through Bimp.revitionImageSize, and a failed decode adds null in
         * that slot. When finished, it posts message 1 to the adapter's handler so the redraw
         * happens on the main thread.
         */
        public void loading1() {
            new Thread(new Runnable() {
                public void run() {
                    if (Bimp.drr != null && Bimp.drr.size() > 0) {
                        Bimp.bmp.clear();
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            ImageItem item = new ImageItem();
                            item.setImageId(Bimp.drr.get(i));
                            item.setImagePath(Bimp.drr.get(i));
                            item.setIsSelected(true);
                            item.setThumbnailPath(Bimp.drr.get(i));
                            // photoList is appended here and not cleared first. The grid click
                            // handler rebuilds it before the popup uses it.
                            photoList.add(item);
                            Bitmap bm = null;
                            try {
                                bm = Bimp.revitionImageSize(Bimp.drr.get(i));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Bimp.bmp.add(bm);
                        }
                    } else {
                        // With no chosen paths, any old bitmaps are dropped so the grid shows only
                        // the add tile.
                        Bimp.bmp.clear();
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    @SuppressLint("InflateParams")
    public class PopupWindows extends PopupWindow {
        @SuppressWarnings("deprecation")
        public PopupWindows(Context mContext, View parent) {
            super(mContext);
            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A background drawable plus setOutsideTouchable lets a touch outside the sheet
            // dismiss it. Without a background, older Android versions ignore outside touches.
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
                    Intent intent = new Intent(FamilyPoorProveActivity.this,
                            TestPicActivity.class);
                    intent.putExtra("imagelist", (Serializable) photoList);
                    // The picker is capped at the free slots. For example, 2 stored photos give
                    // maxNum 4. If the server already holds more than six, this value goes
                    // negative.
                    intent.putExtra("maxNum", (6 - serverPhotoNum));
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


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:
                // Uploading requires the permission returned by the base class for this code.
                // Without it, the permission object's message is shown instead.
                RightInfo rightInfo = getRightInfo("16030501");
                if (rightInfo.isHasRight()) { // 有操作的权限 
                    dataCommit();
                } else {
                    showToast(rightInfo.getMsg());
                }
                break;
            // Opens the type picker for a click from a view with this id.
            case R.id.et_poverty_type:
                showTypeListDialAlert();
                break;
        }
    }

    private void showTypeListDialAlert() {
        // The dialog is shown first, and its window content is then replaced with the list layout.
        // The list and close button are looked up in that window.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
        window.setContentView(R.layout.listview_dialog_view);
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        Button closeButton = (Button) window.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        // Loads the cached type list on demand. If it is still null or empty afterwards, the
        // dialog shows only its close button.
        if (Cache.pkTypeListInfo == null) {
            loadCache();
        }
        typeList = Cache.pkTypeListInfo;
        if (typeList != null && typeList.size() != 0) {
            FPTypeListAdapter typeAdapter = new FPTypeListAdapter(activity, typeList);
            cityListView.setAdapter(typeAdapter);
            cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Map map = typeList.get(position);
                    // Keeps the chosen row's "key" as text and closes the dialog.
                    povertyType = (String) map.get("key").toString();
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 上传图像文件
     */
    public void dataCommit() {
        // With no network connection nothing is compressed or written, and only a toast is shown.
        if (NetworkHelper.isConnected(activity)) {
            // Compresses the current bitmaps into JPEG files, skipping null entries. If nothing
            // comes back, the else branches explain why: either six photos are already stored, or
            // none were added.
            fileList = saveBitmapFile(Bimp.bmp);
            if (fileList != null && fileList.size() > 0) {
                progressDialog = CustomProgressDialog.show(activity, "",
                        "图像上传中,请稍候...", true);
                AjaxParams params = new AjaxParams();
                // Reloads cached user data if the user id is blank, because the server needs it
                // with every file.
                if (StringUtils.isBlank(Cache.USER_ID)) {
                    loadCache();
                }
                params.put("userId", Cache.USER_ID);
                params.put("bizId", houseId);
                params.put("bizCode", PICTURE_TYPE);
                // The org id comes from the cached user info entry "aap110" when IS_WTEAM is "1",
                // and from USER_ORG_ID otherwise.
                if (Cache.IS_WTEAM.equals("1")) {
                    params.put("orgId", StringHelper.convertToString(Cache.USER_INFO.get("aap110")));
                } else {
                    params.put("orgId", Cache.USER_ORG_ID);
                }
                try {
                    // Sends one asynchronous POST per file. All of them use the same AjaxParams
                    // object, and each pass puts that file's "uploads" and "uploadsFileName"
                    // entries into it before posting.
                    for (int i = 0; i < fileList.size(); i++) {
                        pointPhotoNum = i;
                        params.put("uploads", fileList.get(i));
                        params.put("uploadsFileName", fileList.get(i).getName());
                        FinalHttp fh = new FinalHttp();

                        String url = Configuration.getUploadUrl();
                        Log.e("url>>>>>>>>>>>>>>>>>>", url);
                        System.out.println("url>>>>>>>>>>>>>>>>>>>>>>" + url);

                        // Each request gets a 60,000 ms (60 second) timeout.
                        fh.configTimeout(60000);
                        fh.post(url, params, new AjaxCallBack<String>() {

                            @Override
                            public void onLoading(long count, long current) {
                            }

                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                // 判断是否为最后一张图片，如果是，则结束进度条
                                uploadedNum = uploadedNum + 1;
                                if (uploadedNum >= fileList.size()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    showToast("图片上传成功~");
                                    finish();
                                }
                                // A response whose resCode is "000" also finishes the activity,
                                // whatever the upload count is at that moment.
                                Map<String, Object> resMap = JSONUtil.readJsonMap(t);
                                if ("000".equals(resMap.get("resCode"))) {
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                // A failed file closes the progress dialog and names a photo by
                                // pointPhotoNum, counted from one. Other posts already sent keep
                                // running.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showToast("第" + (FamilyPoorProveActivity.this.pointPhotoNum + 1) + "张图片上传失败！");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (serverPhotoNum >= 6) {
                showToast("最多只能上传6张图片！");
            } else {
                showToast("请添加图像信息！");
            }
        } else {
            showToast("亲,您的网络未连接,请先连接网络！");
        }
    }

    /**
     * 将图片进行压缩处理
     */
    public List<File> saveBitmapFile(List<Bitmap> itmelist) {
        List<File> resultFileList = new ArrayList<File>();
        try {
            for (Bitmap oldImage : itmelist) {
                if (oldImage == null) {
                    continue;
                }
                File file = null;
                // The count suffix keeps names distinct when several files are written in the same
                // millisecond.
                String filename = System.currentTimeMillis() + "_" + resultFileList.size();
                File path = new File(Environment.getExternalStorageDirectory(), "/jzfp/images/");
                if (!path.exists()) {
                    path.mkdirs();
                }
                file = new File(Environment.getExternalStorageDirectory() + "/jzfp/images/" + filename + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                // 原图不超过200K时按原质量保存，原图越大压缩质量越低
                if (getBitmapsize(oldImage) / 1024 <= 200) {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } else if (getBitmapsize(oldImage) / 1024 >= 200
                        && getBitmapsize(oldImage) / 1024 < 1024) {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                } else if (getBitmapsize(oldImage) / 1024 >= 1024
                        && getBitmapsize(oldImage) / 1024 < 2048) {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                } else if (getBitmapsize(oldImage) / 1024 >= 2048
                        && getBitmapsize(oldImage) / 1024 < 4096) {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 12, bos);
                } else {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                }
                // The stream is flushed and closed before the file is listed, so callers get
                // complete files.
                bos.flush();
                bos.close();
                resultFileList.add(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultFileList;
    }

    /**
     * Uses the same compression bands as saveBitmapFile, but wraps each file in a map under the
     * key "uploads". Null bitmaps are not skipped here, so callers must pass only non-null ones.
     */
    public List<Map<String, File>> saveBitmapMapFile(List<Bitmap> itmelist) {
        List<Map<String, File>> resultFileList = new ArrayList<Map<String, File>>();
        try {
            for (Bitmap oldImage : itmelist) {
                File file = null;
                String filename = System.currentTimeMillis() + "_" + resultFileList.size();
                File path = new File(Environment.getExternalStorageDirectory(), "/jzfp/images/");
                if (!path.exists()) {
                    path.mkdirs();
                }
                file = new File(Environment.getExternalStorageDirectory() + "/jzfp/images/" + filename + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                // 原图不超过200K时按原质量保存，原图越大压缩质量越低
                if (getBitmapsize(oldImage) / 1024 <= 200) {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } else if (getBitmapsize(oldImage) / 1024 >= 200
                        && getBitmapsize(oldImage) / 1024 < 1024) {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                } else if (getBitmapsize(oldImage) / 1024 >= 1024
                        && getBitmapsize(oldImage) / 1024 < 2048) {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                } else if (getBitmapsize(oldImage) / 1024 >= 2048
                        && getBitmapsize(oldImage) / 1024 < 4096) {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 12, bos);
                } else {
                    oldImage.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                }
                bos.flush();
                bos.close();
                Map<String, File> imgFileMap = new HashMap<String, File>();
                imgFileMap.put("uploads", file);
                resultFileList.add(imgFileMap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultFileList;
    }

    /**
     * 获取Bitmap的大小
     */
    @SuppressLint("NewApi")
    public long getBitmapsize(Bitmap bitmap) {
        // API 12
        if (Build.VERSION.SDK_INT >= 12) {
            // From API 12, getByteCount gives the size of the pixel buffer.
            return bitmap.getByteCount();
        }
        // On older versions the same size is row bytes times height. For example, a row of 4000
        // bytes times 1000 rows is 4,000,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    /**
     * Set by dataCommit and read in the upload success callback to tell when every file has
     * finished.
     */
    List<File> fileList;

    protected void onRestart() {
        // Runs when coming back from the camera, picker or preview. It re-decodes Bimp.drr in the
        // background, and onResume then rebuilds the grid over the same Bimp.bmp list, so the new
        // bitmaps appear when the worker's message triggers notifyDataSetChanged.
        adapter.update1();
        super.onRestart();
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Needs mounted external storage. The photo is written into the app's own external files
     * directory under myimage, named by the current time in milliseconds. The path is kept in the
     * path field so onActivityResult can record it.
     */
    public void photo() {
        //此处调用原相机
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(getExternalFilesDir("").getAbsolutePath() + "/myimage/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            path = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only a camera result with RESULT_OK (-1), and only while the local paths are
        // fewer than the free slots. For example, with 3 stored photos and 3 local paths, the
        // capture is not recorded. Decoding happens later, in onRestart.
        if (requestCode == TAKE_PICTURE && (Bimp.drr.size() < (6 - serverPhotoNum)) && resultCode == -1) {
            Bimp.drr.add(path);
            ImageItem itemPhoto = new ImageItem();
            itemPhoto.setImageId(path);
            itemPhoto.setImagePath(path);
            itemPhoto.setIsSelected(true);
            itemPhoto.setThumbnailPath(path);
            photoList.add(itemPhoto);
        }
    }

    /**
     * Fetches the stored photos for this household in the background and fills the inherited
     * resMap. The result string is not used: onPostExecute reads resMap directly. If the call
     * throws, resMap keeps its old value, and a null there makes onPostExecute's access throw into
     * its catch. The dialog is still dismissed.
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(FamilyPoorProveActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String resCode = "000";
            try {
                SysClient sysClient = new SysClient();
                resMap = sysClient.getFileByBizIdAndBizType(houseId, PICTURE_TYPE);
            } catch (Exception e) {
                resCode = "001";
                e.printStackTrace();
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only resCode "000" is handled as success. Any other code shows resMsg in a
                // toast.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                        dataList = (List<Map<String, Object>>) resMap.get("data");
                        String imgUrlS = "";
                        if (dataList != null && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                Log.d("url" + i, StringHelper.convertToString(dataList.get(i).get("FILE_URL")));
                                imgUrlS += StringHelper.convertToString(dataList.get(i).get("FILE_URL"));
                                if (i != dataList.size() - 1) {
                                    imgUrlS += ";";
                                }
                            }
                            // Only updated when rows exist. With an empty result, the count from
                            // the intent stays.
                            serverPhotoNum = dataList.size();
                        }
                        photoUrls = imgUrlS;
                        serverPhotoAdapter = new PhotoGridViewAdapter(dataList, context);
                        serverPhoto.setAdapter(serverPhotoAdapter);
                        // Tapping a stored photo opens the large-image viewer at that index, with
                        // every URL included.
                        serverPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(FamilyPoorProveActivity.this, ShowBigImageList.class);
                                intent.putExtra("urls", photoUrls);
                                intent.putExtra("currtNum", position);
                                startActivity(intent);
                            }
                        });
                        serverPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Deleting uses the same permission code as uploading.
                                RightInfo rightInfo = getRightInfo("16030501");
                                if (rightInfo.isHasRight()) { // 有操作的权限
                                    final int pos = i;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FamilyPoorProveActivity.this);
                                    builder.setMessage("确认要删除该图片吗？");
                                    builder.setTitle("提示");
                                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The row is removed and the count lowered before the
                                            // server answers. The row is not put back if the
                                            // delete fails. handler2 then redraws the local grid,
                                            // so a hidden add tile can come back. For example, a
                                            // drop from 6 to 5 frees one slot.
                                            fileIdStr = StringHelper.convertToString(dataList.get(pos).get("RELATION_ID"));
                                            dataList.remove(pos);
                                            serverPhotoNum = serverPhotoNum - 1;
                                            new DeleteImg().execute("");
                                            serverPhotoAdapter.notifyDataSetChanged();
                                            Message message = new Message();
                                            message.what = 1;
                                            handler2.sendMessage(message);
                                        }
                                    });
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    showToast(rightInfo.getMsg());
                                }
                                return true;
                            }
                        });
                } else {
                    // The server's resMsg is shown with the failure text.
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loading dialog closes whatever the outcome, including after a swallowed
            // exception.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Deletes the server file whose id is in fileIdStr, along with the user, household and photo
     * type. On success it removes rows still carrying that RELATION_ID and rebuilds photoUrls, so
     * the viewer no longer lists the deleted image.
     */
    class DeleteImg extends AsyncTask<String, Integer, String> {
        private FamilyClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new FamilyClient();
            progressDialog = CustomProgressDialog.show(FamilyPoorProveActivity.this, "", "正在删除,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned code is not read by onPostExecute. Success is decided from resMap
            // instead.
            String resCode = "000";// 默认成功

            try {
                resMap = client.deleteFileInfoByFileId(fileIdStr, Cache.USER_ID, houseId, PICTURE_TYPE);
            } catch (Exception e) {
                e.printStackTrace();
                resCode = "001";
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only resCode "000" updates the lists and shows the toast. Any other code just
                // closes the dialog.
                if ("000".equals(resMap.get("resCode"))) {
                    if (dataList != null && dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).get("RELATION_ID") != null && dataList.get(i).get("RELATION_ID").equals(fileIdStr)) {
                                dataList.remove(i);
                            }
                        }
                    }
                    // photoUrls is rebuilt from the remaining rows in the same ";"-joined form as
                    // in AsyGetData. An empty list gives "".
                    String imgUrlS = "";
                    if (dataList != null && dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            imgUrlS += StringHelper.convertToString(dataList.get(i).get("FILE_URL"));
                            if (i != dataList.size() - 1) {
                                imgUrlS += ";";
                            }
                        }
                    }
                    photoUrls = imgUrlS;
                    showToast("删除成功！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally so the dialog closes even when resMap is null or reading it
                // throws.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
