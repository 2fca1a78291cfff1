/*
 * Fills a grid of single text cells from list maps, taking each label from the "AAB002" value, and
 * highlights one selected cell. The caller sets the selected position with setSeclection. getView
 * then gives that cell the selected background and blue text, and every other cell the normal
 * background and black text.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class PoorGridAdapter extends android.widget.BaseAdapter {

    /**
     * -1 matches no position, so no cell is highlighted until setSeclection is called.
     */
    private int clickTemp = -1;  //表示显示小方格的背景是否改变,初始值为-1 
    private List<Map<String, Object>> poorList;
    private LayoutInflater mLayoutInflater;

    public PoorGridAdapter(Context context, List<Map<String, Object>> list) {
        /*
         *得到一个layoutinflater对象为后面导入布局 
         * 
         * */
        poorList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the position; the grid shows the new highlight when its cells are bound again,
     * such as after notifyDataSetChanged.
     */
    public void setSeclection(int position) {//得到从主函数传回来的position值，改变当前clickTemp的值来改变选定项的背景颜色。
        clickTemp = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still read the list without a
        // null check.
        return poorList == null ? 0 : poorList.size();
    }

    @Override
    public Object getItem(int position) {
        return poorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder; 
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            // Passing the parent with attachToRoot false applies the grid's layout params to the
            // cell without adding it to the grid.
            convertView = mLayoutInflater.inflate(R.layout.grid_item_poor, parent, false);
            viewHolder.TextView = (TextView) convertView.findViewById(R.id.tv_poor);
            convertView.setTag(viewHolder);//用setTag和getTag方法来重用组件
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // highlight of the cell it showed before.
        if (clickTemp == position) {
            viewHolder.TextView.setBackgroundResource(R.drawable.ic_poor_selected);
            viewHolder.TextView.setTextColor(Color.parseColor("#1798f6"));//字体变色
        } else {
            viewHolder.TextView.setBackgroundResource(R.drawable.ic_poor_normal);
            viewHolder.TextView.setTextColor(Color.parseColor("#000000"));
        }
        Map<String, Object> map = poorList.get(position);
        viewHolder.TextView.setText(StringHelper.convertToString(map.get("AAB002")));

        return convertView;
    }

    private static class MyGridViewHolder {
        TextView TextView;
    }

}
