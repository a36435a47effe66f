/*
 * Builds a three-tab order screen on a TabHost. Each tab is backed by one of three content views,
 * all created up front in initView. The tab strings serve as both indicator labels and tab tags,
 * and createTabContent maps a tag back to its index to give the TabHost the matching content view.
 * mSelectedIndex follows the current tab through the change listener, so updateCurrentMyOrderList
 * and fetchCurrentMyOrderList act on whichever tab is showing. Event registration and
 * unregistration are passed on to all three content views.
 */
package com.dormelor.courier.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.utility.UIUtility;

public class FrameMyOrderView extends BaseFrameView implements TabHost.TabContentFactory {

    /**
     * The order here fixes the tab indices 0, 1 and 2 used throughout this class. Each name is
     * also the tag that createTabContent matches, so the names must stay distinct.
     */
    private final String[] TAB_NAMES = new String[] {
            "配送中", "已完成", "已取消"
    };

    private FrameMyOrderTabShippingView mFrameMyOrderTabShippingView;
    private FrameMyOrderTabFinishedContentView mFrameMyOrderTabFinishedContentView;
    private FrameMyOrderTabCanceledContentView mFrameMyOrderTabCanceledContentView;
    /**
     * Starts at 0, matching the first tab the TabHost shows after setup. Only the tab-change
     * listener changes it afterwards.
     */
    private int mSelectedIndex = 0;

    public FrameMyOrderView(Context context) {
        super(context);
        initView(context);
    }

    public FrameMyOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Calls the update method of the visible tab's content view, while fetchCurrentMyOrderList
     * below calls its fetch method instead.
     */
    public void updateCurrentMyOrderList() {
        if (mSelectedIndex == 0) {
            mFrameMyOrderTabShippingView.updateMyOrderShippingList();
        } else if (1 == mSelectedIndex) {
            mFrameMyOrderTabFinishedContentView.updateMyOrderFinishedList();
        } else if (2 == mSelectedIndex) {

        }
    }

    public void fetchCurrentMyOrderList() {
        if (mSelectedIndex == 0) {
            mFrameMyOrderTabShippingView.fetchMyOrderShippingList();
        } else if (1 == mSelectedIndex) {
            mFrameMyOrderTabFinishedContentView.fetchMyOrderFinishedList();
        } else if (2 == mSelectedIndex) {

        }
    }

    private void initView(Context context) {
        // Inflated into this view, so the TabHost looked up by id below must come from this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.frame_my_order_view, this);

        // The content views are built before any tab is added because addTab asks createTabContent
        // for content, and that method returns these fields.
        mFrameMyOrderTabShippingView = new FrameMyOrderTabShippingView(context);
        mFrameMyOrderTabFinishedContentView = new FrameMyOrderTabFinishedContentView(context);
        mFrameMyOrderTabCanceledContentView = new FrameMyOrderTabCanceledContentView(context);

        final TabHost tabHost = (TabHost) findViewById(R.id.tab_host);
        // A TabHost obtained through findViewById must be set up before tabs can be added to it.
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(null);

        // The context is cast to Activity, so this view must be constructed with an Activity
        // context.
        int widthInPx = UIUtility.getScreenSizeInPx(((Activity) context)).x;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            String name = TAB_NAMES[i];
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(name);
            View tabIndicatorLayout = LayoutInflater.from(context).inflate(R.layout.frame_my_order_tab_indicator, tabHost.getTabWidget(), false);
            TextView textViewTitle = (TextView) tabIndicatorLayout.findViewById(R.id.title);
            textViewTitle.setText(name);
            tabSpec.setIndicator(tabIndicatorLayout);
            // This view supplies the content for every tab through createTabContent.
            tabSpec.setContent(this);
            tabHost.addTab(tabSpec);

            // Gives each indicator an equal share of the screen width, e.g. a 1080 px wide screen
            // gives 1080 / 3 = 360 px per tab. The layout params exist because the indicator was
            // inflated against the tab widget as its parent.
            tabIndicatorLayout.getLayoutParams().width = (int)(widthInPx * 1.0f / TAB_NAMES.length);
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // The index comes from the TabHost, not from the tag string s. Switching to the
                // first or second tab both updates its list and starts a fetch.
                int tabID = tabHost.getCurrentTab();
                mSelectedIndex = tabID;
                if (tabID == 0) {
                    mFrameMyOrderTabShippingView.updateMyOrderShippingList();
                    mFrameMyOrderTabShippingView.fetchMyOrderShippingList();
                } else if (1 == tabID) {
                    mFrameMyOrderTabFinishedContentView.updateMyOrderFinishedList();
                    mFrameMyOrderTabFinishedContentView.fetchMyOrderFinishedList();
                }
            }
        });
    }

    public void setOnGoToGrabBtnClickListener(Runnable runnable) {
        mFrameMyOrderTabShippingView.setOnGoToGrabBtnClickListener(runnable);
    }

    @Override
    public void onRegisterEvent() {
        // The parent registers first, then each content view. Each child is null-checked in case
        // it has not been assigned yet.
        super.onRegisterEvent();
        if (mFrameMyOrderTabShippingView != null) {
            mFrameMyOrderTabShippingView.onRegisterEvent();
        }
        if (mFrameMyOrderTabFinishedContentView != null) {
            mFrameMyOrderTabFinishedContentView.onRegisterEvent();
        }
        if (mFrameMyOrderTabCanceledContentView != null) {
            mFrameMyOrderTabCanceledContentView.onRegisterEvent();
        }
    }

    @Override
    public void onUnregisterEvent() {
        super.onUnregisterEvent();
        if (mFrameMyOrderTabShippingView != null) {
            mFrameMyOrderTabShippingView.onUnregisterEvent();
        }
        if (mFrameMyOrderTabFinishedContentView != null) {
            mFrameMyOrderTabFinishedContentView.onUnregisterEvent();
        }
        if (mFrameMyOrderTabCanceledContentView != null) {
            mFrameMyOrderTabCanceledContentView.onUnregisterEvent();
        }
    }

    @Override
    public View createTabContent(String tag) {
        // -1 marks an unknown tag. The loop takes the first name equal to tag, so the second name
        // gives 1 and mFrameMyOrderTabFinishedContentView. A tag with no match returns null.
        int tabID = -1;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            if (tag.equals(TAB_NAMES[i])) {
                tabID = i;
                break;
            }
        }

        View contentView = null;
        if (tabID >= 0) {
            if (tabID == 0) {
                contentView = mFrameMyOrderTabShippingView;
            } else if (1 == tabID) {
                contentView = mFrameMyOrderTabFinishedContentView;
            } else if (2 == tabID) {
                contentView = mFrameMyOrderTabCanceledContentView;
            }
        }

        return contentView;
    }

}
