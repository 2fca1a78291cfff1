/*
 * Sets the two view fields of a HelpMainActivity from the given root view when constructed, and
 * clears them in unbind. Construction throws if either id is missing or has the wrong type. unbind
 * may run only once; a second call throws.
 */
package com.bribetor.jzfp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetor.jzfp_jx.R;

/**
 * ButterKnife view binding for HelpMainActivity; both views must exist in the layout.
 */
public class HelpMainActivity_ViewBinding<T extends HelpMainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HelpMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.nodataIv = Utils.findRequiredViewAsType(source, R.id.nodata_iv, "field 'nodataIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;
    target.nodataIv = null;

    // Dropping the target is what marks the binding as cleared for the check at the start of
    // unbind.
    this.target = null;
  }
}
