/*
 * Shows four message lists in one TabHost, one tab per TAB_NAMES entry, and keeps the selected
 * tab's title color and data in step. initView builds the four list views first, then adds tabs
 * with this object as the content factory, so createTabContent returns the prebuilt view that
 * matches each tab tag. A tab change stores the TabHost's current index in mSelectedIndex,
 * recolors the titles and fetches that tab's list; fetchCurrentList reuses the same index.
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

public class FrameMsgCenterView extends BaseFrameView implements TabHost.TabContentFactory {

    private FrameMsgTabAllView mFrameMsgTabAllView;
    private FrameMsgTabGongGaoView mFrameMsgTabGongGaoView;
    private FrameMsgTabServiceNoticeView mFrameMsgTabServiceNoticeView;
    private FrameMsgTabOrderPushView mFrameMsgTabOrderPushView;
    /**
     * The order here fixes each tab's index, tag and title text; indices 0 to 3 must match the
     * branches in fetchCurrentList and createTabContent.
     */
    private final String[] TAB_NAMES = new String[] {"全部", "公告", "通知", "订单推送"};
    final int TAB_COUNT = TAB_NAMES.length;

    /**
     * Filled by initView at each tab's index, so onTabClicked can recolor every title.
     */
    private TextView[] mTextViewTitles = new TextView[TAB_COUNT];

    /**
     * Starts at 0 to agree with the first tab, which TabHost selects when it is added and which
     * initView colors as selected.
     */
    private int mSelectedIndex = 0;

    public FrameMsgCenterView(Context context) {
        super(context);
        initView(context);
    }

    public FrameMsgCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * An index from 0 to 3 picks the list to fetch; any other value fetches nothing.
     */
    public void fetchCurrentList() {
        if (mSelectedIndex == 0) {
            mFrameMsgTabAllView.fetchList();
        } else if (1 == mSelectedIndex) {
            mFrameMsgTabGongGaoView.fetchList();
        } else if (2 == mSelectedIndex) {
            mFrameMsgTabServiceNoticeView.fetchList();
        } else if (3 == mSelectedIndex) {
            mFrameMsgTabOrderPushView.fetchList();
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.frame_msg_center_view, this);

        // These must exist before any tab is added, because TabHost gets tab content from
        // createTabContent, which returns these fields.
        mFrameMsgTabAllView = new FrameMsgTabAllView(context);
        mFrameMsgTabGongGaoView = new FrameMsgTabGongGaoView(context);
        mFrameMsgTabServiceNoticeView = new FrameMsgTabServiceNoticeView(context);
        mFrameMsgTabOrderPushView = new FrameMsgTabOrderPushView(context);

        final TabHost tabHost = (TabHost) findViewById(R.id.tab_host);

        // setup() is required before addTab when the TabHost is not hosted by a TabActivity.
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(null);

        int screenWidth = UIUtility.getScreenSizeInPx((Activity) context).x;

        for (int i = 0; i < TAB_COUNT; i++) {
            String name = TAB_NAMES[i];
            final TabHost.TabSpec spec = tabHost.newTabSpec(name);
            View tabIndicator = LayoutInflater.from(context).inflate(R.layout.frame_msg_tab_indicator,
                    tabHost.getTabWidget() /* parent */,
                    false /* attachToRoot */);
            TextView textViewTitle = (TextView) tabIndicator.findViewById(R.id.title);
            textViewTitle.setText(name);
            mTextViewTitles[i] = textViewTitle;

            // The change listener is registered only after this loop, so selecting the first tab
            // automatically fires no callback, and its title is colored here instead.
            if (i == 0) {
                int colorPressed = getResources().getColor(R.color.frame_msg_center_tab_text_selected_color);
                textViewTitle.setTextColor(colorPressed);
            }

            spec.setIndicator(tabIndicator);
            spec.setContent(this);
            tabHost.addTab(spec);

            // Each indicator gets an equal share of the screen width, e.g. 1080 px / 4 tabs = 270
            // px.
            tabIndicator.getLayoutParams().width = (int) (screenWidth * 1.f / TAB_NAMES.length);
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                // Uses the numeric current tab rather than tabId, so the index lines up with
                // TAB_NAMES and mTextViewTitles.
                int tabID = tabHost.getCurrentTab();
                mSelectedIndex = tabID;
                onTabClicked(mSelectedIndex);

                FrameMsgCenterView.this.fetchCurrentList();
            }
        });
    }

    private void onTabClicked(int index) {
        // For index 2, title 2 takes the selected color and titles 0, 1 and 3 take the default
        // color.
        if (index < TAB_COUNT) {
            int colorPressed = getResources().getColor(R.color.frame_msg_center_tab_text_selected_color);
            int colorDefault = getResources().getColor(R.color.frame_msg_center_tab_text_default_color);
            for (int i = 0; i < TAB_COUNT; i++) {
                if (i == index) {
                    mTextViewTitles[i].setTextColor(colorPressed);
                } else {
                    mTextViewTitles[i].setTextColor(colorDefault);
                }
            }
        }
    }

    @Override
    public View createTabContent(String tag) {
        // Maps the tag back to its TAB_NAMES index; a tag matching no name leaves -1, and the
        // method returns null.
        int selectedIndex = -1;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            if (tag.equals(TAB_NAMES[i])) {
                selectedIndex = i;
                break;
            }
        }

        View view = null;
        if (selectedIndex >= 0) {
            if (selectedIndex == 0) {
                view = mFrameMsgTabAllView;
            } else if (1 == selectedIndex) {
                view = mFrameMsgTabGongGaoView;
            } else if (2 == selectedIndex) {
                view = mFrameMsgTabServiceNoticeView;
            } else if (3 == selectedIndex) {
                view = mFrameMsgTabOrderPushView;
            }
        }

        return view;
    }
}
