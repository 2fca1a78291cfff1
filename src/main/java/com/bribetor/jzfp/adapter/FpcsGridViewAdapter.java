/*
 * Binds each tile in getView. The layout is inflated once per recycled view and its two views are
 * kept in a tag holder; then the name, name colour and icon are set from the entry at that
 * position. STATUS decides the colour and ICON_ID the image.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

/**
 * Grid of measure tiles. Each entry holds PROJECT_NAME, ICON_ID (a drawable id that the caller
 * puts in by PK_PROJECT_ID; may be missing) and STATUS ("1" usable); a tile that is not usable
 * has its name greyed. Tiles are shown in list order, since callers index their list by position.
 */
public class FpcsGridViewAdapter extends android.widget.BaseAdapter {

    private List<Map<String, Object>> list;
    private LayoutInflater inflater;
    private Context context;

    public FpcsGridViewAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_fpcs_grid_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.adapter_fpcs_icon);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_fpcs_name);
            // The holder rides in the view's tag, so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        holder.name.setText(StringHelper.convertToString(map.get("PROJECT_NAME")));
        // Only the exact text "1" counts as usable; "0" or any other value greys the name.
        boolean usable = "1".equals(StringHelper.convertToString(map.get("STATUS")));
        holder.name.setTextColor(context.getResources().getColor(
                usable ? R.color.adapter_text : R.color.adapter_text_disabled));
        Object icon = map.get("ICON_ID");
        // Cleared first because views are recycled: a tile whose ICON_ID is missing or not a
        // Number would otherwise keep the previous tile's icon.
        holder.icon.setImageDrawable(null);
        // Only a Number is used; an id held as text is ignored and the tile stays without an icon.
        if (icon instanceof Number) {
            try {
                holder.icon.setImageResource(((Number) icon).intValue());
            } catch (Resources.NotFoundException e) {
                // An ICON_ID sent by the server that is no drawable of this app: no icon.
                holder.icon.setImageDrawable(null);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
