/* Stand-in for SmartRefreshLayout 1.0.x (not served by Maven Central): the refresh layout's interface. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    /** true: no more pages, so loadmore is no longer triggered. */
    RefreshLayout setLoadmoreFinished(boolean finished);

    /** Starts a refresh as a pull-down would; false if one is already running or nobody listens. */
    boolean autoRefresh();

    /** Starts a loadmore as reaching the end would; false if blocked, running or nobody listens. */
    boolean autoLoadmore();
}
