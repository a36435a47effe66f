/*
 * Captures the current window as a bitmap, blurs a half-size copy of it on a background thread
 * with RenderScript, and lets the caller apply the result as a dimmed window background. One
 * shared instance holds the busy flag, the running task and the last blurred bitmap. execute()
 * starts the task: onPreExecute grabs the decor view's drawing cache on the main thread,
 * doInBackground blurs it into mFinalImage, and onPostExecute frees the cache and runs the
 * caller's Runnable. setBackground() reads mFinalImage, so it has a picture to show only after a
 * task has finished.
 */
package com.dormelor.courier.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;

/**
 * 模糊效果的工具类
 */
public class BlurUtility {

    private static BlurUtility mInstance = null;

    /**
     * Set in execute() and cleared in onPostExecute() after the callback has run; while it is
     * true, further execute() calls are dropped rather than queued.
     */
    private boolean mIsExecuting = false;

    private CacheBlurAndExecuteTask mExecuteTask;

    /**
     * The background task writes the blurred result here and setBackground() reads it; it stays
     * cached between calls unless setBackground is asked to drop it.
     */
    private Bitmap mFinalImage;

    public static BlurUtility getInstance() {
        if (mInstance == null) {
            mInstance = new BlurUtility();
        }
        return mInstance;
    }

    /**
     * 获取模糊背景并改变Activity的背景
     * @param activity
     * @param runnable 若执行,则会执行本回调函数
     */
    public void execute(Activity activity, Runnable runnable) {
        if (!mIsExecuting) {
            mIsExecuting = true;

            mExecuteTask = new CacheBlurAndExecuteTask(activity, runnable);
            mExecuteTask.execute();
        }

    }

    /**
     * 设置背景
     * @param activity
     * @param removeCache 是否清除缓存的模糊图片
     */
    public void setBackground(Activity activity, boolean removeCache) {
        BitmapDrawable background  = new BitmapDrawable(activity.getResources(), mFinalImage);
        background.setAlpha(80);
        background.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.DST_ATOP);
        activity.getWindow().setBackgroundDrawable(background);

        mExecuteTask = null;

        if (removeCache && mFinalImage != null) {
            mFinalImage = null;
        }
    }

    public void destroySelf() {
        mInstance = null;
    }


    /**
     * 后台线程实现模糊背景的缓存并执行相关操作
     */
    private class CacheBlurAndExecuteTask extends AsyncTask<Void, Void, Void> {

        private Activity mActivity;

        private View mDecorView;

        private Bitmap mOriginalImage;

        private Runnable mRunnable;

        public CacheBlurAndExecuteTask(Activity activity, Runnable runnable) {
            mActivity = activity;
            mRunnable = runnable;
        }

        @Override
        protected Void doInBackground(Void... arg) {
            // Both sides are halved with integer division before blurring, so the blur works on a
            // quarter of the pixels; for example, a 1080x1920 capture becomes 540x960.
            Bitmap smallBitmap = Bitmap.createScaledBitmap(mOriginalImage, mOriginalImage.getWidth() / 2, mOriginalImage.getHeight() / 2, false);

            RenderScript rs = RenderScript.create(mActivity);

            Allocation input = Allocation.createFromBitmap(rs, smallBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsicBlur script =  ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(12f);
            script.setInput(input);
            script.forEach(output);

            // The blurred pixels are written back into the scaled bitmap, which then becomes the
            // cached result.
            output.copyTo(smallBitmap);
            // Destroying the context also frees the allocations and the script made in it.
            rs.destroy();

            mFinalImage = smallBitmap;
            return null;
        }

        /**
         * 前期初始化操作
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This runs on the main thread, so the decor view is captured here before
            // doInBackground reads mOriginalImage.
            mDecorView = mActivity.getWindow().getDecorView();
            mDecorView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            mDecorView.setDrawingCacheEnabled(true);
            mDecorView.buildDrawingCache();
            mOriginalImage = mDecorView.getDrawingCache();
        }

        /**
         * 回收资源，执行相关操作
         * @param aVoid
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The drawing cache is released only at this point because mOriginalImage is that
            // cache's bitmap, and the blur had to finish reading it first.
            mDecorView.destroyDrawingCache();
            mDecorView.setDrawingCacheEnabled(false);

            mActivity = null;

            mRunnable.run();
            mIsExecuting = false;
        }
    }
}
