package com.bribetor.jzfp.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.BaseAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.byh.ByhSearchActivity;
import com.bribetor.jzfp.ui.consultation.ConsultationListActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxGeneralActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.log.LogAllActivity;
import com.bribetor.jzfp.ui.notice.NoticeListActivity;
import com.bribetor.jzfp.ui.notice.NoticeViewActivity;
import com.bribetor.jzfp.ui.query.VillageInfoSerachActivity;
import com.bribetor.jzfp.ui.statistics.DataComparisonActivity;
import com.bribetor.jzfp.ui.statistics.DataQualityActivity;
import com.bribetor.jzfp.ui.statistics.ProjectCapitalActivity;
import com.bribetor.jzfp.ui.statistics.ProjectDataQualityActivity;
import com.bribetor.jzfp.ui.sys.CutUserMainActivity;
import com.bribetor.jzfp.ui.zpfp.FirstActivity;
import com.bribetor.jzfp.ui.zpfp.ListAcitiviy;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.MyDialog;
import com.bribetor.jzfp.view.MyGridView;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewIndexFragment extends BaseFragment {

	private RelativeLayout ffpjcLayout;
	private RelativeLayout jzzsLayout;
	private BaseAdapter mAdapter;
	private ListView noticeList;
	private LinearLayout noticeListLL;
	private MyGridView gridview;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	private TextView jzzsTitle,jzzsAreaName,jzzsDf, poorCountView, barNum;
	private FamilyClient familyClient = new FamilyClient();
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private Timer autoUpdate;
	private Map<String, Object> resMap;
	private MyAdapter myadapter;
	private String unRead;
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(
				R.layout.fragment_index_new2, container, false);
		
		gridview = (MyGridView)findViewById(R.id.gridview);
		
		// 添加防返贫监测节点
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("name", "防返贫监测");
		temp.put("value", 999999);
		temp.put("COUNT", 0);
		list.add(0, temp);
		
		
		temp_list = (List<Map<String, Object>>) this.getArguments().getSerializable("menu_list");
		if (temp_list != null && temp_list.size() > 0){
			for (int i = 0; i < temp_list.size(); i++){
				String value = temp_list.get(i).get("value")==null?"":(String) temp_list.get(i).get("value");
				// 只显示listType中列出的菜单节点
				String listType = "980201,980202,980203,980204,980204,980205,980206,980207,980208,980209,980210,980212";
				if (listType.indexOf(value) > -1 && value.length() == 6){
					list.add(temp_list.get(i));
				}
				
			}
			
			Log.e("list.size()>>>>>>>>>>>>",list.size()+""); 
		} else {
			showToast("获取数据失败");
		}
		initFragment();
		return contentView;
	}

	@Override
	public void afterSetContentView() {
		super.loadCache();
		if (Cache.IS_WTEAM.equals("1")) {
			initTopPanel(R.id.topPanel, R.string.first_text, 0, 1);
		}else{
			initTopPanel(R.id.topPanel, R.string.first_text, 6, 1);
		}
		//切换账号
		topPanel_.layoutSwitch.setVisibility(View.VISIBLE);
		topPanel_.layoutSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CutUserMainActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initFragment() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			super.loadCache();
		}
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		android.util.Log.d("width=========", StringHelper.convertToString(wm.getDefaultDisplay().getWidth()));
		ffpjcLayout = (RelativeLayout) findViewById(R.id.ffpjc_layout);
		jzzsLayout = (RelativeLayout) findViewById(R.id.jzzs_layout);
		noticeList = (ListView) findViewById(R.id.notice_list);
		noticeListLL = (LinearLayout) findViewById(R.id.notice_list_ll);
		jzzsTitle = (TextView) findViewById(R.id.tv_jzzs_title);
		jzzsDf = (TextView) findViewById(R.id.tv_jzzs_df);
		jzzsAreaName = (TextView) findViewById(R.id.tv_jzzs_areaname);
		barNum = (TextView) findViewById(R.id.bar_num);

		// 隐藏防返贫监测预警节点
		ffpjcLayout.setVisibility(View.GONE);

		dataMap = JSONUtil.readJsonMapObject(StringHelper.convertToString(getInitParams().get("measureInfo")));
		// 无区域信息时显示用户名
		String areaName = StringHelper.convertToString(Cache.USER_AREA_CODE != null ? Cache.USER_AREA_CODE.get("areaName") : "--");
		if (areaName.equals("--")) {
			if (Cache.USER_NAME != null && Cache.USER_NAME.length() > 0) {
				areaName = Cache.USER_NAME;
			} else {
				areaName = "--";
			}
		}
		String zsName = StringHelper.convertToString(dataMap.get("zsName"));
		String zsdf = StringHelper.convertToString(dataMap.get("zsdf"));
		String memberNum = StringHelper.convertToString(dataMap.get("memberNum"));


		jzzsTitle.setText("精准帮扶");
		jzzsDf.setText(memberNum);
		if (Cache.IS_WTEAM.equals("1")) {
			areaName="江西省";
			jzzsAreaName.setVisibility(View.GONE);
		}
		jzzsAreaName.setText(areaName);

		ffpjcLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FirstActivity.class);
				startActivity(intent);
				
			}
		});

		jzzsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		myadapter = new MyAdapter();
		gridview.setAdapter(myadapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 防返贫监测功能入口
				if(position == 0){
					Intent intent = new Intent();
					intent.setClass(getActivity(), FirstActivity.class);
					startActivity(intent);
				} else {
					String value = list.get(position).get("value")==null?"":(String) list.get(position).get("value");
					if ("980201".equals(value)){
						//跳转数据质量列表页面
						Intent intent = new Intent();
						intent.setClass(getActivity(), DataQualityActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
					}else if ("980202".equals(value)){
						Intent intent = new Intent();
						intent.setClass(getActivity(), DataComparisonActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
					}else if ("980203".equals(value)){
						Intent intent = new Intent();
						intent.setClass(getActivity(), ProjectDataQualityActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
					}else if ("980204".equals(value)){
						//项目资金调度统计
						Intent intent = new Intent();
						intent.setClass(getActivity(), ProjectCapitalActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
					}else if ("980205".equals(value)){
						//贫困户查询
						new Thread(){
							@Override
							public void run() {
								Map<String, String> reqParam = new HashMap<String, String>();
								Map<String, Object> paramMap = new HashMap<String, Object>();
								paramMap.put("USERID", "8a9299885c779095015c77affd59000d");
								paramMap.put("sqlKey", "proc_data_check_sxph");
								paramMap.put("AREACODE", "");
								paramMap.put("QDATA_YEAR", "2019");
								paramMap.put("QRULE_TYPE", "01");
								paramMap.put("FLAG","1");
								reqParam.put("param", JSONUtil.writeMapJSON(paramMap));
								try {
									HttpClient.getResPostJson(Configuration.getServerUrl() + "dataService/doExec", reqParam);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}.start();
						
						RightInfo rightInfo = getRightInfo("160101");
						if(rightInfo.isHasRight()){
							Map<String, String> m = new HashMap<String, String>();
							m.put("__ct__", String.valueOf(1));
							MobclickAgent.onEventValue(getActivity(), "search_pkhcx", m, 1);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							Map<String, Object> temp = new HashMap<String, Object>();
							temp.put("icon", R.drawable.query_poor_info);
							temp.put("desc", "按户查询政策享受");
							temp.put("rightInfo", getRightInfo("160101"));
							SerializableMap tmpMap = new SerializableMap();
							tmpMap.setMap(temp);
							bundle.putSerializable("dataMap",tmpMap);
							intent.putExtras(bundle);
							intent.setClass(getActivity(), HouseholdSearchActivity.class);
							String mSearchType = "160101";
							intent.putExtra("searchType", mSearchType);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
						}else{
							showToast(rightInfo.getMsg());
						}
						
					}else if ("980206".equals(value)){
						//贫困村查询
						RightInfo rightInfo = getRightInfo("160102");
						if(rightInfo.isHasRight()){
							Intent intent = new Intent();
							intent.setClass(getActivity(), VillageInfoSerachActivity.class);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
						}else{
							showToast(rightInfo.getMsg());
						}
						
					}else if ("980207".equals(value)){
						//政策发布
						Map<String, String> m = new HashMap<String, String>();
						m.put("__ct__", String.valueOf(1));
						MobclickAgent.onEventValue(getActivity(), "index_zcfg", m, 1);

						RightInfo rightInfo = getRightInfo("160207");
						if(rightInfo.isHasRight() || Cache.IS_WTEAM.equals("1")){
							Intent intent = new Intent(getActivity(), NoticeListActivity.class);
							intent.putExtra("type", "policy");
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
						}else{
							showToast(rightInfo.getMsg());
						}
					}else if ("980208".equals(value)){
						Map<String, String> m = new HashMap<String, String>();
						m.put("__ct__", String.valueOf(1));
						MobclickAgent.onEventValue(getActivity(), "index_fpdx", m, 1);
						RightInfo rightInfo = getRightInfo("160203");
						if(rightInfo.isHasRight()){
							Intent intent = new Intent();
							intent.setClass(getActivity(), FpdxGeneralActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
						}else{
							if (Cache.IS_WTEAM.equals("1")) {
							}else{
								showToast(rightInfo.getMsg());
							}
						}
					} else if ("980209".equals(value)){
						Map<String, String> m = new HashMap<String, String>();
						m.put("__ct__", String.valueOf(1));
						MobclickAgent.onEventValue(getActivity(), "index_zcfg", m, 1);

						RightInfo rightInfo = getRightInfo("160207");
						if(rightInfo.isHasRight() || Cache.IS_WTEAM.equals("1")){
							Intent intent = new Intent(getActivity(), ConsultationListActivity.class);
							intent.putExtra("type", "policy");
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
						}else{
							showToast(rightInfo.getMsg());
						}
					} else if ("980210".equals(value)){
						//日志
						RightInfo rightInfo = getRightInfo("16020303");
						if(rightInfo.isHasRight()){
							Intent intent = new Intent(getActivity(), LogAllActivity.class);
							intent.putExtra("isFromMain", true);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
						}else{
							showToast(rightInfo.getMsg());
						}
					} else if ("980212".equals(value)){
						Intent intent = new Intent();
						intent.setClass(getActivity(), ByhSearchActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
					}
				}
			}
		});
	}

	private void updateLayout(Map<String, Object> result_) {
		Map<String, Object> count_map = (Map<String, Object>)result_.get("count");
		Map<String, Object> pre_map = (Map<String, Object>) result_.get("pre");
		Map<String, Object> poor_map = (Map<String, Object>) result_.get("poor");
		Map<String, Object> out_map = (Map<String, Object>) result_.get("out");
		Map<String, Object> back_map = (Map<String, Object>) result_.get("back");
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (autoUpdate != null){
			autoUpdate.cancel();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		new GetUnreadData().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		
		if(hidden){
		}else{
			new GetUnreadData().execute();
		}
	}

	private class GetMenuData extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				
				SysClient sysClient = new SysClient();
				resMap = sysClient.getMenu();
				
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
				List<Map<String, Object>> temp_list = (List<Map<String, Object>>) resMap.get("MbPhone");
				if (temp_list != null && temp_list.size() > 0){
					for (int i = 0; i < temp_list.size(); i++){
						String value = temp_list.get(i).get("value")==null?"":(String) temp_list.get(i).get("value");
						// 只显示listType中列出的菜单节点
						String listType = "980201,980202,980203,980204,980204,980205,980206,980207,980208,980209,980210";
						if (listType.indexOf(value) > -1 && value.length() == 6){
							list.add(temp_list.get(i));
						}
						
					}
					
					Log.e("list.size()>>>>>>>>>>>>",list.size()+""); 
					myadapter.notifyDataSetChanged();
				} else {
					showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
			
			if (isFirst) {
				noticeListLL.setVisibility(View.GONE);
				new AsyGetData().execute();
				isFirst = false;
			}
		}
	}
	
	private class GetUnreadData extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				//获取未读消息的count
				SysClient sysClient = new SysClient();
				resMap = sysClient.getUnreadNum();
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
				if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
					Map<String,Object> dataMap = (Map<String, Object>) resMap.get("data");
					unRead = StringHelper.convertToString(dataMap.get("unRead"));
				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDialog != null)
				progressDialog.dismiss();

			if (isFirst) {
				noticeListLL.setVisibility(View.GONE);
				new AsyGetData().execute();
				isFirst = false;
			}
		}
	}

	class MyAdapter extends android.widget.BaseAdapter {
		
		Holder holder = null;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.index_fragment_item, null);
				holder = new Holder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.menu_name_text);
				holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
				holder.iv_item = (ImageView) convertView.findViewById(R.id.menu_icon_image);
				holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.menu_layout);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
				
				// 防返贫监测预警节点
				if(position == 0){
					holder.tv_item.setText("防返贫监测");
					holder.item_layout.setBackgroundResource(R.drawable.index_ffpjc_bg);
					holder.iv_item.setImageResource(R.drawable.icon_ffpjc_logo);
					holder.count_text.setVisibility(View.GONE);
				} else {
					String menu_name = list.get(position).get("name")==null?"":(String) list.get(position).get("name");
					String value = list.get(position).get("value")==null?"":(String) list.get(position).get("value");
					int count = list.get(position).get("COUNT")==null?0:(Integer) list.get(position).get("COUNT");
	
					if(menu_name!=null&&menu_name.equals("两类人群查询")){
						holder.tv_item.setText("监测对象查询");
					}
					else
						holder.tv_item.setText(menu_name);
					if ("980201".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_dxjgpm);
						holder.item_layout.setBackgroundResource(R.drawable.index_statistics1_bg);
					}else if ("980202".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_bdptxpm);
						holder.item_layout.setBackgroundResource(R.drawable.index_statistics2_bg);
					}else if ("980203".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_sjzlpm);
						holder.item_layout.setBackgroundResource(R.drawable.index_statistics3_bg);
					}else if ("980204".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_xmzjtj);
						holder.item_layout.setBackgroundResource(R.drawable.index_statistics4_bg);
					}else if ("980205".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_index_pkh);
						holder.item_layout.setBackgroundResource(R.drawable.index_pkh_bg);
					}else if ("980206".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_index_pkc);
						holder.item_layout.setBackgroundResource(R.drawable.index_pkc_bg);
					}else if ("980207".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_index_prolicy);
						holder.item_layout.setBackgroundResource(R.drawable.index_zcfg_bg);
					}else if ("980208".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_index_fpdx);
						holder.item_layout.setBackgroundResource(R.drawable.index_fpdx_new_bg);
					} else if ("980209".equals(value)) {
						holder.iv_item.setImageResource(R.drawable.icon_index_fpzx);
						holder.item_layout.setBackgroundResource(R.drawable.index_fpzx_selector);
					}else if ("980210".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_index_zzf);
						holder.item_layout.setBackgroundResource(R.drawable.index_zzf_bg);
					}else if ("980212".equals(value)){
						holder.iv_item.setImageResource(R.drawable.icon_index_pkh);
						holder.item_layout.setBackgroundResource(R.drawable.index_pkh_bg);
					}
					if (count > 0) {
						holder.count_text.setVisibility(View.VISIBLE);
						if (count >= 100) {
							holder.count_text.setText("...");
							holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						} else if (count <= 99 && count >= 10) {
							holder.count_text.setText(count + "");
							holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						} else {
							holder.count_text.setText(count + "");
							holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						}
					} else {
						holder.count_text.setVisibility(View.GONE);
					}
				}
			return convertView;
		}
		
		private class Holder {
			
			TextView tv_item;
			TextView count_text;
			ImageView iv_item;  
        	RelativeLayout item_layout;  
			
		}
	}

	private class AsyRemindData extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(1000);
				Map<String,Object> paramMap = new HashMap<String, Object>();
				paramMap.put("QUSERID", Cache.USER_ID);
				paramMap.put("sqlKey","TBL_FZFP_LQ_PKS.FFP_RH_XXLB_LIST");
				resMap=familyClient.getDataList(paramMap);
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
				if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
					Map<String, Object> temp = (Map<String, Object>) resMap.get("data");
					if (temp != null){
						List<Map<String, Object>> list = (List<Map<String, Object>>) temp.get("LIST");
						if (list != null && list.size() > 0){
							String hzz = list.get(0).get("DATAS")==null?"":(String)list.get(0).get("DATAS");
							int cgx = list.get(0).get("NUMS")==null?0:(int)list.get(0).get("NUMS");
							String zzzx = list.get(0).get("DATAS2")==null?"":(String)list.get(0).get("DATAS2");
							String gs = "";
							if (list.size() > 1){
								gs = list.get(1).get("DATAS2")==null?"":(String)list.get(1).get("DATAS2");
							}
							StringBuffer sb = new StringBuffer();
							sb.append(hzz+cgx);
							if (!zzzx.equals("") && !zzzx.equals("0") && zzzx.length()>0){
								sb.append("\n");
								sb.append(zzzx);
							}
							if (!gs.equals("") && !gs.equals("0") && gs.length()>0){
								sb.append("\n");
								sb.append(gs);
							}
							
							Map<String, Object> tempMap = new HashMap<String, Object>();
							tempMap.put("oneButton", "");
							tempMap.put("image", R.drawable.icon_notice_image);
							tempMap.put("delete", "delete");

							MyDialog dialog = new MyDialog(getActivity(), R.style.Theme_dialog, "消息提醒", sb.toString(), "去核实", "", tempMap);
							dialog.setCallfuc(new MyDialog.Receive() {
								@Override
								public void recClick(String vale, int type, Map<String, Object> msg) {
									if (type == 0){
										Intent intent = new Intent();
										intent.setClass(getActivity(), ListAcitiviy.class);
										startActivity(intent);
									}
								}
							});
							dialog.show();
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	private class AsyGetData extends AsyncTask<String, Integer, String> {
		int index = 0;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				FamilyClient familyClient = new FamilyClient();
				resMap = familyClient.getNoticeMsg();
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
				if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
					dataList = (List<Map<String, Object>>) resMap.get("data");
					if (dataList != null && dataList.size() > 0) {
						mAdapter = new BaseAdapter() {
							
							@Override
							public View getView(final int position, View convertView, ViewGroup parent) {
								final ViewHolder viewHolder;
								if (convertView == null) {
									convertView = View.inflate(getActivity(), R.layout.notice_msg_item, null);
									viewHolder = new ViewHolder();
									viewHolder.text = (TextView) convertView.findViewById(R.id.notice_text_tv);
									viewHolder.more = (TextView) convertView.findViewById(R.id.notice_more);
									convertView.setTag(viewHolder);
								} else {
									viewHolder = (ViewHolder) convertView.getTag();
								}
								String text = StringHelper.convertToString(dataList.get(position % dataList.size()).get("CCONTENT_TITLE"));
								viewHolder.text.setText(text);
								viewHolder.more.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(
													View view) {
												Intent intent = new Intent(getActivity(), NoticeListActivity.class);
												startActivity(intent);
												
											}
										});
								viewHolder.more.setOnTouchListener(new View.OnTouchListener() {
									
									@Override
									public boolean onTouch(View view, MotionEvent event) {
										switch (event.getAction()) {
										case MotionEvent.ACTION_MOVE:   
					                        return true;   
										case MotionEvent.ACTION_CANCEL:   
					                        return true;   
										}
										return false;
									}
								});
								return convertView;
							}
							private class ViewHolder {
								TextView text, more;
							}

							@Override
							public int getCount() {
								return Integer.MAX_VALUE;
							}
						};
						noticeList.setAdapter(mAdapter);
						noticeList.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View view, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_MOVE:   
			                        return true;   
								case MotionEvent.ACTION_CANCEL:   
			                        return true;   
								}
								return false;
							}
						});
						noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> adapterView, View view,
									int pos, long l) {
								String key = StringHelper.convertToString(dataList.get(pos % dataList.size()).get("CCONTENT_KEY"));
								Intent intent = new Intent(getActivity(), NoticeViewActivity.class);
								intent.putExtra("contentKey", key);
								startActivity(intent);
							}
						});
						
						// 设置消息滚动面板自动上滚
						
						if (autoUpdate == null){
							autoUpdate = new Timer();
							autoUpdate.schedule(new TimerTask() {
								
								@Override
								public void run() {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											noticeList.setSelection(index);
											index++;
											int height = noticeListLL.getHeight();
											noticeList.smoothScrollBy(height,300);
											noticeListLL.setVisibility(View.VISIBLE);
										}
									});
								}
							}, 0, 3000);
						}
					}else {
						noticeListLL.setVisibility(View.GONE);
					}
				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

}
