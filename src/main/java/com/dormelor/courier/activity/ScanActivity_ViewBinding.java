package com.dormelor.courier.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelor.courier.R;

/**
 * Binding in ButterKnife's generated form for ScanActivity: the title, the result text, the
 * preview surface and the back/finish buttons, both routed to onClick. ScanSearchActivity_ViewBinding
 * extends it.
 */
public class ScanActivity_ViewBinding<T extends ScanActivity> implements Unbinder {
  protected T target;

  private View viewBtnScanBack;

  private View viewBtnScanFinish;

  @UiThread
  public ScanActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvScanTitle = Utils.findRequiredViewAsType(source, R.id.tv_scan_title, "field 'tvScanTitle'", TextView.class);
    target.tvScanResult = Utils.findRequiredViewAsType(source, R.id.tv_scan_result, "field 'tvScanResult'", TextView.class);
    target.svScan = Utils.findRequiredViewAsType(source, R.id.sv_scan, "field 'svScan'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.btn_scan_back, "method 'onClick'");
    viewBtnScanBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scan_finish, "method 'onClick'");
    viewBtnScanFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvScanTitle = null;
    target.tvScanResult = null;
    target.svScan = null;

    viewBtnScanBack.setOnClickListener(null);
    viewBtnScanBack = null;
    viewBtnScanFinish.setOnClickListener(null);
    viewBtnScanFinish = null;

    this.target = null;
  }
}
