/*
 * Loads and shows one area's composite indicator ranking for a household type and year, then draws
 * it as a score chart and as a per-indicator list. The fields areaCodeVal, orderTypeVal,
 * poorTypeVal and mYear are shared state. onCreate fills them from the intent, with Cache
 * fallbacks, and init sets the default scope from the user's organisation level. Each scope pick
 * or household-type toggle rewrites them and starts a new getFpcxphDetailAsy. That task fetches
 * through SysClient off the UI thread, then hands the response to chartView and detailView and
 * fills the score and rank labels. The scope picker is rebuilt by addSelectedView each time it
 * opens, so its checked option follows the current orderTypeVal.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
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

import com.bribetor.jzfp.client.sys.SysClient;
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
 * 户脱贫指标详情
 */
public class FpcxphDetailActivity extends BaseActivity {
    /**
     * Rebuilds the scope picker for a level code: "3" offers province and city, "2" adds county,
     * and "1" adds a township ranking. Any other code leaves the group empty. An option is
     * pre-checked, and currtPlaceTV updated, only when its scope code equals orderTypeVal.
     * Clicking an option stores its code, relabels areaSelectTV, reloads the data and hides the
     * overlay.
     */
    private void addSelectedView(String type) {
        // The picker is rebuilt on every open, so old options are removed first or they would
        // stack up.
        selectRG.removeAllViews();
        if (type.equals("3")) {//市
            // City level uses the one-button row layout, so each scope gets its own row.
            LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_selected_one_item, null);
            RadioButton item = (RadioButton) proItem.findViewById(R.id.selected_item_rb);
            item.setText("全省范围");
            // With orderTypeVal empty or not matching, nothing is checked and currtPlaceTV keeps
            // whatever text it had.
            if (orderTypeVal.equals("4")) {
                item.setChecked(true);
                currtPlaceTV.setText("当前范围：全省范围");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scope is stored before the task starts because doInBackground reads
                    // orderTypeVal when it runs.
                    orderTypeVal = "4";
                    new getFpcxphDetailAsy().execute("");
                    areaSelectTV.setText("全省");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            // The row was inflated with a null parent, so its layout params are built here; the 10
            // dp top margin is converted to pixels for the screen density.
            LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            proItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(proItem, proItemParams);

            LinearLayout cityItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_selected_one_item, null);
            RadioButton cityItemRB = (RadioButton) cityItem.findViewById(R.id.selected_item_rb);
            cityItemRB.setText("全市范围");
            if (orderTypeVal.equals("3")) {
                cityItemRB.setChecked(true);
                currtPlaceTV.setText("当前范围：全市范围");
            }
            cityItemRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeVal = "3";
                    areaSelectTV.setText("全市");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LinearLayout.LayoutParams cityParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cityParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(cityItem, cityParams);
        } else if (type.equals("2")) {//县
            // County level uses the two-button row: province and city share the first row, and
            // county takes the left half of the second.
            LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_selected_two_item, null);
            RadioButton proLeftRB = (RadioButton) proItem.findViewById(R.id.left_rb);
            RadioButton proRightRB = (RadioButton) proItem.findViewById(R.id.right_rb);
            proLeftRB.setText("全省范围");
            if (orderTypeVal.equals("4")) {
                proLeftRB.setChecked(true);
                currtPlaceTV.setText("当前范围：全省范围");
            }
            proLeftRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeVal = "4";
                    areaSelectTV.setText("全省");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);

                }
            });
            proRightRB.setText("全市范围");
            if (orderTypeVal.equals("3")) {
                proRightRB.setChecked(true);
                currtPlaceTV.setText("当前范围：全市范围");
            }
            proRightRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeVal = "3";
                    areaSelectTV.setText("全市");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            proItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(proItem, proItemParams);

            LinearLayout countryItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_selected_two_item, null);
            RadioButton countryLeftRB = (RadioButton) countryItem.findViewById(R.id.left_rb);
            RadioButton countryRightRB = (RadioButton) countryItem.findViewById(R.id.right_rb);
            countryLeftRB.setText("全县范围");
            if (orderTypeVal.equals("2")) {
                countryLeftRB.setChecked(true);
                currtPlaceTV.setText("当前范围：全县范围");
            }
            countryLeftRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeVal = "2";
                    areaSelectTV.setText("全县");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            // INVISIBLE hides the unused right slot while still keeping its space in the row.
            countryRightRB.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams countryItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countryItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(countryItem, countryItemParams);
        } else if (type.equals("1")) {//乡
            // Township level repeats the county rows but fills the second row's right slot with
            // the township ranking.
            LinearLayout proItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_selected_two_item, null);
            RadioButton proLeftRB = (RadioButton) proItem.findViewById(R.id.left_rb);
            RadioButton proRightRB = (RadioButton) proItem.findViewById(R.id.right_rb);
            proLeftRB.setText("全省范围");
            if (orderTypeVal.equals("4")) {
                proLeftRB.setChecked(true);
                currtPlaceTV.setText("当前范围：全省范围");
            }
            proLeftRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeVal = "4";
                    areaSelectTV.setText("全省");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            proRightRB.setText("全市范围");
            if (orderTypeVal.equals("3")) {
                proRightRB.setChecked(true);
                currtPlaceTV.setText("当前范围：全市范围");
            }
            proRightRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeVal = "3";
                    areaSelectTV.setText("全市");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LinearLayout.LayoutParams proItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            proItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(proItem, proItemParams);

            LinearLayout countryItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_selected_two_item, null);
            RadioButton countryLeftRB = (RadioButton) countryItem.findViewById(R.id.left_rb);
            RadioButton countryRightRB = (RadioButton) countryItem.findViewById(R.id.right_rb);
            countryLeftRB.setText("全县范围");
            if (orderTypeVal.equals("2")) {
                countryLeftRB.setChecked(true);
                currtPlaceTV.setText("当前范围：全县范围");
            }
            countryLeftRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeVal = "2";
                    areaSelectTV.setText("全县");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            // Scope code "1" is the narrowest option; its short label is what areaSelectTV shows
            // after a pick.
            countryRightRB.setText("乡排名");
            if (orderTypeVal.equals("1")) {
                countryRightRB.setChecked(true);
                currtPlaceTV.setText("当前范围：乡排名");
            }
            countryRightRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeVal = "1";
                    areaSelectTV.setText("本乡");
                    new getFpcxphDetailAsy().execute("");
                    selectedViewRl.setVisibility(View.GONE);
                }
            });
            LinearLayout.LayoutParams countryItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countryItemParams.topMargin = DensityUtil.dip2px(context, 10);
            selectRG.addView(countryItem, countryItemParams);
        }
    }

    private ImageView backIV;
    private TextView areaSelectTV;
    private RelativeLayout selectedViewRl, selectAreaCodeRL;
    private ImageView closeIV;
    private RadioGroup selectRG;
    private TextView currtPlaceTV;
    private TextView areaNameTV;
    private TextView rankTV;
    private TextView numPointLeftTV;
    private TextView numPointRightTV;
    private TextView shareTextTV;
    private Button shareBtn;
    private ImageView iconAppShareIV;
    private TextView contentTabLeftTV;
    private TextView contentTabRightTV;
    private OrderView leftItemLL;
    private LinearLayout rightItemLL;
    private View contentTabLeftView;
    private View contentTabRightView;
    private ImageView pooltypeIV;
    private TextView rightTopTV;
    private FTextView tvTitle;

    private String mPageName = "FpcxphDetailActivity";
    /**
     * Scope code sent to the server, as the picker labels show: "4" province, "3" city, "2"
     * county, "1" township. It stays empty when the user's organisation type matches none of
     * init's branches.
     */
    private String orderTypeVal = "";//级别
    /**
     * The toggle only ever switches between "P" and "Y"; any value other than "P" shows the second
     * icon.
     */
    private String poorTypeVal = "P";//户别
    /**
     * Area code sent with every request; it is never changed after onCreate, so scope changes rank
     * the same area at a wider level.
     */
    private String areaCodeVal = "";//位置
    private String areaNameVal = "";//位置名称
    /**
     * Passed unchanged to the request and to the rank-list screen; it is null when the intent
     * carried no year.
     */
    private String mYear; //年份
    /**
     * "1" hides the rank-list link, relabels the first tab, opens the picker one level lower and
     * sets the chart's marker title. A null value also hides the link.
     */
    private String type="0";//0-默认查看自己单位排名；1-查看上级的排名 详细信息


    /**
     * Reads the area, household type, view type and year from the intent, fills gaps from Cache,
     * builds the screen and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform does not allow window features to be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fpcs_family_zbph_detail);
        activity = this;

        // getStringExtra returns null for a missing key, which also wipes the "P" default of
        // poorTypeVal; the checks below cover both missing and empty extras.
        if (getIntent() != null) {
            areaCodeVal = getIntent().getStringExtra("areaCode");
            areaNameVal = getIntent().getStringExtra("areaName");
            poorTypeVal = getIntent().getStringExtra("poorType");
            type = getIntent().getStringExtra("type");
            mYear=   getIntent().getStringExtra("year");
        }
        if (areaCodeVal == null || areaCodeVal.equals("")) {
            areaCodeVal = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
        }
        if (areaNameVal == null || areaNameVal.equals("")) {
            areaNameVal = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
        }
        if (poorTypeVal == null || poorTypeVal.equals("")) {
            poorTypeVal = "P";
        }
        // init must run before the first task: it looks up the views the task writes to and sets
        // the default orderTypeVal the request sends.
        init();
        new getFpcxphDetailAsy().execute("");
    }


    /**
     * Binds the views and click handlers, then picks the default scope, tab label and picker
     * behaviour from Cache.USER_ORG_TYPE and type.
     */
    private void init() {
        backIV = (ImageView) findViewById(R.id.tv_back);
        rightTopTV = (TextView) findViewById(R.id.right_top_tv);
        tvTitle = (FTextView) findViewById(R.id.tvTitle);
        tvTitle.setText("户脱贫指标排行");
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The rank list gets the current household type and year, so a toggle made here carries
        // over to that screen.
        rightTopTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FpcxphDetailActivity.this, FpcxRankListActivity.class);
                intent.putExtra("poorType", poorTypeVal);
                intent.putExtra("year",mYear);
                startActivity(intent);
            }
        });
        // The rank-list link is hidden when type is null or "1", when the user is at village
        // level, or when getRightInfo reports no right for that code. type is checked for null
        // first, so the equals calls are reached only with a value.
        if (type == null || type.equals("1") || Cache.USER_ORG_TYPE.equals("4")||!getRightInfo("16020101").isHasRight()) {
            rightTopTV.setVisibility(View.GONE);
        } else {
            rightTopTV.setVisibility(View.VISIBLE);
        }
        areaNameTV = (TextView) findViewById(R.id.area_name_tv);
        areaNameTV.setText("当前位置:" + areaNameVal);
        areaNameTV.setTypeface(customFont);
        rankTV = (TextView) findViewById(R.id.rank_tv);
        selectAreaCodeRL = (RelativeLayout) findViewById(R.id.select_area_code_rl);
        areaSelectTV = (TextView) findViewById(R.id.area_select_tv);
        numPointLeftTV = (TextView) findViewById(R.id.num_point_left_tv);
        numPointRightTV = (TextView) findViewById(R.id.num_point_right_tv);
        shareTextTV = (TextView) findViewById(R.id.share_text_tv);
        shareBtn = (Button) findViewById(R.id.share_btn);
        iconAppShareIV = (ImageView) findViewById(R.id.icon_app_share_iv);
        contentTabLeftTV = (TextView) findViewById(R.id.content_tab_left_tv);
        contentTabRightTV = (TextView) findViewById(R.id.content_tab_right_tv);
        leftItemLL = (OrderView) findViewById(R.id.left_item_ll);
        rightItemLL = (LinearLayout) findViewById(R.id.right_item_ll);
        contentTabLeftView = (View) findViewById(R.id.content_tab_left_view);
        contentTabRightView = (View) findViewById(R.id.content_tab_right_view);
        currtPlaceTV = (TextView) findViewById(R.id.currt_place_tv);
        pooltypeIV = (ImageView) findViewById(R.id.pool_type_iv);
        // A null household type counts as non-"P" and shows the second icon.
        if (poorTypeVal != null && poorTypeVal.equals("P")) {
            pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
        } else {
            pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
        }
        TextView hjdfTV = (TextView) findViewById(R.id.hjdf_tv);
        hjdfTV.setText("综合指标得分");
        pooltypeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the household type and swaps the icon, then reloads with the same area and
                // scope.
                if (poorTypeVal != null && poorTypeVal.equals("P")) {
                    poorTypeVal = "Y";
                    pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
                } else {
                    poorTypeVal = "P";
                    pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
                }
                new getFpcxphDetailAsy().execute("");
            }
        });
        selectedViewRl = (RelativeLayout) findViewById(R.id.selected_view_rl);
        closeIV = (ImageView) findViewById(R.id.close_iv);
        selectRG = (RadioGroup) findViewById(R.id.select_rg);
        // This runs after onCreate's area fallbacks have already read Cache, but before the
        // USER_ORG_TYPE checks below read it.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        // The two tabs only swap colours and visibility between the chart (leftItemLL) and the
        // indicator list (rightItemLL); no data is reloaded.
        contentTabLeftTV.setOnClickListener(new View.OnClickListener() {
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
        contentTabRightTV.setOnClickListener(new View.OnClickListener() {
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
        // The button and the icon share the same fixed link.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare("http://203.0.113.10:8081/JZFP-rest/home/Index!about.do");
            }
        });
        iconAppShareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare("http://203.0.113.10:8081/JZFP-rest/home/Index!about.do");
            }
        });
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedViewRl.setVisibility(View.GONE);
            }
        });

        // This label stays when the organisation type matches none of the branches below.
        contentTabLeftTV.setText("该市指标");
        // The default scope is one level above the user's unit: city users rank province-wide
        // ("4"), county users city-wide ("3"), township users county-wide ("2") and village users
        // township-wide ("1").
        if (Cache.USER_ORG_TYPE.equals("1")) {// 市
            contentTabLeftTV.setText("我市指标");
            areaSelectTV.setText("全省");
            orderTypeVal = "4";
            areaSelectTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // City users viewing their own unit get a toast instead of a picker, so their
                    // scope stays province-wide.
                    showToast("市级只有省排名哦~");
                }
            });
            // A view holds one click listener, so this replaces the one set just above. With type
            // "1" the picker opens one level lower; for a county user, for example, it offers the
            // county scope.
            if (type != null && type.equals("1")) {
                contentTabLeftTV.setText("综合指标");
                areaSelectTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addSelectedView("3");
                        selectedViewRl.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (Cache.USER_ORG_TYPE.equals("2")) {// 县
            contentTabLeftTV.setText("我县指标");
            areaSelectTV.setText("全市");
            orderTypeVal = "3";
            areaSelectTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSelectedView("3");
                    selectedViewRl.setVisibility(View.VISIBLE);
                }
            });
            if (type != null && type.equals("1")) {
                contentTabLeftTV.setText("综合指标");
                areaSelectTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addSelectedView("2");
                        selectedViewRl.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (Cache.USER_ORG_TYPE.equals("3")) {// 乡
            contentTabLeftTV.setText("我乡指标");
            areaSelectTV.setText("全县");
            orderTypeVal = "2";
            areaSelectTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSelectedView("2");
                    selectedViewRl.setVisibility(View.VISIBLE);
                }
            });
            if (type != null && type.equals("1")) {
                contentTabLeftTV.setText("综合指标");
                areaSelectTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addSelectedView("1");
                        selectedViewRl.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (Cache.USER_ORG_TYPE.equals("4")) {// 村
            contentTabLeftTV.setText("我村指标");
            areaSelectTV.setText("全乡");
            orderTypeVal = "1";
            areaSelectTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSelectedView("1");
                    selectedViewRl.setVisibility(View.VISIBLE);
                }
            });
        }
        // Tapping anywhere on the row forwards to areaSelectTV, so the row follows whichever
        // listener was set on it last.
        selectAreaCodeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaSelectTV.performClick();
            }
        });
    }

    /**
     * 获取户脱贫数据
     */
    class getFpcxphDetailAsy extends AsyncTask<String, Integer, Boolean> {

        /**
         * Shows a blocking progress dialog on the UI thread before the request; onPostExecute
         * dismisses it in its finally block, whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(FpcxphDetailActivity.this, "", "正在加载中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // Runs off the UI thread and reads the shared fields as they are when it runs.
                // resMap is the hand-off to onPostExecute. Any exception becomes false, which
                // onPostExecute reports as a connection failure.
                resMap = sysClient.getfpcxphDetail(areaCodeVal, orderTypeVal, poorTypeVal,mYear);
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
                    // Only resCode "000" is treated as success; any other code, or a missing one,
                    // shows the generic failure toast.
                    if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                        // data.zffxList holds the "first", "last", "average" and "myOder" entries
                        // for the chart; data.myDetail holds the per-indicator list under
                        // "resValue".
                        Map<String, Object> zffxList = (Map<String, Object>) ((Map<String, Object>) resMap.get("data")).get("zffxList");
                        // chartView runs before detailView, so a parse failure in the chart also
                        // skips the detail list and the score labels; the catch below absorbs it.
                        chartView(zffxList);
                        Map<String, Object> myDetailMap = (Map<String, Object>) ((Map<String, Object>) resMap.get("data")).get("myDetail");
                        detailView(myDetailMap);
                        Map<String, Object> myOederList = (Map<String, Object>) zffxList.get("myOder");
                        String myZHZBDFNum = StringHelper.convertToString(myOederList.get("ZHZBDF"));
                        numPointLeftTV.setTypeface(customFont);
                        numPointRightTV.setTypeface(customFont);
                        rankTV.setTypeface(customFont);
                        // The own score is split at its last dot so the two parts can be styled
                        // apart: "87.25" shows "87" and ".25", while "90" shows "90" and an empty
                        // fraction.
                        if (myZHZBDFNum.contains(".")) {
                            numPointLeftTV.setText(myZHZBDFNum.substring(0, myZHZBDFNum.lastIndexOf(".")));
                            numPointRightTV.setText(myZHZBDFNum.substring(myZHZBDFNum.lastIndexOf("."), myZHZBDFNum.length()));
                        } else {
                            numPointLeftTV.setText(myZHZBDFNum);
                            numPointRightTV.setText("");
                        }
                        // Rank comes from the same myOder entry as the score, and the label is
                        // shown only after a successful load.
                        rankTV.setText(StringHelper.convertToString(((Map<String, Object>) zffxList.get("myOder")).get("RANK")));
                        rankTV.setVisibility(View.VISIBLE);
                    } else {
                        showToast("数据获取失败请稍候再试");
                    }
                } else {
                    showToast("连接服务器异常请稍候再试",3000);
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

    /**
     * 统计图显示
     */
    private void chartView(Map<String, Object> zffxList) {
        // Reads the ZHZBDF score of the first-ranked, last-ranked, average and own entries, and
        // feeds them to the OrderView as maximum, minimum, average and own value before refresh.
        Map<String, Object> firstMap = (Map<String, Object>) zffxList.get("first");//排名第一
        Map<String, Object> lastMap = (Map<String, Object>) zffxList.get("last");//排名最后
        Map<String, Object> averageMap = (Map<String, Object>) zffxList.get("average");//平均数
        Map<String, Object> myOderMap = (Map<String, Object>) zffxList.get("myOder");//我的数值
        // Float.parseFloat throws NumberFormatException on empty or non-numeric text;
        // onPostExecute's catch receives it, and no chart values are set.
        float averageZSNum = Float.parseFloat(StringHelper.convertToString(averageMap.get("ZHZBDF")));
        float firstMapZSNum = Float.parseFloat(StringHelper.convertToString(firstMap.get("ZHZBDF")));
        float lastMapZSNum = Float.parseFloat(StringHelper.convertToString(lastMap.get("ZHZBDF")));
        float myOderMapZSNum = Float.parseFloat(StringHelper.convertToString(myOderMap.get("ZHZBDF")));
        // With type "1" the marker title names the level below the user's own: a province user
        // sees a city, a city user a county, a county user a township, and a township user a
        // village. Otherwise the title is not changed.
        if (type != null && type.equals("1")) {
            if (Cache.USER_ORG_TYPE.equals("1")) {// 市
                leftItemLL.setMyOederTitle("该县位置");
            } else if (Cache.USER_ORG_TYPE.equals("2")) {// 县
                leftItemLL.setMyOederTitle("该乡位置");
            } else if (Cache.USER_ORG_TYPE.equals("3")) {// 乡
                leftItemLL.setMyOederTitle("该村位置");
            } else if (Cache.USER_ORG_TYPE.equals("0")) {// 省
                leftItemLL.setMyOederTitle("该市位置");
            }
        }
        // All four values are set before refresh, so the chart is redrawn with the whole new set
        // at once.
        leftItemLL.setMaxNum(firstMapZSNum);
        leftItemLL.setMinNum(lastMapZSNum);
        leftItemLL.setMyNum(myOderMapZSNum);
        leftItemLL.setAverageNum(averageZSNum);
        leftItemLL.refresh();
    }

    /**
     * 指示明细显示
     */
    private void detailView(Map<String, Object> detailMap) {
        // Builds one row per entry in resValue, with the item name on the left and "val/weight" on
        // the right. The val part is enlarged and coloured by the entry's thresholds. A null map
        // or a missing list leaves the old rows in place.
        if (detailMap != null && detailMap.get("resValue") != null) {
            List<Map<String, Object>> resList = (List<Map<String, Object>>) detailMap.get("resValue");
            // Cleared on each load so rows from the previous scope or household type do not stack
            // up.
            rightItemLL.removeAllViews();
            for (int i = 0; i < resList.size(); i++) {
                RelativeLayout detailRL = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_detail_zs_item, null);
                TextView leftTV = (TextView) detailRL.findViewById(R.id.left_tv);
                TextView rightTV = (TextView) detailRL.findViewById(R.id.right_tv);
                rightTV.setTextColor(getResources().getColor(R.color.font_color_light_grag));
                ImageView leftIconIV = (ImageView) detailRL.findViewById(R.id.left_icon_iv);
                leftTV.setText(StringHelper.convertToString(resList.get(i).get("xm_Name")));
                String val = StringHelper.convertToString(resList.get(i).get("val"));
                String total = StringHelper.convertToString(resList.get(i).get("weight"));
                String levellittle = StringHelper.convertToString(resList.get(i).get("levellittle"));
                String levelBig = StringHelper.convertToString(resList.get(i).get("levelBig"));
                // Blank values stay 0, so an entry with no thresholds and a val of 0 lands in the
                // red band (0 <= 0).
                float valNum = 0;
                float levellittleNum = 0;
                float levelBigNum = 0;
                if (val != null && !val.equals("")) {
                    valNum = Float.parseFloat(val);
                }
                if (total != null && !total.equals("")) {
                    float totalNum = Float.parseFloat(total);
                }
                if (levellittle != null && !levellittle.equals("")) {
                    levellittleNum = Float.parseFloat(levellittle);
                }
                if (levelBig != null && !levelBig.equals("")) {
                    levelBigNum = Float.parseFloat(levelBig);
                }
                // The text is rebuilt from the raw strings, not the parsed floats, so a value
                // shows exactly as the server sent it, for example "12.50" rather than "12.5".
                String strVal = StringHelper.convertToString(resList.get(i).get("val"));
                String strWeight = StringHelper.convertToString(resList.get(i).get("weight"));
                String strValWeight = strVal + "/" + strWeight;
                rightTV.setTypeface(customFont);
                SpannableString valMsp = new SpannableString(strValWeight);
                // Bands: val <= levellittle is red, levellittle < val <= levelBig is orange, and
                // val > levelBig is green. With levellittle 60 and levelBig 80, a val of 55 is
                // red, 70 orange and 85 green.
                if (valNum <= levellittleNum) {
                    // The span ends at the last "/", so only the val part is coloured: in
                    // "12.5/20" just "12.5" turns red.
                    valMsp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_size_red)), 0, strValWeight.lastIndexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    leftIconIV.setImageResource(R.drawable.icon_point_red);
                } else if (valNum > levellittleNum && valNum <= levelBigNum) {
                    valMsp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_size_orange)), 0, strValWeight.lastIndexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    leftIconIV.setImageResource(R.drawable.icon_point_orange);
                } else if (valNum > levelBigNum) {
                    valMsp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_size_green)), 0, strValWeight.lastIndexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    leftIconIV.setImageResource(R.drawable.icon_point_green);
                }
                // The 1.8x size span covers the same val prefix, leaving "/weight" at normal size.
                valMsp.setSpan(new RelativeSizeSpan(1.8f), 0, strValWeight.lastIndexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rightTV.setText(valMsp);
                rightItemLL.addView(detailRL);
            }
        }
    }

    /**
     * 分享
     */
    public void showShare(String ShareUrl) {
        // Sets up the share library, then builds a dialog-mode one-key share whose title link, url
        // and text all carry the given address, with the app name and the configured logo.
        ShareSDK.initSDK(FpcxphDetailActivity.this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Dialog mode shows the platform choices in a dialog over this screen.
        oks.setDialogMode();
        // 通知栏标题
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        //分享标题
        oks.setTitle(getString(R.string.share));
        //分享url地址
        oks.setTitleUrl(ShareUrl);
        // The logo comes from Configuration, and the share text embeds the same ShareUrl given for
        // the title link.
        oks.setImageUrl(Configuration.getAppLogoUrl());
        //分享文字描述
        oks.setText("我正在使用“" + getString(R.string.app_name) + "”,效果不错奥,特请你围观。下载地址：" + ShareUrl);
        //分享url
        oks.setUrl(ShareUrl);
        oks.show(FpcxphDetailActivity.this);
    }
}
