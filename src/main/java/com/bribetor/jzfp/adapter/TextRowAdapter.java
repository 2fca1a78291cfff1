/*
 * Subclasses supply only textOf and, if they want, isChosen. getView inflates
 * adapter_text_list_item once per recycled row, looks up its text view on each bind, and applies
 * both. A null item shows empty text, and neither hook is ever called with null.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.List;

/**
 * Shared base of the one-line picker lists shown in the search and form dialogs: each row shows
 * the text that the subclass takes from its item; a row the subclass marks as selected is drawn in
 * the accent colour. The list is kept by reference, so callers index their own list on a click.
 */
abstract class TextRowAdapter<T> extends android.widget.BaseAdapter {

    protected final Context context;
    /**
     * Held by reference, not copied; changes need notifyDataSetChanged from the caller.
     */
    protected final List<T> list;
    private final LayoutInflater inflater;

    TextRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /** The text shown for one item. */
    abstract String textOf(T item);

    /** Whether the item is the current choice; none is by default. */
    boolean isChosen(T item) {
        // With this default every row is drawn in the normal text colour.
        return false;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_text_list_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.adapter_text);
        T item = list.get(position);
        textView.setText(item == null ? "" : textOf(item));
        // Set both ways so a recycled row does not keep another row's colour.
        textView.setTextColor(context.getResources().getColor(
                item != null && isChosen(item) ? R.color.adapter_accent : R.color.adapter_text));
        return convertView;
    }
}
