package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jxjzfp.db.model.HelpLogBean;
import com.bribetor.jzfp.ui.index.ShowBigImage;
import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp.ui.log.bfzrr.ILogdraft;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.widget.ScrollGridView;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LogDraftListAdapter extends android.widget.BaseAdapter {

    private Context mContext;

    private List<HelpLogBean> mList;

    private ImageLoader imageLoader;

    private DisplayImageOptions headOptions;

    private DisplayImageOptions picOptions;

    private ILogdraft mIlogdraft;
    
    public LogDraftListAdapter(Context context, List<HelpLogBean> list) {
        mContext = context;
        mList = list;
        imageLoader = ImageLoader.getInstance();
        // RoundedBitmapDisplayer(96) draws avatars with a 96-pixel corner radius. Unlike
        // picOptions, these options turn on no caching.
        headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_avator_log)
                .showImageForEmptyUri(R.drawable.ic_avator_log)
                .showImageOnFail(R.drawable.ic_avator_log)
                .displayer(new RoundedBitmapDisplayer(96)).build();
        // Draft pictures are loaded with in-memory and disc caching, and empty_photo covers the
        // loading, empty and failed states.
        picOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true).build(); 
    }

    /**
     * This must be called before any delete or upload tap, because both click listeners call
     * mIlogdraft directly and a null value throws NullPointerException.
     */
    public void setiLogdraft(ILogdraft iLogdraft){
    	this.mIlogdraft = iLogdraft;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_item_draft_log, null);
            // The constructor already finds gv_pictures, attaches the row's grid adapter and tags
            // the row, so the lookups below fill in the other views.
            holder = new ViewHolder(convertView);
            holder.avatorView = (ImageView) convertView.findViewById(R.id.iv_avator);
            holder.userOrgView = (TextView) convertView.findViewById(R.id.tv_user_org);
            holder.poorView = (TextView) convertView.findViewById(R.id.tv_poor);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.gridView = (ScrollGridView) convertView.findViewById(R.id.gv_pictures);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.singlePic = (ImageView) convertView.findViewById(R.id.single_pic);
            holder.mFamilyName = (TextView) convertView.findViewById(R.id.tv_family_name);
            holder.mFamilyAddress = (TextView) convertView.findViewById(R.id.tv_family_address);
            holder.mTel = (TextView) convertView.findViewById(R.id.tv_tel);
            holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
            holder.tvUpload = (TextView) convertView.findViewById(R.id.tv_upload);
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is read from the tag at click time, not from getView's
					// parameter, because this listener stays with the row view when it is recycled
					// to another position. The cast unboxes the Integer stored further down.
					mIlogdraft.del((int)v.getTag());
				}
			});
            holder.tvUpload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIlogdraft.upload((int)v.getTag());
				}
			});
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HelpLogBean helpLogBean = mList.get(position);
        // This must run on every bind so that recycled buttons report the row they now show.
        holder.tvDel.setTag(position);
        holder.tvUpload.setTag(position);
        
        holder.userOrgView.setText(StringHelper.convertToString(helpLogBean.getHelpPersonUnit()));
        holder.poorView.setText(StringHelper.convertToString(helpLogBean.getUserName()));
        holder.mFamilyName.setText(StringHelper.convertToString(helpLogBean.getHouseHolderName()));
        holder.mFamilyAddress.setText(StringHelper.convertToString(helpLogBean.getLocation()));
        holder.mTel.setText(StringHelper.convertToString(helpLogBean.getHelpPersonPhone()));
        holder.contentView.setText(StringHelper.convertToString(helpLogBean.getHelpContent()));
        holder.timeView.setText(StringHelper.convertToString(helpLogBean.getCreateTime()));
        
        // Paths are separated by ";". For example, "/a.jpg;/b.jpg" splits into two entries and
        // takes the grid branch, while "" leaves the array empty and hides both views. split drops
        // trailing empty strings, so "/a.jpg;" gives one entry.
        final String files =StringHelper.convertToString(helpLogBean.getHelpImage());
        String[] fileList =new String[0];       
        if(!"".equals(files)){
        	fileList = files.split(";");        	
        }
        
        if(fileList != null && fileList.length==1){
        	holder.singlePic.setVisibility(View.VISIBLE);
        	holder.gridView.setVisibility(View.GONE);
        	// An empty single path skips both the image load and the click listener.
        	if(!"".equals(fileList[0])){
	        	ImageLoader.getInstance().displayImage("file://"+fileList[0],
	        			holder.singlePic, picOptions);            	
	        	final String[] finalFileList = fileList;
		        holder.singlePic.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {						
						Intent intent = new Intent();
						intent.setClass(mContext, ShowBigImage.class);
						intent.putExtra("url","file://"+finalFileList[0]);
						mContext.startActivity(intent);
					}
		        });
        	}
        }else if(fileList != null && fileList.length > 1){
            holder.singlePic.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            // The holder's grid adapter is reused across binds and receives the new array before
            // notifyDataSetChanged redraws the grid.
            holder.adapter.setFileList(fileList);
            holder.adapter.notifyDataSetChanged();
            final String[] finalFileList1 = fileList;
            // The listener is replaced on each bind, so it always carries the current row's paths.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
			        intent.setClass(mContext, ShowBigImageList.class);
			        String urls = "";
			        for(int i=0;i<finalFileList1.length;i++){
			        	urls+= "file://"+finalFileList1[i]+";";
			        }
			        intent.putExtra("urls",urls);
			        mContext.startActivity(intent);
				}
			});           
        }else {
            holder.gridView.setVisibility(View.GONE);
            holder.singlePic.setVisibility(View.GONE);
        }
        return convertView;
    }
    //弹出图片查看界面
    private void imageBrower(int position, String[] urls) {
        // Starts ImagePagerActivity with the URL array and the index of the image to open first.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    public class ViewHolder {
        public ImageView avatorView;
        public TextView userOrgView;
        public TextView poorView;
        public TextView contentView;
        public TextView timeView;
        public ImageView singlePic;
        public ScrollGridView gridView;
        public TextView tvDel;
        public TextView tvUpload;
        PictureDraftGridAdapter adapter;
        private TextView mFamilyName;
        private TextView mFamilyAddress;
        private TextView mTel;
        /**
         * Runs once per inflated row. getView later sets the row's tag to this same holder again.
         */
        public ViewHolder(View view) {
            gridView = (ScrollGridView) view.findViewById(R.id.gv_pictures);
            adapter = new PictureDraftGridAdapter(mContext);
            gridView.setAdapter(adapter);
            view.setTag(this);
        }
    }

}
