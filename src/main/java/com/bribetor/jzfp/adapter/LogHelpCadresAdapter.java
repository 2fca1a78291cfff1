/*
 * Binds help-log entries, each a raw Map, to list_item_index_page_log rows showing the author
 * avatar, text fields, a comment count and attached media. Rows are recycled through ViewHolder,
 * whose constructor gives each row its own PictureGridAdapter. The entry's fileList decides the
 * media area: one file shows singlePic, more than one shows the grid, and none hides both. Files
 * whose bizType is "200" are treated as videos: they are thumbnailed with ThumbnailUtils and
 * opened in VideoPlayActivity. Other files are loaded as images with ImageLoader and opened in
 * ImagePagerActivity through imageBrower.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.widget.ScrollGridView;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class LogHelpCadresAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map> mList;
    private ImageLoader imageLoader;
    private DisplayImageOptions headOptions;
    private DisplayImageOptions picOptions;
    
    public LogHelpCadresAdapter(Context context, List<Map> dataList) {
        mContext = context;
        mList = dataList;
        imageLoader = ImageLoader.getInstance();
        // Avatar options use ic_avator_log for the loading, empty and failed states and a 96-pixel
        // corner radius. Unlike picOptions, they turn on no caching.
        headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_avator_log)
                .showImageForEmptyUri(R.drawable.ic_avator_log)
                .showImageOnFail(R.drawable.ic_avator_log)
                .displayer(new RoundedBitmapDisplayer(96)).build();
        // Attachment images are cached in memory and on disc, with empty_photo as the placeholder.
        picOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true).build(); 
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings({ "unchecked" })
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_item_index_page_log, null);
            // The constructor already binds the grid and its adapter and tags the row, so only the
            // remaining views are looked up here.
            holder = new ViewHolder(convertView);
            holder.avatorView = (ImageView) convertView.findViewById(R.id.iv_avator);
            holder.userOrgView = (TextView) convertView.findViewById(R.id.tv_user_org);
            holder.poorView = (TextView) convertView.findViewById(R.id.tv_poor);
            holder.address_Tview = (TextView)convertView.findViewById(R.id.list_address);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.gridView = (ScrollGridView) convertView.findViewById(R.id.gv_pictures);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.singlePic = (ImageView) convertView.findViewById(R.id.single_pic);
            holder.mFamilyName = (TextView) convertView.findViewById(R.id.tv_family_name);
            holder.mFamilyAddress = (TextView) convertView.findViewById(R.id.tv_family_address);
            holder.mPoorProperty = (TextView)convertView.findViewById(R.id.tv_poor__property);
            holder.mPoorState = (TextView)convertView.findViewById(R.id.tv_poor__state);
            holder.mTel = (TextView) convertView.findViewById(R.id.tv_tel);
          
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map map = mList.get(position);
        // userIcon is expected to be a Map holding "fileUrl"; with no icon, the default avatar
        // is shown.
        imageLoader.displayImage(null, holder.avatorView, headOptions);
        if(map.get("userIcon")!=null){
        	 // userIcon must be a Map or the cast throws ClassCastException. An empty Map leaves
        	 // the default avatar shown by the reset above.
        	 Map m = (Map) map.get("userIcon") ;        	 
        	
	        if(!m.isEmpty()){
	            imageLoader.displayImage(StringHelper.convertToString(m.get("fileUrl")), holder.avatorView,
	                    headOptions);
            }
        }

        String userOrg = StringHelper.convertToString(map.get("bfdw"));
        String mTel = StringHelper.convertToString(map.get("phone"));
        String mPoorProperty = StringHelper.convertToString(map.get("aad007"));
        String mPoorState = StringHelper.convertToString(map.get("aah009"));
        String userName = StringHelper.convertToString(map.get("userName"));
        String atUser = StringHelper.convertToString(map.get("atUser"));
        String houseAddress = StringHelper.convertToString(map.get("huAdress"));
        String address = StringHelper.convertToString(map.get("address"));
        String content = StringHelper.convertToString(map.get("logContent"));
        String reportTime = StringHelper.convertToString(map.get("reportTime"));
        // The label is built before conversion: a commentNo of 3 gives "评论3".
        String commentNo = StringHelper.convertToString("评论"+map.get("commentNo"));
        
        holder.userOrgView.setText(userOrg);
        holder.mTel.setText(mTel);
        holder.mPoorProperty.setText(mPoorProperty);
        holder.mPoorState.setText(mPoorState);
        holder.poorView.setText(userName);
        holder.mFamilyName.setText(atUser);
        holder.mFamilyAddress.setText(houseAddress);
        holder.address_Tview.setText(address);
        holder.contentView.setText(content);
        holder.timeView.setText(reportTime);
        holder.commentView.setText(commentNo);
        // This is an unchecked cast: fileList must be a List of Maps or absent.
        final List<Map> fileList = (List<Map>) map.get("fileList");
        
        if(fileList != null&&fileList.size()==1){          
            holder.singlePic.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            
            final Map singleMap = fileList.get(0);
            if(!map.isEmpty()){            	
            	String type =StringHelper.convertToString(singleMap.get("bizType"));
            	// A bizType of "200" marks a video. A micro-size thumbnail is decoded from the
            	// fileUrl synchronously during binding, and ic_video_default is shown when no
            	// frame can be read.
            	if("200".equals(type)){
            		Bitmap bitmap=ThumbnailUtils.createVideoThumbnail(StringHelper.convertToString(singleMap.get("fileUrl")),MediaStore.Video.Thumbnails.MICRO_KIND);
            		if(bitmap!=null){
            			holder.singlePic.setImageBitmap(bitmap);
            		}else{
            			holder.singlePic.setImageResource(R.drawable.ic_video_default);
            		}            		
            	}else{
            		// The suffix is added before conversion, so a fileUrl "abc" loads "abc_press",
            		// while the viewer opened on click gets the plain fileUrl.
            		String url = StringHelper.convertToString(singleMap.get("fileUrl")+"_press");
	                imageLoader.displayImage(url, holder.singlePic, picOptions);
            	}
	            // The listener captures singleMap and reads bizType again at click time, so a tap
	            // opens the same kind of file that was drawn.
	            holder.singlePic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String type =StringHelper.convertToString(singleMap.get("bizType"));
		            	if("200".equals(type)){
		            		Intent intent = new Intent(mContext, VideoPlayActivity.class);
							intent.putExtra("news_url", StringHelper.convertToString(singleMap.get("fileUrl")));
							intent.putExtra("title", "帮扶日志");
							// The log text is passed under the "vedio_content" key, and both
							// titles are the fixed label 帮扶日志.
							intent.putExtra("vedio_content", StringHelper.convertToString(map.get("logContent")));
							intent.putExtra("vedio_title", "帮扶日志");
							mContext.startActivity(intent);
		            	}else{
		            		String[] urls={StringHelper.convertToString(singleMap.get("fileUrl"))};
		            		imageBrower(0, urls);
		            	}
						
					}
				});
            }
           
        } else if (fileList != null && fileList.size() > 1) {
            holder.singlePic.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            // The holder's grid adapter is reused across binds and given the new list before
            // notifyDataSetChanged redraws the grid.
            holder.adapter.setFileList(fileList);
            holder.adapter.notifyDataSetChanged();
            
            // The array is built in fileList order and includes video entries, so a grid position
            // indexes the same file here. Example: with [image, video, image], tapping index 2
            // opens the viewer at index 2 of all three URLs.
            final String[] imageUrls=new String[fileList.size()];
            for(int i=0;i<fileList.size();i++){
            	Log.d("url",""+StringHelper.convertToString(fileList.get(i).get("fileUrl")));
            	imageUrls[i]=StringHelper.convertToString(fileList.get(i).get("fileUrl"));
            }
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// position here is the tapped grid cell, not the list row, and it selects both
					// the file map and the viewer's start index.
					Map m = (Map) fileList.get(position);
					 
					String type =StringHelper.convertToString(((Map)fileList.get(position)).get("bizType"));
	            	if("200".equals(type)){
	            		Intent intent = new Intent(mContext, VideoPlayActivity.class);
						intent.putExtra("news_url", StringHelper.convertToString(m.get("fileUrl")));
						intent.putExtra("title", "帮扶日志");
						intent.putExtra("vedio_content", StringHelper.convertToString(map.get("logContent")));
						intent.putExtra("vedio_title", "帮扶日志");
						mContext.startActivity(intent);
	            	}else{
	            		imageBrower(position, imageUrls);
	            	}
	               
				}
			});
           
        } else {
            holder.gridView.setVisibility(View.GONE);
            holder.singlePic.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Opens ImagePagerActivity with every URL and the index of the image to show first.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * Besides the row's views, it holds that row's own PictureGridAdapter, which stays attached to
     * the grid for as long as the row view exists.
     */
    public class ViewHolder {
        public ImageView avatorView;
        public TextView userOrgView;
        public TextView poorView;
        public TextView address_Tview;
        public TextView contentView;
        public TextView timeView;
        public TextView commentView;
        public ImageView singlePic;
        public ScrollGridView gridView;
        PictureGridAdapter adapter;
        private TextView mFamilyName;
        private TextView mFamilyAddress;
        private TextView mTel;
        private TextView mPoorProperty;
        private TextView mPoorState;
        
        /**
         * Runs once per inflated row: it creates the grid adapter, attaches it, and stores this
         * holder as the row's tag.
         */
        public ViewHolder(View view) {
            gridView = (ScrollGridView) view.findViewById(R.id.gv_pictures);
            adapter = new PictureGridAdapter(mContext);
            gridView.setAdapter(adapter);
            view.setTag(this);
        }
    }

}
