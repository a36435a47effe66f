package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list whose R.id.list pages through LoadMoreListView. The layout is the one
 * SwipeRefreshListView inflates; subclasses that page set themselves as the list's delegate.
 */
public abstract class SwipeRefreshLoadMoreListView extends SwipeRefreshListView {

    public SwipeRefreshLoadMoreListView(Context context) {
        super(context);
    }

    public SwipeRefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
