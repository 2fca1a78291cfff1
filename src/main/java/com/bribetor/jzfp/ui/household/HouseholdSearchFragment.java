/*
 * Builds a household search form with four area levels (city, county, town, village), a
 * poverty-household attribute picker, and free-text house code and name fields. onCreateView
 * inflates the layout, starts AsyGetList to fetch the attribute list in the background, and calls
 * initViews, which labels each row and pre-fills and locks the area levels the cached org type
 * covers. A click on an area row opens showCityDialAlert, which steps down one level per pick and
 * ends in showTypeListDialAlert; the two text rows open showTextInputDialAlert. Every dialog
 * writes into the selected_* fields, which hold the form's state, and the attribute dialog lists
 * entries only once AsyGetList has stored typeList.
 */
package com.bribetor.jzfp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseholdSearchFragment extends BaseFragment {
    private Activity activity;

    /**
     * Area codes picked at each level, from city down to village; blank means the level is unset,
     * and a lower level's picker opens only when the level above it is set.
     */
    private String selected_shi;
    private String selected_xian;
    private String selected_xiang;
    private String selected_cun;
    private String selected_personName;
    private String selected_houseCode;
    private String selected_areaName;
    /**
     * These two follow whichever area level was set most recently; codes are shortened by removing
     * zero runs, as traced in initViews.
     */
    private String selected_areaCode;
    /**
     * Key of the chosen poverty attribute, taken from the entry's "key" value.
     */
    private String selected_type;

    private CityListAdapter cityAdapter;
    private FPTypeListAdapter typeAdapter;

    /**
     * Each row layout holds a row_name label and a row_info view that shows the current value or a
     * placeholder.
     */
    private RelativeLayout row_shi;
    private RelativeLayout row_xian;
    private RelativeLayout row_xiang;
    private RelativeLayout row_cun;
    private RelativeLayout row_xing;
    private RelativeLayout row_bianma;
    private RelativeLayout row_pinkun;

    private ToastUtil toastUtil;
    private Button searchBtn;

    /**
     * Org depth parsed from Cache.USER_ORG_TYPE; 9999 is kept when parsing fails, and because it
     * exceeds every threshold in the click handlers, all four area rows then act as locked.
     */
    private int USER_ORG_TYPE = 9999;
    private AreaCodeService areaCodeDB;


    /**
     * Attribute entries, each a map read through its "key" and "text" values; null until
     * AsyGetList finishes successfully.
     */
    private List<Map<String, Object>> typeList;
    /**
     * Raw response written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute.
     */
    private Map<String, Object> typeResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is replaced at once by the inflated search layout.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_household_search, container, false);
        activity = getActivity();
        areaCodeDB = new AreaCodeService(activity);
        // Started before initViews and runs in parallel, so typeList may still be null when the
        // user first opens the attribute dialog.
        new AsyGetList().execute();
        initViews();
        return contentView;
    }

    @Override
    public void afterSetContentView() {
        initTopPanel(R.id.topPanel,R.string.third_text,1,1);
    }

    private void initViews(){

        // loadCache runs only when the cached org type is blank; if the value still can't be
        // parsed, USER_ORG_TYPE keeps 9999.
        if(StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
            loadCache();
        }
        try {
            USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        row_shi = (RelativeLayout) contentView.findViewById(R.id.row_shi);
        ((TextView) row_shi.findViewById(R.id.row_name)).setText("市级");
        ((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
        row_shi.setOnClickListener(new shi_click());
        // An org type above 0 locks the city row to the cached city code. Example: a code made of
        // 3601 followed by eight zeros gives the area code 3601.
        if(USER_ORG_TYPE>0){
            if(StringHelper.isNotBlank(Cache.USER_CITY_CODE)){
                selected_shi = Cache.USER_CITY_CODE;
                selected_areaCode = selected_shi.replace("00000000", "");
                selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
                ((TextView) row_shi.findViewById(R.id.row_info)).setText(selected_areaName);
            }
        }

        row_xian = (RelativeLayout) contentView.findViewById(R.id.row_xian);
        ((TextView) row_xian.findViewById(R.id.row_name)).setText("县级");
        ((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
        row_xian.setOnClickListener(new xian_click());
        // Same pattern one level down; since the blocks run in order, the deepest locked level
        // sets the final selected_areaCode and selected_areaName. With org type 2 and both codes
        // cached, the county code with six zeros removed ends up in selected_areaCode.
        if(USER_ORG_TYPE>1){
            if(StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)){
                selected_xian = Cache.USER_COUNTY_CODE;
                selected_areaCode = selected_xian.replace("000000", "");
                selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
                ((TextView) row_xian.findViewById(R.id.row_info)).setText(selected_areaName);
            }
        }


        row_xiang = (RelativeLayout) contentView.findViewById(R.id.row_xiang);
        ((TextView) row_xiang.findViewById(R.id.row_name)).setText("乡级");
        ((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
        row_xiang.setOnClickListener(new xiang_click());
        if(USER_ORG_TYPE>2){
            if(StringHelper.isNotBlank(Cache.USER_TOWN_CODE)){
                selected_xiang = Cache.USER_TOWN_CODE;
                // Town codes lose three zeros; village codes are kept whole.
                selected_areaCode = selected_xiang.replace("000", "");
                selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
                ((TextView) row_xiang.findViewById(R.id.row_info)).setText(selected_areaName);
            }
        }


        row_cun = (RelativeLayout) contentView.findViewById(R.id.row_cun);
        ((TextView) row_cun.findViewById(R.id.row_name)).setText("村");
        ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
        row_cun.setOnClickListener(new cun_click());
        if(USER_ORG_TYPE>3){
            if(StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)){
                selected_cun = Cache.USER_VILLAGE_CODE;
                selected_areaCode = selected_cun;
                selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
                ((TextView) row_cun.findViewById(R.id.row_info)).setText(selected_areaName);
            }
        }


        row_pinkun = (RelativeLayout) contentView.findViewById(R.id.row_pinkun);
        ((TextView) row_pinkun.findViewById(R.id.row_name)).setText("贫困户属性");
        ((TextView) row_pinkun.findViewById(R.id.row_info)).setText("请选择");
        row_pinkun.setOnClickListener(new pinkun_click());

        row_bianma = (RelativeLayout) contentView.findViewById(R.id.row_bianma);
        ((TextView) row_bianma.findViewById(R.id.row_name)).setText("户编码");
        ((TextView) row_bianma.findViewById(R.id.row_info)).setText("请输入");
        row_bianma.setOnClickListener(new bianma_click());

        row_xing = (RelativeLayout) contentView.findViewById(R.id.row_xing);
        ((TextView) row_xing.findViewById(R.id.row_name)).setText("姓名");
        ((TextView) row_xing.findViewById(R.id.row_info)).setText("请输入");
        row_xing.setOnClickListener(new xing_click());

        // Shared toast reused by the locked-row branches of the area click handlers.
        toastUtil = new ToastUtil(activity);
        toastUtil.setText("您不能修改该数据！");
        searchBtn = (Button) contentView.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 9999 means the org type was never parsed, so the user is asked to log in again.
                if(USER_ORG_TYPE == 9999) {
                    toastUtil.setText("没有检测到您的系统权限，请重新登录");
                    toastUtil.showToast(2000);
                }
            }
        });

    }

    //县，shi的弹出窗口
    private void showCityDialAlert(final int level){
        // The dialog is shown before its content is set, so the custom list layout replaces the
        // default body; a blank parent selection or an empty child list cancels it straight away.
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        final List<AreaCode> templist;
        // Level 0 lists every city; levels 1 to 3 list the children of the code picked one level
        // up, and need that code to be non-blank.
        if(level==0){
            templist = new AreaCodeService(getActivity()).findCityList();
        }else if(level==1&&StringHelper.isNotBlank(selected_shi)){
            templist = new AreaCodeService(getActivity()).findCountyList(selected_shi);
            if(templist.size()<=0){
                dlg.cancel();
                return;
            }
        }else if(level==2&&StringHelper.isNotBlank(selected_xian)){
            templist = new AreaCodeService(getActivity()).findTownList(selected_xian);
            if(templist.size()<=0){
                dlg.cancel();
                return;
            }
        }else if(level==3&&StringHelper.isNotBlank(selected_xiang)){
            templist = new AreaCodeService(getActivity()).findVillageList(selected_xiang);
            if(templist.size()<=0){
                dlg.cancel();
                return;
            }
        }else{
            // Reached for a level outside 0 to 3, or when the parent code is blank.
            dlg.cancel();
            return;
        }

        cityAdapter = new CityListAdapter(getActivity(), templist);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // templist is the same list handed to the adapter, so a click position indexes it
                // directly.
                AreaCode areaCode = templist.get(position);
                switch (level) {
                    case 0:
                        ((TextView) row_shi.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        selected_shi = areaCode.getAreaCode();
                        selected_areaCode = selected_shi.replace("00000000", "");
                        break;
                    case 1:
                        ((TextView) row_xian.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        selected_xian = areaCode.getAreaCode();
                        selected_areaCode = selected_xian.replace("000000", "");
                        break;
                    case 2:
                        ((TextView) row_xiang.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        selected_xiang = areaCode.getAreaCode();
                        selected_areaCode = selected_xiang.replace("000", "");
                        break;
                    case 3:
                        ((TextView) row_cun.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        selected_cun = areaCode.getAreaCode();
                        selected_areaCode = selected_cun;
                        break;
                }
                // Whatever level was picked becomes the current area name.
                selected_areaName = areaCode.getAreaName();
                dlg.cancel();
                // Picks chain downward: choosing a city opens the county dialog, and so on. After
                // a village, level 3 gives nextLevel 4, which is not below 4, so the attribute
                // dialog opens instead.
                int nextLevel = level + 1;
                if (nextLevel < 4) {
                    showCityDialAlert(nextLevel);
                } else {
                    showTypeListDialAlert();
                }
            }
        });
    }

    private class shi_click implements View.OnClickListener {    //点击弹出市级的窗口

        @Override
        public void onClick(View v) {
            // A locked level shows the can't-modify toast and puts back the cached code instead of
            // opening a picker.
            if(USER_ORG_TYPE>0){
                toastUtil.showToast(2000);
                if (StringHelper.isBlank(Cache.USER_CITY_CODE))
                    return;
                selected_shi = Cache.USER_CITY_CODE;
                ((TextView) row_shi.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_shi));
                return;
            }
            ((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
            ((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
            ((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
            ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
            // Clearing this level and every level below keeps the form consistent, since lower
            // codes belonged to the old parent.
            selected_shi = selected_xian = selected_xiang = selected_cun = "";
            showCityDialAlert(0);
        }

    }

    private class xian_click implements View.OnClickListener {   //点击弹出县级的窗口
        @Override
        public void onClick(View v) {
            if(USER_ORG_TYPE>1){
                toastUtil.showToast(2000);
                if (StringHelper.isBlank(Cache.USER_COUNTY_CODE))
                    return;
                selected_xian = Cache.USER_COUNTY_CODE;
                ((TextView) row_xian.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xian));
                return;
            }
            ((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
            ((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
            ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
            selected_xian = selected_xiang = selected_cun = "";
            // A county list needs a city; without one, a separate toast asks for it and no dialog
            // opens.
            if (StringHelper.isBlank(selected_shi)) {
                ToastUtil toastUtil = new ToastUtil(activity);
                toastUtil.setText("请选择市");
                toastUtil.showToast(2000);
                return;
            }

            showCityDialAlert(1);
        }
    }

    private class xiang_click implements View.OnClickListener {  //点击弹出乡级的窗口
        @Override
        public void onClick(View v) {
            if(USER_ORG_TYPE>2){
                toastUtil.showToast(2000);
                if (StringHelper.isBlank(Cache.USER_TOWN_CODE))
                    return;
                selected_xiang = Cache.USER_TOWN_CODE;
                ((TextView) row_xiang.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_xiang));
                return;
            }
            ((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
            ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
            // Clears the town and village, then requires a county before listing towns.
            selected_xiang = selected_cun = "";
            if (StringHelper.isBlank(selected_xian)) {
                ToastUtil toastUtil = new ToastUtil(activity);
                toastUtil.setText("请选择县");
                toastUtil.showToast(2000);
                return;
            }

            showCityDialAlert(2);
        }
    }

    private class cun_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(USER_ORG_TYPE>3){
                toastUtil.showToast(2000);
                if (StringHelper.isBlank(Cache.USER_VILLAGE_CODE))
                    return;
                selected_cun = Cache.USER_VILLAGE_CODE;
                ((TextView) row_cun.findViewById(R.id.row_info)).setText(areaCodeDB.getAreaNameByCode(selected_cun));
                return;
            }
            ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
            selected_cun = "";
            // Without a town there is no village list to show, so the user is prompted instead.
            if (StringHelper.isBlank(selected_xiang)) {
                ToastUtil toastUtil = new ToastUtil(activity);
                toastUtil.setText("请选择乡");
                toastUtil.showToast(2000);
                return;
            }
            showCityDialAlert(3);
        }
    }

    private class pinkun_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Can also be reached directly, without going through the area cascade.
            showTypeListDialAlert();
        }
    }

    private void showTypeListDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);

        // If the list has not arrived or came back empty, the dialog stays open with only its
        // close button working.
        if (typeList == null || typeList.size() == 0) {
            return;
        }
        typeAdapter = new FPTypeListAdapter(getActivity(), typeList);

        cityListView.setAdapter(typeAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Map<String, Object> typeMap = typeList.get(position);

                ((TextView) row_pinkun.findViewById(R.id.row_info)).setText(typeMap.get("text").toString());
                // Each entry needs non-null "text" and "key" values, because toString is called on
                // both.
                selected_type = typeMap.get("key").toString();

                dlg.cancel();
            }
        });
    }

    private class bianma_click implements View.OnClickListener { //点击弹出文本框输入
        @Override
        public void onClick(View v) {
            showTextInputDialAlert((TextView) row_bianma.findViewById(R.id.row_info), 0);
        }
    }

    private class xing_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showTextInputDialAlert((TextView) row_xing.findViewById(R.id.row_info), 1);
        }
    }

    /**
     * Level 0 edits the house code and level 1 the person name; the stored value is filled in
     * first, so reopening the dialog keeps earlier input.
     */
    private void showTextInputDialAlert( final TextView curInputView, final int level) {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view);
        // Sizes the dialog to the fragment's content view.
        window.setLayout(contentView.getWidth(), contentView.getHeight());
        final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
        if (level == 0) {
            // House codes accept digits only.
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (StringHelper.isNotBlank(selected_houseCode)) {
                inputView.setText(selected_houseCode);
            }
        } else if (level == 1) {
            if (StringHelper.isNotBlank(selected_personName)) {
                inputView.setText(selected_personName);
            }
        } else {
            inputView.setText("");
        }

        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                // Blank input puts the placeholder back on the row, but the field below still
                // stores the raw text, which may be empty.
                if (StringHelper.isBlank(inputView.getText().toString())) {
                    curInputView.setText("请输入");
                } else {
                    curInputView.setText(inputView.getText().toString());
                }
                // nextLevel maps level 0 to 1 for the house code and level 1 to 2 for the name.
                int nextLevel = level + 1;
                if (nextLevel == 1) {
                    selected_houseCode = inputView.getText().toString();
                } else if (nextLevel == 2) {
                    selected_personName = inputView.getText().toString();
                }
            }
        });
        // Clearing these flags lets the EditText take focus and reach the input method; the soft
        // input mode then shows the keyboard when the dialog opens.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    //贫困属性的数据请求
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the return value is only a status, "000" when the call
            // completed and "001" when it threw, while the response itself goes into typeResult.
            try {
                SysClient sysClient = new SysClient();
                typeResult = sysClient.getPKTypeList();

                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Accepted only when the call completed and the server's resCode is "000"; the
                // list sits under key "0" of the data map.
                if (result.equals("000")) {
                    if (typeResult != null) {
                        Object resCode = typeResult.get("resCode");
                        if ("000".equals(resCode)) {
                            Map<String, Object> resultData = (Map<String, Object>) typeResult.get("data");
                            typeList = (List<Map<String, Object>>) resultData.get("0");
                            // The list is kept in memory in Cache and also saved as JSON under
                            // sys_pkTypeList through savaInitParams.
                            Cache.pkTypeListInfo = typeList;
                            String typeListJson = JSONUtil.writeListMapJSONObject(typeList);
                            Map<String, Object> toSaveMap = new HashMap<String, Object>();
                            toSaveMap.put("sys_pkTypeList", typeListJson);
                            savaInitParams(toSaveMap);
                        }
                    }
                }
            } catch (Exception ex) {
                // A missing data map or an entry of the wrong type lands here, and typeList is
                // left as it was.
                ex.printStackTrace();
            }
        }
    }
}
