/*
 * Lets the user pick one entry from a list passed in under the GX_LIST extra and returns it to the
 * caller. Tapping a row's item_layout sends back its DICT_NAME and DICT_VALUE as GX_NAME and
 * GX_VALUE with RESULT_OK and closes the screen.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.GxChooseAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class TypeChosseAcitiviy extends BaseActivity{
    private FamilyClient familyClient = new FamilyClient();
    private GxChooseAdapter gxChooseAdapter;
    private RecyclerView recyclerView;
    private List<Map<String, Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typechoose);
		initTopPanel(R.id.topPanel, "选择", 0, 2);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// The list is used as given; nothing is fetched here even though a FamilyClient is
		// created.
		list = (List<Map<String, Object>>) getIntent().getSerializableExtra("GX_LIST");
		initRecyclerview();
	}

    private void initRecyclerview(){
		gxChooseAdapter = new GxChooseAdapter(list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setNestedScrollingEnabled(false);
		gxChooseAdapter.openLoadAnimation(1);
		recyclerView.setAdapter(gxChooseAdapter);
		gxChooseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
					case R.id.item_layout:
						// Values are converted with toString, and missing entries come back as
						// empty strings.
						String GX_NAME = gxChooseAdapter.getData().get(position).get("DICT_NAME")==null?"":gxChooseAdapter.getData().get(position).get("DICT_NAME").toString();
						String GX_VALUE = gxChooseAdapter.getData().get(position).get("DICT_VALUE")==null?"":gxChooseAdapter.getData().get(position).get("DICT_VALUE").toString();
						Intent i = new Intent();
						i.putExtra("GX_NAME",GX_NAME);//关系名字		
						i.putExtra("GX_VALUE",GX_VALUE);//关系代码	
						setResult(RESULT_OK, i);
						finish();
						break;
					default:
						break;
				}
			}
		});
	}
}
