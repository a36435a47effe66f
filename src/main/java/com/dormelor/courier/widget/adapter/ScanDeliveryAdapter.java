/*
 * Lists the result of matching scanned parcels to orders. Fully matched orders come first, then
 * partly matched ones, then the unmatched data as a single row. getItemViewType sorts each entry
 * into one of three kinds. getView uses that kind to pick the header text and colour, and hands
 * the entry itself to a DeliveryItemView.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.network.data.other.MatchOrdersResponseInfo;
import com.dormelor.courier.network.data.response.MatchOrdersResponseData;
import com.dormelor.courier.widget.view.DeliveryItemView;

import java.util.ArrayList;
import java.util.List;

public class ScanDeliveryAdapter extends BaseAdapter {
	/** 上下文对象 */
	Context mContext;
	/** LayoutInflater对象 */
	LayoutInflater mInflater;
	int count;
	/** 数据集合 */
	List<Object> mList = new ArrayList<Object>();

	enum DeliveryType {
		NOMAL, ERROE, A, B, C
	};

	public ScanDeliveryAdapter(Context mContext, MatchOrdersResponseData mData) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// The order of these calls fixes the row order; add rather than addAll keeps the unmatched
		// data as one entry, and so one row.
		mList.addAll(mData.full);
		mList.addAll(mData.part);
		mList.add(mData.unmatched);
	}

	@Override
	public int getViewTypeCount() {
		// 视图类型取值为1~3，数组下标需容纳到3
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// 1：完全匹配，2：部分匹配，3：无效
		int type = 3;
		Object obj = mList.get(position);
		// An info with no missed data counts as fully matched and one with missed data as partly
		// matched; any other entry, including null or a list, stays type 3.
		if (obj instanceof MatchOrdersResponseInfo) {
			MatchOrdersResponseInfo info = (MatchOrdersResponseInfo) obj;
			if (info.missed == null) {
				type = 1;
			} else {
				type = 2;
			}
		} else if (obj instanceof List<?>) {
			type = 3;
		}

		return type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		int type = getItemViewType(position);
		// Every type uses the same layout, so a recycled view of any type can be rebound to any
		// other.
		if (null == convertView) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_item_delivery,
					parent, false);
			mHolder.tvDeliveryType = (TextView) convertView
					.findViewById(R.id.tv_delivery_type);
			mHolder.divDelivery = (DeliveryItemView) convertView
					.findViewById(R.id.div_delivery);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case 1:
			mHolder.tvDeliveryType.setText("以下包裹可取件");
			mHolder.tvDeliveryType.setBackgroundColor(mContext.getResources()
					.getColor(R.color.scan_delivery_green));
			// The row's entry, an info or the unmatched data, is passed to the item view
			// unchanged.
			mHolder.divDelivery.setText(mContext, mList.get(position));
			break;
		case 2:
			mHolder.tvDeliveryType.setText("以下包裹不可取件");
			mHolder.tvDeliveryType.setBackgroundColor(mContext.getResources()
					.getColor(R.color.scan_delivery_red));
			mHolder.divDelivery.setText(mContext, mList.get(position));
			break;
		case 3:
			mHolder.tvDeliveryType.setText("以下包裹无效");
			mHolder.tvDeliveryType.setBackgroundColor(mContext.getResources()
					.getColor(R.color.scan_delivery_invalid));
			mHolder.divDelivery.setText(mContext, mList.get(position));
			break;
		default:

			break;
		}
		return convertView;
	}

	class ViewHolder {
		/*** 包裹描述 */
		TextView tvDeliveryType;
		/*** 包裹信息 */
		DeliveryItemView divDelivery;

	}
}
