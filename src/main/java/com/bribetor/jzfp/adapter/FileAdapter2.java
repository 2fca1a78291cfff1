/*
 * A variant of FileAdapter in which every entry shows only its photo, loaded by Glide from FJ_URL
 * whatever the file type, with the add and delete views hidden. Rows are reused through a Holder
 * tag. Child clicks go to the registered ChildItemClickListener with the row position, and that
 * listener must be set before a tap because the handlers call it without a null check.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FileAdapter2 extends android.widget.BaseAdapter {
    private List<Map<String, Object>> list;
 private Context context;
    private Holder holder = null;
    private ChildItemClickListener onChildItemClickListener;

    public FileAdapter2( Context context, List<Map<String, Object>> list) {
        this.context=context;
        this.list = list;

    }

    //暴露接口
    public interface ChildItemClickListener {
        public void OnClick(View view, int position);
    }

    public void setOnChildItemClickListener(ChildItemClickListener l) {
        this.onChildItemClickListener = l;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        if (list == null) return 0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0 for every position, so data is read only from
        // the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_item, null);
            holder = new Holder();

            holder.add_iamge = (ImageView) convertView.findViewById(R.id.add_image);
            holder.photo_image = (AppCompatImageView) convertView.findViewById(R.id.iv_photo);
            holder.delete_image = (AppCompatImageView) convertView.findViewById(R.id.iv_delete);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String mtype;
        if(list.get(position).get("type")==null){
            mtype="";
        }else{
            mtype= (String) list.get(position).get("type");
        }


        String path;
        // A missing FJ_URL becomes an empty string, which is passed to Glide as it is.
        if(list.get(position).get("FJ_URL")==null){
            path="";
        }else {
            path = (String) list.get(position).get("FJ_URL");
        }

        System.out.println("path>>>>>>>>>>>>>>" + path);
        // There is no extension check here, so every path, whether it points to an image or not,
        // is handed to Glide for the photo view.
        Glide.with(context).load(path).into(holder.photo_image);



                // Visibility is set on every bind, so a recycled row always ends with only the
                // photo shown. The add and delete views still receive listeners below but stay
                // hidden.
                holder.add_iamge.setVisibility(View.GONE);
                holder.photo_image.setVisibility(View.VISIBLE);
                holder.delete_image.setVisibility(View.GONE);



        // Listeners are replaced on each bind so that they report the position of this call.
        holder.add_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildItemClickListener.OnClick(holder.add_iamge, position);
            }
        });
        holder.photo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildItemClickListener.OnClick(holder.photo_image, position);
            }
        });
        holder.delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildItemClickListener.OnClick(holder.delete_image, position);
            }
        });

        return convertView;
    }


    private class Holder {
        private ImageView add_iamge;
        private AppCompatImageView photo_image;
        private AppCompatImageView delete_image;
    }
}
