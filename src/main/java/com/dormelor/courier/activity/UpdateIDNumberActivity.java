/*
 * Lets the user edit an identity card number and photos of the card's front and back. onCreate
 * takes the earlier number and two image resource ids from the launching intent, and initView
 * shows them and wires both photos to the same pick-or-shoot dialog. Which side is being set is
 * kept in mIsSetIDNumberFront between the tap and the crop result. That flag decides which view
 * shows the new image and which cache file receives it. The OK button returns the number and both
 * saved paths, either null when that side was not replaced.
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

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.ImageCacheUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

import java.io.IOException;
import java.io.InputStream;

public class UpdateIDNumberActivity extends ZActionBarActivity {

    /**
     * Extra keys read in onCreate; a missing one reads as null and leaves its widget untouched.
     */
    public static final String KEY_PARAM_LAST_ID_NUMBER = "KEY_PARAM_LAST_ID_NUMBER";
    public static final String KEY_PARAM_LAST_ID_NUMBER_FRONT_RES_ID = "KEY_PARAM_LAST_ID_NUMBER_FRONT_RES_ID";
    public static final String KEY_PARAM_LAST_ID_NUMBER_BACK_RES_ID = "KEY_PARAM_LAST_ID_NUMBER_BACK_RES_ID";

    /**
     * Result keys; the two image entries hold cache file paths, not resource ids.
     */
    public static final String KEY_RESULT_PARAM_IDNUMBER = "KEY_RESULT_PARAM_IDNUMBER";
    public static final String KEY_RESULT_PARAM_IDNUMBER_FRONT_IMAGE = "KEY_RESULT_PARAM_IDNUMBER_FRONT_IMAGE";
    public static final String KEY_RESULT_PARAM_IDNUMBER_BACK_IMAGE = "KEY_RESULT_PARAM_IDNUMBER_BACK_IMAGE";

    /**
     * Separate names let a front crop and a back crop both survive; a second crop of the same side
     * overwrites its file.
     */
    public static final String ID_NUMBER_FRONT_FILE_NAME = "id_number_front.jpg";
    public static final String ID_NUMBER_BACK_FILE_NAME = "id_number_back.jpg";

    private String lastIDNumber;
    private String lastIDNumberFrontResID;
    private String lastIDNumberBackResID;

    /**
     * Written by handleSetIDNumber when a photo is tapped and read only when the crop returns, so
     * its value at crop time decides the side.
     */
    private boolean mIsSetIDNumberFront; // 是否是设置身份证正面（而不是背面）

    /**
     * Shared by both sides; each capture or crop replaces it, so only one image can be in progress
     * at a time.
     */
    private Uri mImageUri;
    /**
     * Each stays null until a crop for that side is decoded and saved.
     */
    private String mNewIDNumberFrontImagePath;
    private String mNewIDNumberBackImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before initView, which copies these values into the views.
        Intent intent = getIntent();
        if (intent != null) {
            lastIDNumber = intent.getStringExtra(KEY_PARAM_LAST_ID_NUMBER);
            lastIDNumberFrontResID = intent.getStringExtra(KEY_PARAM_LAST_ID_NUMBER_FRONT_RES_ID);
            lastIDNumberBackResID = intent.getStringExtra(KEY_PARAM_LAST_ID_NUMBER_BACK_RES_ID);
        }

        setContentView(R.layout.activity_update_id_number);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera shot or gallery pick each lead into a crop, and only the crop result changes an
        // image; a non-OK result at any step leaves everything as it was.
        if (ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT == requestCode) {
            // 拍照的结果，完成之后进行图片的裁剪
            if (Activity.RESULT_OK == resultCode) {
                // mImageUri was set just before the camera launched, so the shot is cropped from
                // that file.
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
                        ImageView imageViewAvatar;
                        // The side comes from the flag set on tap; tapping the back photo sets it
                        // false, so the back view and id_number_back.jpg are used.
                        if (mIsSetIDNumberFront) {
                            imageViewAvatar = (ImageView) findViewById(R.id.image_id_number_front);
                        } else {
                            imageViewAvatar = (ImageView) findViewById(R.id.image_id_number_back);
                        }
                        imageViewAvatar.setImageBitmap(bitmap);

                        // 并将新的图片缓存下来
                        final String imageCacheRootPath = ImageCacheUtility.getImageCacheRootPath();
                        final String fileName = mIsSetIDNumberFront ? ID_NUMBER_FRONT_FILE_NAME : ID_NUMBER_BACK_FILE_NAME;
                        String fileFullPath = ImageCacheUtility.getImageFullPath(imageCacheRootPath, fileName);
                        // On a failed save the preview still changes, but that side's path keeps
                        // its earlier value.
                        if (ImageCacheUtility.saveBitmap(fileFullPath, bitmap)) {
                            // 图片保存之后，图片路径替换
                            if (mIsSetIDNumberFront) {
                                mNewIDNumberFrontImagePath = fileFullPath;
                            } else {
                                mNewIDNumberBackImagePath = fileFullPath;
                            }
                        }
                    }
                } catch (IOException e) {
                    // Only logged; neither view nor path changes when the stream cannot be opened.
                    e.printStackTrace();
                }
            }
        }
    }

    private void initView() {
        final EditText editTextIDNumber = (EditText) findViewById(R.id.edit_text_id_number);
        if (!StringUtility.isEmpty(lastIDNumber)) {
            editTextIDNumber.setText(lastIDNumber);
        }

        ImageView imageViewIDNumberFront = (ImageView) findViewById(R.id.image_id_number_front);
        imageViewIDNumberFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSetIDNumber(true);
            }
        });
        ImageView imageViewIDNumberBack = (ImageView) findViewById(R.id.image_id_number_back);
        imageViewIDNumberBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSetIDNumber(false);
            }
        });

        Button btnOK = (Button) findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newIDNumber = editTextIDNumber.getText().toString();
                // Only the number is required; neither photo has to be replaced before returning.
                if (StringUtility.isEmpty(newIDNumber)) {
                    UIUtility.showTip("请输入身份证号");
                    return ;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT_PARAM_IDNUMBER, newIDNumber);
                // Null for a side whose photo was not replaced during this visit.
                intent.putExtra(KEY_RESULT_PARAM_IDNUMBER_FRONT_IMAGE, mNewIDNumberFrontImagePath);
                intent.putExtra(KEY_RESULT_PARAM_IDNUMBER_BACK_IMAGE, mNewIDNumberBackImagePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Earlier photos load by resource id for display only and leave the new-path fields null.
        if (!StringUtility.isEmpty(lastIDNumberFrontResID)) {
            NetworkTask.downloadImage(lastIDNumberFrontResID, imageViewIDNumberFront);
        }
        if (!StringUtility.isEmpty(lastIDNumberBackResID)) {
            NetworkTask.downloadImage(lastIDNumberBackResID, imageViewIDNumberBack);
        }
    }

    private void handleSetIDNumber(boolean isSetIDNumberFront) {
        // Recorded before the dialog opens because only this call knows which side was tapped; the
        // crop result reads it later.
        mIsSetIDNumberFront = isSetIDNumberFront;

        // Positive button picks from the gallery and negative takes a photo; both results come
        // back through onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.set_avatar_dialog_title));
        builder.setPositiveButton(getResources().getString(R.string.set_avatar_from_photo_album), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtility.pickImageFromGallery(UpdateIDNumberActivity.this, ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT);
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
