/*
 * Renders notice rows from a list of maps, using the usual inflate-once holder held in the row's
 * tag. The categoryKey given at construction picks the look of every row. An empty key shows the
 * category label and right-aligns the side block, while any other key left-aligns that block and
 * the time text. One specific key then puts the block back on the right and replaces the category
 * label with a read or unread badge. categoryKey must not be null, because equals is called on it
 * for each row.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The initial empty list is replaced in the constructor by the caller's list itself, so
	 * changes the caller makes to that list show up here after a data-set-changed notice.
	 */
	List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	private String	categoryKey;
	public NoticeListAdapter(Context context,List<Map<String, Object>> resultList,String categoryKey) {
		list=resultList;
		this.context = context;
		this.categoryKey=categoryKey;
		mInflater = LayoutInflater.from(context);}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, Object> map=this.list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_notice, null);
			holder = new ViewHolder();
			holder.noticeCateTitle = (TextView) convertView
					.findViewById(R.id.notice_item_title);
			holder.noticeTitle = (TextView) convertView
					.findViewById(R.id.notice_item_btitle);
			holder.noticeTime = (TextView) convertView
					.findViewById(R.id.notice_item_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.notice_image);
			holder.rl_rightRL =(RelativeLayout)convertView.findViewById(R.id.rl_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty key selects the all-categories look with a category label; any other key takes
		// the else branch.
		if(categoryKey.equals("")){
			holder.icon.setVisibility(View.VISIBLE);
			// The label is made visible and filled only when categoryName is non-empty; otherwise
			// its visibility is not set here.
			if(map.get("categoryName")!=null && !"".equals(map.get("categoryName"))){
				holder.noticeCateTitle.setVisibility(View.VISIBLE);
				holder.noticeCateTitle.setText(StringHelper.convertToString(map
						.get("categoryName")));
			}
			holder.noticeTitle.setText(StringHelper.convertToString(map
					.get("ccontentTitle")));
			holder.noticeTime.setText(StringHelper.convertToString(map
					.get("createTime")));
			// Fresh params are built on every bind. -1 is RelativeLayout.TRUE, so the block is
			// pinned to the parent's right edge and centered.
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.rl_rightRL.setLayoutParams(relLayoutParams);
		}else{
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The same params but pinned to the left edge, for rows of a single category.
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.rl_rightRL.setLayoutParams(relLayoutParams);
			holder.icon.setVisibility(View.VISIBLE);
			holder.noticeTitle.setText(StringHelper.convertToString(map
					.get("ccontentTitle")));
			holder.noticeTime.setText(StringHelper.convertToString(map
					.get("createTime")));
			holder.noticeTime.setGravity(Gravity.LEFT);//设置创建时间对其方式
		}

		//判断是否是提醒通知并展示数据
		if(categoryKey.equals("8a92e30f56bf37190156bfb1541e0004")){
			// This key first passes through the else branch above; these params undo its left
			// alignment and put the block back on the right.
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.rl_rightRL.setLayoutParams(relLayoutParams);
			// "1" shows a green read badge; any other value, including a missing one, shows a red
			// unread badge with white text.
			if("1".equals(StringHelper.convertToString(map
					.get("isRead")))){
				holder.noticeCateTitle.setVisibility(View.VISIBLE);
				holder.noticeCateTitle.setBackgroundResource(R.color.limegreen);
				holder.noticeCateTitle.setTextColor(Color.parseColor("#ffffff"));
				holder.noticeCateTitle.setText("已读");
			}else{
				holder.noticeCateTitle.setVisibility(View.VISIBLE);
				holder.noticeCateTitle.setBackgroundResource(R.color.font_size_red);
				holder.noticeCateTitle.setTextColor(Color.parseColor("#ffffff"));
				holder.noticeCateTitle.setText("未读");
			}
		}
		return convertView;
	}
	class ViewHolder {
		private TextView noticeCateTitle;
		private TextView noticeTitle;
		private TextView noticeTime;
		private ImageView icon;
		private RelativeLayout rl_rightRL;
	}
}
