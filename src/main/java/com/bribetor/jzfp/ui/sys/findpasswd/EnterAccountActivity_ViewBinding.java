/*
 * Ties the views of an EnterAccountActivity to its topPanel, phone and btnSubmit fields when the
 * binding is constructed, and unbind sets those fields back to null. Both run on the UI thread,
 * and unbind may run only once.
 */
package com.bribetor.jzfp.ui.sys.findpasswd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

/**
 * Binds the views of EnterAccountActivity to its fields by resource id. unbind clears them again.
 */
public class EnterAccountActivity_ViewBinding<T extends EnterAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EnterAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails and names the quoted field when the id is missing or the view
    // has another type, so a layout change shows up here rather than as a null field later.
    target.topPanel = Utils.findRequiredViewAsType(source, R.id.topPanel, "field 'topPanel'", TopPanel.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topPanel = null;
    target.phone = null;
    target.btnSubmit = null;

    this.target = null;
  }
}
