/*
 * A ListView adapter that inflates one comment row per map and fills name, time and content from
 * it. A view holder kept in the row's tag saves the findViewById lookups when a row is recycled.
 * The list is held by reference, so the caller must call notifyDataSetChanged after changing it.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

/**
 * Comments under a help log ({userName, commentContent, createTime} rows, oldest first as the
 * server sends them). A null list shows no rows.
 */
public class LogCommentAdapter extends android.widget.BaseAdapter {

    private final List<Map> list;
    private final LayoutInflater inflater;

    public LogCommentAdapter(Context context, List<Map> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are only asked for positions
        // inside a list that exists.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows have no stable key of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_log_comment_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.adapter_comment_name);
            holder.time = (TextView) convertView.findViewById(R.id.adapter_comment_time);
            holder.content = (TextView) convertView.findViewById(R.id.adapter_comment_content);
            // The tag lets the else branch get the holder back. There is only one view type, so
            // every recycled view comes from this branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map comment = list.get(position);
        holder.name.setText(StringHelper.convertToString(comment.get("userName")));
        holder.time.setText(StringHelper.convertToString(comment.get("createTime")));
        holder.content.setText(StringHelper.convertToString(comment.get("commentContent")));
        return convertView;
    }

    /**
     * Holds the three text views found once per inflated row.
     */
    private static class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
    }
}
