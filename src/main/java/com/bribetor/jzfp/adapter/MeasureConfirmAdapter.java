/*
 * Shows measure-confirmation records, one row per map, with a person's name, a nature and a reason
 * type. getView inflates a new measure_confirm_item row on every call and does not reuse
 * convertView. The ListView and Activity passed to the setters are only stored.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class MeasureConfirmAdapter extends BaseAdapter {
	private List<Map<String, Object>> resInfoList;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	private Context context;

	private ListView listView;

	private Activity activity;

	public MeasureConfirmAdapter(Context context,
			List<Map<String, Object>> ResInfoList) {
		this.context = context;
		this.resInfoList = ResInfoList;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// resInfoList must not be null, because its size is read directly.
		return resInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		ViewHolder holder;
		convertView = LayoutInflater.from(context).inflate(
				R.layout.measure_confirm_item, null);
		holder = new ViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.row_name);
		holder.typeView = (TextView) convertView.findViewById(R.id.row_type);
		holder.infoView = (TextView) convertView.findViewById(R.id.row_info);
		holder.poolType = (ImageView) convertView
				.findViewById(R.id.pool_type);
		
		// Each map must hold non-null PERSON_NAME, NATURE and REASON_TYPE values, because toString
		// is called on each one.
		holder.nameView.setText(resInfo.get("PERSON_NAME").toString());
		holder.typeView.setText(resInfo.get("NATURE").toString());
		holder.infoView.setText(resInfo.get("REASON_TYPE").toString());
		
		return convertView;
	}

	/**
	 * A plain field holder, filled for each newly inflated row and never stored in a tag.
	 */
	public class ViewHolder {
		public TextView nameView;// 人员姓名
		public TextView infoView;// 原因类型
		public TextView typeView;// 性质
		public ImageView poolType;// 池
	}

}
