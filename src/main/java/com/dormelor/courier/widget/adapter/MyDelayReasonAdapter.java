/*
 * Lists delay reasons and marks one chosen row. setData replaces the items and addData appends to
 * them, each refreshing the view. setSelectItem stores the chosen position and invalidates the
 * list so getView redraws every row: the matching row gets the check icon and gray_2 background,
 * all others gray_1.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.data.DelayReasonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 延误原因列表适配器
 */
public class MyDelayReasonAdapter extends BaseAdapter {

	List<DelayReasonInfo> mlist = new ArrayList<DelayReasonInfo>();
	/**
	 * -1 matches no position, so no row is marked until setSelectItem is called.
	 */
	private int selectItem = -1;
	LayoutInflater mInflater;
	Context mContext;

	public MyDelayReasonAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Appends to the current items; setData replaces them.
	 */
	public void addData(List<DelayReasonInfo> list) {
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	public void setData(List<DelayReasonInfo> list) {
		mlist.clear();
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		// Invalidates rather than notifying a change, so every visible row is rebuilt with the new
		// highlight.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions out of range throw, since ArrayList.get is called unchecked.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DelayTypeHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_delay_type, parent,
					false);
			holder = new DelayTypeHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_item_delay_type);
			holder.ln_delay_item_check = (LinearLayout) convertView
					.findViewById(R.id.ln_delay_item_check);
			holder.iv_delay_checked = (ImageView) convertView
					.findViewById(R.id.iv_delay_checked);
			convertView.setTag(holder);
		} else {
			holder = (DelayTypeHolder) convertView.getTag();
		}
		String str = "";
		// A null or empty reason is shown as empty text.
		if (TextUtils.isEmpty(mlist.get(position).getReason())) {
			str = "";
		} else {
			str = mlist.get(position).getReason();
		}
		holder.textView.setText(str);
		// Both branches set icon, selected, pressed and background, so a recycled row never keeps
		// the previous row's highlight.
		if (selectItem == position) {
			holder.iv_delay_checked.setVisibility(View.VISIBLE);
			holder.textView.setSelected(true);
			holder.textView.setPressed(true);
			holder.ln_delay_item_check.setBackgroundColor(mContext
					.getResources().getColor(R.color.gray_2));
		} else {
			holder.iv_delay_checked.setVisibility(View.INVISIBLE);
			holder.textView.setSelected(false);
			holder.textView.setPressed(false);
			holder.ln_delay_item_check.setBackgroundColor(mContext
					.getResources().getColor(R.color.gray_1));
		}
		return convertView;
	}

	class DelayTypeHolder {
		ImageView iv_delay_checked;
		LinearLayout ln_delay_item_check;
		TextView textView;
	}
}
