/*
 * Shows the details of one household-visit record and lets the user add supplementary attachments
 * to it. onCreate reads the record keys from the launching Intent, sets up views and starts
 * AsyGetData, whose onPostExecute fills the form fields, the applicant signature, the member or
 * filing list, the YJ list (one row per F_LEVEL) and the attachment list. typeTempList gathers the
 * attachment categories offered on the upload screen: it starts with category 52, and the response
 * may add 53 (no applicant signature) and 58 (no verifier signature). When an upload returns
 * RESULT_OK, the activity starts a fresh copy of itself with the same keys and finishes, so the
 * record is loaded again.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.FzpfpMemberAdapter;
import com.bribetor.jzfp.adapter.InfoDetailAdapter;
import com.bribetor.jzfp.adapter.InfoReportPoorAdapter;
import com.bribetor.jzfp.adapter.YjInfoAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.AlbumUtils;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.yanzhenjie.album.AlbumFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @ClassName: InfoDetailActivity 
* @Description: 入户详情界面
 */
public class InfoDetailActivity extends BaseActivity {

    private EditText name_edit,cardno_edit,tel_edit;//姓名，证件号，手机号
    private TextView remark_text,other_text;//申请原因，其它原因

    private RecyclerView recyclerView;//附件信息
    private ImageView sign_image;

    private TextView tvTitle;//标题
    private LinearLayout layout_back;
    private RecyclerView poor_recyclerView;//建档信息
    private LinearLayout poor_layout;
    private InfoReportPoorAdapter infoReportPoorAdapter;
    private FzpfpMemberAdapter fzpfpMemberAdapter;
    private RecyclerView member_recyclerView;//家庭成员信息
    private LinearLayout member_layout;
    private LinearLayout yj_layout;
    private RecyclerView yj_recyclerView;
    private YjInfoAdapter yjInfoAdapter;
    private Button btn_poorinfo;//查看详情

    private InfoDetailAdapter infoDetailAdapter;
    /**
     * Copied from the Intent in InitData: ID is the query key in doInBackground, QTYPE "1" picks
     * the member list over the filing list, and AAA001 is forwarded to FSeachDetailActivity.
     */
    private String ID,QTYPE,AAA001;
    private FamilyClient familyClient = new FamilyClient();
    /**
     * These lists are replaced by the lists in the server response in onPostExecute, so an adapter
     * must be built after that assignment to see the new data; yj_list is the exception and is
     * only cleared and refilled in place.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private List<Map<String, Object>> task_list = new ArrayList<>();
    private List<Map<String, Object>> file_list = new ArrayList<>();
    private List<Map<String, Object>> signlist = new ArrayList<>();
    private List<Map<String, Object>> signlist2 = new ArrayList<>();
    private List<Map<String, Object>> info_list = new ArrayList<>();
    private List<Map<String, Object>> member_list = new ArrayList<>();
    private List<Map<String, Object>> yj_list = new ArrayList<>();
    /**
     * Full YJ list as received; yj_list holds only the first row for each F_LEVEL, while the
     * detail dialog gets this whole list.
     */
    private List<Map<String, Object>> yj_all_list = new ArrayList<>();

    private String XM,TEL,CARD_NO,HELP_REASON,EXTEN_REASON,HELP_REASON_STR;

    private LinearLayout layout_dxjg;//补充材料
    private TextView tv_dxjg;//补充材料
    /**
     * Attachment categories passed to FzfpAddFileActivity, each a map with "name" and "value"; the
     * click handler reads it at click time, so entries added after loading are included, but a
     * click before loading sends only the first entry.
     */
    private List<Map<String, Object>> typeTempList = new ArrayList<>();
    /**
     * Null until the record loads, then the record's TASK_ID or "" if the field is null.
     */
    private String TASK_ID;//上传附件需要的taskid
    private String FROM;

    private RelativeLayout other_layout;//其它原因布局

    /**
     * Order matters here: the base category goes into typeTempList before any response can add to
     * it, views are bound before the task's onPostExecute uses them, and InitData runs before FROM
     * is checked and before the task reads ID.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infodetail);
        tvTitle = (TextView)findViewById(R.id.tvTitle);//设置标题
        tvTitle.setText("入户详情");
        tv_dxjg = (TextView)findViewById(R.id.tv_dxjg);
        tv_dxjg.setText("补充材料");
        layout_dxjg = (LinearLayout)findViewById(R.id.layout_dxjg);
        layout_dxjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//上传附件信息
                Intent i = new Intent();
                i.setClass(InfoDetailActivity.this, FzfpAddFileActivity.class);
                // typeTempList is an ArrayList of HashMaps, so the cast lets it travel as one
                // Serializable extra.
                i.putExtra("typeTempList",(Serializable)typeTempList);
                i.putExtra("QTASK_ID",TASK_ID);
                System.out.println("QTASK_ID>>>" + TASK_ID);
                // Request code 1 is the case onActivityResult reacts to.
                startActivityForResult(i,1);
            }
        });
        layout_back = (LinearLayout)findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Category 52 is always offered, whatever the response holds.
        Map<String,Object> map = new HashMap<>();
        map.put("name","入户核实材料");
        map.put("value","52");
        typeTempList.add(map);
        InitLatout();
        InitData();
        // Any non-empty FROM extra hides the supplement label; the layout stays clickable, since
        // only the TextView's visibility changes.
        if(FROM != null && !"".equals(FROM)){//带有来源时隐藏补充材料按钮
            tv_dxjg.setVisibility(View.INVISIBLE);
        }else {
            tv_dxjg.setVisibility(View.VISIBLE);
        }
        // The argument is not read by doInBackground, which only uses the ID field.
        new AsyGetData().execute("");
    }

    /**
     * Binds the views, prepares the attachment list and the YJ list, and wires the details button;
     * the member and filing lists get their adapters only once data arrives.
     */
    private void InitLatout() {
        name_edit = (EditText)findViewById(R.id.name_edit);
        cardno_edit = (EditText)findViewById(R.id.cardno_edit);
        tel_edit = (EditText)findViewById(R.id.tel_edit);
        remark_text = (TextView)findViewById(R.id.remark_text);
        other_text = (TextView)findViewById(R.id.other_text);
        other_layout = (RelativeLayout)findViewById(R.id.other_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sign_image = (ImageView)findViewById(R.id.sign_image);//申请人签名
        poor_layout = (LinearLayout)findViewById(R.id.poor_layout);
        poor_recyclerView = (RecyclerView)findViewById(R.id.poor_recyclerView);//建档信息
        member_layout = (LinearLayout)findViewById(R.id.member_layout);
        member_recyclerView = (RecyclerView)findViewById(R.id.member_recyclerView);//家庭成员信息
        btn_poorinfo = (Button)findViewById(R.id.btn_poorinfo);
        yj_layout = (LinearLayout)findViewById(R.id.yj_layout);
        yj_recyclerView = (RecyclerView)findViewById(R.id.yj_recyclerView);

        initRecyclerview();
        initYJRecyclerview();
        btn_poorinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the household search detail for AAA001, with QYEAR set to the value of
                // DateStr.yyyy().
                intent.setClass(context, FSeachDetailActivity.class);
                intent.putExtra("QAAA001", AAA001);
                intent.putExtra("QYEAR",DateStr.yyyy());
                context.startActivity(intent);
            }
        });
    }
    private void InitData() {
        ID = getIntent().getStringExtra("ID");
        QTYPE = getIntent().getStringExtra("QTYPE");
        AAA001 = getIntent().getStringExtra("AAA001");
        FROM = getIntent().getStringExtra("FROM");
    }
    /**
     * The adapter is bound to yj_list itself, which RefreshYjList later refills in place before
     * setNewData is called.
     */
    private void initYJRecyclerview() {
        yjInfoAdapter = new YjInfoAdapter(yj_list);
        yj_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        yj_recyclerView.setNestedScrollingEnabled(false);
        yjInfoAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        yj_recyclerView.setAdapter(yjInfoAdapter);
        yjInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // Only the more_image child reacts; the dialog gets the tapped row's F_LEVEL
                    // (null becomes "") with the full undeduplicated list, not just the shown row.
                    case R.id.more_image:
                        String F_LEVEL = "";
                        if (yjInfoAdapter.getData().get(position).get("F_LEVEL") == null) {
                            F_LEVEL = "";
                        } else {
                            F_LEVEL = (String) yjInfoAdapter.getData().get(position).get("F_LEVEL");
                        }
                        YjDetailDialog yjDetailDialog = new YjDetailDialog(InfoDetailActivity.this,F_LEVEL,yj_all_list);
                        yjDetailDialog.show();
                        break;
                }
            }
        });
    }

    /**
     * Called from onPostExecute only when QTYPE is "1", after member_list has been replaced by the
     * response's INFO_LIST.
     */
    private void initMemberRecyclerview() {
        fzpfpMemberAdapter = new FzpfpMemberAdapter(member_list,false);
        member_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        member_recyclerView.setNestedScrollingEnabled(false);
        fzpfpMemberAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        member_recyclerView.setAdapter(fzpfpMemberAdapter);
    }

    /**
     * Called from onPostExecute for any QTYPE other than "1", null included, after info_list has
     * been replaced by INFO_LIST.
     */
    private void initPoorRecyclerview() {
        infoReportPoorAdapter = new InfoReportPoorAdapter(info_list);
        poor_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        poor_recyclerView.setNestedScrollingEnabled(false);
        infoReportPoorAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        poor_recyclerView.setAdapter(infoReportPoorAdapter);
    }

    /**
     * No adapter is set here; onPostExecute sets one only when the main record list is non-empty.
     */
    private void initRecyclerview() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
    }
    /**
     * Keeps the first row for each distinct F_LEVEL in original order, with null treated as "".
     * For F_LEVEL values A, null, A, "", B the result is rows 0, 1 and 4, because row 3's ""
     * matches row 1's null. Each row is checked against all kept rows, so the cost grows with the
     * square of the list size.
     */
    private void RefreshYjList() {//按F_LEVEL去重
        yj_list.clear();
        if(yj_all_list != null && yj_all_list.size() > 0){
            for (int i = 0; i < yj_all_list.size();i++) {
                // The first row is always kept, since there is nothing yet to compare it with.
                if(i == 0){
                    yj_list.add(yj_all_list.get(0));
                }else{
                    String cur_f_level = "";
                    if (yj_all_list.get(i).get("F_LEVEL") == null) {
                        cur_f_level = "";
                    } else {
                        cur_f_level = (String) yj_all_list.get(i).get("F_LEVEL");
                    }
                    boolean flag = true;
                    for (int j = 0; j < yj_list.size();j++){
                        String temp_f_level = "";
                        if (yj_list.get(j).get("F_LEVEL") == null) {
                            temp_f_level = "";
                        } else {
                            temp_f_level = (String) yj_list.get(j).get("F_LEVEL");
                        }
                        if(temp_f_level.equals(cur_f_level)){
                            flag = false;
                            break;
                        }
                    }
                    if(flag){
                        yj_list.add(yj_all_list.get(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed upload leaves the current screen as it is.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1://补充材料上传
                // Passes ID, QTYPE and AAA001 again so the new instance queries the same record,
                // then finishes this one so only the reloaded screen stays on the stack.
                Intent intent = new Intent();
                intent.setClass(this, InfoDetailActivity.class);
                intent.putExtra("ID",ID);
                intent.putExtra("QTYPE",QTYPE);
                intent.putExtra("AAA001",AAA001);
                intent.putExtra("TASK_ID",TASK_ID);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 获取信息
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            // progressDialog is a field this class doesn't declare; it is dismissed at the end of
            // onPostExecute.
            progressDialog = CustomProgressDialog.show(InfoDetailActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }
        //后台请求
        protected String doInBackground(String... arg0) {
            try {
                Map<String, Object> reqMap2 = new HashMap<>();
                reqMap2.put("QID",ID);
                // The query is named by sqlKey, with the record ID sent as QID.
                reqMap2.put("sqlKey", "TBL_FZFP_LQ_PKS.FFP_RH_SINGEL_LIST");
                resMap = familyClient.getDataList(reqMap2);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }
        //请求返回
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success is judged from resMap's resCode, not from the task result; any exception in
            // this block, such as a failed cast, is caught and printed so the progress dialog
            // below is still dismissed.
            try {
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if(dataMap != null){
                        list = (List<Map<String, Object>>) dataMap.get("LIST");
                        yj_all_list = (List<Map<String, Object>>) dataMap.get("YJ_LIST");
                        task_list = (List<Map<String, Object>>) dataMap.get("TASK_LIST");
                        file_list = (List<Map<String, Object>>) dataMap.get("ATTACHMENT_LIST");
                        signlist = (List<Map<String, Object>>) dataMap.get("SIGN_LIST");
                        signlist2 = (List<Map<String, Object>>) dataMap.get("SIGN_LIST2");
                        // Only the string "1" shows the member section; INFO_LIST goes into
                        // member_list or info_list to match.
                        if("1".equals(QTYPE)){
                            member_list = (List<Map<String, Object>>) dataMap.get("INFO_LIST");
                            poor_layout.setVisibility(View.GONE);
                            member_layout.setVisibility(View.VISIBLE);
                            initMemberRecyclerview();
                        }else{
                            info_list = (List<Map<String, Object>>) dataMap.get("INFO_LIST");
                            poor_layout.setVisibility(View.VISIBLE);
                            member_layout.setVisibility(View.GONE);
                            initPoorRecyclerview();
                        }

                        // When YJ_LIST is null or empty, yj_layout's visibility is left unchanged.
                        if(yj_all_list != null && yj_all_list.size() > 0){
                            RefreshYjList();
                            if(yj_list != null && yj_list.size() > 0){
                                yj_layout.setVisibility(View.VISIBLE);
                                yjInfoAdapter.setNewData(yj_list);
                            }else {
                                yj_layout.setVisibility(View.GONE);
                            }
                        }

                        // Only the first SIGN_LIST row is used; a null FILE_URL is loaded as "".
                        if(signlist != null && signlist.size() > 0){
                            String FILE_ULR = "";
                            if(signlist.get(0).get("FILE_URL") == null){
                                FILE_ULR = "";
                            }else {
                                FILE_ULR = (String)signlist.get(0).get("FILE_URL");
                            }
                            Glide.with(context).load(FILE_ULR).into(sign_image);
                            // The anonymous listener needs an effectively final copy of the URL.
                            String finalFILE_ULR = FILE_ULR;
                            sign_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<AlbumFile> albumFiles = new ArrayList<AlbumFile>();
                                    AlbumFile albumFile = new AlbumFile();
                                    albumFile.setPath(finalFILE_ULR);
                                    albumFiles.add(albumFile);
                                    // Opens the signature in the album viewer as a one-file list,
                                    // starting at index 0.
                                    AlbumUtils.photoClick(InfoDetailActivity.this,albumFiles,0);
                                }
                            });
                        }else{
                            // With no applicant signature on record, category 53 becomes available
                            // on the upload screen.
                            Map<String,Object> map = new HashMap<>();
                            map.put("name","申请人签名");
                            map.put("value","53");
                            typeTempList.add(map);
                        }

                        // With no SIGN_LIST2 rows, category 58 is added; SIGN_LIST2 is also handed
                        // to the attachment adapter below.
                        if(signlist2 == null || signlist2.size() == 0){
                            Map<String,Object> map = new HashMap<>();
                            map.put("name","核实人签名");
                            map.put("value","58");
                            typeTempList.add(map);
                        }
                        // Only the first LIST row is shown; each null field becomes "" before
                        // display.
                        if(list != null && list.size() > 0){
                            XM = list.get(0).get("XM") == null ? "" :(String) list.get(0).get("XM");
                            TEL = list.get(0).get("TEL") == null ? "" :(String) list.get(0).get("TEL");
                            CARD_NO = list.get(0).get("ZJH") == null ? "" :(String) list.get(0).get("ZJH");
                            HELP_REASON = list.get(0).get("HELP_REASON") == null ? "" :(String) list.get(0).get("HELP_REASON");
                            HELP_REASON_STR = list.get(0).get("HELP_REASON_STR") == null ? "" :(String) list.get(0).get("HELP_REASON_STR");
                            // The response key is EXTENT_REASON, which fills EXTEN_REASON.
                            EXTEN_REASON = list.get(0).get("EXTENT_REASON") == null ? "" :(String) list.get(0).get("EXTENT_REASON");
                            TASK_ID = list.get(0).get("TASK_ID") == null ? "" :(String) list.get(0).get("TASK_ID");
                            name_edit.setText(XM);
                            tel_edit.setText(TEL);
                            cardno_edit.setText(CARD_NO);
                            remark_text.setText(HELP_REASON_STR);

                            // The other-reason row is shown only when that text is non-empty.
                            if("".equals(EXTEN_REASON)){
                                other_layout.setVisibility(View.GONE);
                            }else{
                                other_layout.setVisibility(View.VISIBLE);
                            }
                            other_text.setText(EXTEN_REASON);

                            // The adapter gets the task, attachment and verifier-signature lists
                            // together.
                            infoDetailAdapter = new InfoDetailAdapter(InfoDetailActivity.this,task_list,file_list,signlist2);
                            infoDetailAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                            recyclerView.setAdapter(infoDetailAdapter);
                        }else {
                            showToast("未获取到详情信息！");
                        }
                    }
                } else {
                    // A failed request shows the server's resMsg in the toast.
                    showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try block, so the dialog is dismissed whether or not the data was
            // shown.
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
        }
    }
}
