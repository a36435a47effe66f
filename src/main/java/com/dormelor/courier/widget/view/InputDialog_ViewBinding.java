/*
 * Fills an InputDialog's editInputNum, tilInputNum and btnSaveNum fields with required child views
 * of the given source, found by id and checked by type, and sets them back to null on unbind. The
 * constructor runs on the UI thread and must finish before any of those fields are used.
 */
package com.dormelor.courier.widget.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelor.courier.R;

public class InputDialog_ViewBinding<T extends InputDialog> implements Unbinder {
  protected T target;

  @UiThread
  public InputDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.editInputNum = Utils.findRequiredViewAsType(source, R.id.edit_input_num, "field 'editInputNum'", EditText.class);
    target.tilInputNum = Utils.findRequiredViewAsType(source, R.id.til_input_num, "field 'tilInputNum'", TextInputLayout.class);
    target.btnSaveNum = Utils.findRequiredViewAsType(source, R.id.btn_save_num, "field 'btnSaveNum'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editInputNum = null;
    target.tilInputNum = null;
    target.btnSaveNum = null;

    // Clearing the target here is what makes a second unbind throw at the check above.
    this.target = null;
  }
}
