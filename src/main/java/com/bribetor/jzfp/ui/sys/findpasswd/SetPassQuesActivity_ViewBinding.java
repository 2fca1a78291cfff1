/*
 * Sets and clears the view fields of SetPassQuesActivity through ButterKnife. The constructor runs
 * on the UI thread with the activity and the root view. It looks up each id under source, checks
 * its type, and writes it into the matching package-visible field of the activity. unbind sets
 * those fields back to null and drops the target, so the view references are released.
 */
package com.bribetor.jzfp.ui.sys.findpasswd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;

public class SetPassQuesActivity_ViewBinding<T extends SetPassQuesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetPassQuesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field name appears in that error message.
    target.topPanel = Utils.findRequiredViewAsType(source, R.id.topPanel, "field 'topPanel'", TopPanel.class);
    target.stepFirst = Utils.findRequiredViewAsType(source, R.id.step_first, "field 'stepFirst'", EditText.class);
    target.stepSecond = Utils.findRequiredViewAsType(source, R.id.step_second, "field 'stepSecond'", EditText.class);
    target.stepThrid = Utils.findRequiredViewAsType(source, R.id.step_thrid, "field 'stepThrid'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.stepFirstTv = Utils.findRequiredViewAsType(source, R.id.step_first_tv, "field 'stepFirstTv'", TextView.class);
    target.stepSecondTv = Utils.findRequiredViewAsType(source, R.id.step_second_tv, "field 'stepSecondTv'", TextView.class);
    target.stepThridTv = Utils.findRequiredViewAsType(source, R.id.step_thrid_tv, "field 'stepThridTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topPanel = null;
    target.stepFirst = null;
    target.stepSecond = null;
    target.stepThrid = null;
    target.btnSubmit = null;
    target.stepFirstTv = null;
    target.stepSecondTv = null;
    target.stepThridTv = null;

    this.target = null;
  }
}
