/*
 * Fills a ListView with deal records, showing each one's type, time, running balance and signed,
 * colored price. Callers load rows with setListItemDatas or addListItemDatas, and getCount and
 * getView then read that same list. getView recycles rows through a ViewHolder kept in each view's
 * tag, so the TextView lookups run only when a row is first inflated.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.enumeration.MoneyFlowType;
import com.dormelor.courier.widget.adapter.data.DealDetailListItemData;

import java.util.List;

public class DealDetailListAdapter extends ZBaseAdapter {
    private Context mContext;
    private List<DealDetailListItemData> mItemDatas;
    private ListView mListView;

    public DealDetailListAdapter(Context context, ListView listView) {
        super(context);
        mContext = context;
        mListView = listView;
    }

    public void setListItemDatas(List<DealDetailListItemData> itemDatas) {
        // Keeps the caller's list by reference, so a later addListItemDatas appends into that same
        // list object.
        mItemDatas = itemDatas;
    }

    public void addListItemDatas(List<DealDetailListItemData> itemDatas) {
        // Appends only when rows already exist; a null or empty current list is replaced by the
        // given list itself, so 0 current rows plus 5 new ones leaves mItemDatas pointing at the
        // new list.
        if (mItemDatas != null && mItemDatas.size() > 0) {
            mItemDatas.addAll(itemDatas);
            return;
        }
        setListItemDatas(itemDatas);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached to the ListView before any
        // data is set.
        return mItemDatas != null ? mItemDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItemDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemSize = mItemDatas.size();
        // A position past the end of the list returns convertView unchanged, which may be null.
        if (position < itemSize) {
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Passing parent supplies layout params, and attachToRoot is false because the
                // ListView adds the row itself.
                view = LayoutInflater.from(mContext).inflate(R.layout.deal_detail_list_item_view, parent, false);
                
                holder.textViewDealType = (TextView) view.findViewById(R.id.text_deal_type);
                holder.textViewDealTime = (TextView) view.findViewById(R.id.text_deal_time);
                holder.textViewTotalBalance = (TextView) view.findViewById(R.id.text_total_balance);
                holder.textViewDealPrice = (TextView) view.findViewById(R.id.text_deal_price);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            
            DealDetailListItemData itemData = mItemDatas.get(position);
            updateItemContent(holder, itemData);
            return view;
        }
        return convertView;
    }

    private void updateItemContent(ViewHolder viewHolder, DealDetailListItemData itemData) {
        viewHolder.textViewDealType.setText(itemData.dealType.toString());
        viewHolder.textViewDealTime.setText(itemData.getDealTimeMillisTimestampForShow());
        viewHolder.textViewTotalBalance.setText(String.valueOf(itemData.totalBalance));
        
        String prefixDealPrice = null;
        // Any flow type other than FLOW_IN, including null, gets the minus sign and the negative
        // color.
        if (MoneyFlowType.FLOW_IN == itemData.moneyFlowType) {
            prefixDealPrice = "+";
            viewHolder.textViewDealPrice.setTextColor(mContext.getResources().getColor(R.color.activity_deal_detail_deal_price_positive_text_color));
        }
        else {
            prefixDealPrice = "-";
            viewHolder.textViewDealPrice.setTextColor(mContext.getResources().getColor(R.color.activity_deal_detail_deal_price_negative_text_color));
        } 
        // A flow-in deal shows "+" followed by String.valueOf(dealPrice), and every other deal
        // shows "-" followed by it.
        viewHolder.textViewDealPrice.setText(prefixDealPrice + String.valueOf(itemData.dealPrice));
    }
    
    /**
     * Holds one inflated row's four TextViews so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView textViewDealType;
        public TextView textViewDealTime;
        public TextView textViewTotalBalance;
        public TextView textViewDealPrice;
    }
}
