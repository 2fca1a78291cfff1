/*
 * Shows one month of the user's sign-ins as a day grid, with the records listed below it.
 * loadMonth bumps generation, sets the title, empties monthSigns, draws the empty month and then
 * starts AsyGetMonth. That task captures the year, month and generation before it runs, and on a
 * current reply it fills monthSigns and calls showMonth again. showDay only filters the loaded
 * monthSigns into shownSigns, so tapping a day sends no request. All fields are touched on the UI
 * thread, and only the server call runs in the background.
 */
package com.bribetor.jzfp.ui.work;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.SignInCalendarAdapter;
import com.bribetor.jzfp.adapter.SignListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 签到日历: the user's sign-ins of a month (helpLog/getSignByTime, time "yyyy-MM"), the days with
 * one marked in the month grid, and the month's records below; a tap on a day lists that day's
 * records only. The arrows change the month.
 */
public class SignInCalendarActivity extends BaseActivity {

    private int year;
    private int month; // 1-12
    private TextView monthTV;
    private TextView summaryTV;
    private GridView calendarGrid;
    /**
     * Every record of the shown month as returned, and the source for both the grid marks and the
     * day filter.
     */
    private List<Map<String, Object>> monthSigns = new ArrayList<Map<String, Object>>();
    /**
     * The same list instance given to SignListAdapter, so it is always cleared and refilled in
     * place and never replaced.
     */
    private List<Map> shownSigns = new ArrayList<Map>();
    private SignListAdapter listAdapter;
    private SignInCalendarAdapter calendarAdapter;
    /** Bumped by each month change, so the reply for a month no longer shown is dropped. */
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_sign_calendar);
        activity = this;
        initTopPanel(R.id.topPanel, "签到日历", 0, 2);
        monthTV = (TextView) findViewById(R.id.calendar_month);
        summaryTV = (TextView) findViewById(R.id.calendar_summary);
        calendarGrid = (GridView) findViewById(R.id.calendar_grid);
        ListView signList = (ListView) findViewById(R.id.calendar_sign_list);
        signList.setEmptyView(findViewById(R.id.calendar_empty));
        listAdapter = new SignListAdapter(this, shownSigns);
        signList.setAdapter(listAdapter);

        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to keep month in 1-12.
        month = now.get(Calendar.MONTH) + 1;

        findViewById(R.id.calendar_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a positive day number filters the list, and any other cell does nothing.
                int day = (Integer) calendarAdapter.getItem(position);
                if (day > 0) {
                    showDay(day);
                }
            }
        });
        loadMonth();
    }

    /**
     * Wraps across years: month 1 minus one becomes 12 of the previous year, and month 12 plus one
     * becomes 1 of the next. Callers pass only -1 or 1, so a single wrap step is enough.
     */
    private void moveMonth(int delta) {
        month += delta;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        loadMonth();
    }

    private void loadMonth() {
        // Bumping first means a reply still in flight for the previous month no longer matches and
        // is dropped.
        generation++;
        monthTV.setText(year + "年" + month + "月");
        // The month is drawn empty at once, so the old month's marks never sit under the new title
        // while loading.
        monthSigns.clear();
        showMonth();
        new AsyGetMonth().execute("");
    }

    /** The grid and list for the whole month. */
    private void showMonth() {
        // Year and month go to the adapter's constructor, so every redraw makes a new adapter.
        calendarAdapter = new SignInCalendarAdapter(this, year, month, monthSigns);
        calendarGrid.setAdapter(calendarAdapter);
        int days = 0;
        // Counts distinct signed days, while monthSigns.size() counts records: three sign-ins
        // spread over two days read as 3次 and 2天.
        for (int d = 1; d <= 31; d++) {
            if (calendarAdapter.isSigned(d)) {
                days++;
            }
        }
        summaryTV.setText(month + "月共签到" + monthSigns.size() + "次，签到" + days + "天");
        shownSigns.clear();
        shownSigns.addAll(monthSigns);
        listAdapter.notifyDataSetChanged();
    }

    private void showDay(int day) {
        // Zero-padded to match CREATE_TIME text, so month 3 and day 7 give a prefix ending in
        // "-03-07".
        String prefix = String.format("%04d-%02d-%02d", year, month, day);
        shownSigns.clear();
        for (Map<String, Object> sign : monthSigns) {
            if (StringHelper.convertToString(sign.get("CREATE_TIME")).startsWith(prefix)) {
                shownSigns.add(sign);
            }
        }
        summaryTV.setText(month + "月" + day + "日签到" + shownSigns.size() + "次");
        listAdapter.notifyDataSetChanged();
    }

    private class AsyGetMonth extends AsyncTask<String, Integer, String> {
        private Map<String, Object> resInfo;
        private String time;
        private int gen;
        private CustomProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread, so a month change while the request runs alters neither
            // what is asked nor how the reply is judged.
            gen = generation;
            time = String.format("%04d-%02d", year, month);
            dialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resInfo = new SysClient().signinCalendarList(Cache.USER_ID, time);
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
            // The dialog closes before the generation check, so a stale reply still dismisses its
            // own dialog.
            dialog.dismiss();
            if (gen != generation) {
                return;
            }
            // "001" means doInBackground threw.
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            if (!"000".equals(resInfo.get("resCode"))) {
                showToast(StringHelper.convertToString(resInfo.get("resMsg")));
                return;
            }
            // The records: data.data, or data itself when it is the list.
            Object data = resInfo.get("data");
            if (data instanceof Map) {
                data = ((Map<String, Object>) data).get("data");
            }
            if (data instanceof List) {
                // Appended to monthSigns, which loadMonth emptied. Any other shape leaves the
                // month empty, and it is still redrawn.
                monthSigns.addAll((List<Map<String, Object>>) data);
            }
            showMonth();
        }
    }
}
