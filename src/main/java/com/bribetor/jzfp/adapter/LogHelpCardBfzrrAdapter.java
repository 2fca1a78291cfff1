/*
 * Binds ranking rows like the other help-card adapter, but reads NUM, AAP001, NAME and SBS and
 * puts one listener on the whole row instead of on separate fields. getView inflates a fresh
 * list_item_helpcadres each call, fills it from the map at that position, and swaps ranks 1 to 3
 * for badge drawables. Any tap on the row goes to ILogHelpCard.click with the row's position. The
 * callback comes from setiLogHelpCard and has to be set before a row is tapped.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.ui.log.ILogHelpCard;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帮扶责任人帮扶卡adapter
* @ClassName: LogHelpCardBfzrrAdapter 
* @Description:  帮扶责任人帮扶卡adapter
 */
public class LogHelpCardBfzrrAdapter extends BaseAdapter {

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater mInflater;
	private final String mflag;
	private ILogHelpCard iLogHelpCard;

	/**
     * * @Title:LogHelpCardBfzrrAdapter 
     * @Description:  帮扶责任人帮扶卡adapter的构造函数
     * @param: @param context,@param resultList,@param flag
	 */
	public LogHelpCardBfzrrAdapter(Context context,
			List<Map<String, Object>> resultList, String flag) {
		// The caller's list is kept by reference, so getCount and getView see later changes to it
		// once the list is refreshed.
		this.list = resultList;
		this.context = context;
		this.mflag = flag;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(final int position) {
		// Positions double as row ids because rows map one to one onto list entries.
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) list.get(position);
		// convertView is not reused; every call builds a new row, so no listener or background
		// from another row can remain.
		View view = mInflater.inflate(R.layout.list_item_helpcadres, null);
		ViewHolder holder = new ViewHolder();
		holder.log_help_stat_Order = (TextView) view.findViewById(R.id.log_help_stat_order);
		holder.log_help_cadres_Adress = (TextView) view.findViewById(R.id.log_help_cadres_adress);
		holder.log_help_cadres_Name = (TextView) view.findViewById(R.id.log_help_cadres_name);
		holder.log_help_stat_Count = (TextView) view.findViewById(R.id.log_help_stat_count);
		view.setTag(holder);
		
		// The NUM text set here stays only for ranks other than 1, 2 and 3; the branch below
		// clears it for those.
		holder.log_help_stat_Order.setText(StringHelper.convertToString(map.get("NUM")));
		holder.log_help_cadres_Adress.setText(StringHelper.convertToString(map.get("AAP001")));
		holder.log_help_cadres_Name.setText(StringHelper.convertToString(map.get("NAME")));
		holder.log_help_stat_Count.setText(StringHelper.convertToString(map.get("SBS")));
		String rank = StringHelper.convertToString(map.get("NUM"));
		// Text comparison: only exactly "1", "2" or "3" get badges; for example "4" is shown as 4
		// on log_stat_order_bg.
		if(rank.equals("1")){
			holder.log_help_stat_Order.setBackgroundResource(R.drawable.log_stat_first);
			holder.log_help_stat_Order.setText("");
		}else if(rank.equals("2")){
			holder.log_help_stat_Order.setBackgroundResource(R.drawable.log_stat_second);
			holder.log_help_stat_Order.setText("");
		}else if(rank.equals("3")){
			holder.log_help_stat_Order.setBackgroundResource(R.drawable.log_stat_third);
			holder.log_help_stat_Order.setText("");
		}else{
			holder.log_help_stat_Order.setBackgroundResource(R.drawable.log_stat_order_bg);
			holder.log_help_stat_Order.setText(rank);
		}
		
		// The listener sits on the row root, so a tap anywhere in the row reports position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read when the tap happens, so whichever callback was set last
				// receives it.
				iLogHelpCard.click(position);
			}
		});
		
		return view;
	}

	class ViewHolder {
		private TextView log_help_stat_Order;//序号
		private TextView log_help_cadres_Name;
		private TextView log_help_cadres_Adress;
		private TextView log_help_stat_Count;
		
	}

	public void setiLogHelpCard(ILogHelpCard iLogHelpCard) {
		this.iLogHelpCard = iLogHelpCard;
	}
}
