/*
 * Shows one help-log entry held in a map of string keys (author, unit, the family it concerns,
 * text, attached files, time and comments) and lets the user comment on it or delete it. onCreate
 * picks the map source, either Cache.map or the "map" intent extra, and builds image options;
 * initView then copies the map's values into views and wires the attachment clicks. Clicks reach
 * onClick, which shows the delete dialog, starts DataInit to post a comment, or opens the family
 * detail screen. Both AsyncTasks share the activity's progressDialog and logId fields, and
 * DataInit writes the server reply back into map and the comment list.
 */
package com.bribetor.jzfp.ui.log;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.LogCommentAdapter;
import com.bribetor.jzfp.adapter.PictureGridAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.widget.ScrollGridView;
import com.bribetor.jzfp.widget.ScrollListView;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LogDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Used for the single-attachment preview, which shows empty_photo while loading, on an empty
	 * URI and on failure, and is cached in memory and on disc.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions picOptions;
	private LinearLayout mainLayout;
	private ImageView avatorView;
	private TextView nameView;
	private TextView userOrgView;
	private TextView poorViewName;
	private TextView orgViewAdress;
	private TextView contentView;
	private ScrollGridView gridView;
	private TextView timeView;
	private TextView commentView;
	private EditText commentEditView;
	private TextView submitView;
	private ScrollListView listView;
	private TextView logdetail_address;
	private TextView deleteTV;
	private ScrollView sv;
	private ImageView singlePic;
	private LogCommentAdapter adapter;
	/**
	 * Taken from the map's pkLogId in initView; the delete and comment requests both send it, so
	 * initView must run before either task.
	 */
	private String logId;
	private String createId;
	private AlertDialog deleteLogDialog ;
	/**
	 * Source of every displayed value. When isWteam() is true this is the same object as
	 * Cache.map, so the puts in DataInit also change that shared map.
	 */
	private Map<String, Object> map;

	private LinearLayout  mLlFamilyAdress;  //家庭住址
	private LinearLayout  mLlFamilyName;//家庭名称
	private TextView  mPoorProperty;//贫困属性
	private TextView  mPoorState;//贫困状态
	private TextView  mTel;//电话号码
	private LinearLayout  mHelpMode; //帮扶方式
	private TextView  mLlHelpMode;
	/**
	 * Reply of the last comment request; it is replaced on the background thread and read in
	 * onPostExecute.
	 */
	public Map<String, Object> resInfo = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logdetail);
		activity = this;
		// Reloads the cache when no user id is held, before isWteam() and Cache.map are read
		// below.
		if(Cache.USER_ID == null)
			loadCache();
		if(isWteam()){
			map = Cache.map;
		}else{
			// Outside that mode, the caller must pass a SerializableMap under the "map" extra; a
			// missing extra or one of another type fails here.
			SerializableMap s = (SerializableMap) getIntent().getExtras()
					.get("map");
			map = s.getMap();
		}
		this.imageLoader = ImageLoader.getInstance();
		picOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.empty_photo)
		.showImageForEmptyUri(R.drawable.empty_photo) 
		.showImageOnFail(R.drawable.empty_photo)
		.cacheInMemory(true)     
		.cacheOnDisc(true)
		.build();
		// initView reads map and picOptions, so it has to come after both are set.
		initView();
	}
	
	private void initView(){
	     initTopPanel(R.id.topPanel, "帮扶日志", 0, 2 );
	     findViewById(R.id.comment_ll).setVisibility(View.VISIBLE);
	     avatorView = (ImageView) findViewById(R.id.iv_avator);
	     nameView = (TextView) findViewById(R.id.tv_name);
	     userOrgView = (TextView) findViewById(R.id.tv_user_org);
	     poorViewName = (TextView) findViewById(R.id.tv_family_name);
	     orgViewAdress = (TextView) findViewById(R.id.tv_family_address);
	     contentView = (TextView) findViewById(R.id.tv_content);
	     gridView = (ScrollGridView) findViewById(R.id.gv_pictures);
	     timeView = (TextView) findViewById(R.id.tv_time);
	     commentView = (TextView) findViewById(R.id.tv_comment);
	     listView = (ScrollListView) findViewById(R.id.lv_comment);
	     commentEditView = (EditText) findViewById(R.id.et_comment);
	     submitView = (TextView) findViewById(R.id.tv_comment_commit);
	     logdetail_address = (TextView)findViewById(R.id.logdetail_address);
	     sv = (ScrollView) findViewById(R.id.sv_log);
	     singlePic = (ImageView) findViewById(R.id.single_pic);
	     mainLayout = (LinearLayout) findViewById(R.id.main);
	     deleteTV = (TextView) findViewById(R.id.delete_tv);
	     
	     mLlFamilyName = (LinearLayout) findViewById(R.id.ll_family_name);
	     mLlFamilyAdress = (LinearLayout) findViewById(R.id.ll_family_address);
	     mPoorProperty= (TextView) findViewById(R.id.tv_poor__property);
	     mPoorState=  (TextView) findViewById(R.id.tv_poor__state);
	     mTel= (TextView) findViewById(R.id.tv_tel);
	     mHelpMode=  (LinearLayout) findViewById(R.id.ll_helpmode);
	     mLlHelpMode=  (TextView) findViewById(R.id.tv_help_mode);
	     mLlFamilyName.setOnClickListener(this);
	     submitView.setOnClickListener(this);
	     deleteTV.setOnClickListener(this);
	     ImageLoader imageLoader = ImageLoader.getInstance();
	     // Avatar options use a local default image for loading, an empty URI and failure, and
	     // draw the picture with rounded corners of radius 24.
	     DisplayImageOptions options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.ic_avator_log)
			 .showImageForEmptyUri(R.drawable.ic_avator_log)
			 .showImageOnFail(R.drawable.ic_avator_log)
			 .displayer(new RoundedBitmapDisplayer(24))
			 .build();
	     
	    imageLoader.displayImage(StringHelper.convertToString(map.get("userIcon")), avatorView, options );//记录发布人头像
	
	    nameView.setText(StringHelper.convertToString(map.get("userName")));//记录发布人姓名
	    logId = StringHelper.convertToString(map.get("pkLogId"));
	    createId = StringHelper.convertToString(map.get("userId"));
	    userOrgView.setText(StringHelper.convertToString(map.get("bfdw")));//记录发布人的帮扶单位
	    poorViewName.setText(StringHelper.convertToString(map.get("atUser")));//帮扶对象姓名或户名 
	    orgViewAdress.setText(StringHelper.convertToString(map.get("huAdress")));//帮扶对象的家庭住址
	    mTel.setText(StringHelper.convertToString(map.get("phone")));//电话号码
	    mPoorProperty.setText(StringHelper.convertToString(map.get("aad007")));//贫困属性
	    mPoorState.setText(StringHelper.convertToString(map.get("aah009")));//贫困状态
	    // The help-mode row is shown only when typeValue converts to a non-empty string; otherwise
	    // the whole row is hidden.
	    if(!StringHelper.convertToString(map.get("typeValue")).equals(""))
	    {   		
	    	mLlHelpMode.setText(StringHelper.convertToString(map.get("typeValue"))); //选择的帮扶方式
	    }else {
	    	
	    mHelpMode.setVisibility(View.GONE);
	      }
	    logdetail_address.setText(StringHelper.convertToString(map.get("address")));//记录发布地点
	    // A blank family address (null, empty or whitespace only) hides both the address row and
	    // the clickable family-name row, so the family detail screen cannot be opened from such a
	    // log.
	    if(StringUtils.isBlank(StringHelper.convertToString(map.get("huAdress")))){
	    	mLlFamilyAdress.setVisibility(View.GONE);//没有获取到家庭住址
	        mLlFamilyName.setVisibility(View.GONE);
	    }else{
	    	poorViewName.setText(StringHelper.convertToString(map.get("atUser")));//帮扶对象姓名或户名 
		    orgViewAdress.setText(StringHelper.convertToString(map.get("huAdress")));//帮扶对象的家庭住址
	    }
	    contentView.setText(StringHelper.convertToString(map.get("logContent")));//配文
	    // The attachment layout depends on the count: exactly one file uses the large singlePic
	    // view, two or more use the grid, and a null or empty list shows neither.
	    final List<Map> fileList = (List<Map>) map.get("fileList");
	    if(fileList!=null&&fileList.size()==1){
	    	singlePic.setVisibility(View.VISIBLE);
	    	final Map singleMap = fileList.get(0);
	    	String url = StringHelper.convertToString(singleMap.get("fileUrl"));
	        // Keeps only the text after the last "=", e.g. "x?path=a/b.jpg" gives "a/b.jpg", which
	        // then gets the configured log image base URL as a prefix; with no "=", lastIndexOf
	        // returns -1, so the whole string is kept.
	        url = url.substring(url.lastIndexOf("=")+1);//取最后一个"="之后的文件路径
	    	url = Configuration.getBfLogImgUrl()+url;
	    	if(map.isEmpty()){
	    		
	    	}else{
	    		String type = StringHelper.convertToString(singleMap.get("bizType"));
	    		// A bizType of "200" is handled as a video: a micro thumbnail is built from the
	    		// URL, and ic_video_default is used when none is returned.
	    		if("200".equals(type)){
	    			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MICRO_KIND);
	    			if(bitmap!=null){
	    				singlePic.setImageBitmap(bitmap);
					}else{
						singlePic.setImageResource(R.drawable.ic_video_default);
					}
	    		}else{
	    			// Other types load the URL with "_press" appended for the preview, while the
	    			// click handler below opens the plain URL.
	    			String p = url+"_press";
	    			imageLoader.displayImage(p, singlePic, picOptions);
	    		}
	    		singlePic.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The URL and type are derived again from singleMap at click time, using
						// the same rule as above.
						String url = StringHelper.convertToString(singleMap.get("fileUrl"));
						url = url.substring(url.lastIndexOf("=")+1);//取最后一个"="之后的文件路径
				    	url = Configuration.getBfLogImgUrl()+url;
				    	String type = StringHelper.convertToString(singleMap.get("bizType"));
						if("200".equals(type)){
							Intent intent = new Intent(LogDetailActivity.this, VideoPlayActivity.class);
							intent.putExtra("news_url", url);
							intent.putExtra("title", "帮扶日志");
							intent.putExtra("vedio_content", StringHelper.convertToString(map.get("logContent")));
							intent.putExtra("vedio_title", "帮扶日志");
							startActivity(intent);
						}else{
							// A single image opens the pager with a one-element array at index 0.
							imageBrower(0, new String[]{url});
						}
					}
				});
	    	}
	    }else if(fileList!=null&&fileList.size()>1){
	    	gridView.setVisibility(View.VISIBLE);
	    	PictureGridAdapter adapter = new PictureGridAdapter(activity);
	    	adapter.setFileList(fileList);
	    	gridView.setAdapter(adapter);
	    	// Full URLs are built once, in the grid's order, so the clicked position indexes
	    	// straight into fileUrls for the pager.
	    	final String [] fileUrls = new String[fileList.size()];
	    	for (int i = 0;i<fileList.size();i++) {
	    		String url = StringHelper.convertToString(fileList.get(i).get("fileUrl"));
	    		url = url.substring(url.lastIndexOf("=")+1);//取最后一个"="之后的文件路径
		    	url = Configuration.getBfLogImgUrl()+url;
		    	fileUrls[i] = url;
			}
	    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {//浏览逻辑
					imageBrower(position, fileUrls);
				}
			});
	    }
	    timeView.setText(StringHelper.convertToString(map.get("reportTime")));//记录发布时间
	    // The count shown comes from the map's commentNo, while the list comes from commentList;
	    // after a post, DataInit sets both from the server's returned list.
	    commentView.setText(StringHelper.convertToString("评论 " + map.get("commentNo") + " 条"));//评论
	    final List<Map> list = (List<Map>) map.get("commentList");//评论内容
	    adapter = new LogCommentAdapter(activity, list);
	    listView.setAdapter(adapter);
	    
	    // Moves focus to the main layout and scrolls it to the origin once the content is set;
	    // DataInit repeats this after a comment is posted.
	    mainLayout.requestFocus();
	    mainLayout.scrollTo(0, 0);
	    
	}
	
	/**
	 * Opens the image pager with the full URL array and the index to start at; both the single
	 * picture and the grid go through here.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * Trimmed comment text, set in onClick just before DataInit starts; the background request
	 * reads it.
	 */
	private String commentContent;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_tv:	
			//点击删除日志
			if(deleteLogDialog != null && deleteLogDialog.isShowing())
				deleteLogDialog.dismiss();
			else
				deleteLogDialog();
			break;
		case R.id.tv_comment_commit://点击评论提交
			commentContent = commentEditView.getText().toString().trim();
		    // Blank or whitespace-only input only shows a toast, and no request is made.
		    if (StringUtils.isBlank(commentContent)) {
			   showToast("请输入您的评论！");
			} else {
				DataInit init = new DataInit();
				init.execute();
			}
			break;
			
		case R.id.ll_family_name:
			//查看贫困户详情
			Intent intent = new Intent();
			intent.setClass(context, FSeachDetailActivity.class);
			// The family detail screen receives orgId and aar040 from the log map under the
			// QAAA001 and QYEAR extras.
			intent.putExtra("QAAA001",StringHelper.convertToString(map.get("orgId")));
			intent.putExtra("QYEAR",StringHelper.convertToString(map.get("aar040")));
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Builds a new dialog on each call and shows it before replacing its window content with the
	 * dialog layout, whose message and button texts are then set. Confirm starts DeleteLogAsync,
	 * while cancel only dismisses the dialog.
	 */
	public void deleteLogDialog(){
		deleteLogDialog = new AlertDialog.Builder(activity).create();
		deleteLogDialog.show();
		Window window = deleteLogDialog.getWindow();
		window.setContentView(R.layout.dialog);
		TextView content = (TextView) window.findViewById(R.id.iv_content);
		content.setText("是否删除当前记录？");
		Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
		submitBtn.setText("确定");
		Button closeBtn = (Button) window.findViewById(R.id.btn_cannel);
		closeBtn.setText("取消");
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DeleteLogAsync s = new DeleteLogAsync();
				s.execute("");
			}
		});
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deleteLogDialog.dismiss();
			}
		});
	}
	
	/**
	 * Deletes the log identified by logId off the main thread, recording success in result and any
	 * exception text in msg.
	 */
	class DeleteLogAsync extends AsyncTask<String, Integer, String> {
	
		private LogClient client;
		boolean result = false;
		
			String msg = "";
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				client = new LogClient();
				progressDialog = CustomProgressDialog.show(activity, "", "正在删除,请稍候...", true);
			}
	
			@Override
			protected String doInBackground(String... params) {
				try {
					// An exception leaves result false, so onPostExecute takes the failure path.
					result = client.deleteLog(logId);
				} catch (Exception e) {
					e.printStackTrace();
					msg = e.getMessage();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String res) {
				super.onPostExecute(res);
				try {
					if(result){
						// The cached log count is decremented only when IS_WTEAM is "1", e.g. "5"
						// becomes "4"; a value that does not parse throws into the catch below.
						if(Cache.IS_WTEAM.equals("1")){
							Cache.HELP_LOG_NUM = StringHelper.convertToString(Integer.parseInt(Cache.HELP_LOG_NUM)-1);//帮扶日志数量自减
						}
						setResult(RESULT_OK);
						showToast("删除成功！");
					}
					else{
						showToast("删除失败！");
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// The finally block runs even if the counter update threw, so the progress
					// dialog, when present, is dismissed, and a successful delete still sets
					// RESULT_OK and closes the screen.
					if(progressDialog != null)
						progressDialog.dismiss();
					if(result){
						setResult(RESULT_OK);
						finish();
					}
				}
		}
	}
	
	/**
	 * Posts commentContent for logId and, on success, replaces the shown comment list with the one
	 * the server returns.
	 */
	class DataInit extends AsyncTask<String, Integer, String> {
		private LogClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new LogClient();
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {//请求服务端评论接口
				resInfo = client.commentCommit(logId,commentContent);
			} catch (Exception e) {
				e.printStackTrace();
				resInfo = new HashMap<String, Object>();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog != null)
				progressDialog.dismiss();
			// resInfo is reset to an empty map when commentCommit throws, so a failed request
			// falls through to the failure branch with no resMsg.
			if ("000".equals(resInfo.get("resCode"))){
				// Success requires a resCode of "000"; the reply's data map must then hold
				// commentList, which is used as the full new list.
				Map<String, Object> data = (Map<String, Object>) resInfo.get("data");
			    List<Map> list = (List<Map>) data.get("commentList");
				adapter = new LogCommentAdapter(activity, list);
				listView.setAdapter(adapter);
				// The count shown and stored is the size of the returned list, e.g. 3 entries give
				// "评论 3 条", replacing the earlier commentNo.
				int CommentNo=list.size();
				map.put("commentNo", CommentNo);
				map.put("commentList", list);
				commentView.setText(StringHelper.convertToString("评论 " +CommentNo  + " 条"));
				showToast("发布成功");
				// Clears the input only after a successful post; on failure the typed text stays
				// for another try.
				commentEditView.setText("");
				mainLayout.requestFocus();
				mainLayout.scrollTo(0, 0);
				
			}else{
				Object resMsg = resInfo.get("resMsg");
				// Shows the server's resMsg when it is present, and otherwise a generic failure
				// toast.
				showToast(resMsg != null ? resMsg.toString() : "提交失败！");
			}
		}
	}
}
