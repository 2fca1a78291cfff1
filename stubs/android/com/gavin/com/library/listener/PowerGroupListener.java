/* Stand-in for PowerfulStickyDecoration (not served by Maven Central): names each row's group and builds its header view. */
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {

    /** The group of the row at position; rows with equal names share one header, null means none. */
    String getGroupName(int position);

    View getGroupView(int position);
}
