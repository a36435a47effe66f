package com.dormelor.courier.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.network.threadpool.ThreadPoolManager;
import com.dormelor.courier.utility.UIUtility;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera barcode scanner for the scan list. It receives the codes collected so far in
 * "SCAN_RESULT", adds every new code it decodes (or the one typed in the result field), and the
 * finish button returns the whole list in "SCAN_RESULT".
 *
 * The preview runs on the SurfaceView; frames are taken one at a time and decoded with ZXing on
 * the thread pool, then the next frame is requested.
 */
public class ScanActivity extends ZActionBarActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String FROM = "FROM";
    public static final int SCAN_LIST_ACTIVITY = 1;
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private static final int REQUEST_CAMERA_PERMISSION = 1;

    @BindView(R.id.tv_scan_title)
    TextView tvScanTitle;
    @BindView(R.id.tv_scan_result)
    TextView tvScanResult;
    @BindView(R.id.sv_scan)
    SurfaceView svScan;

    private Unbinder mUnbinder;
    private ArrayList<String> mScanResults;
    private Camera mCamera;
    private boolean mIsSurfaceReady = false;
    private MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mUnbinder = ButterKnife.bind(this);

        mScanResults = getIntent().getStringArrayListExtra(SCAN_RESULT);
        if (mScanResults == null) {
            mScanResults = new ArrayList<>();
        }
        updateTitle();

        svScan.getHolder().addCallback(this);
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        mUnbinder.unbind();
        super.onDestroy();
    }

    protected void updateTitle() {
        tvScanTitle.setText(String.format(getResources().getString(R.string.format_scan_title), mScanResults.size()));
    }

    /**
     * A decoded code: shown in the result field and added to the list when new.
     */
    protected void handleScanResult(String code) {
        tvScanResult.setText(code);
        addScanResult(code);
    }

    private void addScanResult(String code) {
        if (!mScanResults.contains(code)) {
            mScanResults.add(code);
            updateTitle();
        }
    }

    @OnClick({R.id.btn_scan_back, R.id.btn_scan_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scan_back:
                finish();
                break;
            case R.id.btn_scan_finish:
                // A code typed into the result field counts as well.
                String code = tvScanResult.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    addScanResult(code);
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra(SCAN_RESULT, mScanResults);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsSurfaceReady = false;
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CAMERA_PERMISSION == requestCode && grantResults.length > 0
                && PackageManager.PERMISSION_GRANTED == grantResults[0] && mIsSurfaceReady) {
            openCamera();
        }
    }

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }

        try {
            mCamera = Camera.open();
            // The preview is shown in portrait.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(svScan.getHolder());
            mCamera.startPreview();
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // No camera (Camera.open() gives null without a back camera) or it is busy: typing
            // the code is still possible.
            releaseCamera();
            UIUtility.showTip(getResources().getString(R.string.scan_camera_error_tip));
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;

        ThreadPoolManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final String code = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code != null) {
                            handleScanResult(code);
                        }
                        // Next frame, unless the screen is closing or the camera was released.
                        if (mCamera != null && !isFinishing()) {
                            mCamera.setOneShotPreviewCallback(ScanActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Preview frames are NV21: the first width x height bytes are the luminance plane ZXing reads.
     * Returns null when the frame holds no readable code.
     */
    private String decode(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return mReader.decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
