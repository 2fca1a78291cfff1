/*
 * Shows one stored image of a household's acceptance form and lets a permitted user replace it
 * with a camera shot or a gallery pick, or delete it on the server. onCreate takes the image URL,
 * file id and household id from the intent extras, and initView wires the buttons according to
 * permission codes. Chosen image paths are kept in the shared static lists Bimp.drr (paths) and
 * Bimp.bmp (decoded bitmaps). When the camera or picker screen returns, onRestart runs dataCommit,
 * which decodes those paths, re-encodes them as JPEG files through saveBitmapFile and posts them
 * to the upload URL. For both upload and delete, a server resCode of "000" counts as success and
 * closes the screen.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;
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

/**
 * 贫困户脱贫验收表-详情-查询（重传，删除）
 */
public class FpcxReuploadImgActivity extends BaseActivity{
	private ImageView tableIv;
	
	private String imageUrlStr;
	private String fileIdStr;
	private String familyId;
	
	private Button reuploadBtn;  //重传
	private Button deleteBtn;  //删除
	/**
	 * File the camera is told to write to. photo() sets it and onActivityResult reads it once the
	 * camera returns.
	 */
	private String path = "";
	/**
	 * Request code that matches the camera result in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;
	private boolean isUpdated = false;
	/**
	 * Files written by the latest saveBitmapFile call; the upload callbacks compare pointPhotoNum
	 * against its last index.
	 */
	List<File> fileList;
	/**
	 * Becomes true after the first successful final upload, so the success toast appears at most
	 * once.
	 */
	private boolean isOver = false;
	/**
	 * Index of the file most recently handed to post in the upload loop.
	 */
	private int pointPhotoNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcx_reupload_img);
		initTopPanel(R.id.topPanel, "贫困户脱贫验收表", 0, 2);
		activity = this;
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the three ids stay null.
		if(bundle != null){
			imageUrlStr = StringHelper.convertToString(bundle.getString("imageUrl"));
			fileIdStr = StringHelper.convertToString(bundle.getString("fileId"));
			familyId = StringHelper.convertToString(bundle.getString("familyId"));
			// Also stores the household id in the static Cache, where code outside this activity
			// can read it.
			Cache.HOUSEHOLD_ID = familyId;
		}
		
		initView();
	}
	
	
	/**
	 * 得到控件
	 * 
	 */
	public void initView(){
		// The user id lives in the shared Cache; loadCache refills it when it is empty, before any
		// request sends it.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("") ) {
			loadCache();
		}
		tableIv = (ImageView) findViewById(R.id.table_iv);
		tableIv.setTag(imageUrlStr);
		loadImage(tableIv);
		tableIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FpcxReuploadImgActivity.this, ShowBigImage.class);
				intent.putExtra("url", imageUrlStr);
				startActivity(intent);
				
			}
		});
		
		reuploadBtn = (Button) findViewById(R.id.reupload_btn);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		
		// Permission code 16030202 gates reuploading. Without it the button is greyed and only
		// shows a toast.
		boolean resRight = getRightInfo("16030202").isHasRight();
		if(resRight){
			reuploadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new PopupWindows(context, reuploadBtn);
				}
			});
		}else{
			reuploadBtn.setBackgroundColor(getResources().getColor(R.color.lightgray));
			reuploadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showToast("现在还不能上传！");
					
				}
			});
		}
		// Permission code 16030203 gates deletion in the same way.
		resRight = getRightInfo("16030203").isHasRight();
		if(resRight){
			deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new Builder(FpcxReuploadImgActivity.this);
					builder.setMessage("确认要删除该图片吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Deletion starts only after confirmation; DeleteImg never reads the
							// argument passed here.
							new DeleteImg().execute("");
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}else{
			deleteBtn.setBackgroundColor(getResources().getColor(R.color.lightgray));
			deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showToast("您现在不能删除！");
				}
			});
		}
		
	}
	
	@Override
	protected void onRestart() {
		// onRestart runs on every return to this screen, including from the camera or the picker.
		// dataCommit uploads whatever Bimp.drr holds at that moment.
		this.dataCommit();
		super.onRestart();
	}
	
	/**
	 * Decodes each path in Bimp.drr into Bimp.bmp, writes the bitmaps to JPEG files and posts each
	 * file with the user, household, business code and org. Without a network connection nothing
	 * is read or sent.
	 */
	public void dataCommit(){
		if(NetworkHelper.isConnected(activity)){
			if(Bimp.drr == null){
				showToast("您还没有选择图片！");
			}else{
				// Each path is decoded at full size, so bmp grows by one entry per path.
				for (int i = 0; i < Bimp.drr.size(); i++) {
					Bimp.bmp.add(BitmapFactory.decodeFile(Bimp.drr.get(i)));
				}
				fileList = saveBitmapFile(Bimp.bmp);
				// An empty drr yields no files, and the code falls through to the second pass
				// below.
				if(fileList != null && fileList.size() > 0){
					progressDialog = CustomProgressDialog.show(activity,"","图像上传中,请稍候...",true); 
					
					AjaxParams ajaxParams = new AjaxParams();
					if(StringUtils.isBlank(Cache.USER_ID)){
						loadCache();
					}
					ajaxParams.put("userId",Cache.USER_ID);
					ajaxParams.put("bizId",familyId);
					// Business code 07 is the same one the delete request sends.
					ajaxParams.put("bizCode","07");
					ajaxParams.put("orgId",Cache.USER_ORG_ID);
					try {
						// One request per file, all reusing the same AjaxParams object; the
						// uploads entries are put again for each file.
						for (int i = 0; i < fileList.size(); i++) {
							pointPhotoNum = i;
							ajaxParams.put("uploads", fileList.get(i));
							ajaxParams.put("uploadsFileName", fileList.get(i).getName());
							FinalHttp fh = new FinalHttp();
							String url = Configuration.getUploadUrl();
							// Timeout is 60000 ms, so a request can run for up to 60 seconds
							// before onFailure fires.
							fh.configTimeout(60000);
							fh.post(url, ajaxParams, new AjaxCallBack<String>() {
								
								@Override
								public void onLoading(long count, long current) {}
								
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									// The response body is read as a JSON map, and only resCode
									// decides the outcome.
									String resCode = JSONUtil.readJsonMap(t).get("resCode");
									// The success toast shows only when pointPhotoNum is at the
									// last index and isOver is still false.
									if(pointPhotoNum == fileList.size()-1 && "000".equals(resCode)){
										if(!isOver){
											showToast("图片上传成功~");
										}
										isOver = true;
										finish();
									}else if(!"000".equals(resCode)){
										showToast("图片上传失败！");
									}
									// Any "000" reply closes the screen, even when it is not for
									// the last file.
									if ("000".equals(resCode)) {
										finish();
									}
								}
								@Override
								public void onFailure(Throwable t, int errorNo,String strMsg) {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									showToast("图片上传失败！");
								}
							});
							// Emptying both lists right after posting means a later onRestart
							// finds no paths and sends nothing again.
							Bimp.drr.clear();
							Bimp.bmp.clear();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Second pass: the same decode, save and upload sequence runs once more,
					// appending to bmp. When drr is empty it writes no files and posts nothing.
					if(isUpdated){
						
					}
					if(Bimp.drr == null){
						showToast("您还没有选择图片！");
					}else{
						for (int i = 0; i < Bimp.drr.size(); i++) {
							Bimp.bmp.add(BitmapFactory.decodeFile(Bimp.drr.get(i)));
						}
						fileList = saveBitmapFile(Bimp.bmp);
						if(fileList != null && fileList.size() > 0){
							progressDialog = CustomProgressDialog.show(activity,"","图像上传中,请稍候...",true); 
							
							AjaxParams ajaxParams = new AjaxParams();
							if(StringUtils.isBlank(Cache.USER_ID)){
								loadCache();
							}
							ajaxParams.put("userId",Cache.USER_ID);
							ajaxParams.put("bizId",familyId);
							ajaxParams.put("bizCode","07");
							ajaxParams.put("orgId",Cache.USER_ORG_ID);
							try {
								for (int i = 0; i < fileList.size(); i++) {
									pointPhotoNum = i;
									ajaxParams.put("uploads", fileList.get(i));
									ajaxParams.put("uploadsFileName", fileList.get(i).getName());
									FinalHttp fh = new FinalHttp();
									String url = Configuration.getUploadUrl();
									fh.configTimeout(60000);
									fh.post(url, ajaxParams, new AjaxCallBack<String>() {
										
										@Override
										public void onLoading(long count, long current) {}
										
										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											String resCode = JSONUtil.readJsonMap(t).get("resCode");
											if(pointPhotoNum == fileList.size()-1 && "000".equals(resCode)){
												if(!isOver){
													showToast("图片上传成功~");
												}
												isOver = true;
												finish();
											}else if(!"000".equals(resCode)){
												showToast("图片上传失败！");
											}
											if ("000".equals(resCode)) {
												finish();
											}
										}
										@Override
										public void onFailure(Throwable t, int errorNo,String strMsg) {
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											showToast("图片上传失败！");
										}
									});
									Bimp.drr.clear();
									Bimp.bmp.clear();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}else{
			// Only this case shows a message when the network is down; nothing is cleared.
			showToast("亲,您的网络未连接,请先连接网络！");
		}
	}

	/**
	 * Writes each bitmap as a JPEG under the app's external files dir in jzfp/images and returns
	 * the files. The JPEG quality drops as the in-memory size grows. An IOException ends the loop,
	 * and the files written so far are returned.
	 */
	public List<File> saveBitmapFile(List<Bitmap> bitmapList){
		List<File> fileList = new ArrayList<File>();
		try{
			for(Bitmap bitmap: bitmapList){
				// The file name is the current time in milliseconds.
				String fileName = String.valueOf(System.currentTimeMillis());
				File file = new File(getExternalFilesDir(""), "/jzfp/images/");
				if(!file.exists()){
					file.mkdirs();
				}
				file = new File(getExternalFilesDir("").getAbsolutePath()+"/jzfp/images/"+fileName+".jpg");
				if(!file.exists()){
					file.createNewFile();
				}
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				// Quality comes from size in KB: up to 200 gives 100, below 1024 gives 60, below
				// 2048 gives 40, below 4096 gives 12, and anything larger gives 10. A 1000x1000
				// ARGB_8888 bitmap is 4,000,000 bytes, about 3906 KB, so it is saved at quality
				// 12.
				if((getBitmapsize(bitmap)/1024)<=200){
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				}else if((getBitmapsize(bitmap)/1024)>= 200&&(getBitmapsize(bitmap)/1024)<1024){
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				}else if((getBitmapsize(bitmap)/1024)>=1024&&(getBitmapsize(bitmap)/1024)<2048){
					bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
				}else if((getBitmapsize(bitmap)/1024)>=2048&&(getBitmapsize(bitmap)/1024)<4096){
					bitmap.compress(Bitmap.CompressFormat.JPEG, 12, bos);
				}else{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
				}
				bos.flush();
				bos.close();
				fileList.add(file);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return fileList;
	}
	
	/**
	 * Bytes used by the bitmap's pixels. Before API 12 it falls back to row bytes times height, so
	 * 1000 px wide ARGB_8888 gives 4000 * 1000 = 4,000,000.
	 */
	public long getBitmapsize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case TAKE_PICTURE:
				// Earlier selections are dropped, so only this shot is uploaded.
				Bimp.drr.clear();
				Bimp.bmp.clear();
				// -1 is Activity.RESULT_OK. A cancelled capture leaves the lists empty, so the
				// following onRestart sends nothing.
				if (Bimp.drr.size() < 1 && resultCode == -1) {
					Bimp.drr.add(path);
				}
				break;
		}
	}
	
	
	/**
	 * Starts the camera to save a full-size shot as a timestamped JPEG under myimage in the app's
	 * external files dir. It needs mounted external storage.
	 */
	public void photo() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(getExternalFilesDir("").getAbsolutePath()+"/myimage/");
			if (!file.exists()) {
				file.mkdirs();
			}
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file1 = new File(file, String.valueOf(System.currentTimeMillis())+ ".jpg");
			// The path is kept so onActivityResult can queue the file the camera wrote.
			path = file1.getPath();
			Uri imageUri = Uri.fromFile(file1);
			// EXTRA_OUTPUT makes the camera write the full image to that file rather than return a
			// thumbnail.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			showToast("没有储存卡");
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Asks the server to delete the file by its id, for this user and household under business
	 * code 07, while a progress dialog shows.
	 */
	class DeleteImg extends AsyncTask<String, Integer, String>{
		private FamilyClient client;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new FamilyClient();
			
			progressDialog = CustomProgressDialog.show(FpcxReuploadImgActivity.this, "", "正在删除,请稍候...", true);
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				// The reply goes into the inherited resMap field; a thrown exception is only
				// printed.
				resMap = client.deleteFileInfoByFileId(fileIdStr, Cache.USER_ID, familyId, "07");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only "000" gives feedback and closes the screen. Any other code, or an exception
				// reading resMap, just dismisses the dialog.
				if ("000".equals(resMap.get("resCode"))){
					showToast("删除成功！");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}	
	
	/**重传弹出窗口*/
	public class PopupWindows extends PopupWindow {
		/**
		 * Full-screen popup shown at the bottom of the anchor view, offering camera, gallery or
		 * cancel.
		 */
		public PopupWindows(Context mContext, View parent) {

			super(mContext);
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// With a background drawable and outside touch enabled, a tap outside closes the
			// popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears earlier picks before the picker fills Bimp.drr; onRestart then
					// uploads the new choice.
					Bimp.drr.clear();
					Bimp.bmp.clear();
					Intent intent = new Intent(FpcxReuploadImgActivity.this, TestPicActivity.class);
					// The picker is limited to a single image, matching the one image this screen
					// replaces.
					intent.putExtra("maxNum", 1);
					isUpdated = true;
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}
}
