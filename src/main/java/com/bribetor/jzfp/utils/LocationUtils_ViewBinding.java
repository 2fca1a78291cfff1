/*
 * Sets LocationUtils's two view fields from views found by id under the given root, and clears
 * them on unbind; findRequiredViewAsType throws if a view is missing or of another type.
 */
package com.bribetor.jzfp.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetor.jzfp_jx.R;

public class LocationUtils_ViewBinding<T extends LocationUtils> implements Unbinder {
  protected T target;

  @UiThread
  public LocationUtils_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.nodataIv = Utils.findRequiredViewAsType(source, R.id.nodata_iv, "field 'nodataIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.nodataIv = null;

    this.target = null;
  }
}
