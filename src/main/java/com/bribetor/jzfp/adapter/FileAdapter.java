/*
 * Shows attachment entries from maps. An entry whose type is "1" appears as an add button, and any
 * other entry appears as a photo with a delete button. getView reuses rows through a Holder tag,
 * loads pictures with Glide, and forwards clicks on the three child views to one
 * ChildItemClickListener together with the row position. That listener must be set through
 * setOnChildItemClickListener before any child is tapped, because the click handlers call it
 * without a null check.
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
import java.util.Locale;
import java.util.Map;

public class FileAdapter extends android.widget.BaseAdapter {
    private List<Map<String, Object>> list;
 private Context context;
    /**
     * This is a single shared field, which getView overwrites with the holder of the row being
     * bound.
     */
    private Holder holder = null;
    private ChildItemClickListener onChildItemClickListener;

    public FileAdapter( Context context, List<Map<String, Object>> list) {
        this.context=context;
        this.list = list;

    }

    //暴露接口
    public interface ChildItemClickListener {
        /**
         * The view passed is the add, photo or delete child that was tapped, so this one method
         * serves all three.
         */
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
        // getItem returns null and getItemId returns 0 for every position, so entries are only
        // reachable through the list passed to the constructor.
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
        // Missing type and FJ_URL values become empty strings, so the checks below never see null.
        if(list.get(position).get("type")==null){
            mtype="";
        }else{
            mtype= (String) list.get(position).get("type");
        }


        String path;
        if(list.get(position).get("FJ_URL")==null){
            path="";
        }else {
            path = (String) list.get(position).get("FJ_URL");
        }
        // Takes the text after the last dot as the extension; with no dot the whole path is used.
        // The match ignores case, so "JPG" loads as well.
        String type = path.substring(path.lastIndexOf(".") + 1).toLowerCase(Locale.US);
        System.out.println("path>>>>>>>>>>>>>>" + path);
        // Glide loads image extensions. A recycled row with another file type has its previous
        // image cleared.
        if ("png".equals(type)||"jpg".equals(type)||"jpeg".equals(type)){
            Glide.with(context).load(path).into(holder.photo_image);
        } else {
            Glide.with(context).load((String) null).into(holder.photo_image);
        }


            //type为1时只显示添加按钮
            if ("1".equals(mtype)) {
                holder.add_iamge.setVisibility(View.VISIBLE);
                holder.photo_image.setVisibility(View.GONE);
                holder.delete_image.setVisibility(View.GONE);

            } else {
                // Every other type, including a missing one, shows the photo and its delete
                // button. Both branches set all three views, which a recycled row needs.
                holder.add_iamge.setVisibility(View.GONE);
                holder.photo_image.setVisibility(View.VISIBLE);
                holder.delete_image.setVisibility(View.VISIBLE);


            }

        // Listeners are attached again on every bind so that each carries the position of this
        // call.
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


    /**
     * Holds the child views of one row and is kept as the row's tag.
     */
    private class Holder {
        private ImageView add_iamge;
        private AppCompatImageView photo_image;
        private AppCompatImageView delete_image;
    }
}
