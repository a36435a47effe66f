package com.dormelor.courier.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelor.courier.R;

/**
 * Binding in ButterKnife's generated form for ScanListActivity: the code list and the scan, input
 * and verify buttons, the three buttons routed to onClick.
 */
public class ScanListActivity_ViewBinding<T extends ScanListActivity> implements Unbinder {
  protected T target;

  private View viewBtnScan;

  private View viewBtnInput;

  private View viewBtnVerifyPackage;

  @UiThread
  public ScanListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvScanList = Utils.findRequiredViewAsType(source, R.id.lv_scan_list, "field 'lvScanList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onClick'");
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", Button.class);
    viewBtnScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_input, "field 'btnInput' and method 'onClick'");
    target.btnInput = Utils.castView(view, R.id.btn_input, "field 'btnInput'", Button.class);
    viewBtnInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify_package, "field 'btnVerifyPackage' and method 'onClick'");
    target.btnVerifyPackage = Utils.castView(view, R.id.btn_verify_package, "field 'btnVerifyPackage'", Button.class);
    viewBtnVerifyPackage = view;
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

    target.lvScanList = null;
    target.btnScan = null;
    target.btnInput = null;
    target.btnVerifyPackage = null;

    viewBtnScan.setOnClickListener(null);
    viewBtnScan = null;
    viewBtnInput.setOnClickListener(null);
    viewBtnInput = null;
    viewBtnVerifyPackage.setOnClickListener(null);
    viewBtnVerifyPackage = null;

    this.target = null;
  }
}
