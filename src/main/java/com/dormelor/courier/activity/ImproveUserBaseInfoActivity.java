/*
 * Collects a courier's avatar, name, birth date, delivery zone and emergency contact, then hands
 * them to ImproveUserAdvancedInfoActivity. The avatar comes from the camera or gallery and passes
 * through the system crop into the cached avatar file. It is decoded from there and saved to the
 * cache again before its path is used. Every step returns through onActivityResult, keyed by four
 * request codes. The advanced screen's returned param is kept and sent back with the next request,
 * so its entries survive a round trip.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.UserAdvanceInfoParam;
import com.dormelor.courier.data.UserBaseInfoParam;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.ImageCacheUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.BirthdayAdapterController;
import com.dormelor.courier.widget.adapter.LocationAdapterController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImproveUserBaseInfoActivity extends ZActionBarActivity {

    /**
     * onActivityResult branches on these request codes, so they must stay distinct; camera,
     * gallery, crop and advanced-info results each come back under one of them.
     */
    public static int REQUEST_CODE_CAPTURE_PHOTO_RESULT = 0;
    public static int REQUEST_CODE_FETCH_PHOTO_RESULT = 1;
    public static int REQUEST_CODE_PHOTO_CUT_RESULT = 2;
    public static int REQUEST_CODE_USER_ADVANCE_INFO = 3;

    /**
     * Base name of the cached avatar. getAvatarUri and setCropImg each append .jpg in the image
     * cache root, so the crop's output file and the saved upload file are one path.
     */
    public static String mAvatarFileName = "temp_upload_avatar";

    /**
     * 用户头像
     */
    private ImageView mUserPhotoView;
    /**
     * 头像图片的缓存路径
     */
    private String mAvatarImagePath;

    /**
     * Holds the URI the crop writes its output to, the cached avatar file (getAvatarUri()), so the
     * crop result is read back from here.
     */
    private Uri mImageUri;

    /**
     * 配送区域controller
     */
    private LocationAdapterController mLocationAdapterController;
    /**
     * 出生年月日选择controller
     */
    private BirthdayAdapterController mBirthdayAdapterController;
    /**
     * 最近一次填写用户附加信息
     */
    private UserAdvanceInfoParam mLastUserAdvanceInfoParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_improve_user_base_info);

        initView();
    }

    @Override
    protected boolean isCanBackToUpperActivity() {
        return false;
    }

    /**
     * The empty body swallows the back key, so back does not close this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera already wrote to the avatar file, so the crop reads that file and writes its
        // result over it.
        if (REQUEST_CODE_CAPTURE_PHOTO_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                ImproveUserBaseInfoActivity.doCrop(this, mImageUri);
            }
        }
        //本地相册
        else if (REQUEST_CODE_FETCH_PHOTO_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                Uri originalUri = data.getData();
                // The crop writes to the cached avatar file, never over the picked photo, and the
                // crop result branch decodes that file.
                mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
                ImproveUserBaseInfoActivity.doCrop(ImproveUserBaseInfoActivity.this, originalUri);
            }
        }
        // 裁剪后的选择
        else if (REQUEST_CODE_PHOTO_CUT_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // try-with-resources closes the stream. A failed open or read only prints the
                // stack trace and leaves the shown avatar and saved path as they were.
                try (InputStream inputStream = getContentResolver().openInputStream(mImageUri)) {
                    // decodeStream returns null for data it cannot decode, and setCropImg then
                    // does nothing.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    setCropImg(bitmap);

                    // Every new crop nulls the kept advanced param's avatarUploadImageState, so a
                    // state tied to the previous avatar is not handed back to the advanced screen.
                    if (null != mLastUserAdvanceInfoParam) {
                        // 重置用户图像
                        mLastUserAdvanceInfoParam.avatarUploadImageState = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (REQUEST_CODE_USER_ADVANCE_INFO == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The kept value is resent on the next Next tap.
                mLastUserAdvanceInfoParam = (UserAdvanceInfoParam) data.getParcelableExtra(ImproveUserAdvancedInfoActivity.REQUEST_RESULT_PARAM_USER_ADVANCE_INFO);
            }
        }
    }

    /**
     * Square crop to 800 x 800 JPEG, written to the cached avatar file (getAvatarUri()) rather than
     * returned in the intent, so a picked photo is never overwritten. The result arrives under
     * REQUEST_CODE_PHOTO_CUT_RESULT.
     */
    public static void doCrop(Activity context, Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getAvatarUri());
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The result is delivered to the given activity's onActivityResult; in this class that
        // handler decodes the file at mImageUri for this code.
        context.startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT_RESULT);
    }

    /**
     * 4:3 crop to 800 x 600 JPEG, written to the same file as doCrop's. It reports under the same
     * request code as doCrop.
     */
    public static void doCropCard(Activity context, Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getAvatarUri());
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        context.startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT_RESULT);
    }

    /**
     * Shows the bitmap, then saves it to the avatar cache file. mAvatarImagePath is set only when
     * saveBitmap reports success, and the Next button refuses to proceed while it is empty. A null
     * bitmap changes nothing.
     */
    private void setCropImg(Bitmap bitmap) {
        if (null != bitmap) {
            mUserPhotoView.setImageBitmap(bitmap);
            //缓存图像
            String avatarImagePathDir = ImageCacheUtility.getImageCacheRootPath();
            String avatarImageFileName = mAvatarFileName + ".jpg";
            String fileFullPath = ImageCacheUtility.getImageFullPath(avatarImagePathDir, avatarImageFileName);

            if (ImageCacheUtility.saveBitmap(fileFullPath, bitmap)) {
                mAvatarImagePath = ImageCacheUtility.getImageFullPath(avatarImagePathDir, avatarImageFileName);
            }
        }
    }

    /**
     * Builds a file URI from the image cache root and mAvatarFileName plus .jpg, the same path
     * setCropImg saves to. It keeps no state, so camera, crop and decode all agree on one file.
     */
    public static Uri getAvatarUri() {
        //缓存图像
        String avatarImagePathDir = ImageCacheUtility.getImageCacheRootPath();
        String avatarImageFileName = mAvatarFileName + ".jpg";
        return Uri.fromFile(new File(avatarImagePathDir, avatarImageFileName));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up action goes to the home activity through ZActivityManager instead of returning to
        // a parent screen.
        if (android.R.id.home == id) {
            ZActivityManager.getInstance().goToHomeActivity(this, false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty because initView registers the location controller itself right after creating
     * it.
     */
    @Override
    protected void onRegisterEvent() {
    }

    @Override
    protected void onUnregisterEvent() {
        // Undoes the registration made in initView, and relies on initView having set the field
        // during onCreate.
        mLocationAdapterController.onUnregisterEvent();
    }

    private void initView() {
        mUserPhotoView = (ImageView) findViewById(R.id.shop_photo_view);
        mUserPhotoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog's positive button picks from the gallery and its negative button
                // opens the camera.
                AlertDialog.Builder builder = new AlertDialog.Builder(ImproveUserBaseInfoActivity.this);
                builder.setMessage(getResources().getString(R.string.set_avatar_dialog_title));
                builder.setPositiveButton(getResources().getString(
                                R.string.set_avatar_from_photo_album),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The pick comes back under REQUEST_CODE_FETCH_PHOTO_RESULT, where
                                // the picked URI serves only as the crop's input.
                                AppUtility.pickImageFromGallery(ImproveUserBaseInfoActivity.this,
                                        REQUEST_CODE_FETCH_PHOTO_RESULT);
                            }
                        });
                builder.setNegativeButton(getResources().getString(
                                R.string.set_avatar_from_camera),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // mImageUri must be set here, before the capture, because the
                                // camera result branch crops from it and the crop result branch
                                // decodes it.
                                mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                                startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO_RESULT);
                            }
                        });
                builder.create().show();
            }
        });

        //初始化配送区域
        Spinner spinnerProvince = (Spinner)findViewById(R.id.spinner_province);
        Spinner spinnerCity = (Spinner)findViewById(R.id.spinner_city);
        Spinner spinnerZone = (Spinner)findViewById(R.id.spinner_zone);

        mLocationAdapterController = new LocationAdapterController(this, spinnerProvince, spinnerCity, spinnerZone);
        // Registered immediately; onUnregisterEvent makes the matching call.
        mLocationAdapterController.onRegisterEvent();

        //初始化出生年月日选择
        Spinner spinnerYear = (Spinner)findViewById(R.id.spinner_year);
        Spinner spinnerMonth = (Spinner)findViewById(R.id.spinner_month);
        Spinner spinnerDay = (Spinner)findViewById(R.id.spinner_day);
        mBirthdayAdapterController = new BirthdayAdapterController(this, spinnerYear, spinnerMonth, spinnerDay);

        final EditText editName = (EditText) findViewById(R.id.edit_text_courier_name);
        final EditText editUrgencyContactName = (EditText)findViewById(R.id.urgency_contact_name);
        final EditText editUrgencyContactPhone = (EditText)findViewById(R.id.urgency_contact_phone);

        final Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks stop at the first failure with a tip, in this order: saved avatar, name
                // present and valid, all birth parts, zone, both contact fields, then contact name
                // valid. The contact phone is only tested for emptiness.
                if (StringUtility.isEmpty(mAvatarImagePath)) {
                    UIUtility.showTip("请设置头像");
                    return;
                }

                String userName = editName.getText().toString();
                if (StringUtility.isEmpty(userName)) {
                    UIUtility.showTip("请输入姓名");
                    return;
                } else if (!StringUtility.isValidName(userName)) {
                    UIUtility.showTip(getResources().getString(
                            R.string.tip_name_invalid));
                    return;
                }

                int birthYear = mBirthdayAdapterController.getSelectedYear();
                int birthMonth = mBirthdayAdapterController.getSelectedMonth();
                int birthDay = mBirthdayAdapterController.getSelectedDay();

                // A -1 from any of the three getters blocks the step. For example, year 1990 and
                // month 5 with day -1 still fails.
                if (-1 == birthYear || -1 == birthMonth || -1 == birthDay) {
                    UIUtility.showTip("请输入出生日期");
                    return;
                }

                String zoneCode = mLocationAdapterController.getZoneCode();
                if (StringUtility.isEmpty(zoneCode)) {
                    UIUtility.showTip("请输入配送区域");
                    return;
                }

                String urgencyContactName = editUrgencyContactName.getText().toString();
                String urgencyContactPhone = editUrgencyContactPhone.getText().toString();
                if (StringUtility.isEmpty(urgencyContactName) || StringUtility.isEmpty(urgencyContactPhone)) {
                    UIUtility.showTip("请输入紧急联系人相关信息");
                    return;
                } else if (!StringUtility.isValidName(urgencyContactName)) {
                    UIUtility.showTip("输入的联系人姓名不符合规则！");
                    return;
                }

                UserBaseInfoParam userBaseInfoParam = new UserBaseInfoParam();

                userBaseInfoParam.userName = userName;
                userBaseInfoParam.birthYear = birthYear;
                userBaseInfoParam.birthMonth = birthMonth;
                userBaseInfoParam.birthDay = birthDay;
                userBaseInfoParam.zoneCode = zoneCode;
                userBaseInfoParam.urgencyContactName = urgencyContactName;
                userBaseInfoParam.urgencyContactPhone = urgencyContactPhone;

                // Only the saved file's path is passed on, not the bitmap.
                userBaseInfoParam.avatarImagePath = mAvatarImagePath;

                goToImproveUserAdvancedActivity(userBaseInfoParam);
            }
        });
    }

    /**
     * The reply returns under REQUEST_CODE_USER_ADVANCE_INFO and replaces
     * mLastUserAdvanceInfoParam. When none has come back yet, the advanced extra is simply left
     * out.
     */
    private void goToImproveUserAdvancedActivity(UserBaseInfoParam param) {
        Intent intent = new Intent(this, ImproveUserAdvancedInfoActivity.class);
        intent.putExtra(ImproveUserAdvancedInfoActivity.KEY_PARAM_USER_BASE_INFO_DATA, param);
        if (null != mLastUserAdvanceInfoParam) {
            intent.putExtra(ImproveUserAdvancedInfoActivity.KEY_PARAM_USER_ADVANCE_INFO_DATA, mLastUserAdvanceInfoParam);
        }
        startActivityForResult(intent, REQUEST_CODE_USER_ADVANCE_INFO);
    }
}
