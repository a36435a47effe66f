/*
 * List adapter that shows each string of a shared list as one text row; counts, items and row
 * texts are read straight from that list on every call.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelor.courier.R;

import java.util.List;

/**
 * Rows of scanned or typed codes. It keeps the very list its activity owns and changes, so
 * notifyAdapter() is all that is needed after a change.
 */
public class ScanListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public ScanListAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void notifyAdapter() {
        notifyDataSetChanged();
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
        // The position serves as the id, so ids are not stable when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the ListView has none to recycle; attachToRoot is false
            // because the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scan_list_item_view, parent, false);
        }
        TextView textViewCode = (TextView) convertView.findViewById(R.id.text_scan_code);
        textViewCode.setText(mList.get(position));
        return convertView;
    }
}
