/*
 * Lets the user edit a health certificate: its number, its issue date and a photo. onCreate reads
 * the earlier values from the launching intent, and initView copies them into the text field, the
 * three date spinners and the image view. Tapping the photo opens a dialog to pick from the
 * gallery or shoot with the camera. onActivityResult sends either image to a crop step. When the
 * crop returns, it decodes the image, shows it and saves it under a fixed name in the image cache.
 * The OK button checks the input and returns the number, the issue date as epoch seconds and the
 * saved image path.
 */
package com.dormelor.courier.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.ImageCacheUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.BirthdayAdapterController;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class UpdateHealthIDActivity extends ZActionBarActivity {

    /**
     * 需要设置上一次的健康证信息
     */
    public static final String KEY_PARAM_LAST_HEALTH_ID = "KEY_PARAM_LAST_HEALTH_ID";
    /**
     * Extra keys read in onCreate; a missing int extra reads as 0 and a missing string as null.
     */
    public static final String KEY_PARAM_LAST_HEALTH_IMAGE_RES_ID = "KEY_PARAM_LAST_HEALTH_IMAGE_RES_ID";
    public static final String KEY_PARAM_LAST_YEAR = "KEY_PARAM_LAST_YEAR";
    public static final String KEY_PARAM_LAST_MONTH = "KEY_PARAM_LAST_MONTH";
    public static final String KEY_PARAM_LAST_DAY = "KEY_PARAM_LAST_DAY";

    /**
     * Keys of the result intent built by the OK button; the image entry is a cache file path, not
     * a resource id.
     */
    public static final String KEY_RESULT_PARAM_HEALTH_ID = "KEY_RESULT_PARAM_HEALTH_ID";
    public static final String KEY_RESULT_PARAM_HEALTH_ID_CREATE_TIMESTAMP = "KEY_RESULT_PARAM_HEALTH_ID_CREATE_TIMESTAMP";
    public static final String KEY_RESULT_PARAM_HEALTH_ID_IMAGE = "KEY_RESULT_PARAM_HEALTH_ID_IMAGE";

    /**
     * Every saved crop goes to this one name in the cache root, so a later crop overwrites the
     * earlier file.
     */
    public static final String HEALTH_ID_FILE_NAME = "health_id.jpg";

    /**
     * 接受传递的参数，最初的健康证信息
     */
    private String lastHealthID;
    private String lastHealthIDImageResID;
    private int lastYear;
    private int lastMonth;
    private int lastDay;

    /**
     * Drives the year, month and day spinners; the OK button treats -1 from any of its getters as
     * no selection.
     */
    private BirthdayAdapterController mHealthCardTimeCreatedAdapterController;

    /**
     * Target file of the camera shot and of the crop; it is set before each capture or crop starts
     * and read back when the crop result arrives.
     */
    private Uri mImageUri;
    /**
     * Stays null until a crop is decoded and saved, so an unchanged photo returns null rather than
     * the earlier resource id.
     */
    private String mNewHealthIDImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setContentView and initView, since initView copies these values into the
        // widgets.
        Intent intent = getIntent();
        if (intent != null) {
            lastHealthID = intent.getStringExtra(KEY_PARAM_LAST_HEALTH_ID);
            lastYear = intent.getIntExtra(KEY_PARAM_LAST_YEAR, 0);
            lastMonth = intent.getIntExtra(KEY_PARAM_LAST_MONTH, 0);
            lastDay = intent.getIntExtra(KEY_PARAM_LAST_DAY, 0);
            lastHealthIDImageResID = intent.getStringExtra(KEY_PARAM_LAST_HEALTH_IMAGE_RES_ID);
        }

        setContentView(R.layout.activity_update_health_id);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request codes form one chain: a camera shot or a gallery pick each lead into a
        // crop, and only the crop result changes the shown and saved image. A non-OK result at any
        // step stops the chain with nothing changed.
        if (ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT == requestCode) {
            // 拍照的结果，完成之后进行图片的裁剪
            if (Activity.RESULT_OK == resultCode) {
                // The camera wrote to mImageUri, set when the capture was launched, so that file
                // is the crop's input.
                ImproveUserBaseInfoActivity.doCropCard(this, mImageUri);
            }
        } else if (ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT == requestCode) {
            // 照片挑选之后，完成图片的裁剪
            if (Activity.RESULT_OK == resultCode && null != data) {
                Uri uri = data.getData();
                // The crop writes to the cached file, never over the picked image, and the crop
                // result below decodes that file.
                mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
                ImproveUserBaseInfoActivity.doCropCard(this, uri);
            }
        } else if (ImproveUserBaseInfoActivity.REQUEST_CODE_PHOTO_CUT_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // 图片裁剪完毕，采用新的图片
                try (InputStream inputStream = getContentResolver().openInputStream(mImageUri)) {
                    // The image is read from mImageUri, the cached file doCropCard wrote to in the
                    // step before.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (null != bitmap) {
                        ImageView imageViewAvatar = (ImageView) findViewById(R.id.image_health_id);
                        imageViewAvatar.setImageBitmap(bitmap);

                        // 并将新的图片缓存下来
                        final String imageCacheRootPath = ImageCacheUtility.getImageCacheRootPath();
                        final String fileName = HEALTH_ID_FILE_NAME;
                        String fileFullPath = ImageCacheUtility.getImageFullPath(imageCacheRootPath, fileName);
                        // If saving fails the new bitmap is still shown, but mNewHealthIDImagePath
                        // keeps its earlier value, so the result may not match the preview.
                        if (ImageCacheUtility.saveBitmap(fileFullPath, bitmap)) {
                            // 图片保存之后，图片路径替换
                            mNewHealthIDImagePath = fileFullPath;
                        }
                    }
                } catch (IOException e) {
                    // Only logged; when the stream cannot be opened, neither the preview nor the
                    // saved path changes.
                    e.printStackTrace();
                }
            }
        }
    }

    private void initView() {
        final EditText editHealthCardNumber = (EditText) findViewById(R.id.edit_health_card_number);
        // A null or empty earlier number leaves the field as the layout defines it.
        if (!StringUtility.isEmpty(lastHealthID)) {
            editHealthCardNumber.setText(lastHealthID);
        }

        // 健康证发证日期选择
        {
            Spinner yearSpinner = (Spinner) findViewById(R.id.spinner_year);
            Spinner monthSpinner = (Spinner) findViewById(R.id.spinner_month);
            Spinner daySpinner = (Spinner) findViewById(R.id.spinner_day);
            mHealthCardTimeCreatedAdapterController = new BirthdayAdapterController(this,
                    yearSpinner,
                    monthSpinner,
                    daySpinner);
            // Preselects the earlier issue date with the values as received, 0 for any part the
            // caller did not pass.
            mHealthCardTimeCreatedAdapterController.setYear(lastYear);
            mHealthCardTimeCreatedAdapterController.setMonth(lastMonth);
            mHealthCardTimeCreatedAdapterController.setDay(lastDay);
        }

        ImageView imageViewHealthID = (ImageView) findViewById(R.id.image_health_id);
        imageViewHealthID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSetHealthIDImage();
            }
        });
        // The earlier photo is fetched by resource id for display only and never sets
        // mNewHealthIDImagePath.
        if (!StringUtility.isEmpty(lastHealthIDImageResID)) {
            NetworkTask.downloadImage(lastHealthIDImageResID, imageViewHealthID); // 设置健康证照片
        }

        Button btnOK = (Button) findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newHealthID = editHealthCardNumber.getText().toString();
                if (StringUtility.isEmpty(newHealthID)) {
                    UIUtility.showTip("请输入健康证号");
                    return ;
                }
                int year = mHealthCardTimeCreatedAdapterController.getSelectedYear();
                int month = mHealthCardTimeCreatedAdapterController.getSelectedMonth();
                int day = mHealthCardTimeCreatedAdapterController.getSelectedDay();
                if (-1 == year
                        || -1 == month
                        || -1 == day) {
                    UIUtility.showTip("请输入办证时间");
                    return ;
                }

                // Calendar months count from 0 while the controller's month is treated as 1-based,
                // so a selected month of 3 is stored as 2.
                Calendar calendar = Calendar.getInstance(); // 月份是从0开始的
                calendar.set(year, month - 1, day, 0, 0, 0);
                // set does not clear the millisecond field, which keeps the current time's value;
                // the integer division drops it, e.g. 5,000,456 ms becomes 5,000 s, giving seconds
                // at local midnight of the chosen day.
                long timestamp = calendar.getTimeInMillis() / 1000;

                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT_PARAM_HEALTH_ID, newHealthID);
                intent.putExtra(KEY_RESULT_PARAM_HEALTH_ID_CREATE_TIMESTAMP, timestamp);
                intent.putExtra(KEY_RESULT_PARAM_HEALTH_ID_IMAGE, mNewHealthIDImagePath);
                // setResult must come before finish so the caller receives these extras.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void handleSetHealthIDImage() {
        // Positive button picks from the gallery and negative takes a photo; both results come
        // back through onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.set_avatar_dialog_title));
        builder.setPositiveButton(getResources().getString(R.string.set_avatar_from_photo_album), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtility.pickImageFromGallery(UpdateHealthIDActivity.this, ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.set_avatar_from_camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh target uri is stored before launch so the capture result can hand the
                // same file to the crop.
                mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(intent, ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
