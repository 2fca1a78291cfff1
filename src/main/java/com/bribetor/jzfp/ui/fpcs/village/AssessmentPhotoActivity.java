/*
 * Lets a user see the photos already stored on the server for one village record (village_id plus
 * bizCode), delete them, add photos from the camera or a picker screen up to six in total, and
 * upload the new ones. Locally picked photos live in the static lists Bimp.drr (file paths) and
 * Bimp.bmp (decoded bitmaps), which onCreate clears and which other screens such as the picker and
 * preview also reference; GridAdapter shows Bimp.bmp plus an add cell. AsyGetData loads the server
 * list into a second grid, and DeleteImg removes one entry from it. dataCommit writes each bitmap
 * to a JPEG file and posts each file in its own request. serverPhotoNum ties the two grids
 * together: the add cell, the camera and the picker all treat 6 - serverPhotoNum as the room left.
 */
package com.bribetor.jzfp.ui.fpcs.village;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

/**
 * 村组评议照片上传界面
 *
 */
public class AssessmentPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grid of photos already on the server, filled by AsyGetData with a PhotoGridViewAdapter over
     * dataList.
     */
    private GridView serverPhoto;
    /**
     * ImageItem copies of the paths in Bimp.drr, handed to the picker screen with each marked as
     * selected.
     */
    private List<ImageItem> photoList = new ArrayList<ImageItem>();

    private PhotoGridViewAdapter serverPhotoAdapter;
    private List<Map<String, Object>> typeList;
    private TextView uploadView;
    /**
     * Grid of locally picked photos not yet uploaded, backed by GridAdapter.
     */
    private GridView gridView;
    private GridAdapter adapter;
    private Button addView;
    /**
     * Request code passed to startActivityForResult in photo() and matched in onActivityResult.
     */
    final static private int TAKE_PICTURE = 0;

    /**
     * Starts from the intent extra and is replaced by the server count once AsyGetData gets a
     * non-empty list. It moves by one on each delete or successful upload, and every limit check
     * uses 6 minus this value.
     */
    private int serverPhotoNum = 0;//已上传照片张数
    /**
     * Reset to 0 at each dataCommit and raised once for each reply that carries resCode "000".
     */
    private int uploadedNum = 0;
    private int pointPhotoNum;
    /**
     * Files written by saveBitmapFile for the current upload, in the same order as the non-null
     * entries of Bimp.bmp.
     */
    List<File> fileList;
    /**
     * After onResume or res() this points at the same list object as Bimp.bmp rather than a copy,
     * so it follows later changes to Bimp.bmp.
     */
    List<Bitmap> list;
    private String orgId;
    /**
     * RELATION_ID of the server photo chosen for deletion, sent by DeleteImg in the background and
     * compared against dataList afterwards.
     */
    private String fileIdStr;
    private String title;
    /**
     * Server file URLs joined with ";" for ShowBigImageList; for example, three files give
     * "u1;u2;u3".
     */
    private String photoUrls;
    /**
     * Set in photo() just before the camera starts and read back in onActivityResult, so only one
     * capture is tracked at a time.
     */
    private String path = "";// 拍照保存的路径

    /**
     * Rows returned for this record by getFileByBizIdAndBizType; each row is read for FILE_URL and
     * RELATION_ID.
     */
    private List<Map<String, Object>> dataList;
    private String village_id;
    private String bizCode;
    /**
     * Holds the "key" of the entry picked in showTypeListDialAlert.
     */
    private String povertyType;
    private final static String PICTURE_TYPE = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android rejects a window feature request once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poor_prove);
        activity = this;
        if (getIntent() != null) {
            village_id = getIntent().getStringExtra("village_id");
            title = getIntent().getStringExtra("title");
            bizCode = getIntent().getStringExtra("bizCode");
            // Area code from the cached user data, sent as orgId with every upload.
            orgId = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
            if (StringHelper.isNotBlank(getIntent().getStringExtra("serverPhotoNum"))) {
                // The extra arrives as a string, and a non-numeric value makes parseInt throw
                // NumberFormatException.
                serverPhotoNum = Integer.parseInt(getIntent().getStringExtra("serverPhotoNum"));
            }
        } else {
            finish();
        }
        initTopPanel(R.id.topPanel, title, 0, 2);

        gridView = (GridView) findViewById(R.id.gv_photo);
        serverPhoto = (GridView) findViewById(R.id.server_photo);

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        uploadView = (TextView) findViewById(R.id.tv_upload);
        uploadView.setOnClickListener(this);

        // Bimp's lists are static, so picks left by an earlier screen are dropped here, and
        // Bimp.max is reset along with them.
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtils.deleteDir();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell sits just past the last bitmap. A tap at index list.size() opens
                // the camera/picker popup, and any other index previews that local photo.
                if (position == list.size()) {//点加号
                    // photoList is rebuilt from Bimp.drr on each tap, so it matches the current
                    // paths instead of collecting copies.
                    photoList.clear();
                    if (Bimp.drr != null && Bimp.drr.size() > 0) {
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImageId(Bimp.drr.get(i));
                            imageItem.setImagePath(Bimp.drr.get(i));
                            imageItem.setIsSelected(true);
                            imageItem.setThumbnailPath(Bimp.drr.get(i));
                            photoList.add(imageItem);
                        }
                    }
                    new PopupWindows(AssessmentPhotoActivity.this, gridView);
                } else {
                    Intent intent = new Intent(AssessmentPhotoActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // The server grid is loaded once here; DeleteImg runs this task again after a failed
        // delete.
        new AsyGetData().execute("");
    }

    //service返回数据,加载服务器图片
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(AssessmentPhotoActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        /**
         * The reply lands in the shared resMap field. onPostExecute ignores the returned code and
         * decides from resMap alone.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient client = new SysClient();
                resMap = client.getFileByBizIdAndBizType(village_id, bizCode);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // If the request threw, resMap still holds whatever it held before; when that is
                // null, this get throws, the catch logs it, and the dialog below is still
                // dismissed.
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
                        // An empty list leaves serverPhotoNum at the value from the intent rather
                        // than setting it to 0.
                        serverPhotoNum = dataList.size();
                    }
                    photoUrls = imgUrlS;
                    serverPhotoAdapter = new PhotoGridViewAdapter(dataList, context);
                    serverPhoto.setAdapter(serverPhotoAdapter);
                    serverPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                            Intent intent = new Intent(AssessmentPhotoActivity.this, ShowBigImageList.class);
                            // The tapped position is a grid index, which lines up with the order
                            // of the FILE_URL entries joined into photoUrls.
                            intent.putExtra("urls", photoUrls);
                            intent.putExtra("currtNum", position);
                            startActivity(intent);
                        }
                    });
                    serverPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Deleting needs the same permission code as uploading; without it
                            // only the permission message is shown.
                            final RightInfo rightInfo = getRightInfo("16030501");
                            if (rightInfo.isHasRight()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AssessmentPhotoActivity.this);
                                builder.setMessage("确认要删除该图片吗？");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The row is removed and the count lowered before the
                                        // server answers, so the grid updates at once; DeleteImg
                                        // reloads from the server if its call fails.
                                        fileIdStr = StringHelper.convertToString(dataList.get(position).get("RELATION_ID"));
                                        dataList.remove(position);
                                        serverPhotoNum = serverPhotoNum - 1;
                                        new DeleteImg().execute("");
                                        serverPhotoAdapter.notifyDataSetChanged();

                                        // handler2 rebuilds the local grid so the add cell is
                                        // recomputed with the lowered serverPhotoNum; for example,
                                        // going from 6 server photos to 5 brings the add cell
                                        // back.
                                        Message msg = new Message();
                                        msg.what = 1;
                                        handler2.sendMessage(msg);

                                    }
                                });

                                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.create().show();
                            } else {
                                showToast(rightInfo.getMsg());
                            }
                            // Returning true consumes the long press, so the click listener does
                            // not also open the viewer.
                            return true;
                        }
                    });
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the local grid on every return to the screen so it shows Bimp.bmp as it stands
        // now.
        list = Bimp.bmp;
        adapter = new GridAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    /**
     * Created on the main thread with the activity, so res() runs on the UI thread.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                res();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same rebinding as in onResume; a new adapter makes getView run again for every cell,
     * including the add cell.
     */
    private void res() {
        list = Bimp.bmp;
        adapter = new GridAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    /**
     * Shows the bitmaps in its list followed by one add cell, and reloads them from Bimp.drr
     * through loading1.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;
        /**
         * The constructor replaces this with its argument, so the empty list is only a default.
         */
        List<Bitmap> list = new ArrayList<Bitmap>();
        /**
         * Built when the adapter is constructed on the main thread, so decoded bitmaps are swapped
         * into Bimp.bmp on the UI thread and not from the decoding thread. It notifies the
         * activity's current adapter field, not necessarily this instance.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Bimp.bmp.clear();
                    Bimp.bmp.addAll((List<Bitmap>) msg.obj);
                    // list is set to Bimp.bmp again so this adapter keeps reading the shared list.
                    list = Bimp.bmp;
                    adapter.notifyDataSetChanged();
                }
                super.handleMessage(msg);
            }
        };

        public GridAdapter(Context context, List<Bitmap> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * Called from onRestart.
         */
        public void update1() {
            loading1();
        }

        /**
         * With six bitmaps no add cell is counted; otherwise one extra cell is added, so 2 bitmaps
         * give 3 cells.
         */
        public int getCount() {
            if (list.size() == 6) {
                return list.size();
            }
            return (list.size() + 1);
        }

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

        /**
         * Reuses the tagged ViewHolder of a recycled view. Visibility is reset to VISIBLE first
         * because a recycled cell may have been hidden as the add cell.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("测试下表=" + position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setVisibility(View.VISIBLE);
            Log.d("list.size", "" + list.size());
            Log.d("position", "" + position);
            Log.d("serverPhotoNum", "" + serverPhotoNum);

            if (position == list.size()) {//添加
                Log.d("show img", "show img");
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                // The add cell hides when the local photos already fill the room left, or when the
                // server alone holds six or more. For example, serverPhotoNum 4 with two local
                // bitmaps puts the cell at position 2, which equals 6 - 4. Its parent view is
                // hidden as well.
                if (position == 6 - serverPhotoNum || 6 - serverPhotoNum <= 0) {
                    Log.d("show img", "gone img");
                    holder.image.setVisibility(View.GONE);
                    ((View) holder.image.getParent()).setVisibility(View.GONE);
                }
            } else if (position <= list.size()) {
                holder.image.setImageBitmap(list.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Runs on a plain thread so decoding does not block the UI. A path that fails to decode
         * leaves a null entry, which saveBitmapFile and dataCommit skip.
         */
        public void loading1() {
            new Thread(new Runnable() {
                public void run() {
                    List<Bitmap> decoded = new ArrayList<Bitmap>();
                    if (Bimp.drr != null && Bimp.drr.size() > 0) {
                        // Decodes into a new list that replaces Bimp.bmp in mHandler, so returning
                        // from the picker replaces the bitmaps instead of adding to them.
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImageId(Bimp.drr.get(i));
                            imageItem.setImagePath(Bimp.drr.get(i));
                            imageItem.setIsSelected(true);
                            imageItem.setThumbnailPath(Bimp.drr.get(i));
                            photoList.add(imageItem);
                            Bitmap bm = null;
                            try {
                                bm = Bimp.revitionImageSize(Bimp.drr.get(i));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            decoded.add(bm);
                        }
                    }
                    // Handing the list over by message keeps every write to Bimp.bmp from this
                    // method on the main thread.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = decoded;
                    mHandler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Upload and each delete both check permission code 16030501; the et_poverty_type case opens
     * the type list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:
                RightInfo rightInfo = getRightInfo("16030501");
                if (rightInfo.isHasRight()) {
                    dataCommit();
                } else {
                    showToast(rightInfo.getMsg());
                }
                break;
            case R.id.et_poverty_type:
                showTypeListDialAlert();
                break;
        }
    }

    /**
     * Opens a dialog listing Cache.pkTypeListInfo; picking a row stores its "key" in povertyType
     * and closes the dialog.
     */
    private void showTypeListDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        // The dialog is shown first, and only then is its window content replaced with the custom
        // list layout.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.listview_dialog_view);
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        Button closeButton = (Button) window.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        // loadCache is tried once when the cached list is missing. If the list is still null or
        // empty, the dialog stays open with only its close button working.
        if (Cache.pkTypeListInfo == null) {
            loadCache();
        }
        typeList = Cache.pkTypeListInfo;
        if (typeList == null || typeList.size() == 0) {
            return;
        }
        FPTypeListAdapter typeAdapter = new FPTypeListAdapter(activity, typeList);
        cityListView.setAdapter(typeAdapter);//listview加载适配器
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//给listview加载监听器
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map map = typeList.get(position);
                // A row without "key" makes toString throw NullPointerException.
                povertyType = map.get("key").toString();
                dlg.cancel();
            }
        });
    }

    /**
     * 将图片上传至服务器
     */
    public void dataCommit() {
        // Without a network connection nothing is written or sent; only a toast is shown.
        if (NetworkHelper.isConnected(activity)) {
            // Each non-null bitmap is written to a JPEG file before any request is built.
            fileList = saveBitmapFile(Bimp.bmp);//获取照片file类型内容
            if (fileList == null || fileList.size() <= 0) {
                // With no files, the message depends on whether the server already holds six
                // photos.
                if (serverPhotoNum >= 6) {
                    showToast("最多只能上传6张图片！");
                } else {
                    showToast("请添加图像信息！");
                }
                return;
            }
            progressDialog = CustomProgressDialog.show(activity, "", "图像上传中,请稍候...", true);
            // The counter starts at 0 so only this run's successes are counted.
            uploadedNum = 0;
            // Same order as fileList, which skips bitmaps that failed to decode.
            final List<Bitmap> sentBitmaps = new ArrayList<Bitmap>(Bimp.bmp);
            sentBitmaps.removeAll(Collections.singleton(null));
            AjaxParams params = new AjaxParams();
            // userId is reloaded from the cache when blank, since every request carries it.
            if (StringUtils.isBlank(Cache.USER_ID)) {
                loadCache();
            }
            params.put("userId", Cache.USER_ID);
            params.put("bizId", village_id);
            params.put("bizCode", bizCode);
            params.put("orgId", orgId);
            params.put("fileSize", StringHelper.convertToString(list.size()));
            Log.d("bizId", "" + village_id);
            Log.d("userId", "" + Cache.USER_ID);
            Log.d("bizCode", "" + bizCode);
            Log.d("orgId", "" + orgId);
            try {
                // Each file goes out in its own request, and this loop starts them all without
                // waiting, so replies may arrive in any order.
                for (int i = 0; i < fileList.size(); i++) {
                    pointPhotoNum = i;
                    params.put("uploads", fileList.get(i));
                    params.put("uploadsFileName", fileList.get(i).getName());
                    // uploadBitmap is captured per request so its reply can find that bitmap in
                    // Bimp.bmp later.
                    final Bitmap uploadBitmap = sentBitmaps.get(i);
                    FinalHttp fh = new FinalHttp();
                    String url = Configuration.getUploadUrl();
                    // 1 * 60 * 1000 = 60000 ms, one minute per request.
                    fh.configTimeout(1 * 60 * 1000);
                    fh.post(url, params, new AjaxCallBack<String>() {
                        @Override
                        public void onLoading(long count, long current) {
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            // Only replies carrying resCode "000" are counted, across all
                            // requests. The screen closes when the count reaches the file total.
                            if (!"000".equals(JSONUtil.readJsonMap((String) t).get("resCode"))) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showToast("第" + (pointPhotoNum + 1) + "张图片上传失败！");
                                return;
                            }
                            // An uploaded photo leaves the local list, so a later upload does not
                            // post it again.
                            int uploadedIndex = Bimp.bmp.indexOf(uploadBitmap);
                            if (uploadedIndex >= 0) {
                                Bimp.bmp.remove(uploadedIndex);
                                // Bimp.drr is trimmed at the same index on the assumption that it
                                // holds the paths in the same order as Bimp.bmp; the bounds check
                                // skips the removal when it is shorter.
                                if (uploadedIndex < Bimp.drr.size()) {
                                    Bimp.drr.remove(uploadedIndex);
                                }
                                // Each uploaded photo moves from the local count to the server
                                // count, so the six-photo total still holds.
                                serverPhotoNum = serverPhotoNum + 1;
                                adapter.notifyDataSetChanged();
                            }
                            uploadedNum = uploadedNum + 1;
                            if (uploadedNum >= fileList.size()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showToast("图片上传成功~");
                                AssessmentPhotoActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // A failure only closes the dialog and reports it; other requests keep
                            // running and the screen stays open.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            showToast("第" + (pointPhotoNum + 1) + "张图片上传失败！");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("亲,您的网络未连接,请先连接网络！");
        }
    }

    /**
     * 保存上传的图片
     *
     * @param list
     * @return
     */
    public List<File> saveBitmapFile(List<Bitmap> list) {
        // Returns the files written so far; an IOException ends the loop and the partial list is
        // returned.
        List<File> mlist = new ArrayList<File>();
        try {
            for (Bitmap bitmap : list) {
                // Null entries come from paths that failed to decode. Skipping them means file i
                // matches the i-th non-null bitmap.
                if (bitmap == null) {
                    continue;
                }
                //根据文件的时间戳来拼接
                String filename = System.currentTimeMillis() + "_" + mlist.size();
                // The images directory under the external storage root is created on first use.
                File savePath = new File(Environment.getExternalStorageDirectory(), "/jzfp/" + "images/");
                if (!savePath.exists()) {
                    savePath.mkdirs();
                }
                //在根目录下创建文件
                File file = new File(Environment.getExternalStorageDirectory() + "/jzfp/" + "images/" + filename + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                //初始向bos输出流中压缩上传图片的品质,默认100
                int radio = 100;
                // Quality falls as the bitmap's in-memory size grows: up to 200 KB gives 100,
                // below 1024 KB 60, below 2048 KB 40, below 4096 KB 12, and anything larger 10. A
                // 1080x1920 ARGB_8888 bitmap takes 8,294,400 bytes, which is 8100 KB after integer
                // division, so it is saved at 10.
                if (getBitmapsize(bitmap) / 1024 <= 200) {//默认100
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 200 && getBitmapsize(bitmap) / 1024 < 1024) {
                    radio = 60;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 1024 && getBitmapsize(bitmap) / 1024 < 2048) {
                    radio = 40;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 2048 && getBitmapsize(bitmap) / 1024 < 2048 * 2) {
                    radio = 12;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                } else {
                    radio = 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                }
                // Flushed and closed before the file joins the list, so its bytes are on disk
                // before any upload reads it.
                bos.flush();
                bos.close();
                mlist.add(file);
            }
            return mlist;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * 保存上传的图片,Map<String,File>保存,键为参数名，值为(File)值
     *
     * @param list
     * @return
     */
    public List<Map<String, File>> saveBitmapMapFile(List<Bitmap> list) {
        // Uses the same file naming and quality steps as saveBitmapFile. Each file is wrapped in a
        // map under "uploads", and null bitmaps are not skipped.
        List<Map<String, File>> mlist = new ArrayList<Map<String, File>>();
        try {
            for (Bitmap bitmap : list) {
                //根据文件的时间戳来拼接
                String filename = System.currentTimeMillis() + "_" + mlist.size();
                File savePath = new File(Environment.getExternalStorageDirectory(), "/jzfp/" + "images/");
                if (!savePath.exists()) {
                    savePath.mkdirs();
                }
                //在根目录下创建文件
                File file = new File(Environment.getExternalStorageDirectory() + "/jzfp/" + "images/" + filename + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                //初始向bos输出流中压缩上传图片的品质,默认100
                int radio = 100;
                if (getBitmapsize(bitmap) / 1024 <= 200) {//默认100
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 200 && getBitmapsize(bitmap) / 1024 < 1024) {
                    radio = 60;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 1024 && getBitmapsize(bitmap) / 1024 < 2048) {
                    radio = 40;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 2048 && getBitmapsize(bitmap) / 1024 < 2048 * 2) {
                    radio = 12;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                } else {
                    radio = 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, radio, bos);
                }
                bos.flush();
                bos.close();
                Map<String, File> mapFile = new HashMap<String, File>();
                mapFile.put("uploads", file);
                mlist.add(mapFile);
            }
            return mlist;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * 计算bitmap文件大小
     */
    @SuppressLint("NewApi")
    public long getBitmapsize(Bitmap bitmap) {
        // Bitmap.getByteCount exists from API 12. Older versions multiply height by bytes per row,
        // so 480 rows of 1920 bytes give 921,600.
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();//Returns the minimum number of bytes that can be used to store this bitmap's pixels.
        }
        return bitmap.getHeight() * bitmap.getRowBytes();
    }

    public String getString(String s) {
        String path = null;
        if (s == null) {
            return "";
        }
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    protected void onRestart() {
        // Re-decodes Bimp.drr into the grid each time the screen returns from another activity.
        // adapter is set by then, because onResume runs before the activity can be stopped.
        adapter.update1();
        super.onRestart();
    }

    //动态屏幕切换
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Full-screen bottom sheet with camera, picker and cancel buttons, shown as soon as it is
     * constructed.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(final Context mContext, View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable together with focusable and outside-touchable lets taps
            // outside the sheet and the back key dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();//进行拍照
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(AssessmentPhotoActivity.this, TestPicActivity.class);
                    intent.putExtra("imagelist", (Serializable) photoList);
                    // The picker is given the room left, so 2 server photos allow up to 4 picks.
                    intent.putExtra("maxNum", 6 - serverPhotoNum);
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

    // 拍照获取图片  
    public void photo() {
        // Needs mounted external storage, because the file goes under getExternalFilesDir.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file1 = new File(getExternalFilesDir("").getAbsolutePath() + "/myimage/");
            if (!file1.exists()) {//若此目录不存在，则创建之
                file1.mkdirs();
            }
            Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(file1, String.valueOf(System.currentTimeMillis()) + ".jpg");
            // path is kept for onActivityResult, which receives only the result code.
            path = file.getPath();
            Uri imageUri = Uri.fromFile(file);//拍照图片转化成Uri形式
            // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image to
            // this file instead of returning a thumbnail.
            openCameraIntent.putExtra("output", imageUri);//将拍照图片存放在用户自定义的地址
            openCameraIntent.putExtra("android.intent.extra.videoQuality", 0);//设置照片质量，1为最高，0最低
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // resultCode -1 is Activity.RESULT_OK. The path is kept only while room is left:
                // with serverPhotoNum 3 and three local paths, 3 < 3 fails and the capture is
                // dropped. The bitmap itself is decoded later by loading1.
                if (Bimp.drr.size() < 6 - serverPhotoNum && resultCode == -1) {
                    Bimp.drr.add(path);
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImageId(path);
                    imageItem.setImagePath(path);
                    imageItem.setIsSelected(true);
                    imageItem.setThumbnailPath(path);
                    photoList.add(imageItem);
                }
                break;
        }
    }

    ////////////////////AsyncTask异步任务类////////////////////////////

    /**
     * 异步删除图片
     *
     */
    class DeleteImg extends AsyncTask<String, Integer, String> {

        /**
         * Created in onPreExecute on the UI thread and used once in doInBackground.
         */
        private FamilyClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new FamilyClient();
            // Shares the activity's progressDialog field with AsyGetData and the upload.
            progressDialog = CustomProgressDialog.show(AssessmentPhotoActivity.this, "", "正在删除,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resMap = client.deleteFileInfoByFileId(fileIdStr, Cache.USER_ID, village_id, bizCode);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null marks a failed call, and onPostExecute checks for it before reading resMap.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // resMap is read only when the call returned, since after a throw it still holds
                // an earlier reply.
                if ("000".equals(result) && "000".equals(resMap.get("resCode"))) {
                    // Removes any remaining row with the deleted RELATION_ID; the confirm handler
                    // already removed the row at its position before starting this task.
                    if (dataList != null && dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).get("RELATION_ID") != null && dataList.get(i).get("RELATION_ID").equals(fileIdStr)) {
                                dataList.remove(i);
                            }
                        }
                    }
                    // photoUrls is rebuilt so the viewer no longer offers the deleted image.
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
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            // When the call failed, the server list is fetched again, which brings back the row
            // removed before the request.
            if (!"000".equals(result)) {
                new AsyGetData().execute("");
            }
        }
    }
}
