/*
 * Binds one data-quality summary record to each RecyclerView row. It reads a fixed set of keys
 * from the row's map and turns missing values into empty strings. It draws a medal or a plain rank
 * number for PM_0, fills the score and paired count fields, and shows or hides parts of the row
 * from the IS_ZQ and IS_XS flags. Clicks on next_layout and content_unfold are only registered
 * here as child clicks. The caller's item-child listener handles them.
 */
package com.bribetor.jzfp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class DataQualityAdapter extends BaseQuickAdapter <Map<String, Object>, BaseViewHolder> {
    public DataQualityAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Map<String , Object> item) {
        // Values are converted with toString(). A PM_0 stored as the Double 1.0 becomes "1.0", so
        // it falls to the plain-number branch below and does not get the first-place medal.
        String aname = item.get("AREA_NAME")==null ? "":item.get("AREA_NAME").toString(),//辖区名称
                pf = item.get("PF_0")==null ? "":item.get("PF_0").toString(),
                sfhj = item.get("SFHJ")==null ? "":item.get("SFHJ").toString(),
                wthj = item.get("WTHJ")==null ? "":item.get("WTHJ").toString(),
                zhs = item.get("ZHS")==null ? "":item.get("ZHS").toString(),
                zrs = item.get("ZRS")==null ? "":item.get("ZRS").toString(),
                wtphs = item.get("WTPHS")==null ? "":item.get("WTPHS").toString(),
                wtprs = item.get("WTPRS")==null ? "":item.get("WTPRS").toString(),
                ytphs = item.get("YTPHS")==null ? "":item.get("YTPHS").toString(),
                ytprs = item.get("YTPRS")==null ? "":item.get("YTPRS").toString(),
                newsbhs = item.get("NEWSBHS")==null ? "":item.get("NEWSBHS").toString(),//新识别户
                newsbrs = item.get("NEWSBRS")==null ? "":item.get("NEWSBRS").toString(),
                byhs = item.get("BYHS")==null ? "":item.get("BYHS").toString(),//边缘户
                byrs = item.get("BYRS")==null ? "":item.get("BYRS").toString(),
                tpjchs = item.get("TPJCHS")==null ? "":item.get("TPJCHS").toString(),
                tpjcrs = item.get("TPJCRS")==null ? "":item.get("TPJCRS").toString(),
                jd = item.get("JD")==null ? "":item.get("JD").toString(),//数据进度
                is_xs = item.get("IS_XS")==null ? "":item.get("IS_XS").toString(),//是否显示
                pm = item.get("PM_0")==null ? "":item.get("PM_0").toString(),//名次
                is_zq = item.get("IS_ZQ")==null ? "":item.get("IS_ZQ").toString();

        // Ranks 1 to 3 clear the text and show a medal drawable. The text must be cleared because
        // a recycled holder may still carry a number from an earlier row.
        if(pm.equals("1")) {
            helper.setText(R.id.area_name_iv, "");
            helper.setBackgroundRes(R.id.area_name_iv,  R.drawable.benefit1);
        } else if(pm.equals("2")) {
            helper.setText(R.id.area_name_iv, "");
            helper.setBackgroundRes(R.id.area_name_iv,  R.drawable.benefit2);
        } else if(pm.equals("3")) {
            helper.setText(R.id.area_name_iv, "");
            helper.setBackgroundRes(R.id.area_name_iv,  R.drawable.benefit3);
        } else {
            // Other ranks, including an empty PM_0, show the rank text. The background is reset to
            // transparent so a recycled row does not keep a medal.
            helper.setText(R.id.area_name_iv,  pm);
            helper.setBackgroundColor(R.id.area_name_iv,  mContext.getResources().getColor(R.color.transparent));
        }
        helper.setText(R.id.progress_text, jd)
                .setText(R.id.final_scroce, pf)
                .setText(R.id.first_count, sfhj)
                .setText(R.id.second_count, wthj)
                .setText(R.id.area_name_tv, aname)
                .setText(R.id.jiandang_count, zhs +"/"+zrs)
                .setText(R.id.weituopin_count, wtphs +"/"+wtprs)
                .setText(R.id.dangniantuopin_count, ytphs +"/"+ytprs)
                .setText(R.id.xinshibie_count, newsbhs +"/"+newsbrs)
                .setText(R.id.bianyuanhu_count, byhs +"/"+byrs)
                .setText(R.id.tuopinjiance_count, tpjchs +"/"+tpjcrs)
                .setGone(R.id.next_image,  "1".equals(is_zq))
                .setGone(R.id.bottom_layout,  "1".equals(is_xs))
                .setGone(R.id.line,  "1".equals(is_xs))
                .addOnClickListener(R.id.next_layout)
                .addOnClickListener(R.id.content_unfold);
    }
}
