/*
 * Shows a dialog listing the entries of a map list that belong to one level, grouped by a second
 * level. The three-argument constructor stores the source list and the level to match. onCreate
 * builds the window and calls InitViews. InitViews filters the source by F_LEVEL and hands the
 * matches to RefreshYjList, which merges rows sharing a C_LEVEL; the merged list is then bound to
 * the RecyclerView through YjDetailAdapter. show stretches the window to full width each time the
 * dialog is displayed.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bribetor.jzfp.adapter.YjDetailAdapter;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YjDetailDialog extends Dialog {

    /**
     * Rows given to the adapter; RefreshYjList clears and refills this same instance, so the
     * dialog and the adapter share it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    private List<Map<String, Object>> yj_list;
    private RecyclerView rv_selector_branch;
    private YjDetailAdapter yjDetailAdapter;
    private Context context;
    private String F_LEVEL;

    public YjDetailDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the source rows and the level used to filter them; both are read only when onCreate
     * runs, not here.
     */
    public YjDetailDialog(@NonNull Context context,String F_LEVEL, List<Map<String, Object>> yj_list) {
        super(context);
        this.yj_list = yj_list;
        this.context = context;
        this.F_LEVEL = F_LEVEL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**设置对话框布局*/
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.yjdetaildialog);
        this.setCanceledOnTouchOutside(true);
        InitViews();
    }

    private void InitViews() {
        rv_selector_branch = ((RecyclerView) findViewById(R.id.rv_selector));
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getContext());
        rv_selector_branch.setLayoutManager(layoutmanager);
        List<Map<String, Object>> temp_list = new ArrayList<>();
        for(int i=0;i<yj_list.size();i++){
            String TEMP_F_LEVEL;
            // A missing F_LEVEL counts as the empty string, so such rows match only when the
            // dialog's F_LEVEL is also empty; if the dialog's F_LEVEL is null, no row matches.
            if(yj_list.get(i).get("F_LEVEL")==null){
                TEMP_F_LEVEL = "";
            }else{
                TEMP_F_LEVEL = (String) yj_list.get(i).get("F_LEVEL");
            }
            if(TEMP_F_LEVEL.equals(F_LEVEL)){
                Log.e("name>>>>>>>>","" + (yj_list.get(i).get("AAD001")));
                temp_list.add(yj_list.get(i));
            }
        }
        Log.e("temp_list.size()>>>>",""+temp_list.size());
        RefreshYjList(temp_list);
        if (!list.isEmpty()) {
            Log.e("aad001>>>>>>>>","" + list.get(0).get("AAD001"));
        }
        Log.e("list.size()>>>>>>>>","" + list.size());
        yjDetailAdapter = new YjDetailAdapter(list);
        rv_selector_branch.setAdapter(yjDetailAdapter);
    }

    @Override
    public void show() {
        super.show();
        // Each call to show resets the window to full width, content height and centred,
        // overriding the dialog's default size.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Merges rows that share a C_LEVEL into one row whose AAD001 joins the names with "、", keeping
     * groups in order of first appearance. Example: (C_LEVEL 1, AAD001 A), (2, B), (1, C) become
     * [(1, "A、C"), (2, B)]. A new map is built for each group, so the caller's maps are never
     * changed. Null values become empty strings; a non-String value throws ClassCastException.
     */
    private void RefreshYjList(List<Map<String, Object>> temp_list) {
        list.clear();
        if(temp_list!=null&&temp_list.size()>0) {
            for (int i = 0; i < temp_list.size(); i++) {
                // The first row always starts a group, since list was just cleared and has nothing
                // to match.
                if(i==0){
                    Map<String, Object> map = new HashMap<>();
                    String p_level;
                    if(temp_list.get(0).get("C_LEVEL")==null){
                        p_level = "";
                    }else{
                        p_level = (String) (temp_list.get(0).get("C_LEVEL"));
                    }
                    String p_aad001;
                    if(temp_list.get(0).get("AAD001")==null){
                        p_aad001 = "";
                    }else{
                        p_aad001 = (String) (temp_list.get(0).get("AAD001"));
                    }
                    map.put("AAD001",p_aad001);
                    map.put("C_LEVEL",p_level);
                    list.add(map);
                }else {
                    String cur_f_level;
                    if(temp_list.get(i).get("C_LEVEL")==null){
                        cur_f_level = "";
                    }else{
                        cur_f_level = (String) (temp_list.get(i).get("C_LEVEL"));
                    }
                    String cur_name;
                    if(temp_list.get(i).get("AAD001")==null){
                        cur_name = "";
                    }else{
                        cur_name = (String) (temp_list.get(i).get("AAD001"));
                    }
                    boolean flag = true;
                    // Linear scan over the groups built so far; the cost grows with rows times
                    // groups.
                    for(int j=0;j<list.size();j++){
                        String temp_f_level;
                        if(list.get(j).get("C_LEVEL")==null){
                            temp_f_level = "";
                        }else{
                            temp_f_level = (String) (list.get(j).get("C_LEVEL"));
                        }
                        if(temp_f_level.equals(cur_f_level)){
                            String name;
                            if(list.get(j).get("AAD001")==null){
                                name = "";
                            }else{
                                name = (String) (list.get(j).get("AAD001"));
                            }
                            // Appends to the matching group's name string in place, then stops
                            // scanning, since each C_LEVEL appears in list at most once.
                            list.get(j).put("AAD001",name+"、"+cur_name);
                            flag = false;
                            break;
                        }
                    }
                    // No group had this C_LEVEL, so a new one is opened with this row's values.
                    if(flag){
                        Map<String, Object> map = new HashMap<>();
                        String p_level;
                        if(temp_list.get(i).get("C_LEVEL")==null){
                            p_level = "";
                        }else{
                            p_level = (String) (temp_list.get(i).get("C_LEVEL"));
                        }
                        String p_aad001;
                        if(temp_list.get(i).get("AAD001")==null){
                            p_aad001 = "";
                        }else{
                            p_aad001 = (String) (temp_list.get(i).get("AAD001"));
                        }
                        map.put("AAD001",p_aad001);
                        map.put("C_LEVEL",p_level);
                        list.add(map);
                    }

                }
            }
        }
    }
}
