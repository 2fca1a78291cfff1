/*
 * Fills a list with one row per area from a list of maps: household and person counts, their
 * percentage shares, and two styled lines of text built from the score, income and housing
 * thresholds given to the constructor. The rows reuse recycled views through a ViewHolder. Most
 * number fields get a custom font from the app's assets when they are inflated. For each row,
 * getView copies map values into the cached TextViews. It then builds the two threshold sentences
 * and highlights the score and income numbers in them with TextAppearanceSpan.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帮扶数据分析适配器
 */

public class AnalysisUserListAdapter extends com.bribetor.jzfp.adapter.BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this default with the caller's list, so the adapter reads the
     * caller's list directly. Changes to it show up once the list view is refreshed.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    
    private Context context;
    /**
     * score, income and hasHouse are fixed for the adapter's lifetime, so every row shows the same
     * threshold text.
     */
    private String score;   //指标得分
    private String income;  //人均可支配收入
    private String hasHouse;   //是否有安全稳固住房
    
    public AnalysisUserListAdapter(Context ctx, List<Map<String, Object>> list, String hasHouse, String score, String income) {
        this.list = list;
        this.context = ctx;
        this.score=score;
        this.income=income;
        this.hasHouse=hasHouse;
        this.mInflater = LayoutInflater.from(ctx);
        // createFromAsset throws if the font file is missing from assets. The loaded face is
        // stored in the customFont field inherited from BaseAdapter.
        this.customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Map<String,Object> user = list.get(position);
        if (convertView == null) {
            // Inflating with a null parent ignores the layout params on the item's root view.
            convertView = mInflater.inflate(R.layout.analysis_user_item, null);
            holder = new ViewHolder();
            holder.areaNameTV = (TextView) convertView.findViewById(R.id.area_name_tv);
            
            holder.mPoorFamilynumTv = (TextView) convertView.findViewById(R.id.poor_family_num_tv);
            // The font is set only when a view is first inflated, because a recycled view keeps
            // the typeface it already has.
            holder.mPoorFamilynumTv.setTypeface(customFont);
            
            holder.mPoorUsernumTv = (TextView) convertView.findViewById(R.id.poor_user_num_tv);
            holder.mPoorUsernumTv.setTypeface(customFont);
            
            holder.mPrePoorFamilynumTv = (TextView) convertView.findViewById(R.id.prepoor_family_num_tv);
            holder.mPrePoorFamilynumTv.setTypeface(customFont);
            
            holder.mPrePoorUsernumTv = (TextView) convertView.findViewById(R.id.prepoor_user_num_tv);
            holder.mPrePoorUsernumTv.setTypeface(customFont);
            
           
           
            holder.mPoorFamilynumTv2 = (TextView) convertView.findViewById(R.id.poor_family_num_tv2);
            holder.mPoorFamilynumTv2.setTypeface(customFont);
            
            holder.mPoorFamilyperTv = (TextView) convertView.findViewById(R.id.poor_family_per_tv);
            holder.mPoorFamilyperTv.setTypeface(customFont);
            
            holder.mPoorUsernumTv2 = (TextView) convertView.findViewById(R.id.poor_user_num_tv2);
            holder.mPoorUsernumTv2.setTypeface(customFont);
            
            holder.mPoorUserperTv = (TextView) convertView.findViewById(R.id.poor_user_per_tv);
            holder.mPoorUserperTv.setTypeface(customFont);
            
            holder.mPrePoorFamilynumTv2 = (TextView) convertView.findViewById(R.id.prepoor_family_num_tv2);
            holder.mPrePoorFamilynumTv2.setTypeface(customFont);
            
            holder.mPrePoorFamilyperTv = (TextView) convertView.findViewById(R.id.prepoor_family_per_tv);
            holder.mPrePoorFamilyperTv.setTypeface(customFont);
            
            holder.mPrePoorUsernumTv2 = (TextView) convertView.findViewById(R.id.prepoor_user_num_tv2);
            holder.mPrePoorUsernumTv2.setTypeface(customFont);
            
            holder.mPrePoorUserperTv = (TextView) convertView.findViewById(R.id.prepoor_user_per_tv);
            holder.mPrePoorUserperTv.setTypeface(customFont);
            
            // The two threshold TextViews keep the default font.
            holder.mPoorScoreTv = (TextView) convertView.findViewById(R.id.poor_score_tv);
            holder.mPrePoorScoreTv = (TextView) convertView.findViewById(R.id.prepoor_score_tv);
            
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each value is looked up by an exact key name. A missing key passes null to
        // StringHelper.convertToString.
        holder.areaNameTV.setText(StringHelper.convertToString(user.get("cname")));
        holder.mPoorFamilynumTv.setText(StringHelper.convertToString(user.get("pkhs")));
        holder.mPoorUsernumTv.setText(StringHelper.convertToString(user.get("pkrs")));
        holder.mPoorFamilynumTv2.setText(StringHelper.convertToString(user.get("dypkhs")));
        // The share fields are shown with "%" added after the value.
        holder.mPoorFamilyperTv.setText(StringHelper.convertToString(user.get("dypkhszb")) + "%");
        holder.mPoorUsernumTv2.setText(StringHelper.convertToString(user.get("dypkrs")));
        holder.mPoorUserperTv.setText(StringHelper.convertToString(user.get("dypkrszb")) + "%");
        
        holder.mPrePoorFamilynumTv.setText(StringHelper.convertToString(user.get("ytphs")));
        holder.mPrePoorUsernumTv.setText(StringHelper.convertToString(user.get("ytprs")));
        holder.mPrePoorFamilynumTv2.setText(StringHelper.convertToString(user.get("dyytphs")));
        holder.mPrePoorFamilyperTv.setText(StringHelper.convertToString(user.get("dyytphszb")) + "%");
        holder.mPrePoorUsernumTv2.setText(StringHelper.convertToString(user.get("dyytprs")));
        holder.mPrePoorUserperTv.setText(StringHelper.convertToString(user.get("dyytprszb")) + "%");
        
        
        // hasHouse "1" gives "有" and any other value gives "无". hasHouse must not be null, or
        // equals() throws here.
        String mpoorScoreText="指标得分≥"+score+"分、人均可支配收入>"+income+"元、"+(hasHouse.equals("1")?"有":"无")+"安全稳固住房的贫困户";
        String mPrePoorScoreText="指标得分≥"+score+"分、人均可支配收入>"+income+"元、"+(hasHouse.equals("1")?"有":"无")+"安全稳固住房的预脱贫户";
        
        // The offsets come only from the first sentence and are reused for the second one. This
        // works because both sentences are the same up to "元" and differ only at their end.
        // Example: score "80" and income "3000" give "≥" at index 4 and the first "分、" at 7, so
        // the span [5,7) covers "80". They also give ">" at 16 and "元" at 21, so the span [17,21)
        // covers "3000".
        int start1=mpoorScoreText.indexOf("≥");
        int start2=mpoorScoreText.indexOf("分、");
        int start3=mpoorScoreText.indexOf(">");
        int start4=mpoorScoreText.indexOf("元");
        
        SpannableString styledText =new SpannableString(mpoorScoreText);
        // EXCLUSIVE_EXCLUSIVE keeps the styled range from growing if text is inserted at either of
        // its ends.
        styledText.setSpan(new TextAppearanceSpan(context, R.style.analysis_user_score_font), start1+1, start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        styledText.setSpan(new TextAppearanceSpan(context, R.style.analysis_user_score_font), start3+1, start4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        holder.mPoorScoreTv.setText(styledText, TextView.BufferType.SPANNABLE);  
        
        SpannableString PrePoorStyledText =new SpannableString(mPrePoorScoreText);
        PrePoorStyledText.setSpan(new TextAppearanceSpan(context, R.style.analysis_user_score_font), start1+1, start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        PrePoorStyledText.setSpan(new TextAppearanceSpan(context, R.style.analysis_user_score_font), start3+1, start4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        holder.mPrePoorScoreTv.setText(PrePoorStyledText, TextView.BufferType.SPANNABLE);  
        
        
        
        return convertView;
    }

    /**
     * Holds each row's TextViews so they are looked up only once, when the view is inflated, and
     * not on every bind.
     */
    class ViewHolder {
        private TextView areaNameTV;
        
        private TextView mPoorFamilynumTv;
        private TextView mPoorUsernumTv;
        
        
        private TextView mPrePoorFamilynumTv;
        private TextView mPrePoorUsernumTv;
        
        private TextView mPoorFamilynumTv2;
        private TextView mPoorFamilyperTv;
        
        private TextView mPoorUsernumTv2;
        private TextView mPoorUserperTv;
        
        private TextView mPrePoorFamilynumTv2;
        private TextView mPrePoorFamilyperTv;
        
        private TextView mPrePoorUsernumTv2;
        private TextView mPrePoorUserperTv;
        
        private TextView mPoorScoreTv;
        private TextView mPrePoorScoreTv;
        
    }

}
