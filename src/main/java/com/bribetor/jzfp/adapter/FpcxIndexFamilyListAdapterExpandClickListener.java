/*
 * Expand handler bound to one fixed row position. It calls adapter.initState, then puts true for
 * its position into FpcxIndexFamilyListAdapter's static isSelected map and calls
 * notifyDataSetChanged so the list redraws.
 */
package com.bribetor.jzfp.adapter;

import android.view.View;

class FpcxIndexFamilyListAdapterExpandClickListener implements View.OnClickListener
{
    final FpcxIndexFamilyListAdapter adapter;
    final int position;
    
    FpcxIndexFamilyListAdapterExpandClickListener(FpcxIndexFamilyListAdapter adapter, int position)
    {
        this.adapter=adapter;
        this.position=position;
    }
    
    @Override
    public void onClick(View v)
    {
        adapter.initState();
        FpcxIndexFamilyListAdapter.isSelected.put(position, true);
        adapter.notifyDataSetChanged();
    }
}
