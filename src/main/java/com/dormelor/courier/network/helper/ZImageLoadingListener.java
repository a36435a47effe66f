/*
 * Callback for one image load, reporting failure, success with the loaded Bitmap, or cancellation,
 * each keyed by the image URI.
 */
package com.dormelor.courier.network.helper;

import android.graphics.Bitmap;

public interface ZImageLoadingListener {
    void onLoadingFailed(String imageUri);
    void onLoadingComplete(String imageUri, Bitmap loadedImage);
    void onLoadingCancelled(String imageUri);
}
