package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.courier.R;

/**
 * ListView with a footer row (loading, finished or a free text) that asks its delegate for the
 * next page whenever the last row comes into view. The footer is added in the constructor, so the
 * footer methods may be called before setAdapter. Repeated calls to onLoadingMore are expected:
 * the delegates skip them while a page is loading or when the last page has arrived.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public ILoadMoreListView delegate;

    private View mFooterContentView;
    private View mFooterProgressBar;
    private TextView mFooterTextView;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View footerView = LayoutInflater.from(context).inflate(R.layout.load_more_list_footer_view, this, false);
        mFooterContentView = footerView.findViewById(R.id.footer_content);
        mFooterProgressBar = footerView.findViewById(R.id.footer_progress_bar);
        mFooterTextView = (TextView) footerView.findViewById(R.id.footer_text);
        // Not selectable: a tap on the footer is no item click.
        addFooterView(footerView, null, false);

        setOnScrollListener(this);
    }

    public void showFooterLoadingView() {
        mFooterContentView.setVisibility(View.VISIBLE);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterTextView.setText(getResources().getString(R.string.load_more_list_footer_loading_text));
    }

    public void showFooterFinishedView() {
        setFooterText(getResources().getString(R.string.load_more_list_footer_finished_text));
    }

    /**
     * The footer row stays in the list; only its content is hidden.
     */
    public void hideFooterView() {
        mFooterContentView.setVisibility(View.GONE);
    }

    public void setFooterText(String text) {
        mFooterContentView.setVisibility(View.VISIBLE);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setText(text);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only when there is at least one data row besides headers and footer, and the last row
        // is visible.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (delegate != null && dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            delegate.onLoadingMore();
        }
    }

    public interface ILoadMoreListView {
        void onLoadingMore();
    }
}
