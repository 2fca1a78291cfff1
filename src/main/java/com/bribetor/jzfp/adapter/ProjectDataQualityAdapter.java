/*
 * Binds one area per row of a project data quality ranking. Each row shows the area's rank from
 * PM_0, the PRO_WLX/PRO_YLX pair, the PF_0 score and the XM_SFHJ and XM_WTHJ counts. Ranks 1 to 3
 * are drawn as images instead of text. next_layout and content_unfold are registered as
 * child-click targets for the hosting screen.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class ProjectDataQualityAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public ProjectDataQualityAdapter(int layoutResId, @Nullable List<Map<String, Object>> mList) {
        super(layoutResId,mList);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String AREA_NAME="";
        if(item.get("AREA_NAME")!=null)
           AREA_NAME=item.get("AREA_NAME").toString();
        String PRO_WLX="";
        if(item.get("PRO_WLX")!=null)
            PRO_WLX=item.get("PRO_WLX").toString();
        String PRO_YLX="";
        if(item.get("PRO_YLX")!=null)
            PRO_YLX=item.get("PRO_YLX").toString();
        String PF_0="";
        if(item.get("PF_0")!=null)
            PF_0=item.get("PF_0").toString();
        String XM_SFHJ="";
        if(item.get("XM_SFHJ")!=null)
            XM_SFHJ=item.get("XM_SFHJ").toString();
        String XM_WTHJ="";
        if(item.get("XM_WTHJ")!=null)
            XM_WTHJ=item.get("XM_WTHJ").toString();
        String PM_0="";
        if(item.get("PM_0")!=null)
            PM_0=item.get("PM_0").toString();
        String is_zq = "";
        if (item.get("IS_ZQ") != null)
            is_zq = item.get("IS_ZQ").toString();

        // For ranks 1 to 3 the text is cleared so the background image stands alone.
        if(PM_0.equals("1")){
            helper.setText(R.id.area_name_iv,"");
            helper.setBackgroundRes(R.id.area_name_iv,R.drawable.benefit1);
        }else if(PM_0.equals("2")){
            helper.setText(R.id.area_name_iv,"");
            helper.setBackgroundRes(R.id.area_name_iv,R.drawable.benefit2);
        }else if(PM_0.equals("3")){
            helper.setText(R.id.area_name_iv,"");
            helper.setBackgroundRes(R.id.area_name_iv,R.drawable.benefit3);
        }else {
            // Any other rank, including an empty one, is shown as text on a transparent
            // background. This also removes an image left behind on a recycled row.
            helper.setText(R.id.area_name_iv,PM_0);
            // mContext is the context BaseQuickAdapter keeps for the adapter.
            helper.setBackgroundColor(R.id.area_name_iv,mContext.getResources().getColor(R.color.transparent));
        }

        // project_count shows PRO_WLX/PRO_YLX, so 3 and 10 give "3/10", and a missing side is left
        // empty, as in "/10". next_image is shown only when IS_ZQ is "1".
        helper.setText(R.id.project_count,PRO_WLX+"/"+PRO_YLX)
                .setText(R.id.final_scroce,PF_0)
                .setText(R.id.first_count,XM_SFHJ)
                .setText(R.id.second_count,XM_WTHJ)
                .setText(R.id.area_name_tv,AREA_NAME)
                .setGone(R.id.next_image, "1".equals(is_zq))
                .addOnClickListener(R.id.next_layout)
                .addOnClickListener(R.id.content_unfold);
    }
}
