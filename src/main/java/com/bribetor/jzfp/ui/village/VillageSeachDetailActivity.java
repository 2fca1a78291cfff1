/*
 * Shows the detail screen for one village and a chosen year, filling it from a map that
 * VillageClient.getVillageDetail returns. onCreate reads the village id, name and year from the
 * intent, then initTopView wires the back button and the year picker, and initViews binds the
 * click rows and starts the first getFamilyInfoAsy load. When the load succeeds, onPostExecute
 * stores the data map, rebuilds the year list and calls updateUI, which fills the rows, shows or
 * hides sections by year and ends with initCX for the poverty-rate and score badges. Picking a
 * year in the popup, or returning RESULT_OK from the map screen, runs the same task again. The
 * task reads the mVillageId and mYear fields rather than its own arguments, so the fields must
 * hold the wanted values before execute is called.
 */
package com.bribetor.jzfp.ui.village;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcs.village.FpcsTenWorkActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresListActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxVillageYszbActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageSeachDetailActivity extends BaseActivity {
    private LayoutInflater mInflater;
    private Activity activity;
    /**
     * Holds the "data" map from the last good response; updateUI, initCX and the phone and map
     * click handlers all read from it, so those handlers see whatever the latest load stored.
     */
    private Map<String, Object> dataList = new HashMap<String, Object>();
    private LinearLayout csLl3;
    private String mVillageId;
    private String mVillageName;
    private String mYear;
    private RelativeLayout row_charge;
    private RelativeLayout row_phone;
    private RelativeLayout row_villagePush;
    private RelativeLayout row_totalHu;
    private RelativeLayout row_area;
    private RelativeLayout row_tag;
    private RelativeLayout row_sdpk;
    private RelativeLayout row_adreass;
    private TextView searchYearTV;
    private PopupWindow popupWindow;
    /**
     * Year choices for the popup, rebuilt on every good load from the current year down to 2013;
     * it stays empty until the first load finishes, so opening the picker earlier shows an empty
     * list.
     */
    private List<String> yearLs = new ArrayList<String>();
    private LinearLayout sigleCX;
    private TextView serviceTeam;
    private TextView serviceTeam_2014;
    private TextView helpMeasureTv;
    /**
     * Start at "0" and are replaced from pic101 to pic104 on each good load.
     */
    private String picNum101 = "0";
    private String picNum102 = "0";
    private String picNum103 = "0";
    private String picNum104 = "0";
    private TextView natureVillageTv;
    private TextView workForVillageTv;
    private TextView wokrTenCountTv;
    private TextView assessment;
    private TextView workForVillageNewTv;
    private TextView mDevelopTv;
    private TextView baseInfoTitleView;
    private LinearLayout topBackLL;
    private LinearLayout topRightLL;
    private TextView topTitleTV;
    private TextView topSearchTV;
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, or Android throws,
        // so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village_search_view);
        activity = this;
        mInflater = LayoutInflater.from(this);
        // The extras are read before initTopView because the header shows mYear right away; a
        // missing extra leaves the field null.
        if(getIntent()!=null){
        	mVillageId = getIntent().getStringExtra("village_id");
        	mVillageName = getIntent().getStringExtra("village_name");
        	mYear = getIntent().getStringExtra("year");
        }
        initTopView();
        initViews();

    }
    
	/**
	 * 初始化顶部布局
	 */
    private void initTopView() {
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);
		// The header year label uses customFont and starts with the year passed in; a popup choice
		// replaces it later.
		topSearchTV.setTypeface(customFont);
		topSearchTV.setText(mYear);
		topTitleTV.setText("脱贫村");
		topBackLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topRightLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new PopupWindow is built on each tap so that it lists the current yearLs, then
				// it is dropped below the year label with no offset.
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});
	}
    
	/**
	 * 初始化PopWindow
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	protected void initPopuptWindow() {
		// 获取年份弹出列表布局的视图
		View popupWindow_view = mInflater.inflate(
				R.layout.fpcx_popwindow_list, null, false);
		ListView mListView = (ListView) popupWindow_view
				.findViewById(R.id.list_view);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Each year becomes a one-entry map under the key "value", which the SimpleAdapter maps to
		// R.id.item_tv in each row.
		if (yearLs != null && yearLs.size() > 0) {
			for (int i = 0; i < yearLs.size(); i++) {
				String value = String.valueOf(yearLs.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item, new String[] { "value" },
				new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// The last argument makes the popup focusable, so it takes touches and key events while it
		// is showing.
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 动画效果
		popupWindow.setAnimationStyle(R.style.Animations);
		// 触摸弹窗时关闭
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			// Touching the popup's root view dismisses it and clears the field; returning false
			// lets the touch go on to other handlers.
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}

				return false;
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The chosen row's map gives back the year string, which replaces the mYear field;
				// every click listener in initViews reads that field when tapped, so later screens
				// open with the new year.
				mYear = (String) ((Map<String, String>) list.get(position))
						.get("value");
				topSearchTV.setText(mYear);
		       // The arguments passed here are not used, because doInBackground loads with the
		       // mVillageId and mYear fields, which already hold the new year.
		       new getFamilyInfoAsy().execute(mVillageId, mYear);
				popupWindow.dismiss();
			}
		});
	}

    
    
    private void initViews() {
        // A null or empty Cache.USER_ID makes loadCache run before any view is bound or any
        // request is made.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        searchYearTV = (TextView) findViewById(R.id.search_year);
        sigleCX = (LinearLayout) findViewById(R.id.sigle_cx);
        // Each row below opens a detail screen with the current village id and year, read when the
        // row is tapped, not when the listener is set. The extra keys are not the same from screen
        // to screen ("villageId" here and there, "village_id" elsewhere), so keep each key as it
        // is written.
        sigleCX.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FpcxVillageYszbActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("villageId", mVillageId);
                bundle.putString("villageName", mVillageName);
                bundle.putString("year", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        
        baseInfoTitleView = (TextView)findViewById(R.id.baseInfoTitleView);
        baseInfoTitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VillageBasicInfoActivity.class);
				intent.putExtra("villageId", mVillageId);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
        
        mDevelopTv = (TextView)findViewById(R.id.developTitleView);
        mDevelopTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DevStatusActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", mVillageId);
				bundle.putString("year", mYear);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
        
        wokrTenCountTv = (TextView)findViewById(R.id.wokrTenCount);
        wokrTenCountTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FpcsTenWorkActivity.class);
				intent.putExtra("village_id", mVillageId);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
        
        
        
        helpMeasureTv = (TextView) findViewById(R.id.helpMeasure);
        helpMeasureTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VillageMeasuresListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("village_id", mVillageId);
                bundle.putString("village_name", mVillageName);
                bundle.putString("year", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        
        natureVillageTv = (TextView) findViewById(R.id.natureVillage);
        natureVillageTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VillageNaturalListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("village_id", mVillageId);
                bundle.putString("year", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        
        
        workForVillageNewTv = (TextView)findViewById(R.id.workForVillageNew);
        workForVillageNewTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,VillageNewWorkListActivity.class);
				intent.putExtra("villageId", mVillageId);
                intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
        
        

        serviceTeam = (TextView) findViewById(R.id.service_team);
        serviceTeam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,VillageServiceTeamActivity.class);
                intent.putExtra("villageId", mVillageId);
                intent.putExtra("year", mYear);
                context.startActivity(intent);
            }
        });


        // Opens the same screen as serviceTeam; updateUI shows one of the two and hides the other,
        // depending on the year.
        serviceTeam_2014 = (TextView) findViewById(R.id.service_team_2014);
        serviceTeam_2014.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VillageServiceTeamActivity.class);
                intent.putExtra("villageId", mVillageId);
                intent.putExtra("year", mYear);
                context.startActivity(intent);
            }
        });
        
        // The first load starts as soon as the views are bound; it uses the year that came with
        // the intent.
        new getFamilyInfoAsy().execute();
    }


    /**
     * 初始化村一行
     */
    public void initCX(Map map) {

        TextView totalPerVillage = (TextView) activity.findViewById(R.id.village_per_num);
        TextView totalHuVillage = (TextView) activity.findViewById(R.id.village_hu_num);
        TextView totalShuXingVillage = (TextView) activity.findViewById(R.id.village_shuxin);
        totalPerVillage.setText(StringHelper.convertToString(map.get("villageZhs")));
        totalHuVillage.setText(StringHelper.convertToString(map.get("villageZrs")));
        totalShuXingVillage.setText(StringHelper.convertToString(map.get("villageNature")));

        TextView house = (TextView) activity.findViewById(R.id.house);
        String poorChance = StringHelper.convertToString(map.get("villagePkfsl"));
        // A blank rate skips the whole badge block, so the house view keeps whatever text and
        // background it had before.
        if (!poorChance.equals("")) {
            String poorBz = StringHelper.convertToString(map.get("villagePkfslBz")).equals("") ? "2" : StringHelper.convertToString(map.get("villagePkfslBz"));
            // Float.parseFloat throws on a value that is not a number. initCX runs inside
            // onPostExecute's try, so the throw is caught there, the rest of this method is
            // skipped, and the finally block still closes the dialog.
            float mchance = Float.parseFloat(poorChance);
            float mchanceBz = Float.parseFloat(poorBz);
            String tPoorChance = StringHelper.convertToString(map.get("villagePkfsl"));
            tPoorChance = tPoorChance + "%\n贫困发生率";
            house.setText(tPoorChance);
            if (mchance < mchanceBz) {
                house.setBackgroundResource(R.drawable.village_poor_chance);
                // The span runs up to and including "%". For a rate of "1.5", the text is
                // "1.5%\n贫困发生率", indexOf("%") is 3 and hend is 4, so "1.5%" is drawn 1.3 times
                // larger. Since 1.5 is below the default limit of 2, the branch above is taken and
                // the text is green.
                int hend = tPoorChance.indexOf("%") + 1;
                SpannableString th = getSpan(activity, tPoorChance, 0, hend, 1.3f, "#34be2d");
                house.setText(th);
            } else {
                house.setBackgroundResource(R.drawable.village_poor_chance_gray);
                int hend = tPoorChance.indexOf("%") + 1;
                SpannableString th = getSpan(activity, tPoorChance, 0, hend, 1.3f, "#cdcdcd");
                house.setText(th);
            }
        }

        TextView score = (TextView) activity.findViewById(R.id.score);
        String tscore = StringHelper.convertToString(map.get("villageZhdf")) + "\n综合得分";
        score.setText(StringHelper.convertToString(map.get("villageZhdf")) + "\n综合得分");

        // Both scores must parse as doubles. A blank or non-numeric value throws here and is
        // caught by onPostExecute, leaving the plain, unstyled score text set just above.
        Double oScore = Double.parseDouble(StringHelper.convertToString(map.get("villageZhdf")));
        Double pScore = Double.parseDouble(StringHelper.convertToString(map.get("villageDbdf")));
        if (oScore >= pScore) {
            score.setBackgroundResource(R.drawable.score_green);
            // The span stops just before "综". For "85.0\n综合得分", tend is 5, so "85.0" and the line
            // break are enlarged 1.5 times and colored.
            int tend = tscore.indexOf("综");
            SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#34be2d");
            score.setText(ts);
        } else {
            score.setBackgroundResource(R.drawable.score_red);
            int tend = tscore.indexOf("综");
            SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#f34e42");
            score.setText(ts);
        }
    }

    /**
     * Loads the village detail off the main thread and keeps the result in resMap and msg for
     * onPostExecute. The progress dialog opens in onPreExecute and is closed in the finally block
     * of onPostExecute, whatever the result.
     */
    private class getFamilyInfoAsy extends AsyncTask<String, Integer, String> {
        Map<String, Object> resMap = new HashMap<String, Object>();
        String msg = "";

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                VillageClient villageClient = new VillageClient();
                // Any exception from the client becomes the status "001" with its message kept in
                // msg; a normal return gives "000", even when the server's own resCode reports a
                // failure.
                resMap = villageClient.getVillageDetail(mVillageId,mYear);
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
                // Two codes are checked: the task status, then the server's resCode. If the call
                // succeeded but resCode is not "000", nothing is shown apart from closing the
                // dialog.
                if (result.equals("000")) {
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        // Both a null and an empty-string "data" count as no data and show the
                        // failure toast.
                        if (resMap.get("data") != null && !resMap.get("data").equals("")) {
                            dataList = (Map<String, Object>) resMap.get("data");
                            yearLs.clear();
                            // This local mYear is the current year as an int and hides the field
                            // only inside this block. If DateStr.yyyy() gives 2015, num is 2 and
                            // the loop adds "2015", "2014" and "2013", newest first.
                            int mYear = Integer.parseInt(DateStr.yyyy());
                            int num = mYear - 2013;
                            for (int i = 0; i <= num; i++) {
                                yearLs.add(String.valueOf(mYear - i));
                            }
                            picNum101 = StringHelper.convertToString(dataList.get("pic101"));
                            picNum102 = StringHelper.convertToString(dataList.get("pic102"));
                            picNum103 = StringHelper.convertToString(dataList.get("pic103"));
                            picNum104 = StringHelper.convertToString(dataList.get("pic104"));
                            updateUI();
                        } else {
                            showToast("数据获取失败！");
                        }
                    }
                } else {
                    // A blank exception message is swapped for the fixed failure text, so a toast
                    // always appears when the request throws.
                    if (StringHelper.isBlank(msg)) {
                        msg = "数据获取失败！";
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 启动村详情界面
     */
    public static void invoke(Context context, HouseHoldInfo houseHoldInfo) {

        Intent intent = new Intent(context, VillageSeachDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Asks for confirmation before calling tel. Tapping outside the dialog or pressing back does
     * not close it, so only the two buttons can.
     */
    public void showDialog(final String tel) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);

        verDesc.setText("您确定拨打电话吗?");
        verDesc.setTextSize(16);

        Button update = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The call starts only after PermissionUtils reports that CALL_PHONE was granted;
            	// if it is refused, a toast is shown and no call is placed.
            	PermissionUtils.getInstance().init(VillageSeachDetailActivity.this).Permission(new PermissionCallBack() {
    				@Override
    				public void OnPermissionSuccess(List<String> permissions) {
    					// ACTION_CALL with a "tel:" URI dials at once instead of opening the
    					// dialer, which is why the CALL_PHONE permission is needed.
    					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
    		            startActivity(intent);
    				}

    				@Override
    				public void OnPermissionFail(List<String> permissions) {
    					showToast("拒绝该权限可能导致功能无法正常使用！");
    				}
    			}, Manifest.permission.CALL_PHONE);
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * 设置文字中指定区间的大小和颜色
     */
    public SpannableString getSpan(Context context, String text, int start, int end, float relativeSize, String color) {
        //设置字体颜色和大小
        SpannableString ss = new SpannableString(text);

        // Both spans cover [start, end) and use SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
        // either edge later does not take on the size or color. Color.parseColor throws
        // IllegalArgumentException on a malformed color string.
        ss.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    private void updateUI() {
    	// The single-village entry and its divider show only when getRightInfo("160601") grants
    	// the right and the mYear field is neither "2014" nor "2013"; otherwise both are hidden.
    	if (getRightInfo("160601").isHasRight()) {
	            if (!"2014".equals(mYear) && !"2013".equals(mYear)) {
	                sigleCX.setVisibility(View.VISIBLE);
	                findViewById(R.id.line_2).setVisibility(View.VISIBLE);
	            } else {
	                sigleCX.setVisibility(View.GONE);
	                findViewById(R.id.line_2).setVisibility(View.GONE);
	            }
	        } else {
	        	findViewById(R.id.sigle_cx).setVisibility(View.GONE);
	        	findViewById(R.id.line_2).setVisibility(View.GONE);
	        }
    	
        // Nothing below runs when dataList is null or empty, so the rows keep their earlier
        // content and initCX is not called.
        if (dataList != null && dataList.size() > 0) {
            ((TextView) activity.findViewById(R.id.villageNameView)).setText(StringHelper.convertToString(dataList.get("villageName")));
            // 村贫困属性
            String villageStatus = StringHelper.convertToString(dataList.get("villageNature"));
            // Only three nature values set the status label. Any other value leaves the label's
            // text and color as they were.
            if ( villageStatus.equals("贫困村")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.village_pooled));
                ((TextView) activity.findViewById(R.id.pool_state)).setText(villageStatus);
            } else if (villageStatus.equals("非贫困村")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pooled));
                ((TextView) activity.findViewById(R.id.pool_state)).setText(villageStatus);
            } else if (villageStatus.equals("已脱贫村")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pooled));
                ((TextView) activity.findViewById(R.id.pool_state)).setText(villageStatus);
            }
            //村主任
            row_charge = (RelativeLayout) activity.findViewById(R.id.village_charge);
            ((TextView) row_charge.findViewById(R.id.row_name)).setText("村主任");
            ((TextView) row_charge.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("villagePeople")));
            // The phone row reads villagePhone again when tapped and opens the call dialog only
            // when the value is not blank.
            row_phone = (RelativeLayout) activity.findViewById(R.id.row_phone);
            ((TextView) row_phone.findViewById(R.id.row_name)).setText("村主任电话");
            ((TextView) row_phone.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("villagePhone")));
            row_phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!StringHelper.convertToString(dataList.get("villagePhone")).equals("")) {
                        showDialog(StringHelper.convertToString(dataList.get("villagePhone")));
                    }
                }
            });

            //是否整村推进
            row_villagePush = (RelativeLayout) activity.findViewById(R.id.ifVillagePush);
            ((TextView) row_villagePush.findViewById(R.id.row_name)).setText("是否整村推进");
            ((TextView) row_villagePush.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("villageAdvance")));

            //总户数
            row_totalHu = (RelativeLayout) activity.findViewById(R.id.village_total_hu);
            ((TextView) row_totalHu.findViewById(R.id.row_name)).setText("总户数");
            ((TextView) row_totalHu.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("villageZhs")));
            
            //总人数
            row_totalHu = (RelativeLayout) activity.findViewById(R.id.people_total_hu);
            ((TextView) row_totalHu.findViewById(R.id.row_name)).setText("总人数");
            ((TextView) row_totalHu.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("villageZrs")));

            //行政区划
            row_area = (RelativeLayout) activity.findViewById(R.id.village_area);
            ((TextView) row_area.findViewById(R.id.row_name)).setText("行政区划");
            ((TextView) row_area.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("villageAdress")));

            //村标识
            row_tag = (RelativeLayout) activity.findViewById(R.id.row_tag);
            ((TextView) row_tag.findViewById(R.id.row_name)).setText("村标识");
            ((TextView) row_tag.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("tpYear")) + StringHelper.convertToString(dataList.get("vilageFlag")));

            //是否深度贫困村
            row_sdpk = (RelativeLayout) activity.findViewById(R.id.row_sdpk);
            ((TextView) row_sdpk.findViewById(R.id.row_name)).setText("是否深度贫困村");
            ((TextView) row_sdpk.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataList.get("isSdVillage")));

            //地理位置
            row_adreass = (RelativeLayout) activity.findViewById(R.id.row_address);
            ((TextView) row_adreass.findViewById(R.id.row_name)).setText("地理位置");
            // A blank POSTIONADDRESS shows a prompt to upload the location instead of an empty
            // row; the row stays clickable either way.
            String address =StringHelper.convertToString(dataList.get("POSTIONADDRESS"));
            
            if("".equals(address)){
            	((TextView) row_adreass.findViewById(R.id.row_info)).setText("点击上传脱贫村地理位置");
            } else{
            	((TextView) row_adreass.findViewById(R.id.row_info)).setText(address);
            }
            // Opens MapActivity with the stored coordinates and address, using request code 2;
            // onActivityResult reloads the data when that screen returns RESULT_OK.
            row_adreass.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                	Intent intent = new Intent();
                	intent.setClass(VillageSeachDetailActivity.this, MapActivity.class);
                	intent.putExtra("from", "village");
                	// Blank POSTIONX and POSITIONY values are sent as 0.0. Any other value that is
                	// not a number makes parseDouble throw inside the click handler.
                	intent.putExtra("longitude", Double.parseDouble(StringHelper.convertToString(dataList.get("POSTIONX")).equals("")?"0":StringHelper.convertToString(dataList.get("POSTIONX"))));
                	intent.putExtra("latitude", Double.parseDouble(StringHelper.convertToString(dataList.get("POSITIONY")).equals("")?"0":StringHelper.convertToString(dataList.get("POSITIONY"))));
                	intent.putExtra("mFamilyId", mVillageId);
                	intent.putExtra("year", mYear);
                	intent.putExtra("mLocation", StringHelper.convertToString(dataList.get("POSTIONADDRESS")));
                	startActivityForResult(intent, 2);
                }
            });
            
          //设置年份字体
            String mYear = StringHelper.convertToString(dataList.get("villageYear"));
            // The year label is set only when villageYear is not blank. The enlarged span stops
            // two characters before the end, so for "2016 年" it covers "2016" and leaves out the
            // space and "年".
            if(!"".equals(mYear)){
            	String year = mYear + " 年";
            	searchYearTV.setTypeface(customFont);
            	Spannable rankSpan = new SpannableString(year);
            	rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, year.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            	searchYearTV.setText(rankSpan);
            }
            

            // From here on, mYear is the local villageYear from the response, not the field, so
            // these sections follow the year the server returned. A blank villageYear falls into
            // the else branch.
            csLl3 = (LinearLayout) findViewById(R.id.cs_ll3);
            //主体功能是否显示
            if (mYear.equals("2014") || mYear.equals("2013")) {
                csLl3.setVisibility(View.GONE);
                helpMeasureTv.setVisibility(View.INVISIBLE);
                natureVillageTv.setVisibility(View.GONE);
                serviceTeam_2014.setVisibility(View.VISIBLE);
                serviceTeam.setVisibility(View.GONE);
                activity.findViewById(R.id.service_team_view).setVisibility(View.GONE);
                activity.findViewById(R.id.assessment_view).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.cs_line_2).setVisibility(View.GONE);
                activity.findViewById(R.id.helpMeasure_view).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.natureVillage_view).setVisibility(View.GONE);
            } else {
                csLl3.setVisibility(View.VISIBLE);
                helpMeasureTv.setVisibility(View.VISIBLE);
                natureVillageTv.setVisibility(View.VISIBLE);
                serviceTeam_2014.setVisibility(View.GONE);
                serviceTeam.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.assessment_view).setVisibility(View.GONE);
                activity.findViewById(R.id.service_team_view).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.cs_line_2).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.helpMeasure_view).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.natureVillage_view).setVisibility(View.VISIBLE);
            }
            // The badges are filled last, so an exception thrown inside initCX does not stop the
            // rows above from showing.
            initCX(dataList);
        }

    }
    

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 2, the map screen, with RESULT_OK triggers a reload, so a newly saved
    	// location shows up in the address row.
    	if(requestCode == 2 && resultCode == RESULT_OK){
    		new getFamilyInfoAsy().execute();
    	}
	}

	@Override
    protected void onRestart() {
        super.onRestart();

    }
}
