// Stand-in for the Baidu map SDK: a plain View that draws its BaiduMap's lines and markers fitted to the shown area (no tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public class MapView extends View {

    private final BaiduMap mBaiduMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xE8));
        LatLngBounds bounds = getShownBounds();
        if (bounds == null) {
            return;
        }
        for (Overlay overlay : mBaiduMap.getOverlays()) {
            if (overlay instanceof Polyline) {
                List<LatLng> points = ((Polyline) overlay).getPoints();
                mPaint.setColor(Color.rgb(0x33, 0x77, 0xEE));
                mPaint.setStrokeWidth(8);
                for (int i = 1; i < points.size(); i++) {
                    float[] from = project(bounds, points.get(i - 1));
                    float[] to = project(bounds, points.get(i));
                    canvas.drawLine(from[0], from[1], to[0], to[1], mPaint);
                }
            }
        }
        for (Overlay overlay : mBaiduMap.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                float[] xy = project(bounds, marker.getPosition());
                Bitmap icon = null;
                if (marker.getIcon() != null) {
                    icon = BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
                }
                if (icon != null) {
                    // The icon's bottom centre points at the position.
                    canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight(), null);
                } else {
                    mPaint.setColor(Color.RED);
                    canvas.drawCircle(xy[0], xy[1], 12, mPaint);
                }
            }
        }
    }

    /**
     * The area set by the map status, or else the one holding every overlay; null when empty.
     */
    private LatLngBounds getShownBounds() {
        if (mBaiduMap.getMapStatus() != null) {
            return mBaiduMap.getMapStatus().getBounds();
        }
        return boundsOf(mBaiduMap.getOverlays());
    }

    /**
     * The area holding the given markers and lines; null when there are none. The route overlays
     * zoom to it too.
     */
    public static LatLngBounds boundsOf(List<Overlay> overlays) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean isEmpty = true;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                isEmpty = false;
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                    isEmpty = false;
                }
            }
        }
        return isEmpty ? null : builder.build();
    }

    /**
     * Plain linear projection of the bounds into the view, with a margin of a tenth on each side.
     */
    private float[] project(LatLngBounds bounds, LatLng point) {
        double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
        double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
        float marginX = getWidth() / 10f;
        float marginY = getHeight() / 10f;
        float x = marginX + (float) ((point.longitude - bounds.southwest.longitude) / lngSpan) * (getWidth() - 2 * marginX);
        float y = marginY + (float) ((bounds.northeast.latitude - point.latitude) / latSpan) * (getHeight() - 2 * marginY);
        return new float[]{x, y};
    }
}
