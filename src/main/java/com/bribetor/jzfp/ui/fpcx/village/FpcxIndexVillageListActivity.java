/*
 * Browses a hierarchy of area codes, loading the child rows of the current code for the year from
 * the intent into a vertical list, with a horizontal breadcrumb strip of the levels visited.
 * Tapping a row or a breadcrumb sets mAreaCode and picks a loader by its trailing zeros:
 * AsyGetList for codes ending in six or more zeros, AsyGetVillageList for codes ending in three to
 * five. Both tasks share resultList, hUserAreaList and the inherited resMap and progressDialog.
 * Back steps up one breadcrumb and reloads, and closes the activity only when a single level
 * remains.
 */
package com.bribetor.jzfp.ui.fpcx.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.FpcxIndexVillageViewAdapter;
import com.bribetor.jzfp.adapter.FpcxTPZBVillageListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   扶贫检索首页
 *
 */
public class FpcxIndexVillageListActivity extends BaseActivity{
   /**
    * Code whose children the next task loads; both AsyncTasks read it on the background thread
    * when they run.
    */
   private String mAreaCode;
   private String mAreaName;
   private FpcxIndexVillageViewAdapter mVillageAdapter;
   private ListView mPulltoRefreshListView;//右边list
   private HorizontalListViewAdapter hListViewAdapter;
   private HorizontalListView horizontalListView;//上方滚动条
   /**
    * Breadcrumb levels, each a map with areaCode and areaName; index 0 is the cached user area map
    * itself, and the last entry is the level that back navigation leaves.
    */
   private List<Map<String,Object>> hUserAreaList = new ArrayList<Map<String,Object>>();
   private FpcxTPZBVillageListAdapter mAdapter;
   /**
    * Rows of the current level, each with CCODE and CNAME read by row taps; AsyGetVillageList
    * replaces this object, while AsyGetList refills it in place.
    */
   private List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
   /**
    * Last tapped row code ending in six zeros; AsyGetVillageList copies it back into mAreaCode
    * when it finishes, and it stays empty until such a row is tapped.
    */
   private String mAreaZhenCode = "";
   /**
    * Year from the intent's "year" extra, passed unchanged to every fetch; null if the extra is
    * absent.
    */
   private String mYear;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.village_fpcx_zhibiao);
      activity = this;
      if(getIntent() != null ){
         mYear = getIntent().getStringExtra("year");
      }
      init();
   }

   /**
    * 初始化
    */
   private void init(){
      initTopPanel(R.id.topPanel,"村脱贫指标",0, 2);
      // The starting level is the cached user area; it seeds both the breadcrumb strip and the
      // first load at the end of this method.
      mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
      hUserAreaList.add(Cache.USER_AREA_CODE);

      horizontalListView = (HorizontalListView)findViewById(R.id.horizontallistview);
      hListViewAdapter = new HorizontalListViewAdapter(activity,hUserAreaList);
      horizontalListView.setAdapter(hListViewAdapter);
      horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
         public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
         {
            // Tapping breadcrumb pos makes it the current level, and dispHorizontal drops every
            // breadcrumb after it before the reload.
            mAreaCode=hUserAreaList.get(pos).get("areaCode").toString();
            //刷新上方list
            dispHorizontal(pos);
            hListViewAdapter.notifyDataSetChanged();
            //刷新下方list
            if(StringHelper.isNotBlank(mAreaCode) && 11<mAreaCode.length()){
               // The same trailing-zero rule as list taps: a code ending in only "000" loads
               // through AsyGetVillageList.
               if(mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000")||mAreaCode.endsWith("000000")){
                  new AsyGetList().execute();
               }else if(mAreaCode.endsWith("000")){
                  new AsyGetVillageList().execute();
               }
            }
         }
      });

      mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
      mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row taps read CCODE and CNAME from resultList, so positions must match the adapter
            // built from that same list.
            mAreaCode=resultList.get(position).get("CCODE").toString();
            mAreaName=resultList.get(position).get("CNAME").toString();
            // Blank codes and codes of 11 characters or fewer are ignored. Example: 123456000000
            // ends in six zeros and goes down a level with AsyGetList; 123456789000 ends in three
            // and loads village data; 123456789012 does nothing.
            if(StringHelper.isNotBlank(mAreaCode) && 11<mAreaCode.length()){
               // A code ending in eight or ten zeros also ends in six, so this test is true
               // exactly when the code ends in six zeros.
               if(mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000")||mAreaCode.endsWith("000000")){
                  // addToHorizontal reads the row at position from resultList, which AsyGetList
                  // only clears later, in onPostExecute.
                  addToHorizontal(position);
                  new AsyGetList().execute();
                  hListViewAdapter.notifyDataSetChanged();
                  // Given the test above this always holds, so every row tap at this level records
                  // its code in mAreaZhenCode.
                  if(mAreaCode.endsWith("000000")){
                     mAreaZhenCode = mAreaCode;
                  }
               }else if(mAreaCode.endsWith("000")){
                  Map<String,Object> map = new HashMap<String, Object>();
                  map.put("areaCode",mAreaCode);
                  map.put("areaName",mAreaName);
                  hUserAreaList.add(map);
                  hListViewAdapter.notifyDataSetChanged();
                  // execute runs onPreExecute at once on this thread, which clears resultList and
                  // disables the list until the load ends.
                  new AsyGetVillageList().execute();
               }
            }
         }
      });
      // Initial load by the same trailing-zero rule, but without the blank and length check used
      // for taps.
      if(mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000")||mAreaCode.endsWith("000000")){
         new AsyGetList().execute();
      }else if(mAreaCode.endsWith("000")){
         new AsyGetVillageList().execute();
      }
   }

   /**
    * 刷新水平滚动条
    * @param position
    */
   private void dispHorizontal(int position){
      // Entries up to position are marked "f" and later ones "t", then the "t" maps are removed.
      // Because removeAll matches with Map.equals, the differing marker keeps a kept entry from
      // matching a removed one with the same code and name. Example: four levels and position 1
      // leave entries 0 and 1.
      if(hUserAreaList !=null && hUserAreaList.size()>0){
         for(int i=0;i<hUserAreaList.size();i++){
            if(i<=position){
               hUserAreaList.get(i).put("del", "f");
            }else{
               hUserAreaList.get(i).put("del", "t");
            }
         }
         List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
         for(Map<String,Object> map:hUserAreaList){
            if(map.get("del").equals("t")){
               tempList.add(map);
            }
         }
         hUserAreaList.removeAll(tempList);
      }
   }


   /**
    * 增加新等级
    */
   private void addToHorizontal(int pos){
      // Copies the tapped row's CNAME and CCODE into a new breadcrumb map under the areaName and
      // areaCode keys the strip reads.
      Map<String,Object> map = new HashMap<String, Object>();
      map.put("areaName", resultList.get(pos).get("CNAME"));
      map.put("areaCode", resultList.get(pos).get("CCODE"));
      hUserAreaList.add(map);
   }

   /**
    * 加载导航菜单
    */
   @Override
   public void initTopPanelButtons(int rightType, int leftType) {
      // leftType picks the left button: 1 opens IndividualCenterActivity, 2 steps back through
      // backToLast, any other value hides it.
      switch (leftType) {
         case 0:
            topPanel_.menuBtn.setVisibility(View.GONE);
            break;
         case 1:
            topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
            topPanel_.menuBtn.setVisibility(View.VISIBLE);
            topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  Intent newIntent = new Intent(context,
                        IndividualCenterActivity.class);
                  startActivity(newIntent);
               }
            });
            break;
         case 2:
            topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
            topPanel_.menuBtn.setVisibility(View.VISIBLE);
            topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  backToLast();
               }
            });
            break;
         default:
            topPanel_.menuBtn.setVisibility(View.GONE);
            break;
      }
      // rightType 1 opens SettingActivity and 6 opens ScanActivity; 2 and 3 show the button with a
      // click handler that does nothing; other values hide it.
      switch (rightType) {
         case 0:
            topPanel_.searchBtn.setVisibility(View.GONE);
            break;
         case 1:
            topPanel_.searchBtn.setVisibility(View.VISIBLE);
            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  Intent newIntent = new Intent(activity, SettingActivity.class);
                  startActivity(newIntent);
               }
            });
            break;
         case 2:
            topPanel_.searchBtn.setVisibility(View.VISIBLE);
            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {

               }
            });
            break;
         case 6:
            topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
            topPanel_.searchBtn.setVisibility(View.VISIBLE);
            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  Intent newIntent = new Intent(activity, ScanActivity.class);
                  startActivity(newIntent);
               }
            });
            break;
         case 3:
            topPanel_.searchBtn.setVisibility(View.VISIBLE);
            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {

               }
            });
            break;
         default:
            topPanel_.searchBtn.setVisibility(View.GONE);
            break;
      }
   }

   /**
    * 响应  返回键
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Only Back is consumed and treated as back navigation.
      if(keyCode == KeyEvent.KEYCODE_BACK){
         this.onBackPressed();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }
   @Override
   public void onBackPressed() {
      // The system back action goes through the breadcrumb logic, so back leaves the activity only
      // from the top level.
      backToLast();
   }

   /**
    * 返回上一级
    */
   private void backToLast(){
      // With more than one breadcrumb, the last is removed and the new last one becomes the
      // current level, reloaded with AsyGetList whatever its code level. Example: breadcrumbs A,
      // B, C become A, B and the children of B are fetched.
      if(hUserAreaList != null && hUserAreaList.size()>1){
         List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
         tempList.add(hUserAreaList.get(hUserAreaList.size()-1));
         hUserAreaList.removeAll(tempList);
         hListViewAdapter.notifyDataSetChanged();
         mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
         new AsyGetList().execute();
      }else{
         finish();
      }
   }

   private class AsyGetVillageList extends AsyncTask<String, Integer, String> {
      /**
       * Exception message from doInBackground, shown by onPostExecute when the fetch threw.
       */
      String msg = "";

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         // The list is disabled so no row can be tapped while resultList is emptied or replaced;
         // the finally block re-enables it.
         mPulltoRefreshListView.setEnabled(false);
         progressDialog = CustomProgressDialog.show(FpcxIndexVillageListActivity.this, "", "数据加载中,请稍候...", true);
         if(resultList!=null&&resultList.size()>0){
            resultList.clear();
         }
      }

      @Override
      protected String doInBackground(String... params) {
         try {
            VillageClient villageClient = new VillageClient();
            // resMap is shared with AsyGetList and read back in onPostExecute; "000" and "001"
            // only tell onPostExecute whether the call threw.
            resMap = villageClient.getVillageTPZBchild(mAreaCode,mYear);
            return "000";
         } catch (Exception e) {
            e.printStackTrace();
            msg = e.getMessage();
            return "001";
         }
      }

      @Override
      protected void onPostExecute(String result) {
         super.onPostExecute(result);
         try {
            if (result.equals("000")) {
               // Expected shape: resMap.data is a map whose "data" entry holds the rows and whose
               // "tpbz" entry holds the extra list passed to the adapter.
               if (resMap != null && "000".equals(resMap.get("resCode"))) {
                  @SuppressWarnings("unchecked")
                  Map<String,Object> resultMap = (Map<String, Object>) resMap.get("data");
                  if(resultMap!=null){
                     @SuppressWarnings("unchecked")
                     Map<String,Object> infoMap = ((Map<String, Object>) resultMap.get("data"));
                     List<Map<String,Object>> tpzbList = (List<Map<String, Object>>) resultMap.get("tpbz");
                     
                     if(infoMap!=null){
                        // resultList is replaced by the server's list object, or by an empty list
                        // when none is sent. An empty result clears the adapter in finally.
                        List<Map<String,Object>> dataList = (List<Map<String,Object>>) infoMap.get("data");
                        resultList = dataList != null ? dataList : new ArrayList<Map<String,Object>>();
                        String totalCount = String.valueOf(infoMap.get("totalCount"));
                        if(resultList !=null && resultList.size()>0){
                           mVillageAdapter = new FpcxIndexVillageViewAdapter(activity, resultList,tpzbList,"","");
                           mPulltoRefreshListView.setAdapter(mVillageAdapter);
                        }
                     }
                  }
               } else if (resMap != null && resMap.get("resMsg") != null) {
                  if (resMap != null && resMap.get("resMsg") != null) {
                     showToast(String.valueOf(resMap.get("resMsg")));
                  }

               }
            } else {
               // A failure with no exception message falls back to a fixed message.
               if (StringHelper.isBlank(msg)) {
                  msg = "数据获取失败！";
                  showToast(msg);
               } else {
                  showToast(msg);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (progressDialog != null) {
               progressDialog.dismiss();
            }
            // Whatever the outcome, the current code reverts to mAreaZhenCode, the last six-zero
            // row tapped, or empty if none was tapped.
            mAreaCode = mAreaZhenCode;
            if(resultList == null || resultList.isEmpty()){
               mPulltoRefreshListView.setAdapter(null);
            }
            mPulltoRefreshListView.setEnabled(true);
         }
      }
   }


   /**
    * 异步获取列表信息
    */
   private class AsyGetList extends AsyncTask<String, Integer, String> {
      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         // Unlike AsyGetVillageList, this task neither disables the list nor clears resultList
         // before loading.
         progressDialog = CustomProgressDialog.show(FpcxIndexVillageListActivity.this, "", "数据加载中,请稍候...", true);
      }
      @Override
      protected String doInBackground(String... params) {
         try {
            VillageClient villageClient = new VillageClient();
            // Same fetch as AsyGetVillageList; a thrown exception only yields "001", after which
            // onPostExecute shows nothing but closes the dialog.
            resMap = villageClient.getVillageTPZBchild(mAreaCode,mYear);
            return "000";
         } catch (Exception e) {
            e.printStackTrace();
            return "001";
         }
      }

      @Override
      protected void onPostExecute(String result) {
         super.onPostExecute(result);
         try {
            if (result.equals("000")) {
               if (resMap != null && "000".equals(resMap.get("resCode"))) {
                  // Here resultList is refilled in place, so adapters keep pointing at the same
                  // list. A missing or null "data" entry leaves the list empty.
                  if(resultList.size()>0){
                     resultList.clear();
                  }
                   @SuppressWarnings("unchecked")
                   Map<String, Object> map = ((Map<String, Object>) resMap.get("data"));
                   if(map != null && map.get("data") != null){
                      resultList.addAll((List<Map<String, Object>>) map.get("data"));
                   }
                   // A new adapter is set even when the list is empty, replacing any village
                   // adapter from AsyGetVillageList.
                   mAdapter = new FpcxTPZBVillageListAdapter(activity, resultList);
                   mPulltoRefreshListView.setAdapter(mAdapter);
               } else if (resMap != null && resMap.get("resMsg") != null) {
                  if (resMap != null && resMap.get("resMsg") != null) {
                  }
               }
            } 
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (progressDialog != null) {
               progressDialog.dismiss();
            }
         }
      }
   }
}
