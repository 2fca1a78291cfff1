/*
 * Click handler that opens FSeachDetailActivity for one family record. It uses the adapter's
 * context and the record map given at construction.
 */
package com.bribetor.jzfp.adapter;

import android.content.Intent;
import android.view.View;

import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.Map;

class FpcxIndexFamilyListAdapterDetailClickListener implements View.OnClickListener
{
    final FpcxIndexFamilyListAdapter adapter;
    
    final Map baseInfoMap;
    
    FpcxIndexFamilyListAdapterDetailClickListener(FpcxIndexFamilyListAdapter adapter,Map baseInfoMap)
    {
        this.adapter=adapter;
        this.baseInfoMap=baseInfoMap;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(adapter.context, FSeachDetailActivity.class);
        intent.putExtra("QAAA001", StringHelper.convertToString(baseInfoMap.get("CCODE")));
        // Unlike FpcxAnalysisUserListAdapter, which sends an empty QYEAR, this handler sends the
        // record's DATA_YEAR.
        intent.putExtra("QYEAR", StringHelper.convertToString(baseInfoMap.get("DATA_YEAR")));
        adapter.context.startActivity(intent);
    }
}
