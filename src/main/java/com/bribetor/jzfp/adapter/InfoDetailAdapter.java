/*
 * Binds one step of a task's processing history. Each row sets its type label, time and a note
 * chosen by task type, and can show a signature image. It filters the shared file list down to the
 * files whose BIZ_ID equals the row's TASK_ID. Image files go to a grid with a paging photo
 * preview, and other files go to a vertical list that opens each URL with ACTION_VIEW. A separate
 * helper downloads a file to the document folder and opens it.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.utils.AlbumUtils;
import com.bribetor.jzfp.utils.OpenFileUtils;
import com.bribetor.jzfp.view.MyGridView;
import com.bribetor.jzfp_jx.R;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class InfoDetailAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {
    /**
     * The context is used for Glide, layout managers, toasts and starting activities. Both lists
     * are shared by every row rather than held per item.
     */
    private Context context;
    private List<Map<String, Object>> file_list,sign_list;

    /**
     * Leaves the context and both lists null. Every row then hides its signature and all file
     * views, and no path that needs the context is reached while binding.
     */
    public InfoDetailAdapter(@Nullable List<Map<String,Object>> data) {
        super(R.layout.infodetail_item, data);
    }

    public InfoDetailAdapter(Context context,@Nullable List<Map<String,Object>> data,List<Map<String,Object>> file_list,List<Map<String,Object>> sign_list) {
        super(R.layout.infodetail_item, data);
        this.context = context;
        this.file_list = file_list;
        this.sign_list = sign_list;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {

        // Every value goes through toString, and a missing key becomes an empty string.
        String TASK_TYPE_STR, PROCESS_CONTENT, OPER_NAME,APPLAY_ID,PROCESS_TIME_STR,TASK_TYPE,TASK_ID;
        TASK_ID = item.get("TASK_ID")==null? "" : item.get("TASK_ID").toString();
        OPER_NAME = item.get("OPER_NAME")==null? "" : item.get("OPER_NAME").toString();
        APPLAY_ID = item.get("APPLAY_ID")==null? "" : item.get("APPLAY_ID").toString();
        TASK_TYPE = item.get("TASK_TYPE")==null?"":item.get("TASK_TYPE").toString();
        TASK_TYPE_STR = item.get("TASK_TYPE_STR")==null? "" : item.get("TASK_TYPE_STR").toString();
        PROCESS_CONTENT = item.get("PROCESS_CONTENT")==null? "" : item.get("PROCESS_CONTENT").toString();
        PROCESS_TIME_STR = item.get("PROCESS_TIME_STR")==null? "" : item.get("PROCESS_TIME_STR").toString();

        helper.setText(R.id.task_type_text,TASK_TYPE_STR)
                .setText(R.id.time_text,PROCESS_TIME_STR)
                .addOnClickListener(R.id.item_layout);

        // Type "04" shows the check note and the checker's name. The signature block appears only
        // when the shared sign list has entries, so every "04" row shows the same signature.
        if ("04".equals(TASK_TYPE)) {
            helper.setText(R.id.remark_text,"核实说明："+PROCESS_CONTENT)
                    .setText(R.id.name_text,"核实人："+OPER_NAME)
                    .setGone(R.id.name_text,true)
                    .setGone(R.id.sign_layout,sign_list != null && sign_list.size() > 0)
                    .setGone(R.id.remark_text,true);
            if (sign_list != null && sign_list.size() > 0) {
                String FILE_ULR;
                // Only the first signature entry is used, and its FILE_URL must be a String
                // because of the cast.
                FILE_ULR = sign_list.get(0).get("FILE_URL") ==null?"":(String) sign_list.get(0).get("FILE_URL");
                final ImageView sign_image = helper.getView(R.id.sign_image);
                Glide.with(context)
                        .load(FILE_ULR)
                        .into(sign_image);

                // A final copy is made so the anonymous click listener can capture the URL.
                final String filePath = FILE_ULR;
                sign_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Tapping the signature opens a one-image album preview at index 0.
                        ArrayList<AlbumFile> albumFiles = new ArrayList<>();
                        AlbumFile albumFile = new AlbumFile();
                        albumFile.setPath(filePath);
                        albumFiles.add(albumFile);
                        AlbumUtils.photoClick(context, albumFiles, 0);
                    }
                });

            }

        } else if ("05".equals(TASK_TYPE)) {
            // Type "05" shows the review note and the handler's name but never a signature.
            helper.setText(R.id.remark_text,"审核说明："+PROCESS_CONTENT)
                    .setText(R.id.name_text,"处理人："+OPER_NAME)
                    .setGone(R.id.name_text,true)
                    .setGone(R.id.sign_layout,false)
                    .setGone(R.id.remark_text,true);
        } else if ("06".equals(TASK_TYPE)) {
            // Type "06" shows only the publicity note. All other types hide the note, name and
            // signature.
            helper.setText(R.id.remark_text,"公示说明："+PROCESS_CONTENT)
                    .setGone(R.id.name_text,false)
                    .setGone(R.id.sign_layout,false)
                    .setGone(R.id.remark_text,true);
        } else {
            helper.setGone(R.id.name_text,false)
                    .setGone(R.id.sign_layout,false)
                    .setGone(R.id.remark_text,false);
        }

        //指定不同type机会返回text信息
        if (file_list == null || file_list.size()==0) {
            // The label text is chosen by type here, but its visibility is set again by the
            // matched-file check at the end of this method. Types other than 04, 05, 06 and 00 set
            // no label text.
            helper.setGone(R.id.file_logo_text,false);
        } else if ("04".equals(TASK_TYPE)) {
            helper.setText(R.id.file_logo_text,"核实材料：")
                    .setGone(R.id.file_logo_text,true);
        } else if ("05".equals(TASK_TYPE)) {
            helper.setText(R.id.file_logo_text,"审核材料：")
                    .setGone(R.id.file_logo_text,true);
        } else if ("06".equals(TASK_TYPE)) {
            helper.setText(R.id.file_logo_text,"公示材料：")
                    .setGone(R.id.file_logo_text,true);
        } else if ("00".equals(TASK_TYPE)){
            helper.setText(R.id.file_logo_text,"佐证材料：")
                    .setGone(R.id.file_logo_text,true);
        } else {
            helper.setGone(R.id.file_logo_text,false);
        }


        // These lists are built fresh on each bind: the first holds non-image files with URL and
        // name, the second holds image URLs only.
        final List<Map<String, Object>> first_list = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> second_list = new ArrayList<Map<String, Object>>();

        // The null check runs on every pass, so a null file list simply yields two empty lists.
        for (int i = 0; file_list != null && i < file_list.size(); i++) {
            String BIZ_ID, FILE_NAME, FILE_MIME, FILE_URL;

            // These values must be Strings because of the casts. A file belongs to this row only
            // when its BIZ_ID equals TASK_ID exactly.
            BIZ_ID = file_list.get(i).get("BIZ_ID") == null ? "" : (String) file_list.get(i).get("BIZ_ID");
            FILE_NAME = file_list.get(i).get("FILE_NAME") == null ? "" : (String) file_list.get(i).get("FILE_NAME");
            FILE_MIME = file_list.get(i).get("FILE_MIME") == null ? "" : (String) file_list.get(i).get("FILE_MIME");
            FILE_URL = file_list.get(i).get("FILE_URL") == null ? "" : (String) file_list.get(i).get("FILE_URL");

            if (TASK_ID.equals(BIZ_ID)) {
                // The MIME check is exact and lowercase. A file with "png" goes to the image grid,
                // while "PNG" or "image/png" is treated as a document.
                if ("jpg".equals(FILE_MIME) || "jpeg".equals(FILE_MIME) || "png".equals(FILE_MIME)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("FJ_URL", FILE_URL);

                    Log.e("FJ_URL》》》》》》》》》》》》",FILE_URL);

                    second_list.add(map);
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("FJ_URL", FILE_URL);
                    map.put("FILE_NAME", FILE_NAME);
                    first_list.add(map);
                }
            }
        }


        final MyGridView myGridView = helper.getView(R.id.mygridview);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);

        // With no documents the list is hidden. Otherwise a new layout manager and a new
        // FileAdapter3 are created on each bind.
        if (first_list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);

            final FileAdapter3 fileAdapter3 = new FileAdapter3(first_list);

            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            fileAdapter3.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            recyclerView.setAdapter(fileAdapter3);

            //set点击事件
            fileAdapter3.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                    // The tapped entry's URL is parsed as a Uri and passed to whatever app handles
                    // ACTION_VIEW. If no app does, startActivity throws ActivityNotFoundException.
                    final String FILE_URL = fileAdapter3.getData().get(position).get("FJ_URL")==null ? "" : fileAdapter3.getData().get(position).get("FJ_URL").toString();
                    String FILE_NAME = fileAdapter3.getData().get(position).get("FILE_NAME")==null ? "" : fileAdapter3.getData().get(position).get("FILE_NAME").toString();

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");

                    Uri content_url = Uri.parse(FILE_URL);
                    intent.setData(content_url);
                    context.startActivity(intent);

                }
            });

        }

        if (second_list.size() == 0) {

            myGridView.setVisibility(View.GONE);
        } else {
            myGridView.setVisibility(View.VISIBLE);
            // With images present, a new FileAdapter2 over this row's image list fills the grid.
            final FileAdapter2 fileAdapter = new FileAdapter2(context, second_list);
            myGridView.setAdapter(fileAdapter);
            //set点击事件
            fileAdapter.setOnChildItemClickListener(new FileAdapter2.ChildItemClickListener() {
                @Override
                public void OnClick(View view, int position) {
                    switch (view.getId()) {
                        case R.id.iv_photo:
                            // The preview is built from all of this row's images so it opens at
                            // the tapped position and can page through the rest. For example, with
                            // three images, tapping position 1 opens the second.
                            ArrayList<AlbumFile> albumFiles = new ArrayList<>();

                            for (int i = 0; i < second_list.size(); i++) {
                                String path = second_list.get(i).get("FJ_URL") == null ? "" : (String) second_list.get(i).get("FJ_URL");

                                AlbumFile albumFile = new AlbumFile();
                                albumFile.setPath(path);

                                albumFiles.add(albumFile);
                            }
                            AlbumUtils.photoClick(view.getContext(), albumFiles, position);
                            break;
                    }
                }
            });


        }

        // This check decides the label's final visibility: it is shown when at least one file
        // matched this row, whatever the task type.
        if (first_list.size() == 0 && second_list.size() == 0){
            helper.setGone(R.id.file_logo_text,false);
        } else {
            helper.setGone(R.id.file_logo_text,true);
        }

    }

    /**
     * Downloads a URL with UTF-8 charset settings into DOC_PATH under the given document name,
     * then tries to open the saved file.
     */
    protected void jumpToWebView(String url,String docName){
        FinalHttp fh = new FinalHttp();
        fh.addHeader("Accept-Charset", "UTF-8");
        fh.configCharset("UTF-8");

        Log.e("aaaaaaaaaaaaaaaaaaaaa",url);
        Log.e("bbbbbbbbbbbbbbbbbbbbb",jzfpApplication.DOC_PATH+"/"+docName);


        fh.download(url, jzfpApplication.DOC_PATH+"/"+docName, true,new AjaxCallBack<File>() {

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed download only shows a toast, and no file is opened.
                Toast.makeText(context, "下载失败",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStart() {
                super.onStart();
                Log.i(TAG, "开始下载...");
            }
            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                // Any exception from opening the file, for example when no app can open it, is
                // caught and shown as a toast.
                try {

                    Log.e("path>>>>>>>>>>>>>>>>>", t.getAbsolutePath());
                    OpenFileUtils.openFile(context, t);
                }catch (Exception e){
                    Log.e("error>>>>>>>>>>>>>>>>>", e.getMessage());
                    Toast.makeText(context, "没有可打开的方式",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                Log.i(TAG, "正在下载....");
            }
        });
    }


}
