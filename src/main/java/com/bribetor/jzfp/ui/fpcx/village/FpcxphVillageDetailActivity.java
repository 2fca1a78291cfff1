/*
 * Builds a ranking-detail screen for one area's indicators and reloads it whenever the user picks
 * a different ranking scope. onCreate takes the area code, area name, type and year from the
 * launching intent and falls back to the cached user area when the code or name is missing. init
 * then binds the views and picks a default scope in orderTypeVal from Cache.USER_ORG_TYPE.
 * getFpcxphDetailAsy sends areaCodeVal, orderTypeVal and mYear through VillageClient and fills the
 * chart tab (chartView), the per-item tab (detailView) and the score and rank labels.
 * addSelectedView rebuilds the scope picker, and each option there writes orderTypeVal and starts
 * a new fetch.
 */
package com.bribetor.jzfp.ui.fpcx.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.DensityUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.FTextView;
import com.bribetor.jzfp.view.OrderView;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

/**
 * 村脱贫指标排行
 */
public class FpcxphVillageDetailActivity extends BaseActivity{

	private ImageView backIV,closeIV,iconAppShareIV;
	private FTextView tvTitle;
	private TextView rankTV, areaNameTV,  areaSelectTV,rightTopTV,numPointLeftTV,numPointRightTV,shareTextTV,contentTabLeftTV,contentTabRightTV,currtPlaceTV;
	private View contentTabLeftView,contentTabRightView;
	private Button shareBtn;
	private RelativeLayout selectAreaCodeRL,selectedViewRl;
	private OrderView leftItemLL;
	private LinearLayout rightItemLL;
	private RadioGroup selectRG;
	private String mPageName = "FpcxphVillageDetailActivity";
	/**
	 * Scope code sent with every request. In addSelectedView "4" is 全省范围, "3" is 全市范围, "2" is 全县范围
	 * and "1" is 乡排名. It stays empty unless init matches USER_ORG_TYPE "1" to "4", and any value
	 * it holds is sent as it is.
	 */
	private String orderTypeVal = "";
	private String areaCodeVal = "";
	private String areaNameVal = "";
	/**
	 * Overwritten by the intent extra in onCreate, so it can become null; every later check tests
	 * for null first. The value "1" switches the left tab to 综合指标, opens a wider scope picker and
	 * hides the top-right link.
	 */
	private String type = "0";
	/**
	 * Read only from the intent and passed unchanged to getVillagefpcxphDetail; it is null when
	 * the extra is absent.
	 */
	private String mYear;//年份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcs_village_zbph_detail);
		activity = this;
		if(getIntent()!=null){
			areaCodeVal = getIntent().getStringExtra("areaCode");
			areaNameVal = getIntent().getStringExtra("areaName");
			type = getIntent().getStringExtra("type");
			mYear = getIntent().getStringExtra("year");
		}
		// A null or empty extra falls back to the cached user area map, and convertToString turns
		// the map's Object value into text.
		if(areaCodeVal==null||areaCodeVal.equals("")){
			areaCodeVal = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
		}
		if(areaNameVal==null||areaNameVal.equals("")){
			areaNameVal = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
		}
		// Order matters: init must bind the views and set orderTypeVal before the task runs,
		// because doInBackground reads orderTypeVal and onPostExecute writes into the bound views.
		init();
		new getFpcxphDetailAsy().execute("");
	}

	private void init(){
		backIV = (ImageView) this.findViewById(R.id.tv_back);
		rightTopTV = (TextView) this.findViewById(R.id.right_top_tv);
		tvTitle = (FTextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText("村脱贫指标排行");
		backIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FpcxphVillageDetailActivity.this.finish();
			}
		});
		rightTopTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FpcxphVillageDetailActivity.this, FpcxVillageRankListActivity.class);
				startActivity(intent);
			}
		});

		// The link is visible only when type is non-null and not "1", the org type is not "4", and
		// getRightInfo reports the right "16020104". Every other case hides it.
		if(type!=null&&!type.equals("1")&&!Cache.USER_ORG_TYPE.equals("4")){
			if(getRightInfo("16020104").isHasRight()){
				rightTopTV.setVisibility(View.VISIBLE);
			}else{
				rightTopTV.setVisibility(View.GONE);
			}
		}else{
			rightTopTV.setVisibility(View.GONE);
		}
		areaNameTV = (TextView) this.findViewById(R.id.area_name_tv);
		// customFont is not declared here, so it comes from BaseActivity; the same typeface is
		// applied to the score and rank labels after loading.
		areaNameTV.setText("当前位置:"+areaNameVal);
		areaNameTV.setTypeface(customFont);
		rankTV = (TextView) this.findViewById(R.id.rank_tv);
		selectAreaCodeRL = (RelativeLayout)this.findViewById(R.id.select_area_code_rl);
		areaSelectTV = (TextView) this.findViewById(R.id.area_select_tv);
		numPointLeftTV = (TextView) this.findViewById(R.id.num_point_left_tv);
		numPointRightTV = (TextView) this.findViewById(R.id.num_point_right_tv);
		shareTextTV = (TextView) this.findViewById(R.id.share_text_tv);
		shareBtn = (Button) this.findViewById(R.id.share_btn);
		iconAppShareIV = (ImageView) this.findViewById(R.id.icon_app_share_iv);
		contentTabLeftTV = (TextView) this.findViewById(R.id.content_tab_left_tv);
		contentTabRightTV = (TextView) this.findViewById(R.id.content_tab_right_tv);
		leftItemLL = (OrderView) this.findViewById(R.id.left_item_ll);
		rightItemLL = (LinearLayout) this.findViewById(R.id.right_item_ll);
		contentTabLeftView = (View) this.findViewById(R.id.content_tab_left_view);
		contentTabRightView = (View) this.findViewById(R.id.content_tab_right_view);
		currtPlaceTV = (TextView) this.findViewById(R.id.currt_place_tv);
		TextView hjdfTv = (TextView)this.findViewById(R.id.hjdf_tv);
		hjdfTv.setText("综合指标得分");
		selectedViewRl = (RelativeLayout) this.findViewById(R.id.selected_view_rl);
		closeIV = (ImageView) this.findViewById(R.id.close_iv);
		selectRG = (RadioGroup) this.findViewById(R.id.select_rg);
		// loadCache runs when no user id is cached, before the USER_ORG_TYPE comparisons further
		// down read the cache.
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			loadCache();
		}
		// The two tabs are mutually exclusive. Each click colours its own title and underline with
		// common_blue, shows its panel (the OrderView chart on the left, the detail rows on the
		// right) and resets the other tab.
		contentTabLeftTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentTabLeftTV.setTextColor(getResources().getColor(R.color.common_blue));
				contentTabLeftView.setBackgroundResource(R.color.common_blue);
				leftItemLL.setVisibility(View.VISIBLE);

				contentTabRightTV.setTextColor(getResources().getColor(R.color.font_color_blue_grag));
				contentTabRightView.setBackgroundResource(R.color.transparent);
				rightItemLL.setVisibility(View.GONE);
			}
		});
		contentTabRightTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentTabRightTV.setTextColor(getResources().getColor(R.color.common_blue));
				contentTabRightView.setBackgroundResource(R.color.common_blue);
				rightItemLL.setVisibility(View.VISIBLE);

				contentTabLeftTV.setTextColor(getResources().getColor(R.color.font_color_blue_grag));
				contentTabLeftView.setBackgroundResource(R.color.transparent);
				leftItemLL.setVisibility(View.GONE);
			}
		});
		// The button and the icon open the same share dialog with the same address.
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("http://203.0.113.10:8081/JZFP-rest/home/Index!about.do");// 分享
			}
		});
		iconAppShareIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("http://203.0.113.10:8081/JZFP-rest/home/Index!about.do");// 分享
			}
		});
		closeIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedViewRl.setVisibility(View.GONE);
			}
		});
		// Default title, kept only when USER_ORG_TYPE matches none of the branches below; in that
		// case areaSelectTV gets no listener and orderTypeVal stays empty.
		contentTabLeftTV.setText("该市指标");
		// Each branch sets the default scope one level above the user's org and a picker for
		// areaSelectTV. Example: org type "2" gives the label 全市, orderTypeVal "3", and picker "3"
		// with 全省/全市. When type is "1", that listener is replaced by picker "2", which adds 全县.
		if(Cache.USER_ORG_TYPE.equals("1")) {//市级
			contentTabLeftTV.setText("我市指标");
			areaSelectTV.setText("全省");
			orderTypeVal = "4";
			areaSelectTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast("市级只有省排名哦~");
				}
			});
			// setOnClickListener replaces the toast listener set just above, so with type "1"
			// city-level users get the 全省/全市 picker instead of the message.
			if(type!=null && type.equals("1")){
				contentTabLeftTV.setText("综合指标");
				areaSelectTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addSelectedView("3");
						selectedViewRl.setVisibility(View.VISIBLE);
					}
				});
			}
		}else if(Cache.USER_ORG_TYPE.equals("2")){//县级
			contentTabLeftTV.setText("我县指标");
			areaSelectTV.setText("全市");
			orderTypeVal = "3";
			areaSelectTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addSelectedView("3");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
			if(type!=null && type.equals("1")){
				contentTabLeftTV.setText("综合指标");
				areaSelectTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addSelectedView("2");
						selectedViewRl.setVisibility(View.VISIBLE);
					}
				});
			}
		}else if(Cache.USER_ORG_TYPE.equals("3")){//乡级
			contentTabLeftTV.setText("我乡指标");
			areaSelectTV.setText("全县");
			orderTypeVal = "2";
			areaSelectTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addSelectedView("2");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
			if(type!=null  && type.equals("1")){
				contentTabLeftTV.setText("综合指标");
				areaSelectTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addSelectedView("1");
						selectedViewRl.setVisibility(View.VISIBLE);
					}
				});
			}
		}else if(Cache.USER_ORG_TYPE.equals("4")){//村级
			contentTabLeftTV.setText("我村指标");
			areaSelectTV.setText("全乡");
			orderTypeVal = "1";
			areaSelectTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addSelectedView("1");
					selectedViewRl.setVisibility(View.VISIBLE);
				}
			});
		}
		// The whole row forwards its clicks to areaSelectTV, so whichever listener the branches
		// above installed last handles them.
		selectAreaCodeRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				areaSelectTV.performClick();
			}
		});
	}
	/**
	 * The type argument is a picker level, not the activity field it shadows. "3" adds two
	 * one-button rows (全省, 全市). "2" adds a two-button row for 全省/全市 and one for 全县 with its second
	 * slot hidden. "1" fills that slot with 乡排名. Each button starts checked, and sets
	 * currtPlaceTV, when its code equals orderTypeVal. A click stores the code, updates the label,
	 * starts a fetch and hides the overlay.
	 */
	private void addSelectedView(String type){
		// The group is cleared because every opening of the overlay calls this method again;
		// without it the rows would pile up on repeated opens.
		selectRG.removeAllViews();
		if(type.equals("3")){//省级市级
			LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.fpzs_selected_one_item, null);
			RadioButton item =  (RadioButton)proItem.findViewById(R.id.selected_item_rb);
			item.setText("全省范围");
			if(orderTypeVal.equals("4")){
				item.setChecked(true);
				currtPlaceTV.setText("当前范围：全省范围");
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "4";
					new getFpcxphDetailAsy().execute("");
					areaSelectTV.setText("全省");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// dip2px converts a 10dp gap to pixels for the current screen density, and the same
			// gap is used above each row in every branch.
			proItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(proItem, proItemParams);
			LinearLayout cityItem = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.fpzs_selected_one_item, null);
			RadioButton cityItemRB = (RadioButton)cityItem.findViewById(R.id.selected_item_rb);
			cityItemRB.setText("全市范围");
			if(orderTypeVal.equals("3")){
				cityItemRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全市范围");
			}
			cityItemRB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "3";
					areaSelectTV.setText("全市");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams cityParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			cityParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(cityItem, cityParams);
		}else if(type.equals("2")){//省级市级县级
			LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.fpzs_selected_two_item, null);
			RadioButton proLeftRB =  (RadioButton)proItem.findViewById(R.id.left_rb);
			RadioButton proRightRB = (RadioButton)proItem.findViewById(R.id.right_rb);
			proLeftRB.setText("全省范围");
			if(orderTypeVal.equals("4")){
				proLeftRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全省范围");
			}
			proLeftRB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "4";
					areaSelectTV.setText("全省");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			proRightRB.setText("全市范围");
			if(orderTypeVal.equals("3")){
				proRightRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全市范围");
			}
			proRightRB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "3";
					areaSelectTV.setText("全市");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			proItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(proItem, proItemParams);

			LinearLayout countryItem = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.fpzs_selected_two_item, null);
			RadioButton countryLeftRB = (RadioButton)countryItem.findViewById(R.id.left_rb);
			RadioButton countryRightRB = (RadioButton)countryItem.findViewById(R.id.right_rb);
			countryLeftRB.setText("全县范围");
			if(orderTypeVal.equals("2")){
				countryLeftRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全县范围");
			}
			countryLeftRB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "2";
					areaSelectTV.setText("全县");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			// INVISIBLE, unlike GONE, keeps the button's layout space, so the 全县 button is laid
			// out as the left half of a full row.
			countryRightRB.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams countryItemParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			countryItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(countryItem, countryItemParams);
		}else if(type.equals("1")){//省级市级县级乡级
			LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.fpzs_selected_two_item, null);
			RadioButton proLeftRB =  (RadioButton)proItem.findViewById(R.id.left_rb);
			RadioButton proRightRB = (RadioButton)proItem.findViewById(R.id.right_rb);
			proLeftRB.setText("全省范围");
			if(orderTypeVal.equals("4")){
				proLeftRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全省范围");
			}
			proLeftRB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "4";
					areaSelectTV.setText("全省");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});

			proRightRB.setText("全市范围");
			if(orderTypeVal.equals("3")){
				proRightRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全市范围");
			}
			proRightRB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "3";
					areaSelectTV.setText("全市");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});

			LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			proItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(proItem, proItemParams);

			LinearLayout countryItem = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.fpzs_selected_two_item, null);
			RadioButton countryLeftRB = (RadioButton)countryItem.findViewById(R.id.left_rb);
			RadioButton countryRightRB = (RadioButton)countryItem.findViewById(R.id.right_rb);
			countryLeftRB.setText("全县范围");
			if(orderTypeVal.equals("2")){
				countryLeftRB.setChecked(true);
				currtPlaceTV.setText("当前范围：全县范围");
			}
			countryLeftRB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "2";
					areaSelectTV.setText("全县");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});

			countryRightRB.setText("乡排名");
			if(orderTypeVal.equals("1")){
				countryRightRB.setChecked(true);
				currtPlaceTV.setText("当前范围：乡排名");
			}
			countryRightRB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderTypeVal = "1";
					// The label set here is 本乡, while the option itself reads 乡排名.
					areaSelectTV.setText("本乡");
					new getFpcxphDetailAsy().execute("");
					selectedViewRl.setVisibility(View.GONE);
				}
			});
			LinearLayout.LayoutParams countryItemParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			countryItemParams.topMargin = DensityUtil.dip2px(context, 10);
			selectRG.addView(countryItem, countryItemParams);
		}
	}
	/**
	 * One fetch cycle. onPreExecute shows the loading dialog, doInBackground makes the network
	 * call off the UI thread and returns false on any exception, and onPostExecute updates the
	 * screen. An AsyncTask instance can execute only once, so every scope change creates a new
	 * one.
	 */
	class getFpcxphDetailAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FpcxphVillageDetailActivity.this,
					"", "正在加载中,请稍候...", true);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				VillageClient villageClient = new VillageClient();
				// resMap is an inherited field: it is written here on the background thread and
				// read in onPostExecute, which the framework runs after doInBackground returns.
				resMap = villageClient.getVillagefpcxphDetail(areaCodeVal, orderTypeVal,mYear);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only the resCode string "000" counts as success; any other code, or a
					// missing one, shows the 数据获取失败 toast and leaves the old data on screen.
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						// data.ZFFXLIST feeds both the chart and the own-score labels, and
						// data.myDetail feeds the right tab. chartView runs first, so an exception
						// there also skips the detail rows and the labels.
						Map<String, Object> zffxList = (Map<String, Object>)((Map<String, Object>) resMap.get("data"))
								.get("ZFFXLIST");
						chartView(zffxList);
						detailView((Map<String, Object>)((Map<String, Object>) resMap.get("data")).get("myDetail"));
						// The score text is split at its last dot across two labels. For example
						// "85.32" shows "85" and ".32", while "85" shows "85" and an empty right
						// part.
						String myZHZBDFNum = StringHelper.convertToString(((Map<String, Object>)zffxList.
								get("MYODER")).get("TOTAL_SCORE"));
						numPointLeftTV.setTypeface(customFont);
						numPointRightTV.setTypeface(customFont);
						rankTV.setTypeface(customFont);
						if(myZHZBDFNum.contains(".")){
							numPointLeftTV.setText(myZHZBDFNum.substring(0,myZHZBDFNum.lastIndexOf(".")));
							numPointRightTV.setText(myZHZBDFNum.substring(myZHZBDFNum.lastIndexOf("."), myZHZBDFNum.length()));
						}else{
							numPointLeftTV.setText(myZHZBDFNum);
							numPointRightTV.setText("");
						}
						// The rank comes from the same MYODER entry and is made visible only here,
						// after the whole success path has run.
						rankTV.setText(StringHelper.convertToString(((Map<String, Object>)zffxList.
									get("MYODER")).get("RANK")));//当前的排名
						rankTV.setVisibility(View.VISIBLE);
					} else {

						showToast("数据获取失败请稍候再试");

					}
				} else {
					showToast("连接服务器异常请稍候再试", 3000);

				}
			} catch (Exception e) {
				// Any cast, missing key or parse error above is only printed. The finally block
				// still dismisses the dialog in the success, error-code and connection-failure
				// paths.
				e.printStackTrace();

			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}


	}

	/**
	 * Reads TOTAL_SCORE from the FIRST, LAST, AVERAGE and MYODER entries, parsed as floats. A
	 * missing entry or non-numeric score throws here, and the throw reaches the handler in
	 * onPostExecute.
	 */
	private void chartView(Map<String, Object> zffxList){
		// 图表
		Map<String, Object> firstMap = (Map<String, Object>)zffxList.get("FIRST");//最大值
		Map<String, Object> lastMap =  (Map<String, Object>)zffxList.get("LAST");//最小值
		Map<String, Object> averageMap =(Map<String, Object>) zffxList.get("AVERAGE");//平均
		Map<String, Object> myOderMap = (Map<String, Object>)zffxList.get("MYODER");//自己的位置
		float averageZSNum = Float.parseFloat(averageMap.get("TOTAL_SCORE").toString());//平均指数
		float firstMapZSNum = Float.parseFloat(firstMap.get("TOTAL_SCORE").toString());//第一的指数
		float lastMapZSNum = Float.parseFloat(lastMap.get("TOTAL_SCORE").toString());//最后一名指数
		float myOderMapZSNum = Float.parseFloat(myOderMap.get("TOTAL_SCORE").toString());// 我的指数
		// The chart's own-position title changes only when type is "1". The org types matched here
		// are "1", "2", "3" and "0"; any other value keeps the OrderView's existing title.
		if(type!=null&&type.equals("1")){
			if(Cache.USER_ORG_TYPE.equals("1")){//市级
				leftItemLL.setMyOederTitle("该县位置");
			}else if(Cache.USER_ORG_TYPE.equals("2")){//县级
				leftItemLL.setMyOederTitle("该乡位置");
			}else if(Cache.USER_ORG_TYPE.equals("3")){//乡级
				leftItemLL.setMyOederTitle("该村位置");
			}else if(Cache.USER_ORG_TYPE.equals("0")){
				leftItemLL.setMyOederTitle("该市位置");
			}
		}
		// All four values are set before refresh, so the chart is redrawn once with a consistent
		// maximum, minimum, own score and average.
		leftItemLL.setMaxNum(firstMapZSNum);
		leftItemLL.setMinNum(lastMapZSNum);
		leftItemLL.setMyNum(myOderMapZSNum);
		leftItemLL.setAverageNum(averageZSNum);

		leftItemLL.refresh();
	}
	@SuppressWarnings("unchecked")
	private void detailView(Map<String, Object> detailMap){
		// A null map or a missing resValue returns before removeAllViews, so rows from the
		// previous load stay visible. Otherwise the list is cleared and rebuilt with one inflated
		// row per entry.
		if(detailMap != null && detailMap.get("resValue") != null){
			List<Map<String, Object>> detailList = (List<Map<String, Object>>)detailMap.get("resValue");
			rightItemLL.removeAllViews();
			for (int i = 0; i < detailList.size(); i++) {
				RelativeLayout detailRL = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.fpzs_detail_zs_item, null);
				TextView leftTV = (TextView)detailRL.findViewById(R.id.left_tv);
				TextView rightTV = (TextView)detailRL.findViewById(R.id.right_tv);
				rightTV.setTextColor(getResources().getColor(R.color.font_color_light_grag));
				ImageView leftIconIV = (ImageView)detailRL.findViewById(R.id.left_icon_iv);
				leftTV.setText(StringHelper.convertToString(detailList.get(i).get("xm_Name")));
				String val =  StringHelper.convertToString(detailList.get(i).get("val"));
				String total =  StringHelper.convertToString(detailList.get(i).get("weight"));
				String levellittle =  StringHelper.convertToString(detailList.get(i).get("levellittle"));
				String levelBig =  StringHelper.convertToString(detailList.get(i).get("levelBig"));

				// An empty field counts as 0 in the colour comparison, but str below is still
				// built from the raw val and weight text.
				float valNum = 0;
				float totalNum = 0;
				float levellittleNum = 0;
				float levelBigNum = 0;
				if(val!=null&&!val.equals("")){
					valNum = Float.parseFloat(val);
				}
				if(total!=null&&!total.equals("")){
					totalNum = Float.parseFloat(total);
				}
				if(levellittle!=null&&!levellittle.equals("")){
					levellittleNum = Float.parseFloat(levellittle);
				}
				if(levelBig!=null&&!levelBig.equals("")){
					levelBigNum = Float.parseFloat(levelBig);
				}
				String str =  StringHelper.convertToString(detailList.get(i).get("val"))+"/"+StringHelper.convertToString(detailList.get(i).get("weight"));
				rightTV.setTypeface(customFont);
				// Colour rule applied to the score part. Example: val "8", weight "10",
				// levellittle "6", levelBig "9" gives 8 > 6 and 8 <= 9, so the row is orange. A
				// value equal to levellittle is red, one equal to levelBig is orange, and only one
				// above levelBig is green. The span runs from 0 to the last "/", so only "8" in
				// "8/10" is coloured.
				SpannableString msp = new SpannableString(str);
				//得分/总分：得分不高于levellittle为红色，介于levellittle与levelBig之间为橘黄色，高于levelBig为绿色
				if(valNum<=levellittleNum){
					msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_size_red)),
							0, str.lastIndexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					leftIconIV.setImageResource(R.drawable.icon_point_red);
				}else if(valNum>levellittleNum&&valNum<=levelBigNum){
					msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_size_orange)),
							0, str.lastIndexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					leftIconIV.setImageResource(R.drawable.icon_point_orange);
				}else if(valNum>levelBigNum){
					msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_size_green)),
							0, str.lastIndexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					leftIconIV.setImageResource(R.drawable.icon_point_green);
				}
				// The 1.8x size is applied in every case, over the same score range as the colour,
				// so the score stands out from "/weight".
				msp.setSpan(new RelativeSizeSpan(1.8f),
						0, str.lastIndexOf("/"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				rightTV.setText(msp);
				rightItemLL.addView(detailRL);
			}
		}
	}

	/**
	 * Calls ShareSDK.initSDK on every share, then builds a OnekeyShare dialog. The given address
	 * is used as the title link, the target URL and the tail of the share text.
	 */
	public void showShare(String ShareUrl) {

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 对话框模式
		oks.setDialogMode();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网使用
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(ShareUrl);
		// The image is fetched from the address returned by Configuration.getAppLogoUrl rather
		// than taken from a local drawable.
		oks.setImageUrl(Configuration.getAppLogoUrl());
		// text是分享文本，所有平台都需要这个字段

		oks.setText("我正在使用“"
				+ getString(R.string.app_name) + "”,"
				+ "效果不错奥,特请你围观。下载地址：" + ShareUrl);
		oks.setUrl(ShareUrl);
		// 启动分享GUI
		oks.show(this);
	}
}
