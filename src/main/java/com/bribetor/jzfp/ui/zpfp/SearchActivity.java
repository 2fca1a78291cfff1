/*
 * Collects query filters (start and end dates, a name, a card number and a cause type) and hands
 * them back to the calling activity as result extras, then finishes. On creation an AsyncTask
 * fetches the cause-type list through FamilyClient, and its onPostExecute fills a collapsible list
 * whose tap stores the chosen DICT_VALUE. Each date row opens a newly built year-month-day picker
 * that writes its pick into the matching text view. The search button reads those views and the
 * DICT_VALUE field when tapped, so nothing is returned until it is pressed.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bribetor.jzfp.adapter.TypeOptionAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.MyListViewForScorllView;
import com.bribetor.jzfp_jx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 查询
 *
 */
public class SearchActivity  extends BaseActivity{
    private TextView start_time_edit;
    private TextView end_time_edit;
    private  EditText name_edit;
    private  EditText cardno_edit;
    private RelativeLayout rv_time_begin;
    private  RelativeLayout rv_time_finish;
    private Button search_button;

    /**
     * Filled only inside the search button handler, from the picked text or from a default when
     * the text is blank.
     */
    private String start_time,end_time;
    private FamilyClient familyClient = new FamilyClient();

    /**
     * Kept in a field so the finish and cancel buttons of the custom layout can reach the picker
     * that was built after their listeners.
     */
    private TimePickerView timePicker = null;//时间选择器
    /**
     * Replaced wholesale by the server's LIST in onPostExecute; the item click handler indexes
     * into this same list, so it must match what the adapter shows.
     */
    private List<Map<String, Object>> typelist = new ArrayList<>();//致贫原因类型列表
    private MyListViewForScorllView listview_type;
    private LinearLayout type_layout;//致贫原因选择
    private ImageView type_arrow_image;
    private TextView type_text;
    /**
     * Stays null until a list item is tapped, so the QZPYY extra is null when no cause is chosen.
     */
    private String DICT_VALUE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because the window feature can only
        // be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zpfp_search);
        initTopPanel(R.id.topPanel, "查询", 0, 2);
        rv_time_begin=(RelativeLayout) findViewById(R.id.rv_time_begin);
        rv_time_finish=(RelativeLayout) findViewById(R.id.rv_time_finish);
        start_time_edit=(TextView) findViewById(R.id.start_time_edit);
        end_time_edit=(TextView) findViewById(R.id.end_time_edit);
        name_edit=(EditText) findViewById(R.id.name_edit);
        cardno_edit=(EditText) findViewById(R.id.cardno_edit);
        search_button=(Button) findViewById(R.id.search_button);
        type_layout = (LinearLayout) findViewById(R.id.type_layout);
        listview_type = (MyListViewForScorllView) findViewById(R.id.listview_type);
        type_arrow_image = (ImageView) findViewById(R.id.type_arrow_image);
        type_text = (TextView) findViewById(R.id.type_text);

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank start date falls back to a fixed default string in place of the picker's
                // yyyy-MM-dd text.
                if("".equals(start_time_edit.getText().toString().trim())){
                    start_time="20160101";
                }else{
                    start_time=start_time_edit.getText().toString().trim();
                }

                // A blank end date falls back to whatever DateStr.dayStr() returns.
                if("".equals(end_time_edit.getText().toString().trim())){
                    end_time= DateStr.dayStr();
                }else{
                    end_time=end_time_edit.getText().toString().trim();
                }

                // The caller reads these extras from its result callback; name and card number are
                // trimmed and may be empty strings.
                Intent i = new Intent();
                i.putExtra("QSTART_TIME",start_time);
                i.putExtra("QEND_TIME",end_time);
                i.putExtra("QXM",name_edit.getText().toString().trim());
                i.putExtra("QZJH",cardno_edit.getText().toString().trim());
                i.putExtra("QZPYY",DICT_VALUE);//致贫原因
                setResult(RESULT_OK, i);
                finish();
            }
        });

        //开始时间
        rv_time_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker("1");
            }
        });
        //结束时间
        rv_time_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker("2");
            }
        });
        //致贫原因选择
        type_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the type list open or closed and flips the arrow icon to match.
                if (listview_type.getVisibility() == View.VISIBLE) {
                    listview_type.setVisibility(View.GONE);
                    type_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_type.setVisibility(View.VISIBLE);
                    type_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
            }
        });
        // The type list is fetched once per creation; the empty string argument is not read by
        // doInBackground.
        new AsyGetData().execute("");
    }

    /**
     * 显示致贫原因类型列表
     *
     */
    private void printType_List() {
        // A new adapter is built over the list that onPostExecute has just stored, so positions in
        // the click handler line up with rows.
        TypeOptionAdapter adapterLocation = new TypeOptionAdapter(this, typelist, "0");
        listview_type.setAdapter(adapterLocation);

        listview_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Missing map values become empty strings rather than null, so a row without
                // DICT_VALUE clears an earlier choice to "".
                String DICT_NAME = typelist.get(position).get("DICT_NAME") == null ? "" : (String) typelist.get(position).get("DICT_NAME");
                DICT_VALUE = typelist.get(position).get("DICT_VALUE") == null ? "" : (String) typelist.get(position).get("DICT_VALUE");
                type_text.setText(DICT_NAME);
                // Collapses the list after a pick, matching the state the header toggle would
                // produce.
                listview_type.setVisibility(View.GONE);
                type_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });

    }

    /**
     * 显示时间选择器
     *
     * @param time_type 1-开始日期 2-结束日期
     */
    @SuppressWarnings("deprecation")
    private void showTimePicker(final String time_type) {

        // The picker opens on the current date, and the range below bounds what can be scrolled
        // to.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the middle argument is one less than the calendar
        // month number.
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027,4,1);
        //时间选择器
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                //获取时间
                if(time_type.equals("1")){//开始日期
                    String time_begin = getTime(date);
                    start_time_edit.setText(time_begin);
                }else if(time_type.equals("2")){//结束日期
                    String time_end = getTime(date);
                    end_time_edit.setText(time_end);
                }

            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker invoke onTimeSelect with the current
                                // wheel value before the dialog closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing through the cancel icon skips returnData, so the text
                                // view keeps its previous value.
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }

    /**
     * 日期拼接   yyyy-MM-dd
     */
    private String getTime(Date date) {
        // Picked dates appear as yyyy-MM-dd, for example 2020-03-05, and that text is sent
        // unchanged as QSTART_TIME or QEND_TIME.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private class AsyGetData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is dismissed at the end of onPostExecute whether or not parsing
            // succeeded.
            progressDialog = CustomProgressDialog.show(SearchActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Stores the reply in the inherited resMap, which onPostExecute then reads on the
                // UI thread.
                resMap = familyClient.getFzpfpTypeMap("20210318142526421000100010227692",
                        "TBL_FZFP_LQ_PKS.FFP_RH_TYPE_LIST");
                // onPostExecute does not look at this code; it decides by resMap's resCode alone.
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
                // Only resCode "000" counts as success; any other code shows resMsg in a toast.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        // A null or empty LIST leaves the adapter unset and only shows a toast.
                        typelist = (List<Map<String, Object>>) dataMap.get("LIST");
                        if (typelist != null && typelist.size() > 0) {
                            printType_List();
                        } else {
                            showToast("未获取到致贫原因类型列表！");
                        }
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try block, so the dialog closes even when a cast or lookup above
            // throws.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

}
