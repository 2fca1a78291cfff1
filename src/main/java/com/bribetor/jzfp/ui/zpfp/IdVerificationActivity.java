/*
 * Takes an ID card number typed by the user, looks it up in the background through FamilyClient
 * with a fixed query key, and then either opens InfoReportActivity with the returned fields or
 * shows a toast. The click handler stores the trimmed input in search_content, which the
 * background task reads. The task writes resMap, which onPostExecute reads on the UI thread. The
 * progress dialog shown before the lookup is dismissed once the result is handled, even if
 * handling throws.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//贫困户走访核实
public class IdVerificationActivity extends BaseActivity {
	
	private FamilyClient familyClient = new FamilyClient();
	private EditText editText_key;
	private ImageButton searchbtn;
	/**
	 * Trimmed ID number from the last accepted click, shared with AsyGetData and forwarded as the
	 * QZJH extra.
	 */
	private String search_content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idverification);

		initTopPanel(R.id.topPanel, "走访上报", 0, 2);
		editText_key = (EditText)findViewById(R.id.editText_key);//输入框
		searchbtn = (ImageButton)findViewById(R.id.searchbtn);//查询按钮
		
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input such as "  " trims to empty, so no lookup starts.
				if("".equals(editText_key.getText().toString().trim())){
					showToast("请输入身份证号码！");
				}else{
					search_content = editText_key.getText().toString().trim();
					// Each valid click starts a new task, and doInBackground never reads the
					// passed argument.
					new AsyGetData().execute("");
				}
			}
		});
		
	}
	
	
    private class AsyGetData extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(IdVerificationActivity.this,
					"", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		// 后台耗时操作
		protected String doInBackground(String... arg0) {
			try {
				// 获取数据
				Map<String,Object> reqMap2 = new HashMap<>();
				reqMap2.put("QZJH", search_content);
				reqMap2.put("QID", "");
				reqMap2.put("sqlKey","TBL_FZFP_WJ_PKS.CHECK_CARDNO");

				resMap = familyClient.getDataList(reqMap2);
				// "000" and "001" only report whether the call threw. onPostExecute stops on "001"
				// and otherwise checks resMap's own resCode.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		// 操作完成
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// If the background call threw, resMap may still be null or hold an earlier
				// lookup's result, so it is not read in that case.
				if ("001".equals(result)) {
					showToast("获取数据失败");
				} else if (resMap.get("resCode")!=null && resMap.get("resCode").equals("000")) {
					@SuppressWarnings("unchecked")
					Map<String,Object> dataMap = (Map<String,Object>)resMap.get("data");
					if(dataMap != null){
					
						@SuppressWarnings("unchecked")
						List<Map<String,Object>> list = (List<Map<String,Object>>)dataMap.get("LIST");
						@SuppressWarnings("unchecked")
						List<Map<String,Object>> yj_list = (List<Map<String,Object>>)dataMap.get("YJ_LIST");
						// Missing keys become empty strings, so a response without QCODE falls to
						// the toast branch below.
						String QCODE = dataMap.get("QCODE")==null ? "" : ((String)dataMap.get("QCODE"));
						String QMESSAGE = dataMap.get("QMESSAGE")==null ? "" : ((String)dataMap.get("QMESSAGE"));
						String QNAME = dataMap.get("QNAME")==null ? "" : ((String)dataMap.get("QNAME"));
						
						
						// Only codes "1" and "2" open the report screen, and any other code such
						// as "0" shows QMESSAGE instead; QMESSAGE is sent on under the key
						// QAAA001.
						if("1".equals(QCODE)||"2".equals(QCODE)){
							Intent i = new Intent();
							i.setClass(IdVerificationActivity.this,
									InfoReportActivity.class);
							i.putExtra("QCODE", QCODE);
							i.putExtra("QAAA001", QMESSAGE);
							i.putExtra("QNAME", QNAME);
							i.putExtra("QZJH", search_content);
							i.putExtra("LIST", (Serializable) list);
							i.putExtra("YJ_LIST", (Serializable) yj_list);
							startActivity(i);
						}else{
							showToast(QMESSAGE);
						}
					
					}
					
				} else {
					// Reached when resCode is absent or not "000"; a missing resMsg is
					// concatenated as the text null.
					showToast("获取数据失败，失败原因："
							+ resMap.get("resMsg"));
				}
			} catch (Exception ex) {
				// A failed cast or a null resMap ends up here, which skips the rest of the
				// handling but still reaches the dismissal below.
				ex.printStackTrace();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
