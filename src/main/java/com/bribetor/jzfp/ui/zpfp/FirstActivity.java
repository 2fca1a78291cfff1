/*
 * A menu screen whose six entries each start one activity with no extras. bind attaches to a view
 * id a click listener that starts its target class from this activity.
 */
package com.bribetor.jzfp.ui.zpfp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp_jx.R;

/**
 * 防返贫监测: the entry of the monitoring module (home grid position 0). Each entry opens its
 * screen at the user's own area; the statistics screens drill down by themselves.
 */
public class FirstActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_zpfp_first);
        activity = this;
        initTopPanel(R.id.topPanel, "防返贫监测", 0, 2);
        bind(R.id.ffp_verify, IdVerificationActivity.class);
        bind(R.id.ffp_list, ListAcitiviy.class);
        bind(R.id.ffp_bf_statistics, BfStatisticsActivity.class);
        bind(R.id.ffp_fl_statistics, FlStatisticsActivity.class);
        bind(R.id.ffp_hy_statistics, HyStatisticsActivity.class);
        bind(R.id.ffp_nh_statistics, NhStatisticsActivity.class);
    }

    /**
     * target is final so the anonymous listener can capture it, and each call makes its own
     * listener. An id missing from the layout makes findViewById return null, and setting the
     * listener then throws during onCreate.
     */
    private void bind(int viewId, final Class<?> target) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, target));
            }
        });
    }
}
