/*
 * Collapse handler: it calls the adapter's initState without marking any position, then calls
 * notifyDataSetChanged so the list redraws from that state.
 */
package com.bribetor.jzfp.adapter;

import android.view.View;

class FpcxIndexFamilyListAdapterFolderClickListener implements View.OnClickListener
{
    final FpcxIndexFamilyListAdapter adapter;
    
    FpcxIndexFamilyListAdapterFolderClickListener(FpcxIndexFamilyListAdapter adapter)
    {
        this.adapter=adapter;
    }
    @Override
    public void onClick(View v)
    {
        adapter.initState();
        adapter.notifyDataSetChanged();
    }
}
