/*
 * Ties the views of a ModifyPasswdActivity to its topPanel, newPasswd, surePasswd and btnSubmit
 * fields when the binding is constructed, and unbind sets those fields back to null. The source
 * view must contain all four ids.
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
 * Binds the views of ModifyPasswdActivity to its fields by resource id. unbind clears them again.
 */
public class ModifyPasswdActivity_ViewBinding<T extends ModifyPasswdActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyPasswdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws and names the quoted field when its id is missing or holds another view
    // type, so the activity never receives a partly bound set of fields.
    target.topPanel = Utils.findRequiredViewAsType(source, R.id.topPanel, "field 'topPanel'", TopPanel.class);
    target.newPasswd = Utils.findRequiredViewAsType(source, R.id.new_passwd, "field 'newPasswd'", EditText.class);
    target.surePasswd = Utils.findRequiredViewAsType(source, R.id.sure_passwd, "field 'surePasswd'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topPanel = null;
    target.newPasswd = null;
    target.surePasswd = null;
    target.btnSubmit = null;

    // With target cleared, a second unbind finds null and throws instead of nulling the fields
    // again.
    this.target = null;
  }
}
