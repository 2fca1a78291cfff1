/*
 * Fetches the photo list of the record whose id arrives as "objectId" on a background task and
 * shows each photo as a cropped, fixed-height cell in a grid. The grid's adapter, the tap handler
 * and the task all share one url list. The task fills that list on the UI thread and then tells
 * the adapter to redraw. A tap hands the whole list, joined by semicolons, and the tapped index to
 * the full-size viewer. After every reply, whether it succeeded or failed, the empty hint is shown
 * or hidden to match the list.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the photos of a renovation record ("objectId" = photo group id) from
 * fpxm-project/get-files-show; a tap opens them full size in ShowBigImageList.
 */
public class FpcsWfgzPhotoViewActivity extends BaseActivity {

    private String objectId;
    private GridView gridView;
    /**
     * Only AsyGetFiles.onPostExecute appends to this list, and it runs on the UI thread, so the
     * adapter never sees the list change during a layout pass.
     */
    private final List<String> urls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fam_wfgz_photo_view);
        activity = this;
        initTopPanel(R.id.topPanel, "住房照片", 0, 2);
        objectId = getIntent().getStringExtra("objectId");
        gridView = (GridView) findViewById(R.id.fam_photo_grid);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object getItem(int position) {
                return urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is an ImageView. Layout params and scale
                // type are set on every call, so a reused cell is reset the same way as a new one.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                // Every cell is the grid column's width and a fixed 300 pixels high, whatever the
                // photo's shape.
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(urls.get(position), iv);
                return iv;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StringBuilder sb = new StringBuilder();
                for (String u : urls) {
                    // A separator goes before every url except the first. For [a, b, c] this gives
                    // "a;b;c", the form the viewer reads from "urls".
                    sb.append(sb.length() == 0 ? "" : ";").append(u);
                }
                Intent intent = new Intent(activity, ShowBigImageList.class);
                intent.putExtra("urls", sb.toString());
                // The position indexes the same joined list, so the viewer opens on the photo that
                // was tapped.
                intent.putExtra("currtNum", position);
                startActivity(intent);
            }
        });
        // The empty-string argument is ignored by doInBackground; the record id comes from the
        // objectId field.
        new AsyGetFiles().execute("");
    }

    private class AsyGetFiles extends AsyncTask<String, Integer, String> {
        private Map<String, Object> reply;

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception, network or parsing, becomes "001" and leaves reply null, and
                // onPostExecute reports both cases with the same toast.
                reply = new FamilyClient().getFpxmFile(objectId);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!result.equals("000") || reply == null) {
                showToast("获取照片失败!");
            } else if (!"000".equals(reply.get("resCode"))) {
                showToast("获取照片失败：" + reply.get("resMsg"));
            } else if (reply.get("data") instanceof List) {
                // Entries with a blank FILE_URL are dropped, so grid positions and the viewer
                // index count only entries that have a url.
                for (Map<String, Object> m : (List<Map<String, Object>>) reply.get("data")) {
                    String url = StringHelper.convertToString(m.get("FILE_URL"));
                    if (StringHelper.isNotBlank(url)) {
                        urls.add(url);
                    }
                }
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
            // This runs in every branch, so a failed request also leaves the empty hint visible,
            // because nothing was added to urls.
            findViewById(R.id.fam_empty_tv).setVisibility(urls.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
