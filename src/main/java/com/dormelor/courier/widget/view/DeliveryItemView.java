/*
 * Shows one delivery group: an order-number header, DeliveryItemChildView rows added in code, and
 * an arrow that toggles a collapsible section. setText takes either a match result, listing its
 * matched ids plain and its missed ids flagged as lost, or a bare list of ids listed plain with
 * the header hidden. The three id lists are the view's working state and are refilled on each
 * setText call.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.network.data.other.MatchOrdersResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class DeliveryItemView extends RelativeLayout {
    TextView tvDeliveryParent;
    LinearLayout lnAddDeliveryChild;
    /**
     * The section that the arrow expands and collapses.
     */
    LinearLayout ln_hide_order;
    ImageView iv_delivery_show_order;
    /**
     * These lists hold the ids of the latest setText call; each call empties them first.
     */
    List<String> matched = new ArrayList<>();
    List<String> missed = new ArrayList<>();
    List<String> unmatched = new ArrayList<>();
    /**
     * Reused by change; setRotate replaces the whole transform each time, so rotations do not
     * build up across clicks.
     */
    private Matrix matrix = new Matrix();

    public DeliveryItemView(Context context) {
        super(context);
        initView(context);
    }

    public DeliveryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeliveryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //填充view
        inflate(context, R.layout.layout_delivery_child, this);
        tvDeliveryParent = (TextView) findViewById(R.id.tv_delivery_parent);
        lnAddDeliveryChild = (LinearLayout) findViewById(R.id.ln_add_delivery_child);
        ln_hide_order = (LinearLayout) findViewById(R.id.ln_hide_order);
        iv_delivery_show_order = (ImageView) findViewById(R.id.iv_delivery_show_order);
        iv_delivery_show_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible section is collapsed and the arrow turned back to 0 degrees; a hidden
                // one is expanded and the arrow turned 180 degrees.
                if (ln_hide_order.getVisibility() == LinearLayout.VISIBLE) {
                    ln_hide_order.setVisibility(GONE);
                    change(iv_delivery_show_order, 0);
                } else {
                    ln_hide_order.setVisibility(VISIBLE);
                    change(iv_delivery_show_order, 180);
                }
            }
        });
    }
    private void change(ImageView imageView, int ang) {
        // The bitmap is decoded from the resource on every call and rotated from that original, so
        // angle 0 yields the unrotated image.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.jiantou)).getBitmap();
        matrix.setRotate(ang);
        // The last argument turns on filtering; the result is a new bitmap that replaces the image
        // shown.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }
    /**
     * info is either a MatchOrdersResponseInfo or a List of Strings. Any other type leaves no
     * rows.
     */
    public void setText(Context context, Object info) {
        // The rows and ids of an earlier call are dropped, so a refreshed or reused view shows only
        // this data, once.
        lnAddDeliveryChild.removeAllViews();
        matched.clear();
        missed.clear();
        unmatched.clear();
        if (info instanceof MatchOrdersResponseInfo) {
            MatchOrdersResponseInfo matchOrdersResponseInfo = (MatchOrdersResponseInfo) info;
            tvDeliveryParent.setText("订单号：" + matchOrdersResponseInfo.order_id);
            // A null missed list takes this branch: the arrow is shown and the section starts
            // collapsed. With a non-null missed list, these two views keep their current
            // visibility.
            if (matchOrdersResponseInfo.missed == null) {
                iv_delivery_show_order.setVisibility(View.VISIBLE);
                ln_hide_order.setVisibility(GONE);
                if (matched.isEmpty()) {
                    // addAll throws NullPointerException on a null matched list, so a match result
                    // must carry a matched list, even an empty one.
                    matched.addAll(matchOrdersResponseInfo.matched);
                }
                for (String childId : matched) {
                    DeliveryItemChildView child = new DeliveryItemChildView(context);
                    child.setText(childId, false);
                    lnAddDeliveryChild.addView(child);
                }
            } else {
                if (matched.isEmpty()) {
                    matched.addAll(matchOrdersResponseInfo.matched);
                }
                for (String childId : matched) {
                    DeliveryItemChildView child = new DeliveryItemChildView(context);
                    child.setText(childId, false);
                    lnAddDeliveryChild.addView(child);
                }
                if (missed.isEmpty()) {
                    // Missed ids are added after the matched ones, so every matched row comes
                    // first and the flagged rows last.
                    missed.addAll(matchOrdersResponseInfo.missed);
                }
                for (String childId : missed) {
                    DeliveryItemChildView child = new DeliveryItemChildView(context);
                    child.setText(childId, true);
                    lnAddDeliveryChild.addView(child);
                }
            }
        } else if (info instanceof List) {
            if (unmatched.isEmpty()) {
                // The cast is unchecked; a list holding non-String elements fails with
                // ClassCastException in the loop below, not here.
                unmatched.addAll((List<String>) info);
            }
            // This form has no order number, so the header is hidden.
            tvDeliveryParent.setVisibility(GONE);
            for (String childId : unmatched) {
                DeliveryItemChildView child = new DeliveryItemChildView(context);
                child.setText(childId, false);
                lnAddDeliveryChild.addView(child);
            }

        }
    }
}
