/*
 * Provides static Android UI helpers. They read the display size in pixels, widen a child view's
 * touch target by installing a TouchDelegate on its parent, and show toasts centered on screen.
 * The toasts use the application context from MainApplication, so they need no Activity.
 */
package com.dormelor.courier.utility;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelor.courier.R;
import com.dormelor.courier.base.MainApplication;

public class UIUtility {

    /**
     * 获取设备的屏幕宽高, 单位为px(以手机左上角为原点)
     * 如果是横屏状态, 则值为宽高反转
     */
    public static Point getScreenSizeInPx(Activity activity) {
        // Reads the pixel size from the resources' current display metrics, so the values follow
        // the present orientation.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int widthScreen = dm.widthPixels;
        int heightScreen = dm.heightPixels;
        Point size = new Point(widthScreen, heightScreen);
        return size;
    }

    //扩大指定view点击区域
    public static void enLargeViewClickArea(final View delegate) {
        // Does nothing when the view has no parent yet. Posting to the parent defers the work
        // until after layout, so getHitRect returns the laid-out bounds rather than an empty
        // rectangle.
        final View parent = (View) delegate.getParent();
        if (parent != null) {
            parent.post(new Runnable() {
                public void run() {
                    Rect rect = new Rect();//扩大区域
                    // The dimension resource is converted to pixels and truncated to an int. The
                    // same amount is added on each of the four sides.
                    int padding = (int) parent.getContext().getResources()
                            .getDimension(R.dimen.enlarge_view_click_area_extra_default);
                    delegate.getHitRect(rect);
                    rect.top -= padding;//上下左右各扩增padding大小的触点
                    rect.bottom += padding;
                    rect.left -= padding;
                    rect.right += padding;
                    // A parent holds a single TouchDelegate, so calling this for a second child of
                    // the same parent replaces the first child's enlarged area.
                    parent.setTouchDelegate(new TouchDelegate(rect, delegate));//扩大后
                }
            });
        }
    }

    //网络不可用提示
    public static void showTipForNetworkError() {
        // Uses the application context and a string resource id, so it can be called without an
        // Activity.
        Toast toast = Toast.makeText(
                MainApplication.getContext(),
                R.string.network_error,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // 显示提示tip
    public static void showTip(String msg) {
        Toast toast = Toast.makeText(
                MainApplication.getContext(),
                msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLongTip(String msg) {
        Toast toast = Toast.makeText(
                MainApplication.getContext(),
                msg,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 修改toast默认的文字大小
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        TextView messageTextView = (TextView) linearLayout.getChildAt(0);
        messageTextView.setTextSize(20);
        toast.show();
    }

}
