/*
 * Binds a list of maps to ranking rows in a ListView, one map per row, and forwards taps on a
 * row's fields to an ILogHelpCard callback. Each getView call inflates list_item_helpcadres, fills
 * four TextViews from the keys NUM, SB, AREA_NAME and WSB, and replaces the rank number with a
 * badge image for ranks 1 to 3. The callback is shared state set through setiLogHelpCard. It has
 * to be in place before the user taps a row, because every listener calls it directly.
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
 * @ClassName: LogHelpCardAdapter 
 * @Description 日志帮扶卡统计
 */
public class LogHelpCardAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, kept by reference, so
     * changes the caller makes to it show after notifyDataSetChanged.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Context context;
    private LayoutInflater mInflater;

    private final String mflag;
    private ILogHelpCard mILogHelpCard;
    /**
     * @Title:LogHelpCardAdapter 
     * @Description: 日志帮扶卡的构造函数
     * @param: @param context,@param resultList，@param flag
     */
    public LogHelpCardAdapter(Context context,List<Map<String, Object>> resultList, String flag) {
        this.list = resultList;
        this.context = context;
        this.mflag = flag;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * 返回元素的数量
     */
    public int getCount() {
        return list.size();
    }
    /**
     * Get the data item associated with the specified position in the data set. 
     * @param position Position of the item whose data we want within the adapter's data set.
     * @return The data at the specified position.
     */
    public Object getItem(int position) {
        return list.get(position);
    }
    /**
     *  Get the row id associated with the specified position in the list.
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    public long getItemId(final int position) {
        // Rows and list entries match one to one, so the position itself serves as the row id.
        return position;
    }

    /**
     *  Get the view associated with the specified position in the list.
     * @param position The position of the item within the adapter's data set to display.
     * @param convertView The old view to reuse, if possible. 
     * @param parent The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row view and holder are built on every call and convertView is not consulted, so
        // text, background and listeners are always set from scratch for this position.
        Map<String, Object> map = (Map<String, Object>) list.get(position);
        //读取list_item_helpcadres的资源文件到view上
        View	view = mInflater.inflate(R.layout.list_item_helpcadres, null);
		ViewHolder holder = new ViewHolder();
        holder.log_help_stat_Order = (TextView) view.findViewById(R.id.log_help_stat_order);
        holder.log_help_cadres_Adress = (TextView) view.findViewById(R.id.log_help_cadres_adress);
        holder.log_help_cadres_Name = (TextView) view.findViewById(R.id.log_help_cadres_name);
        holder.log_help_stat_Count = (TextView) view.findViewById(R.id.log_help_stat_count);
        view.setTag(holder);
        
        // StringHelper.convertToString turns each map value into display text; the NUM text
        // written here is overwritten below for ranks 1 to 3.
        holder.log_help_stat_Order.setText(StringHelper.convertToString(map.get("NUM")));
        holder.log_help_cadres_Adress.setText(StringHelper.convertToString(map.get("SB")));
        holder.log_help_cadres_Name.setText(StringHelper.convertToString(map.get("AREA_NAME")));
        holder.log_help_stat_Count.setText(StringHelper.convertToString(map.get("WSB")));
        
        // The rank is compared as text, so only exactly "1", "2" or "3" get a badge; for example
        // "01" or "4" falls to the last branch and is shown as typed on the plain background.
        String rank = StringHelper.convertToString(map.get("NUM"));//名次
		/**
		 * rank 名次为1，2，3时使用对应的背景图片
		 */
		if(rank.equals("1")){
			// Ranks 1 to 3 are shown by the badge drawable alone, so the text is cleared to keep
			// the number from drawing over it.
			holder.log_help_stat_Order.setBackgroundResource(R.drawable.log_stat_first);
			holder.log_help_stat_Order.setText("");
		}else if(rank.equals("2")){
			holder.log_help_stat_Order.setBackgroundResource(R.drawable.log_stat_second);
			holder.log_help_stat_Order.setText("");
		}else if(rank.equals("3")){
			holder.log_help_stat_Order.setBackgroundResource(R.drawable.log_stat_third);
			holder.log_help_stat_Order.setText("");
		}else{
			// Every other rank, including an empty NUM, uses the plain order background and shows
			// the rank text.
			holder.log_help_stat_Order.setBackgroundResource(R.drawable.log_stat_order_bg);
			holder.log_help_stat_Order.setText(rank);
		}
		
		// 名次监听
		holder.log_help_stat_Order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mILogHelpCard.click(position);
			}
		});
		
        // 名称监听
		holder.log_help_cadres_Name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mILogHelpCard.click(position);
			}
		});
		
		// 地址监听
		holder.log_help_cadres_Adress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mILogHelpCard.del(position);
			}});
        // 次数监听
        holder.log_help_stat_Count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mILogHelpCard.upload(position);
            }
        });

		return view;
    }

	/**
	 * Only groups the four views so the row can hold them as its tag; getView never reads the tag
	 * back.
	 */
	class ViewHolder {
		private TextView log_help_stat_Order;//序号
		private TextView log_help_cadres_Name;
		private TextView log_help_cadres_Adress;
        private TextView log_help_stat_Count;
		
	}

    /**
     * @Description: 设置点击监听的接口
     */
	public void setiLogHelpCard(ILogHelpCard iLogHelpCard){
		// Listeners read this field at tap time, so replacing the callback also affects rows
		// already on screen.
		mILogHelpCard = iLogHelpCard;
	}
}
