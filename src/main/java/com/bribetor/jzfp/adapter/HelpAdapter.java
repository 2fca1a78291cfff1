/*
 * Binds each HelpBean of the caller's list to a row of five text fields. Sex, zzmm and gx share
 * one line, with blank parts dropped, and unit, period and phone get fixed labels. The list is
 * held by reference and never copied, so the caller must call notifyDataSetChanged after changing
 * it. The listener is read at tap time, so it may be set before or after rows are bound. A row
 * with a blank number has its phone field disabled.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.bean.HelpBean;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;

/**
 * Help-responsible persons of a household (RecyclerView rows). Tapping a mobile number reports the
 * row position to the MobileClickListener, which asks before dialling.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {

    /**
     * pos is the adapter position at the moment of the tap; the receiver looks the person up in
     * its own list by it.
     */
    public interface MobileClickListener {
        void onMobileClickListener(int pos);
    }

    private final LayoutInflater inflater;
    private final List<HelpBean> data;
    /**
     * Stays null until setMobileClickListener is called; taps made while it is null are ignored.
     */
    private MobileClickListener mobileClickListener;

    public HelpAdapter(Context context, List<HelpBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setMobileClickListener(MobileClickListener mobileClickListener) {
        this.mobileClickListener = mobileClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        return data == null ? 0 : data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(inflater.inflate(R.layout.adapter_help_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HelpBean bean = data.get(position);
        holder.name.setText(StringHelper.convertToString(bean.getName()));
        // Example: sex "A", zzmm "" and gx "B" give "A | B", with no doubled or trailing
        // separator.
        holder.person.setText(join(" | ", bean.getSex(), bean.getZzmm(), bean.getGx()));
        holder.unit.setText("帮扶单位：" + StringHelper.convertToString(bean.getUnitName()));
        holder.time.setText("帮扶时间：" + StringHelper.convertToString(bean.getStartTime())
                + " 至 " + StringHelper.convertToString(bean.getEndTime()));
        String mobile = StringHelper.convertToString(bean.getMobile());
        holder.mobile.setText("联系电话：" + mobile);
        // With no number there is nothing to dial.
        holder.mobile.setEnabled(StringHelper.isNotBlank(mobile));
    }

    /** Joins the non-blank parts with the separator. */
    private static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (StringHelper.isNotBlank(part)) {
                // The separator goes before every kept part except the first, so all-blank parts
                // give "".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * An inner, non-static class, so the click handler can read the adapter's current listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView person;
        final TextView unit;
        final TextView time;
        final TextView mobile;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.adapter_help_name);
            person = (TextView) itemView.findViewById(R.id.adapter_help_person);
            unit = (TextView) itemView.findViewById(R.id.adapter_help_unit);
            time = (TextView) itemView.findViewById(R.id.adapter_help_time);
            mobile = (TextView) itemView.findViewById(R.id.adapter_help_mobile);
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or not
                    // yet laid out; the check keeps -1 from reaching the listener.
                    int pos = getAdapterPosition();
                    if (mobileClickListener != null && pos != RecyclerView.NO_POSITION) {
                        mobileClickListener.onMobileClickListener(pos);
                    }
                }
            });
        }
    }
}
