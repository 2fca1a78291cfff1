/*
 * Rows are TextViews built in code rather than inflated. mContext and mSelected come from the
 * TreeListViewAdapter base, and a row is tinted only when its node is the same object as
 * mSelected. Indent and marker are worked out again on every bind, because rows are recycled
 * across levels.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.widget.tree.bean.FileBean;
import com.bribetor.jzfp.widget.tree.bean.Node;
import com.bribetor.jzfp.widget.tree.bean.TreeListViewAdapter;

import java.util.List;

/** Tree rows: indented by level, "▸"/"▾" before a node with children, the selected row tinted. */
public class SimpleTreeAdapter<T extends FileBean> extends TreeListViewAdapter<T> {

    public SimpleTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
        super(tree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        float dp = mContext.getResources().getDisplayMetrics().density;
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(0xFF333333);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setMinHeight((int) (44 * dp));
        }
        int pad = (int) (12 * dp);
        // Example: level 2 at density 2 gives 24 + 2 × 24 × 2 = 120 px of left padding.
        tv.setPadding(pad + (int) (node.getLevel() * 24 * dp), 0, pad, 0);
        // Leaves get spaces in place of a marker, so their names line up roughly with marked
        // siblings.
        String mark = node.isLeaf() ? "    " : node.isExpand() ? "▾  " : "▸  ";
        tv.setText(mark + node.getName());
        // A transparent colour is set rather than left alone, so a recycled row drops its tint.
        tv.setBackgroundColor(node == mSelected ? 0xFFFDE8E6 : 0x00000000);
        return tv;
    }
}
