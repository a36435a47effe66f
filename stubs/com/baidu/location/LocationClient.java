// Stand-in for the Baidu location SDK: reports the last known position of Android's location service, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private Context mContext;
    private LocationClientOption mOption;
    private List<BDLocationListener> mListeners = new ArrayList<>();
    private boolean mIsStarted = false;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    // Reports once, then again every scan span while started.
    private Runnable mReportRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsStarted) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            int scanSpan = getLocOption().getScanSpan();
            if (mIsStarted && scanSpan > 0) {
                mMainHandler.postDelayed(this, scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * The live option object: a changed scan span takes effect at the next start().
     */
    public LocationClientOption getLocOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
        }
        return mOption;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void start() {
        mIsStarted = true;
        reportSoon();
    }

    public void stop() {
        mIsStarted = false;
        mMainHandler.removeCallbacks(mReportRunnable);
    }

    /**
     * Asks for a report now; a report already pending is merged into this one.
     *
     * @return 0 when a report is coming, 6 when the client is not started
     */
    public int requestLocation() {
        if (!mIsStarted) {
            return 6;
        }
        reportSoon();
        return 0;
    }

    /**
     * @return the position the location service holds now, or null without a fix or permission
     */
    public BDLocation getLastKnownLocation() {
        BDLocation location = readLocation();
        if (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation) {
            return location;
        }
        return null;
    }

    private void reportSoon() {
        mMainHandler.removeCallbacks(mReportRunnable);
        mMainHandler.post(mReportRunnable);
    }

    private BDLocation readLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                return new BDLocation(BDLocation.TypeGpsLocation, location);
            }
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, location);
            }
        } catch (SecurityException e) {
            return new BDLocation(BDLocation.TypeServerError);
        }
        return new BDLocation(BDLocation.TypeCriteriaException);
    }
}
