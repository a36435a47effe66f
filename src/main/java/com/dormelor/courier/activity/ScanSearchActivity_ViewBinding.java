/*
 * Binds ScanSearchActivity's views and click handlers on top of the bindings made by
 * ScanActivity_ViewBinding. The constructor looks up the title, result text and surface views by
 * ID and routes the back and finish buttons to the target's onClick through debouncing listeners.
 * unbind calls the superclass first, then clears these fields and detaches both listeners.
 */
package com.dormelor.courier.activity;

import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelor.courier.R;

public class ScanSearchActivity_ViewBinding<T extends ScanSearchActivity> extends ScanActivity_ViewBinding<T> {
  /**
   * The two button views are kept so unbind can remove their click listeners.
   */
  private View view2131493728;
  private View view2131493730;

  @UiThread
  public ScanSearchActivity_ViewBinding(final T target, View source) {
    // The superclass runs first, so inherited bindings exist before the fields specific to this
    // class are set.
    super(target, source);

    target.tvScanTitle = Utils.findRequiredViewAsType(source, R.id.tv_scan_title, "field 'tvScanTitle'", TextView.class);
    target.tvScanResult = Utils.findRequiredViewAsType(source, R.id.tv_scan_result, "field 'tvScanResult'", TextView.class);
    target.svScan = Utils.findRequiredViewAsType(source, R.id.sv_scan, "field 'svScan'", SurfaceView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_scan_back, "method 'onClick'");
    view2131493728 = view;
    // The debouncing listener ignores extra clicks that arrive in quick succession, so one tap
    // gives one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scan_finish, "method 'onClick'");
    view2131493730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps a local reference to the target so its fields can still be cleared after super.unbind.
    T target = this.target;
    super.unbind();
    target.tvScanTitle = null;
    target.tvScanResult = null;
    target.svScan = null;

    view2131493728.setOnClickListener(null);
    view2131493728 = null;
    view2131493730.setOnClickListener(null);
    view2131493730 = null;
  }
}
