/*
 * Binds one applicant row. It sets name, phone, ID card number, help reason, a space-joined
 * address, a household-type label and a readable source label, and registers a child click on the
 * item layout.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class ListAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {


    public ListAdapter(@Nullable List<Map<String,Object>> data) {
        super(R.layout.zpfp_listitem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        String XM, CARDNO, COUNTRY, TOWN, VILLAGE, TYPE;
        String TEL, HELP_REASON_STR, IN_FROM;

        XM = item.get("XM")==null? "" : item.get("XM").toString();
        // The card number comes from the key ZJH, not CARDNO.
        CARDNO = item.get("ZJH")==null? "" : item.get("ZJH").toString();
        TEL = item.get("TEL")==null? "" : item.get("TEL").toString();
        HELP_REASON_STR = item.get("HELP_REASON_STR")==null? "" : item.get("HELP_REASON_STR").toString();
        COUNTRY = item.get("COUNTRY")==null? "" : item.get("COUNTRY").toString();
        TOWN = item.get("TOWN")==null? "" : item.get("TOWN").toString();
        VILLAGE = item.get("VILLAGE")==null? "" : item.get("VILLAGE").toString();
        TYPE = item.get("TYPE")==null? "" : item.get("TYPE").toString();
        IN_FROM = item.get("IN_FROM")==null? "" : item.get("IN_FROM").toString();
        // Source codes map as follows: "01" to self-application and "03" to visit report. Every
        // other value, including a missing one, maps to the industry-exchange label.
        if ("01".equals(IN_FROM)) {
            IN_FROM = "自主申请";
        } else if ("03".equals(IN_FROM)) {
            IN_FROM = "走访上报";
        } else{
            IN_FROM = "行业交换";
        }

        // The address parts are always joined by single spaces, so an empty town gives "A  C".
        // TYPE "1" shows the farm-household label and any other value shows the label for
        // households lifted out of poverty.
        helper.setText(R.id.name_text,XM)
                .setText(R.id.tel_text,"手机："+TEL)
                .setText(R.id.cardno_text,"身份证："+CARDNO)
                .setText(R.id.reason_text,HELP_REASON_STR)
                .setText(R.id.addr_text,COUNTRY+" "+TOWN+" "+VILLAGE)
                .setText(R.id.type_text, "1".equals(TYPE)?"农户":"脱贫户")
                .setText(R.id.from_text,IN_FROM)
                .addOnClickListener(R.id.item_layout)

        ;

    }
}
