package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormelor.courier.R;

/**
 * Tip over the nearby-orders list while the courier is resting: a message and a button that
 * starts work.
 */
public class StartWorkView extends RelativeLayout {

	public StartWorkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public StartWorkView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.start_work_view, this);
	}

	public void setBtnOKOnCLickListaner(View.OnClickListener listaner) {
		View view = findViewById(R.id.btn_start_work);
		view.setOnClickListener(listaner);
	}
}
