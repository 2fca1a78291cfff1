/*
 * Lists dictionary options as text rows, showing each map's DICT_NAME and choosing which divider
 * lines to show from the type flag and the row position. Rows are recycled: a new view is inflated
 * only when none is passed in, and its views are cached in a holder stored as the view's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class TypeOptionAdapter extends android.widget.BaseAdapter {

    private Context context;
    
    /**
     * Reassigned on every getView call to the holder of the row being bound; it carries no state
     * between rows.
     */
    Hodler holder;
    
    String type;
    List<Map<String, Object>> mapdata = null;
    
    /**
     * mapdata is used directly and must not be null, since getCount and getView read it on every
     * call.
     */
    public TypeOptionAdapter(Context context, List<Map<String, Object>> mapdata,String type){
    	this.context = context;
        this.mapdata = mapdata;
        this.type = type;
    }

    @Override
	public int getCount() {
        return  mapdata.size();
    }

    @Override
	public Object getItem(int position) {
        return null;
    }

    @Override
	public long getItemId(int position) {
        return position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater
                .from(context);
        if (convertView == null) {
           convertView = inflater.inflate(
                    R.layout.option_list_item, null);
           holder= new Hodler();
           holder.line_top = convertView.findViewById(R.id.line_top);
           holder.line_bottom = convertView.findViewById(R.id.line_bottom);
           holder.iv_text=(TextView)convertView.findViewById(R.id.iv_text);
           convertView.setTag(holder);
        }else{
        	holder= (Hodler) convertView.getTag();
        }
        
        // With type "1" and three options, row 0 shows both lines, row 1 only the bottom line and
        // row 2 neither; a single option shows only its top line. Any other type shows the bottom
        // line alone on every row.
        if("1".equals(type)){
        	if(position == 0 && mapdata.size()>1){
        		holder.line_top.setVisibility(View.VISIBLE);
                holder.line_bottom.setVisibility(View.VISIBLE);
        	}else if(position == 0 && mapdata.size()==1){
        		holder.line_top.setVisibility(View.VISIBLE);
                holder.line_bottom.setVisibility(View.GONE);
        	}else if(position == (mapdata.size()-1)){
        		holder.line_top.setVisibility(View.GONE);
                holder.line_bottom.setVisibility(View.GONE);
        	}else{
        		holder.line_top.setVisibility(View.GONE);
                holder.line_bottom.setVisibility(View.VISIBLE);
        	}
        }else{
        	holder.line_top.setVisibility(View.GONE);
            holder.line_bottom.setVisibility(View.VISIBLE);
        }
        
           
        // A missing DICT_NAME shows as empty text; a present one is cast, so it must be a String.
        String name = mapdata.get(position).get("DICT_NAME") == null ? "" : (String) mapdata.get(position).get("DICT_NAME");
           
        holder.iv_text.setText(name);

        return convertView;
    }

    private class Hodler {
	    View  line_bottom;
	    View  line_top;
	    TextView iv_text;
    }
}
