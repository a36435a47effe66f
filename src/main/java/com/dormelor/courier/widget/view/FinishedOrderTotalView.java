/*
 * Shows a count of finished orders in one text view, formatted from a string resource, and lets
 * the caller react to taps on that view; the count reads 0 once the layout is inflated.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelor.courier.R;

public class FinishedOrderTotalView extends RelativeLayout {
	
	public FinishedOrderTotalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FinishedOrderTotalView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.finished_order_total_view, this);
		
		setTotal(0);
	}
	
	/**
	 * The text view is looked up on each call, and count fills the resource pattern's placeholder,
	 * so a count of 5 puts 5 into the text.
	 */
	public void setTotal(int count) {
		String formatContent = String.format(getResources().getString(R.string.format_finished_order_total_view_content_text)
				, count);
		
		TextView textViewTipContent = (TextView)findViewById(R.id.text_tip_content);
		textViewTipContent.setText(formatContent);
	}
	
	public void setOnTipViewCLickListaner(View.OnClickListener listaner) {
		View view = findViewById(R.id.text_tip_content);
		view.setOnClickListener(listaner);
	}
}
