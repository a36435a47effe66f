package com.dormelor.courier.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dormelor.courier.R;

/**
 * Base of the pull-to-refresh list views: every constructor inflates a SwipeRefreshLayout holding
 * a LoadMoreListView with id R.id.list into this frame, so subclasses can look the list up right
 * after super(...) and may add overlays with addView. Subclasses implement onRefresh.
 */
public abstract class SwipeRefreshListView extends BaseFrameView implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout mSwipeLayout;

    public SwipeRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.swipe_refresh_list_view, this);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
    }
}
