/*
 * Collects filters for a visit-log query and returns them to the calling activity as Intent extras
 * through setResult. The filters are the responsible person, the help unit, the help method, a
 * phone number and a start and end date. onCreate builds the rows, wires each row to a dialog and
 * starts AsyGetHelpMode, which loads help-method entries into mHelpModeList in the background. The
 * text dialogs store into the selected_ fields, the date dialogs store yyyy-MM-dd strings into
 * starttime and endtime, and the method list stores a dictValue into helpKind. The search button
 * checks the date order, then packages these fields into the result and finishes.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.HelpMdeAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.view.AlertDialog;
import com.bribetor.jzfp.view.ScreenInfo;
import com.bribetor.jzfp.view.dateWider.JudgeDate;
import com.bribetor.jzfp.view.dateWider.WheelMain;
import com.bribetor.jzfp_jx.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogAllSearchActivity extends BaseActivity {
	/**
	 * Written by AsyGetHelpMode.doInBackground on a worker thread and read in onPostExecute on the
	 * UI thread. Its "resCode" and "data" entries decide whether the method list is replaced.
	 */
	private Map<String, Object> resMap;
	private RelativeLayout row_helpperson;// 帮扶责任人
	private RelativeLayout row_helpunit;// 帮扶单位
	private RelativeLayout row_helpstate;// 帮扶方式
	/**
	 * An empty string means no bound. The search button compares dates only when both bounds are
	 * non-empty, and each date dialog's cancel button resets its bound to empty.
	 */
	private String starttime = ""; // 时间过滤
	private String endtime = "";
	private RelativeLayout row_startime, row_endtime, row_phone;// 开始时间，结束时间,联系电话段
	private Button btSearch;// 查询
	/**
	 * Replaced on each date-row click, so the confirm listeners read the picker created last,
	 * which is the one inside the open dialog.
	 */
	WheelMain wheelMain;
	/**
	 * Starts empty and is replaced as a whole only when the fetch succeeds. Each entry is read for
	 * "dictName" to display and "dictValue" to send.
	 */
	private List<Map<String, Object>> mHelpModeList = new ArrayList<Map<String, Object>>();// 帮扶方式
	private HelpMdeAdapter mAdapter;
	private List<Map<String, Object>> helpModeList = new ArrayList<Map<String, Object>>();
	private String helpName;// 帮扶责任人
	private String helpDw;// 帮扶单位
	/**
	 * Holds the dictValue of the chosen method, not its display name, and stays null until a list
	 * item is tapped.
	 */
	private String helpKind;// 帮扶方式
	AlertDialog customDialog;
	/**
	 * Shared by both date dialogs to parse the row text and to normalise picker output to a
	 * four-digit year with two-digit month and day.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/** 选择的帮扶责任人 */
	private String selected_helpName;
	/** 选择的帮扶单位 */
	private String selected_helpDw;
	/** 输入的联系电话 */
	private String selected_helpPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logstatsearch_search);
		initTopPanel(R.id.topPanel, "走访日志查询", 0, 2);
		// The rows are found and wired before the fetch starts. The fetch is asynchronous, so a
		// method dialog opened before it finishes shows an empty list.
		initViews();
		new AsyGetHelpMode().execute("");
	}

	private void initViews() {
		// Each filter row reuses one row layout: row_name gets the label, and row_info gets the
		// placeholder and later shows the chosen value.
		row_helpperson = (RelativeLayout)findViewById(R.id.row_helpperson);
		((TextView) row_helpperson.findViewById(R.id.row_name)).setText("帮扶责任人");
		((TextView) row_helpperson.findViewById(R.id.row_info)).setText("请输入");
		row_helpperson.setOnClickListener(new helpperson_click());

		row_helpunit = (RelativeLayout)findViewById(R.id.row_helpunit);
		((TextView) row_helpunit.findViewById(R.id.row_name)).setText("帮扶单位");
		((TextView)row_helpunit.findViewById(R.id.row_info)).setText("请输入");
		row_helpunit.setOnClickListener(new helpunit_click());

		row_helpstate = (RelativeLayout)findViewById(R.id.row_helpstate);
		((TextView)row_helpstate.findViewById(R.id.row_name)).setText("帮扶方式");
		((TextView)row_helpstate.findViewById(R.id.row_info)).setText("请选择");
		row_helpstate.setOnClickListener(new helpstate_click());

		row_phone = (RelativeLayout) findViewById(R.id.row_phone);
		((TextView) row_phone.findViewById(R.id.row_name)).setText("联系电话");
		((TextView) row_phone.findViewById(R.id.row_info)).setText("请输入联系电话");
		row_phone.setOnClickListener(new helpPhone_click());
		
		// 走访开始时间
		row_startime =(RelativeLayout) findViewById(R.id.row_starttime);
		((TextView) row_startime.findViewById(R.id.row_name)).setText("开始时间");
		((TextView) row_startime.findViewById(R.id.row_info)).setText("请选择开始时间");
		row_startime.setOnClickListener(new starttime_click());

		// 走访结束时间
		row_endtime = (RelativeLayout) findViewById(R.id.row_endtime);
		((TextView) row_endtime.findViewById(R.id.row_name)).setText("结束时间");
		((TextView) row_endtime.findViewById(R.id.row_info)).setText("请选择结束时间");
		row_endtime.setOnClickListener(new endtime_click());

	
		btSearch = (Button) this.findViewById(R.id.searchBtn);
		btSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The range is checked only when both bounds are set. A compareToDate result
					// of -1 is treated as end before start: it shows a toast and keeps the screen
					// open.
					if (!endtime.equals("") && !starttime.equals("")) {
						if (TimeHelper.compareToDate(endtime, starttime,
								"yy-MM-dd") == -1) {
							Toast.makeText(getApplicationContext(),
									"时间区间选择不正确", Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// A null or whitespace-only selection becomes an empty helpName.
					if (StringHelper.isBlank(selected_helpName)) {
						helpName = "";
					} else {
						helpName = selected_helpName;
					}

					// The selected_ extras carry the fields as stored, so a row never saved yields
					// a null extra. helpKind carries the dictValue, and each time is an empty
					// string when unset.
					Intent in = new Intent();
					in.putExtra("starttime", starttime);
					in.putExtra("endtime", endtime);
					in.putExtra("helpName", selected_helpName);
					in.putExtra("helpDw", selected_helpDw);
					in.putExtra("helpKind", helpKind);
					in.putExtra("helpPhone",selected_helpPhone);
					// This is the only setResult call here; finish() then returns control to the
					// caller with these extras.
					setResult(RESULT_OK, in);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens a wheel date picker seeded from the end-time row. On confirm it writes the chosen date
	 * to both endtime and the row text.
	 */
	public class endtime_click implements OnClickListener {
		public void onClick(View v) {
			View timepickerview = LayoutInflater.from(activity).inflate(
					R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(activity);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
		
			// The row's text is read into a local before the dialog opens. The field changes only
			// when the user confirms a date or presses cancel.
			String rowTime = StringHelper.convertToString(((TextView) row_endtime
					.findViewById(R.id.row_info)).getText());
			// An empty row falls back to today's date. MONTH gets + 1 because Calendar counts
			// months from zero, so zero-based month 2 becomes "3".
			if (StringHelper.isBlank(rowTime)) {
				Calendar calendar = Calendar.getInstance();
				rowTime = calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH);
			}
			// A fresh Calendar starts at now. If rowTime fails the isDate check (for example, the
			// placeholder text) or parsing throws, the picker opens on today.
			Calendar calendar = Calendar.getInstance();

			if (JudgeDate.isDate(rowTime, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(rowTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Receives the year, Calendar's zero-based month and the day exactly as read above.
			wheelMain.initDateTimePicker(year, month, day);
			customDialog = new AlertDialog(activity)
					.setCustomView(timepickerview).setTitle("选择时间")
					.setLeftBtnText("确定").setRightBtnText("取消")
					.setLeftBtnListener(new OnClickListener() {
						public void onClick(View v) {
							try {

								// Parsing and then formatting normalises the picker text to
								// yyyy-MM-dd and pads single digits, so month 5 becomes "05". If
								// parsing throws, the empty catch leaves endtime at its earlier
								// value, and the dialog still closes.
								endtime = dateFormat
										.format(dateFormat.parseObject(wheelMain
												.getTime()));

								if (StringHelper.isNotBlank(endtime)) {

									((TextView) row_endtime
											.findViewById(R.id.row_info))
											.setText(dateFormat
													.format(dateFormat
															.parseObject(wheelMain
																	.getTime())));
								}
							} catch (Exception e) {
							}

							customDialog.dismiss();
						}
					}).setRightBtnListener(new OnClickListener() {
						public void onClick(View v) {
							if (customDialog != null) {
								customDialog.dismiss();
							}
							// Cancel clears the end bound to empty and leaves the row text as it
							// was.
							endtime = "";
						}
					});
		}
	}

	/**
	 * Works like endtime_click but for the start bound, except that the row text is read with
	 * toString() directly.
	 */
	public class starttime_click implements OnClickListener {
		public void onClick(View v) {
			View timepickerview = LayoutInflater.from(activity).inflate(
					R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(activity);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			String rowTime = ((TextView) row_startime.findViewById(R.id.row_info)).getText().toString();

			if (StringHelper.isBlank(rowTime)) {
				Calendar calendar = Calendar.getInstance();
				rowTime = calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH);
			}
			Calendar calendar = Calendar.getInstance();

			if (JudgeDate.isDate(rowTime, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(rowTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			wheelMain.initDateTimePicker(year, month, day);
			customDialog = new AlertDialog(activity)
					.setCustomView(timepickerview).setTitle("选择时间")
					.setLeftBtnText("确定").setRightBtnText("取消")
					.setLeftBtnListener(new OnClickListener() {
						public void onClick(View v) {
							try {

								// Uses the same normalisation as the end date. The search button
								// compares this starttime against endtime.
								starttime = dateFormat
										.format(dateFormat.parseObject(wheelMain
												.getTime()));

								if (StringHelper.isNotBlank(starttime)) {

									((TextView) row_startime
											.findViewById(R.id.row_info))
											.setText(dateFormat
													.format(dateFormat
															.parseObject(wheelMain
																	.getTime())));
								}
							} catch (Exception e) {
							}

							customDialog.dismiss();
						}
					}).setRightBtnListener(new OnClickListener() {
						public void onClick(View v) {
							if (customDialog != null) {
								customDialog.dismiss();
							}
							// Cancel drops the start bound, so the search then skips the range
							// check.
							starttime = "";
						}
					});
		}
	}

	/**
	 * Shows a text-entry dialog for the responsible person, prefilled from selected_helpName.
	 * Saving writes the text to both the row and that field.
	 */
	private void showTextInputDialAlert(final TextView curInputView) {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				this).create();
		// show() runs first because AlertDialog installs its own content when first shown. Setting
		// the window content afterwards keeps the custom layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
		final EditText inputView = (EditText) window
				.findViewById(R.id.textInputView);
		inputView.setHint("请输入帮扶责任人姓名");
		if (StringHelper.isNotBlank(selected_helpName)) {
			selected_helpName = selected_helpName.replace("", "");
			inputView.setText(selected_helpName);
		} else {
			inputView.setText("");
		}
		Button cancelBtn = (Button) window.findViewById(R.id.closeBtn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save closes the dialog first. A blank entry puts the placeholder back on the
				// row, but the raw text is still stored in selected_helpName.
				dlg.cancel();
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setText("请输入");
				} else {
					curInputView.setText(inputView.getText().toString());
				}
				selected_helpName = inputView.getText().toString();
			}
		});
		// Clearing these flags lets the EditText take focus so the soft keyboard can open, and
		// SOFT_INPUT_STATE_VISIBLE then requests it.
		dlg.getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Uses the same dialog flow for the help unit, backed by selected_helpDw. Cancel leaves the
	 * stored value untouched.
	 */
	private void showTextInputDialAlert1(final TextView curInputView) {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
		final EditText inputView = (EditText) window
				.findViewById(R.id.textInputView);
		inputView.setHint("请输入帮扶单位");
		if (StringHelper.isNotBlank(selected_helpDw)) {
			selected_helpDw = selected_helpDw.replace("", "");
			inputView.setText(selected_helpDw);
		} else {
			inputView.setText("");
		}
		Button cancelBtn = (Button) window.findViewById(R.id.closeBtn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setText("请输入");
				} else {
					curInputView.setText(inputView.getText().toString());
				}
				selected_helpDw = inputView.getText().toString();
			}
		});
		dlg.getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	/**
	 * Uses the same flow for the phone number. A blank save restores the phone-specific
	 * placeholder rather than the generic one.
	 */
	private void showHelpPhoneDialAlert(final TextView curInputView) {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.textinput_dialog_view);
		window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
		final EditText inputView = (EditText) window
				.findViewById(R.id.textInputView);
		String inputString="请输入联系电话";
		inputView.setHint(inputString);
		if (StringHelper.isNotBlank(selected_helpPhone)) {
			selected_helpPhone = selected_helpPhone.replace("", "");
			inputView.setText(selected_helpPhone);
		} else {
			inputView.setText("");
		}
		Button cancelBtn = (Button) window.findViewById(R.id.closeBtn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				if (StringHelper.isBlank(inputView.getText().toString())) {
					curInputView.setText("请输入联系电话");
				} else {
					curInputView.setText(inputView.getText().toString());
				}
				selected_helpPhone = inputView.getText().toString();
			}
		});
		dlg.getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * 帮扶方式
	 */
	private void showHelpingStateDialAlert() {
		// Builds a list dialog over mHelpModeList. closeBtn only dismisses it, leaving helpKind
		// and the row text unchanged.
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		window.findViewById(R.id.closeBtn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
		ListView helpsubmitListView = (ListView) window
				.findViewById(R.id.city_list);
		// On every opening, appends each entry's string form under "text" to helpModeList. The
		// adapter below is built on mHelpModeList instead.
		for (int i = 0; i < mHelpModeList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", (String.valueOf(mHelpModeList.get(i))));
			helpModeList.add(map);
		}
		mAdapter = new HelpMdeAdapter(this, mHelpModeList);
		helpsubmitListView.setAdapter(mAdapter);

		helpsubmitListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position indexes mHelpModeList directly, so it relies on the adapter
						// showing that list in order. The row shows dictName while helpKind keeps
						// dictValue.
						Map<String, Object> map = mHelpModeList.get(position);

						((TextView) row_helpstate.findViewById(R.id.row_info))
								.setText(StringHelper
										.convertToString(map.get("dictName")));
						helpKind = StringHelper.convertToString(map
								.get("dictValue"));
						dlg.cancel();
					}
				});
	}

	/**
	 * 获取帮扶方式
	 */
	class AsyGetHelpMode extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread. "000" means the call returned and "001" means it threw; the
		 * reply itself travels through resMap, not the return value.
		 */
		@Override
		protected String doInBackground(String... paramStr) {
			try {
				LogClient logClient = new LogClient();
				resMap = logClient.getHelpMode();
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "001";
		}

		@Override
		protected void onPostExecute(String resultMsg) {
			super.onPostExecute(resultMsg);
			try {
				// Both the task status and the reply's own resCode must be "000". Any other
				// outcome keeps the previous list, which is empty on first load.
				if (resultMsg.equals("000")) {
					if (resMap != null
							&& "000".equals(resMap.get("resCode"))) {
						mHelpModeList = (List<Map<String, Object>>) resMap
								.get("data");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// progressDialog is dismissed in every outcome, including when the cast of "data"
				// throws.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Each row listener passes its own row_info TextView to the matching dialog, so saving can
	 * update the visible text.
	 */
	public class helpperson_click implements OnClickListener {
		@Override
		public void onClick(View v) {
			showTextInputDialAlert((TextView) row_helpperson.findViewById(R.id.row_info));
		}
	}

	public class helpunit_click implements OnClickListener {
		@Override
		public void onClick(View v) {
			showTextInputDialAlert1((TextView) row_helpunit.findViewById(R.id.row_info));
		}
	}
	
	public class helpPhone_click implements OnClickListener {
		@Override
		public void onClick(View v) {
			showHelpPhoneDialAlert((TextView) row_phone.findViewById(R.id.row_info));
		}
	}

	/**
	 * Unlike the text rows, this passes no view; the dialog updates row_helpstate itself.
	 */
	public class helpstate_click implements OnClickListener {
		@Override
		public void onClick(View v) {
			showHelpingStateDialAlert();
		}
	}
}
