/*
 * Shows the saved account names, marking the one equal to Cache.USER_ACCOUNT with a switch icon
 * and giving other rows a delete icon. Delete taps go to the listener passed to setOnDeleteItem,
 * with the row position stored in the icon's tag so the listener can tell which entry to remove.
 * Each bind copies the current listener, so it has to be set before rows are drawn.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CutUserNameAdapter extends BaseAdapter {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Map map;
	private Context context;
	private View.OnClickListener onDelItem;

	public CutUserNameAdapter(Context context,
                              List<Map<String, Object>> mMoreList) {
		super();
		list = mMoreList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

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

	/**
	 * 自定义View布局
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		map = list.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_cut, null);
			holder = new ViewHolder();
			// 自定义控件的属性
			holder.UserName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.CutUser = (ImageView) convertView.findViewById(R.id.cut_image);
			holder.DeleteUser = (ImageView) convertView.findViewById(R.id.delete_image);
			// 将控件与标签绑定 方便convertView可以复用
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.UserName.setText(StringHelper.convertToString(map.get("name")));
		// Matching compares the "name" text with the cached account, so every entry with that same
		// name counts as the current one.
		if(StringHelper.convertToString(map.get("name")).equals(Cache.USER_ACCOUNT)){
			holder.CutUser.setVisibility(View.VISIBLE);
			holder.DeleteUser.setVisibility(View.GONE);
		}else{
			// With a single entry that is not the current account, neither icon's visibility is
			// changed, so the icons keep the state from the layout or from a recycled row.
			if(list.size()!=1){
				holder.CutUser.setVisibility(View.GONE);
				holder.DeleteUser.setVisibility(View.VISIBLE);
				holder.DeleteUser.setOnClickListener(onDelItem);
				// The position is stored as an Integer tag so the delete listener can read it from
				// the clicked view.
				holder.DeleteUser.setTag(position);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView UserName;
		private ImageView CutUser;
		private ImageView DeleteUser;
	}


	public void setOnDeleteItem(View.OnClickListener onDelItem){
		this.onDelItem=onDelItem;
	}
}
