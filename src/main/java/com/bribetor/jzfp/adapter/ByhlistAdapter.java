/*
 * Binds household rows in a quick adapter, showing PERSON_NAME and ADDRESS with a type label and
 * sending taps on the item layout to the child-click callback. The label comes from the row's own
 * HU_TYPE when that key is present, and otherwise from the type given at construction.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class ByhlistAdapter extends BaseQuickAdapter<Map<String, Object>,BaseViewHolder> {

    /**
     * Fallback category, used only for rows that have no HU_TYPE key; any value other than "1" or
     * "2", null included, gives the third label.
     */
    private String type;

    public ByhlistAdapter(@Nullable List<Map<String, Object>> data,String type) {
        super(R.layout.byh_list_item, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        String name = item.get("PERSON_NAME") == null ? "" : item.get("PERSON_NAME").toString();
        String address = item.get("ADDRESS") == null ? "" : item.get("ADDRESS").toString() ;


        helper.setText(R.id.row_name,name).
                setText(R.id.family_address_tv, address).
                addOnClickListener(R.id.item_layout);

        if(item.containsKey("HU_TYPE")){
            // HU_TYPE is read as text, whatever its stored type; a null value matches no
            // case.
            String hu_type = String.valueOf(item.get("HU_TYPE"));

            // An HU_TYPE outside "1" to "3" sets no label, so row_type keeps whatever text the
            // view already had.
            switch (hu_type){
                case "1":
                    helper.setText(R.id.row_type, "脱贫不稳定户");
                    break;
                case "2":
                    helper.setText(R.id.row_type, "边缘易致贫户");
                    break;
                case "3":
                    helper.setText(R.id.row_type, "突发严重困难户");
                    break;
            }
        }else {
            if("1".equals(type))
                helper.setText(R.id.row_type, "脱贫不稳定户");
            else if("2".equals(type))
                helper.setText(R.id.row_type, "边缘易致贫户");
            else
                helper.setText(R.id.row_type, "突发严重困难户");
        }

    }
}
