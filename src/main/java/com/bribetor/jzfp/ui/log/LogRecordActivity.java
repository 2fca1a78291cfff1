/*
 * Hosts a statistics fragment and a calendar fragment in R.id.fragment_container, switches between
 * them with two tab layouts, and lets the user pick one of four years from a popup under the top
 * panel. The chosen year and the current month are kept in the static strings currYearStr and
 * currMonthStr. Picking a year swaps the active tab's fragment for a new instance. setSelectedTab
 * hides the current fragment and adds the target the first time it is shown. onResume can select a
 * tab named by Constants.indexStr and clears that value afterwards. Type codes passed to
 * initTopPanelButtons decide what the top panel's left and right buttons do.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.ui.log.logproportion.LogStatisticsFragment;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.utils.CompleteQuit;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp.view.TopPanelFpdxMap;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogRecordActivity extends FragmentActivity {

    /**
     * Index into fragments: 0 is the statistics fragment and 1 is the calendar fragment.
     */
    private int currentTabIndex;

    private Fragment[] fragments;

    private Button[] mTabs;

    /**
     * Set in initView and again when a year is picked; the month is zero-padded to two digits, so
     * March gives "03".
     */
    public static String currMonthStr;
    public static String currYearStr;

    private LayoutInflater mInflater;

    private SegmentControl mSegmentHorzontal;

    private LogrecordCalendarFragment logrecordCalendarFragment;
    private LogStatisticsFragment mineFragment;

    /**
     * Set in onCreate and registered with CompleteQuit; the user-info button uses it as the Intent
     * context.
     */
    public static LogRecordActivity mactivity;

    protected static final String TAG = "HelpLogActivity";

    public TopPanelFpdxMap topPanel;
    private ImageView nodataIv;
    private PopupWindow popupWindow;
    private int currYear;
    private int currMonth;
    private int currDay;
    private int lastyear;
    private int third_year;
    private int forth_year;
    private String currentYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logrecord_list);

        mactivity = LogRecordActivity.this;
        CompleteQuit.getInstance().addActivity(mactivity);
        // 1.fragment扩展类的实例
        mineFragment = new LogStatisticsFragment();
        logrecordCalendarFragment = new LogrecordCalendarFragment();
        // 2.与TabButton对应的Fragment，放在一个数组中，统一管理
        fragments = new Fragment[]{mineFragment, logrecordCalendarFragment};
        // 3.设置默认显示Fragment
        FragmentTransaction initTrx = getSupportFragmentManager().beginTransaction();
        // After recreation, fragments the manager restored are removed in the same transaction, so
        // the container holds only the new instances created above.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null) {
                    initTrx.remove(f);
                }
            }
        }
        // The statistics fragment is shown first, which matches currentTabIndex's default of 0.
        initTrx.add(R.id.fragment_container, mineFragment).show(mineFragment)
                .commit();
        initView();
    }

    /**
     * Each tab layout's click handler restyles both labels and underlines, then switches the
     * fragment through setSelectedTab.
     */
    public void initTabSelect() {
        final TextView tabLeftTv = (TextView) findViewById(R.id.text1);
        final TextView tabRightTv = (TextView) findViewById(R.id.text2);

        final View tabLeftLine = findViewById(R.id.line1);
        final View tabRightLine = findViewById(R.id.line2);

        RelativeLayout leftContent = (RelativeLayout)findViewById(R.id.mine_log_layout);
        RelativeLayout rightContent = (RelativeLayout)findViewById(R.id.all_log_layout);
        leftContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLeftTv.setTextColor(getResources().getColor(R.color.top_panel_bg));
                tabRightTv.setTextColor(getResources().getColor(R.color.hint_color));
                tabLeftLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
                tabRightLine.setBackgroundColor(getResources().getColor(R.color.hint_color));

                tabLeftLine.setVisibility(View.VISIBLE);
                tabRightLine.setVisibility(View.GONE);
                setSelectedTab(0);
                currentTabIndex = 0;
            }
        });

        rightContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLeftTv.setTextColor(getResources().getColor(R.color.hint_color));
                tabRightTv.setTextColor(getResources().getColor(R.color.common_blue));
                tabLeftLine.setBackgroundColor(getResources().getColor(R.color.hint_color));
                tabRightLine.setBackgroundColor(getResources().getColor(R.color.common_blue));

                tabLeftLine.setVisibility(View.GONE);
                tabRightLine.setVisibility(View.VISIBLE);
                setSelectedTab(1);
                currentTabIndex = 1;
            }
        });
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);
        String title = StringHelper.convertToString(getIntent().getStringExtra("title"));
        // rightType 1 makes the right button open the year popup, and leftType 2 makes the left
        // button close this screen.
        initTopPanel(R.id.topPanel, title, 1, 2);
        initTabSelect();
        Calendar calendar = Calendar.getInstance();
        currYear = calendar.get(Calendar.YEAR);
        // The popup offers the current year Y and the three years before it, Y-3 through Y.
        lastyear = calendar.get(Calendar.YEAR) - 1;
        third_year = calendar.get(Calendar.YEAR) - 2;
        forth_year = calendar.get(Calendar.YEAR) - 3;
        //月份是从0开始的
        currMonth = calendar.get(Calendar.MONTH) + 1;
        currDay = calendar.get(Calendar.DATE);

        // Single-digit months get a leading zero: 3 becomes "03", while 11 stays "11".
        currMonthStr = currMonth >= 10 ? StringHelper.convertToString(Integer.valueOf(currMonth)) : "0" + currMonth;
        currYearStr = StringHelper.convertToString(currYear);

        // The right button's label starts as the current year followed by 年.
        topPanel.searchBtn.setText(currYearStr + "年");
    }

    /**
     * Call to set the selected tab.
     *
     * @param index Index of which tab should be selected.
     */
    public void setSelectedTab(int index) {
        // Selecting the tab that is already current runs no transaction.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Each fragment is added the first time it is shown; after that, switching only hides
            // and shows.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        currentTabIndex = index;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // parseInt throws on a non-numeric value, and an out-of-range index falls back to tab 0.
        if (Constants.indexStr != null) {
            int index = Integer.parseInt(Constants.indexStr);
            if (index >= 0 && index < fragments.length) {
                setSelectedTab(index);
            } else {
                setSelectedTab(0);
            }
            // The value is cleared so a requested tab is applied only once.
            Constants.indexStr = null;
        }
    }

    /**
     * 初始化顶部标题栏
     *
     * @param topPanelId 顶部标题栏ID
     * @param title      标题
     * @param rightType  顶部标题栏右侧按钮样式
     * @param leftType   顶部标题栏左侧按钮样式
     */
    public void initTopPanel(int topPanelId, String title, int rightType, int leftType) {
        this.topPanel = (TopPanelFpdxMap) findViewById(topPanelId);
        // With no panel found, no title or buttons are set.
        if (topPanel != null) {
            if (StringHelper.isNotBlank(title)) {
                this.topPanel.titleText.setText(title);
            }
            initTopPanelButtons(rightType, leftType);
        }
    }

    /**
     * 初始化顶部标题栏按钮
     *
     * @param rightType 顶部标题栏右侧按钮样式
     * @param leftType  顶部标题栏左侧按钮样式
     */
    public void initTopPanelButtons(int rightType, int leftType) {
        // Left codes: 0 or unknown hides the button, 1 opens the user center, and 2 closes this
        // screen.
        switch (leftType) {
            case 0: //无显示
                this.topPanel.menuBtn.setVisibility(View.GONE);
                break;
            case 1://用户信息
                this.topPanel.menuBtn.setImageResource(R.drawable.top_panel_user);
                this.topPanel.menuBtn.setVisibility(View.VISIBLE);
                this.topPanel.menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mactivity, IndividualCenterActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 2://返回首页上一页
                this.topPanel.menuBtn.setImageResource(R.drawable.top_panel_back);
                this.topPanel.menuBtn.setVisibility(View.VISIBLE);
                this.topPanel.menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            default:
                this.topPanel.menuBtn.setVisibility(View.GONE);
                break;
        }
        // Right codes: 0 or unknown hides the button, 1 opens the year popup, and 2 or 3 show it
        // with an empty click handler.
        switch (rightType) {
            case 0:
                this.topPanel.searchBtn.setVisibility(View.GONE);
                break;
            case 1:
                this.topPanel.searchBtn.setVisibility(View.VISIBLE);
                this.topPanel.searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is rebuilt on every click from the stored year fields, then
                        // dropped below the button.
                        initPopuptWindow();
                        popupWindow.showAsDropDown(topPanel.searchBtn, 0, 0);
                    }
                });
                break;
            case 2:
                this.topPanel.searchBtn.setVisibility(View.VISIBLE);
                this.topPanel.searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case 3:
                this.topPanel.searchBtn.setVisibility(View.VISIBLE);
                this.topPanel.searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            default:
                this.topPanel.searchBtn.setVisibility(View.GONE);
                break;
        }
    }

    protected void initPopuptWindow() {
        View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
        ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Years are listed oldest first, ending with the current year.
        int[] year = new int[]{forth_year, third_year, lastyear, currYear};
        for (int i = 0; i < year.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("value", StringHelper.convertToString(year[i]));
            list.add(map);
        }
        SimpleAdapter mAdapter = new SimpleAdapter(this, list, R.layout.fpcx_popwindow_list_item, new String[]{"value"}, new int[]{R.id.item_tv});
        mListView.setAdapter(mAdapter);

        // The popup is created focusable, with its size taken from its content.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animations);
        // A touch on the popup's root view dismisses it and clears the field; returning false lets
        // the event continue to the views.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The tapped row's position indexes the same list the adapter shows, so it yields
                // that row's year string.
                currentYear = list.get(position).get("value");
                topPanel.searchBtn.setText(currentYear + "年");
                // The month string is rebuilt the same way as in initView, and only the year
                // changes.
                currMonthStr = currMonth >= 10 ? StringHelper.convertToString(Integer.valueOf(currMonth)) : "0" + currMonth;
                currYearStr = currentYear;
                if (currentTabIndex == 0){
                    // A new fragment replaces the container so it reads the updated static year
                    // when it is created; the fragments array is updated to the new instance.
                    mineFragment = new LogStatisticsFragment();
                    fragments[0] = mineFragment;
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mineFragment)
                            .show(mineFragment).commit();
                }else{
                    // Calendar tab: its fragment is recreated and swapped in the same way as the
                    // statistics fragment.
                    logrecordCalendarFragment = new LogrecordCalendarFragment();
                    fragments[1] = logrecordCalendarFragment;
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,logrecordCalendarFragment)
                            .show(logrecordCalendarFragment).commit();
                }

                // Closes the popup once the fragment swap has been committed.
                popupWindow.dismiss();
            }
        });
    }

}
