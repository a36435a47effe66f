/*
 * Shows a courier's profile and lets each field be edited on its own screen, and sends only the
 * changed fields to the server. mOriginData holds the last committed profile and mUnCommitData a
 * deep copy that collects edits. onActivityResult writes each result into mUnCommitData and
 * refreshes one label. New images (avatar, ID card front and back, health card) start uploading as
 * soon as they are chosen, and each has an UploadImageState that networkAPICallback updates by
 * tag. The OK button, or saving from the back prompt, first checks that every upload has finished.
 * It then compares the two copies to build the update request, and on success makes the
 * uncommitted copy the new baseline.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.CommonKeyValue;
import com.dormelor.courier.data.DeliveryZoneParam;
import com.dormelor.courier.data.UpdateAllianceParam;
import com.dormelor.courier.data.UploadImageState;
import com.dormelor.courier.data.UserDetailInfoParam;
import com.dormelor.courier.enumeration.ContactType;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.image.ImageCacheManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.Contact;
import com.dormelor.courier.network.data.request.UpdateCourierInfoRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchSpecifyZoneDetailInfoResponseData;
import com.dormelor.courier.network.data.response.ImageUploadResponseData;
import com.dormelor.courier.network.data.response.UpdateCourierInfoResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.helper.ZImageLoadingListener;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.CopyUtility;
import com.dormelor.courier.utility.FileUtility;
import com.dormelor.courier.utility.ImageCacheUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Implements INetworkAPI so that networkAPICallback receives the results of the three message
 * types registered in onRegisterEvent: the profile update, the zone detail fetch and image
 * uploads.
 */
public class UserDetailInfoActivity extends ZActionBarActivity implements INetworkAPI {

    /**
     * Intent extra holding the parcelable UserDetailInfoParam to show. It must be present, because
     * onCreate copies it and initView reads its fields straight away.
     */
    public static final String KEY_PARAM_USER_DETAIL_INFO_DATA = "KEY_PARAM_USER_DETAIL_INFO_DATA";
    /**
     * Tags passed to uploadImageRes and read back from responseData.getTag() in networkAPICallback
     * to pick the matching UploadImageState. They must stay distinct, or one image's result would
     * update another image's state.
     */
    public static final String TAG_UPLOAD_AVATAR = "TAG_UPLOAD_AVATAR";
    public static final String TAG_UPLOAD_ID_NUMBER_FRONT = "TAG_UPLOAD_ID_NUMBER_FRONT";
    public static final String TAG_UPLOAD_ID_NUMBER_BACK = "TAG_UPLOAD_ID_NUMBER_BACK";
    public static final String TAG_UPLOAD_HEALTH_ID = "TAG_UPLOAD_HEALTH_ID";

    /**
     * Request codes for the edit screens, dispatched in onActivityResult. The photo codes from
     * ImproveUserBaseInfoActivity are tested first there, so a clash with one of them would send
     * the result into the avatar handling.
     */
    public static final int REQUEST_CODE_UPDATE_NAME = 100;
    public static final int REQUEST_CODE_UPDATE_IDNUMBER = 101;
    public static final int REQUEST_CODE_UPDATE_URGENCY_CONTACT = 102;
    public static final int REQUEST_CODE_UPDATE_BIRTHDAY = 103;
    public static final int REQUEST_CODE_UPDATE_DELIVERY_ZONE = 104;
    public static final int REQUEST_CODE_UPDATE_HEALTH_ID = 105;
    public static final int REQUEST_CODE_UPDATE_ACCOUNT = 106;
    public static final int REQUEST_CODE_UPDATE_ALLIANCE = 107;

    /**
     * Static, so it outlives this activity. This class only ever sets it to true, after a
     * successful profile update.
     */
    public static boolean isInfoUpdated = false;

    /**
     * Province, city and district of the delivery zone. It is filled by the zone detail fetch or
     * by UpdateDeliveryZoneActivity's result, and is handed back to that screen when it is opened.
     * It stays null until one of these arrives.
     */
    private DeliveryZoneParam mDeliveryZoneParam;
    /**
     * Baseline for change detection. It changes only on an account change and, after a successful
     * update, when it is replaced by a copy of mUnCommitData.
     */
    private UserDetailInfoParam mOriginData;
    /**
     * Working copy that receives every edit. It is deep-copied from mOriginData, so edits to
     * nested objects never reach the baseline.
     */
    private UserDetailInfoParam mUnCommitData;

    /**
     * Per-image upload state. imagePath is the local file, isUploading and isUploadSuccess follow
     * the upload, and uploadFormatFileNameForQSServer is the name uploadImageRes returns when the
     * upload starts. A non-empty name counts as a change and is sent in the request.
     */
    private UploadImageState mNewAvatarUploadImageState = new UploadImageState();
    private UploadImageState mNewIDNumberFrontUploadImageState = new UploadImageState();
    private UploadImageState mNewIDNumberBackUploadImageState = new UploadImageState();
    private UploadImageState mNewHealthIDUploadImageState = new UploadImageState();

    /**
     * Shared by the camera, gallery and crop steps: the camera writes here, and the crop result is
     * read back from here.
     */
    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent data must be read and copied before initView runs, because every row's
        // initial text comes from mOriginData.
        super.onCreate(savedInstanceState);

        mOriginData = getIntent().getParcelableExtra(KEY_PARAM_USER_DETAIL_INFO_DATA);
        mUnCommitData = CopyUtility.deepCopy(mOriginData);

        setContentView(R.layout.activity_user_detail_info);

        initView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Boolean isRet = true;

        int id = item.getItemId();

        // The home (up) item goes through handleBack, the same as the back key, so unsaved edits
        // prompt from both.
        if (id == R.id.sign_out) {
            handleSignOut();
        } else if (id == R.id.update_password) {
            goToUpdatePasswordActivity();
        } else if (id == android.R.id.home) {
            handleBack();
        } else {
            isRet = super.onOptionsItemSelected(item);
        }

        return isRet;
    }


    /**
     * Replaces the default finish so that pending edits are not dropped without asking.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }


    /**
     * With changes pending, asks whether to save. Save calls handleOKButtonClick and keeps the
     * activity open: if uploads are still running it only shows tips and the user must confirm
     * again. Discard finishes. With no changes it finishes at once.
     */
    private void handleBack() {
        if (isInfoChanged()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserDetailInfoActivity.this);
            builder.setMessage(getResources().getString(R.string.user_detail_info_changed_tip));
            builder.setPositiveButton(getResources().getString(R.string.user_detail_info_changed_save_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleOKButtonClick();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.user_detail_info_changed_no_save_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        } else {
            finish();
        }
    }


    /**
     * Uses the same field tests as handleRequestUpdateInfo, so the prompt and the request agree
     * only while both are kept in step. An empty or zero new value never counts, so changing name
     * "A" to "" is not detected. An image counts as changed from the moment its upload starts,
     * because that is when uploadFormatFileNameForQSServer is set.
     */
    private boolean isInfoChanged() {
        boolean isChanged = false;

        UserDetailInfoParam newData = mUnCommitData;

        if (!StringUtility.isEmpty(mNewAvatarUploadImageState.uploadFormatFileNameForQSServer)) {
            isChanged =  true;
        }

        if (! StringUtility.isEmpty(newData.name)
                && !newData.name.equals(mOriginData.name)) {
            isChanged =  true;
        }

        if (! StringUtility.isEmpty(newData.idNumber)
                && !newData.idNumber.equals(mOriginData.idNumber)) {
            isChanged =  true;
        }

        if (!StringUtility.isEmpty(mNewIDNumberFrontUploadImageState.uploadFormatFileNameForQSServer)
                || !StringUtility.isEmpty(mNewIDNumberBackUploadImageState.uploadFormatFileNameForQSServer)) {
            isChanged =  true;
        }

        if ((! StringUtility.isEmpty(newData.urgencyName)
                && !newData.urgencyName.equals(mOriginData.urgencyName))
                || (! StringUtility.isEmpty(newData.urgencyPhone)
                        && !newData.urgencyPhone.equals(mOriginData.urgencyPhone))) {
            isChanged =  true;
        }

        // A zero timestamp is treated as unset, and so never counts as a change.
        if ((0 != newData.birthdayTimestamp
                && newData.birthdayTimestamp != mOriginData.birthdayTimestamp)) {
            isChanged =  true;
        }

        if ((! StringUtility.isEmpty(newData.deliveryZoneCode)
                && !newData.deliveryZoneCode.equals(mOriginData.deliveryZoneCode))) {
            isChanged =  true;
        }

        if (! StringUtility.isEmpty(newData.healthNumber)
                && !newData.healthNumber.equals(mOriginData.healthNumber)) {
            isChanged =  true;
        }

        if (!StringUtility.isEmpty(mNewHealthIDUploadImageState.uploadFormatFileNameForQSServer)) {
            isChanged =  true;
        }

        if (0 != newData.healthNumberCreateTimestamp
                && newData.healthNumberCreateTimestamp != mOriginData.healthNumberCreateTimestamp) {
            isChanged =  true;
        }

        // Only the alliance code is compared; a different name with the same code is not a change.
        if (mOriginData.allianceInfo.code != newData.allianceInfo.code) {
            isChanged = true;
        }

        return isChanged;
    }


    private void goToUpdatePasswordActivity() {
        Intent intent = new Intent(UserDetailInfoActivity.this, UpdatePasswordActivity.class);
        startActivity(intent);
    }


    /**
     * Asks for confirmation first. OK hands navigation to ZActivityManager; the cancel button has
     * a null listener, so it only dismisses the dialog.
     */
    private void handleSignOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.sign_out_dialog_content));
        builder.setPositiveButton(getResources().getString(R.string.alert_dialog_btn_ok_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZActivityManager.getInstance().goToHomeActivityFromSignOut(UserDetailInfoActivity.this);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.alert_dialog_btn_cancel_text), null);
        builder.create().show();
    }


    /**
     * The three photo codes form the avatar flow: capture, then crop; or gallery pick, then crop;
     * then the crop result is decoded, shown, saved and uploaded. Every other code copies the edit
     * screen's result into mUnCommitData and refreshes one label. Nothing is sent to the server
     * until OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The camera wrote its photo to mImageUri, which handleSetAvatar set before
                // launching it, so the crop reads from there.
                ImproveUserBaseInfoActivity.doCrop(this, mImageUri);
            }
        } else if (ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT == requestCode) {

            if (Activity.RESULT_OK != resultCode || null == data) {
                return;
            }

            // The picked image is the crop source; mImageUri is pointed at the avatar file only as
            // the crop's destination.
            final Uri originalUri = data.getData();
            mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
            ImproveUserBaseInfoActivity.doCrop(this, originalUri);
        } else if (ImproveUserBaseInfoActivity.REQUEST_CODE_PHOTO_CUT_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                Bitmap cameraBitmap = null;

                try (InputStream inputStream = getContentResolver().openInputStream(mImageUri)) {
                    // The cropped image is read back from mImageUri. mImageUri must therefore
                    // still name the file doCrop writes to: the cached avatar file, set in
                    // handleSetAvatar and above. If decoding fails, cameraBitmap stays null and
                    // nothing further happens.
                    cameraBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (null != cameraBitmap) {
                    ImageView imageViewAvatar = (ImageView) findViewById(R.id.image_avatar);
                    imageViewAvatar.setImageBitmap(cameraBitmap);

                    // The cropped bitmap is saved under the image cache root as
                    // ImproveUserBaseInfoActivity.mAvatarFileName plus ".jpg". The upload starts
                    // only if the save succeeds; if it fails, the preview still shows the new
                    // image but no state is recorded and no change is detected.
                    String avatarImagePathDir = ImageCacheUtility.getImageCacheRootPath();
                    String avatarImageFileName = ImproveUserBaseInfoActivity.mAvatarFileName + ".jpg";
                    String fileFullPath = ImageCacheUtility.getImageFullPath(avatarImagePathDir, avatarImageFileName);

                    boolean isSuccess = ImageCacheUtility.saveBitmap(fileFullPath, cameraBitmap);

                    if (isSuccess) {
                        mNewAvatarUploadImageState.imagePath = fileFullPath;
                        // The upload starts here, so it can finish before the user taps OK.
                        uploadAvatar(mNewAvatarUploadImageState.imagePath);
                    }
                }
            }
        } else if (REQUEST_CODE_UPDATE_NAME == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                UserDetailInfoParam newData = mUnCommitData;
                // With RESULT_OK, each of these branches reads extras from data without a null
                // check, so the edit screens must return an Intent.
                String newName = data.getStringExtra(UpdateNameActivity.KEY_RESULT_PARAM_NAME);
                newData.name = newName;
                setName(newName);
            }
        } else if (REQUEST_CODE_UPDATE_ACCOUNT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                String newAccount = data.getStringExtra(UpdateAccountActivity.KEY_RESULT_PARAM_NEW_ACCOUNT);
                // The new account is written to both copies. Phone is neither compared by
                // isInfoChanged nor sent by handleRequestUpdateInfo, so this change never counts
                // as pending.
                mOriginData.phone = newAccount;
                mUnCommitData.phone = newAccount;
                setPhone(newAccount);
            }
        } else if (REQUEST_CODE_UPDATE_IDNUMBER == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                UserDetailInfoParam newData = mUnCommitData;
                String newIDNumber = data.getStringExtra(UpdateIDNumberActivity.KEY_RESULT_PARAM_IDNUMBER);

                // Both paths are overwritten on every result. An empty path means that image is
                // unchanged, and then no upload starts.
                mNewIDNumberFrontUploadImageState.imagePath = data.getStringExtra(UpdateIDNumberActivity.KEY_RESULT_PARAM_IDNUMBER_FRONT_IMAGE);
                mNewIDNumberBackUploadImageState.imagePath = data.getStringExtra(UpdateIDNumberActivity.KEY_RESULT_PARAM_IDNUMBER_BACK_IMAGE);

                if (! StringUtility.isEmpty(mNewIDNumberFrontUploadImageState.imagePath)) {
                    uploadIDNumberFront(mNewIDNumberFrontUploadImageState.imagePath);
                }

                if (! StringUtility.isEmpty(mNewIDNumberBackUploadImageState.imagePath)) {
                    uploadIDNumberBack(mNewIDNumberBackUploadImageState.imagePath);
                }

                // The ID number is stored even when empty, but an empty value is never treated as
                // a change.
                newData.idNumber = newIDNumber;
                setIDNumber(newIDNumber);
            }
        } else if (REQUEST_CODE_UPDATE_URGENCY_CONTACT == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                UserDetailInfoParam newData = mUnCommitData;

                String newUrgencyName = data.getStringExtra(UpdateUrgencyContactActivity.KEY_RESULT_PARAM_URGENCY_CONTACT_NAME);
                String newUrgencyPhone = data.getStringExtra(UpdateUrgencyContactActivity.KEY_RESULT_PARAM_URGENCY_CONTACT_PHONE);

                newData.urgencyName = newUrgencyName;
                newData.urgencyPhone = newUrgencyPhone;

                // Only the contact name is shown, but the phone is stored too and is compared on
                // submit.
                setUrgencyContact(newUrgencyName);
            }
        } else if (REQUEST_CODE_UPDATE_BIRTHDAY == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                UserDetailInfoParam newData = mUnCommitData;

                // The -1 default and the > 0 test ignore a missing or non-positive value: a result
                // without the extra leaves both the data and the label as they were.
                long newBirthdayTimestamp = data.getLongExtra(UpdateBirthdayActivity.KEY_RESULT_PARAM_BIRTHDAY_TIMESTAMP, -1);

                if (newBirthdayTimestamp > 0) {
                    newData.birthdayTimestamp = newBirthdayTimestamp;
                    setDayOfBirthday(newBirthdayTimestamp);
                }
            }
        } else if (REQUEST_CODE_UPDATE_DELIVERY_ZONE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                UserDetailInfoParam newData = mUnCommitData;

                DeliveryZoneParam deliveryZoneParam = data.getParcelableExtra(UpdateDeliveryZoneActivity.KEY_RESULT_PARAM_LOCATION_INFO);
                mDeliveryZoneParam = deliveryZoneParam;

                // The district code alone is what gets sent as area. deliveryZoneParam and its
                // three levels must be non-null here.
                newData.deliveryZoneCode = deliveryZoneParam.districtInfo.code;

                // The label joins the three names with no separator and an empty town, so "A", "B"
                // and "C" give "ABC".
                String formatDeliveryZone = getFormatZoneDetail(deliveryZoneParam.provinceInfo.name, deliveryZoneParam.cityInfo.name,
                        deliveryZoneParam.districtInfo.name, "");

                setDeliveryZone(formatDeliveryZone);
            }
        } else if (REQUEST_CODE_UPDATE_HEALTH_ID == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                UserDetailInfoParam newData = mUnCommitData;

                String newHealthID = data.getStringExtra(UpdateHealthIDActivity.KEY_RESULT_PARAM_HEALTH_ID);
                // A missing date defaults to 0, which change detection treats as unset.
                long newTimestamp = data.getLongExtra(UpdateHealthIDActivity.KEY_RESULT_PARAM_HEALTH_ID_CREATE_TIMESTAMP, 0);

                String newHealthIDImagePath = data.getStringExtra(UpdateHealthIDActivity.KEY_RESULT_PARAM_HEALTH_ID_IMAGE);
                mNewHealthIDUploadImageState.imagePath = newHealthIDImagePath;

                // The health card image upload starts whether or not the ID text is empty; only
                // the label refresh depends on the text.
                if (! StringUtility.isEmpty(mNewHealthIDUploadImageState.imagePath)) {
                    uploadHealthIDImage(mNewHealthIDUploadImageState.imagePath);
                }

                newData.healthNumber = newHealthID;
                newData.healthNumberCreateTimestamp = newTimestamp;

                if (! StringUtility.isEmpty(newData.healthNumber)) {
                    setHealthNumber(newData.healthNumber);
                }
            }
        } else if (REQUEST_CODE_UPDATE_ALLIANCE == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                // The whole allianceInfo object is replaced, so its code is what the next
                // comparison uses.
                CommonKeyValue allianceInfo = data.getParcelableExtra(UpdateAllianceActivity.KEY_RESULT_PARAM_ALLIANCE_INFO);
                setAlliance(allianceInfo.name);

                UserDetailInfoParam newData = mUnCommitData;
                newData.allianceInfo = allianceInfo;
            }
        }
    }


    @Override
    protected NetworkTask initNetworkTask() {
        // Each instance of this activity gets its own NetworkTask.
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {
        // Only these three message types reach networkAPICallback for this activity.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_USER_INFO, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_SPECIFY_ZONE_DETAIL_INFO, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES, this);
    }

    @Override
    protected void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }


    /**
     * isUploading is set before the request, and the returned name is stored at once, so the name
     * is non-empty while the upload is still running. An empty path starts nothing and leaves the
     * state untouched. The next three helpers do the same for their own state and tag.
     */
    private void uploadAvatar(String imgFilePath) {
        if (! StringUtility.isEmpty(imgFilePath)) {
            mNewAvatarUploadImageState.isUploading = true;

            long userID = UserManager.getInstance().getUserID();
            mNewAvatarUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, TAG_UPLOAD_AVATAR);
        }
    }


    private void uploadIDNumberFront(String imgFilePath) {
        if (! StringUtility.isEmpty(imgFilePath)) {
            mNewIDNumberFrontUploadImageState.isUploading = true;

            long userID = UserManager.getInstance().getUserID();
            mNewIDNumberFrontUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, TAG_UPLOAD_ID_NUMBER_FRONT);
        }
    }

    private void uploadIDNumberBack(String imgFilePath) {
        if (! StringUtility.isEmpty(imgFilePath)) {
            mNewIDNumberBackUploadImageState.isUploading = true;

            long userID = UserManager.getInstance().getUserID();
            mNewIDNumberBackUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, TAG_UPLOAD_ID_NUMBER_BACK);
        }
    }

    private void uploadHealthIDImage(String imgFilePath) {
        if (! StringUtility.isEmpty(imgFilePath)) {
            mNewHealthIDUploadImageState.isUploading = true;

            long userID = UserManager.getInstance().getUserID();
            mNewHealthIDUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, TAG_UPLOAD_HEALTH_ID);
        }
    }


    /**
     * Dispatches on the ItemType tag that each init method sets on its row view. Any other tag,
     * including none, shows an informational tip.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemType itemType = (ItemType) v.getTag();

            if (ItemType.ITEM_AVATAR == itemType ) {
                handleSetAvatar();
            } else if (ItemType.ITEM_NAME == itemType) {
                goToUpdateNameActivity();
            } else if (ItemType.ITEM_PHONE == itemType) {
                goToUpdateAccountActivity();
            } else if (ItemType.ITEM_ID_NUMBER == itemType) {
                goToUpdateIDNumberActivity();
            } else if (ItemType.ITEM_URGENCY_CONTACT == itemType) {
                goToUpdateUrgencyContactActivity();
            } else if (ItemType.ITEM_DAY_OF_BIRTH == itemType) {
                goToUpdateBirthdayActivity();
            } else if (ItemType.ITEM_DELIVERY_ZONE == itemType) {
                goToUpdateDeliveryZoneActivity();
            } else if (ItemType.ITEM_HEALTH_NUMBER == itemType) {
                goToUpdateHealthIDActivity();
            } else if (ItemType.ITEM_ALLIANCE == itemType) {
                goToUpdateAllianceActivity();
            } else {
                UIUtility.showTip("该功能暂未开放");
            }
        }
    };


    /**
     * Values stored as view tags and compared by identity in onItemClickListener.
     */
    private enum ItemType {
        ITEM_AVATAR,
        ITEM_NAME,
        ITEM_PHONE,
        ITEM_ID_NUMBER,
        ITEM_URGENCY_CONTACT,
        ITEM_HEALTH_NUMBER,
        ITEM_DAY_OF_BIRTH,
        ITEM_ID_PHOTO,
        ITEM_DELIVERY_ZONE,
        ITEM_ALLIANCE,
    }


    /**
     * Fills every row from mOriginData and wires its click handler. Only the zone code is stored,
     * so the zone label is filled later, when the detail fetch answers.
     */
    private void initView() {
        String avatartImageResID = mOriginData.avatarImageResID;
        String userName = mOriginData.name;
        String idNumber = mOriginData.idNumber;
        String phone = mOriginData.phone;
        String urgencyName = mOriginData.urgencyName;
        String healthNumber = mOriginData.healthNumber;
        long birthdayTimestamp = mOriginData.birthdayTimestamp;

        initAvatar(avatartImageResID);
        initName(userName);
        initPhone(phone);
        initIDNumber(idNumber);
        initUrgencyContact(urgencyName);
        // Reads mOriginData.allianceInfo.name, so allianceInfo must be non-null in the intent
        // data.
        initAlliance();
        initDeliveryZone();
        initHealthNumber(healthNumber);
        initDataOfBirthday(birthdayTimestamp);
        initOKBtn();

        if (! StringUtility.isEmpty(mOriginData.deliveryZoneCode)) {
            fetchDeliveryZoneDetailInfo(mOriginData.deliveryZoneCode);
        }
    }


    private void fetchDeliveryZoneDetailInfo(String regionCode) {
        // The answer arrives in networkAPICallback as Z_MSG_FETCH_SPECIFY_ZONE_DETAIL_INFO.
        getNetworkTask().fetchSpecifyZoneDetailInfo(regionCode);
    }


    /**
     * The positive button opens the gallery and the negative one the camera. The gallery path
     * leaves mImageUri alone here; it is set when the pick result comes back.
     */
    private void handleSetAvatar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserDetailInfoActivity.this);
        builder.setMessage(this.getResources().getString(R.string.set_avatar_dialog_title));
        builder.setPositiveButton(getResources().getString(R.string.set_avatar_from_photo_album), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtility.pickImageFromGallery(UserDetailInfoActivity.this, ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT);
            }
        });

        builder.setNegativeButton(this.getResources().getString(R.string.set_avatar_from_camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // mImageUri must be set before the camera starts, because the capture result
                // handler crops whatever the camera wrote to this Uri.
                mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(intent, ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT);
            }
        });
        builder.create().show();
    }


    private void goToUpdateAccountActivity() {
        // No current value is passed to the account screen, unlike the other edit screens.
        Intent intent = new Intent(UserDetailInfoActivity.this, UpdateAccountActivity.class);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_ACCOUNT);
    }


    private void goToUpdateNameActivity() {
        Intent intent = new Intent(UserDetailInfoActivity.this, UpdateNameActivity.class);
        // Each edit screen is seeded from mUnCommitData, so a second edit starts from the first,
        // unsaved edit.
        intent.putExtra(UpdateNameActivity.KEY_PARAM_LAST_NAME, mUnCommitData.name);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_NAME);
    }


    private void goToUpdateIDNumberActivity() {
        Intent intent = new Intent(UserDetailInfoActivity.this, UpdateIDNumberActivity.class);
        intent.putExtra(UpdateIDNumberActivity.KEY_PARAM_LAST_ID_NUMBER, mUnCommitData.idNumber);
        // The current images are passed as their resource IDs, not as local paths.
        intent.putExtra(UpdateIDNumberActivity.KEY_PARAM_LAST_ID_NUMBER_FRONT_RES_ID, mUnCommitData.idNumberFrontImageResID);
        intent.putExtra(UpdateIDNumberActivity.KEY_PARAM_LAST_ID_NUMBER_BACK_RES_ID, mUnCommitData.idNumberBackImageResID);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_IDNUMBER);
    }


    private void goToUpdateUrgencyContactActivity() {
        Intent intent = new Intent(UserDetailInfoActivity.this, UpdateUrgencyContactActivity.class);
        intent.putExtra(UpdateUrgencyContactActivity.KEY_PARAM_LAST_NAME, mUnCommitData.urgencyName);
        intent.putExtra(UpdateUrgencyContactActivity.KEY_PARAM_LAST_PHONE, mUnCommitData.urgencyPhone);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_URGENCY_CONTACT);
    }


    private void goToUpdateBirthdayActivity() {
        Calendar calendar = Calendar.getInstance();
        // Timestamps are in seconds, so they are multiplied by 1000 for Calendar. MONTH is
        // zero-based, hence the +1 below. For example, 1000000000 s gives year 2001, month 9, day
        // 9 in UTC.
        calendar.setTimeInMillis(mUnCommitData.birthdayTimestamp * 1000);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        Intent intent = new Intent(UserDetailInfoActivity.this, UpdateBirthdayActivity.class);
        intent.putExtra(UpdateBirthdayActivity.KEY_PARAM_LAST_YEAR, year);
        intent.putExtra(UpdateBirthdayActivity.KEY_PARAM_LAST_MONTH, month);
        intent.putExtra(UpdateBirthdayActivity.KEY_PARAM_LAST_DAY, day);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_BIRTHDAY);
    }


    private void goToUpdateAllianceActivity() {
        Intent intent = new Intent(UserDetailInfoActivity.this, UpdateAllianceActivity.class);
        UpdateAllianceParam param = new UpdateAllianceParam();
        // The zone code comes from mUnCommitData, so a newly chosen but unsaved zone already
        // applies to the alliance choice.
        param.zoneCode = mUnCommitData.deliveryZoneCode;
        param.allianceInfo = mUnCommitData.allianceInfo;
        intent.putExtra(UpdateAllianceActivity.KEY_PARAM_ACTIVITY, param);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_ALLIANCE);
    }


    private void goToUpdateDeliveryZoneActivity() {
        Intent intent = new Intent(UserDetailInfoActivity.this, UpdateDeliveryZoneActivity.class);
        // This can be null if the zone fetch has not answered and no zone has been picked yet.
        intent.putExtra(UpdateDeliveryZoneActivity.KEY_PARAM_DELIVERY_ZONE, mDeliveryZoneParam);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_DELIVERY_ZONE);
    }


    private void goToUpdateHealthIDActivity() {
        Calendar calendar = Calendar.getInstance();
        // Converted the same way as the birthday: seconds times 1000, with the month raised by
        // one.
        calendar.setTimeInMillis(mUnCommitData.healthNumberCreateTimestamp * 1000);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        Intent intent = new Intent(UserDetailInfoActivity.this, UpdateHealthIDActivity.class);
        intent.putExtra(UpdateHealthIDActivity.KEY_PARAM_LAST_YEAR, year);
        intent.putExtra(UpdateHealthIDActivity.KEY_PARAM_LAST_MONTH, month);
        intent.putExtra(UpdateHealthIDActivity.KEY_PARAM_LAST_DAY, day);
        intent.putExtra(UpdateHealthIDActivity.KEY_PARAM_LAST_HEALTH_ID, mUnCommitData.healthNumber);
        intent.putExtra(UpdateHealthIDActivity.KEY_PARAM_LAST_HEALTH_IMAGE_RES_ID, mUnCommitData.healthNumberImageResID);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_HEALTH_ID);
    }


    private void initAvatar(String avatartImageResID) {
        View view = findViewById(R.id.avatar_view);
        // Shows the cached avatar at once, then downloads avatartImageResID into the same view. A
        // completed download replaces the cache; a failure or cancel leaves the cached image on
        // screen.
        ImageView imageViewAvatar = (ImageView) view.findViewById(R.id.image_avatar);

        // 这里先读缓存，异步更新最新的图。
        Bitmap bitmap = ImageCacheManager.getInstance().getUserAvatar();
        if (null != bitmap) {
            imageViewAvatar.setImageBitmap(bitmap);
        }

        NetworkTask.downloadImage(avatartImageResID, imageViewAvatar, new ZImageLoadingListener() {
            @Override
            public void onLoadingComplete(String url, Bitmap bitmap) {
                ImageCacheManager.getInstance().saveUserAvatar(bitmap);
            }

            @Override
            public void onLoadingFailed(String url) {

            }

            @Override
            public void onLoadingCancelled(String url) {

            }
        });

        view.setTag(ItemType.ITEM_AVATAR);
        view.setOnClickListener(onItemClickListener);
    }

    /**
     * Each of these init methods shows the original value, then tags its row with an ItemType and
     * attaches the shared click listener.
     */
    private void initName(String vlaue) {
        setName(vlaue);
        View view = findViewById(R.id.name_view);
        view.setTag(ItemType.ITEM_NAME);
        view.setOnClickListener(onItemClickListener);
    }

    private void initIDNumber(String vlaue) {
        setIDNumber(vlaue);
        View view = findViewById(R.id.id_number_view);
        view.setTag(ItemType.ITEM_ID_NUMBER);
        view.setOnClickListener(onItemClickListener);
    }

    private void initUrgencyContact(String vlaue) {
        setUrgencyContact(vlaue);
        View view = findViewById(R.id.urgency_contact_view);
        view.setTag(ItemType.ITEM_URGENCY_CONTACT);
        view.setOnClickListener(onItemClickListener);
    }

    private void initHealthNumber(String vlaue) {
        setHealthNumber(vlaue);
        View view = findViewById(R.id.health_number_view);
        view.setTag(ItemType.ITEM_HEALTH_NUMBER);
        view.setOnClickListener(onItemClickListener);
    }

    private void initDataOfBirthday(long vlaue) {
        setDayOfBirthday(vlaue);
        View view = findViewById(R.id.day_of_birth_view);
        view.setTag(ItemType.ITEM_DAY_OF_BIRTH);
        view.setOnClickListener(onItemClickListener);
    }

    private void initAlliance() {
        setAlliance(mOriginData.allianceInfo.name);
        View view = findViewById(R.id.alliance_view);
        view.setTag(ItemType.ITEM_ALLIANCE);
        view.setOnClickListener(onItemClickListener);
    }

    /**
     * Sets no text; the label is filled from the zone detail response.
     */
    private void initDeliveryZone() {
        View view = findViewById(R.id.delivery_zone_view);
        view.setTag(ItemType.ITEM_DELIVERY_ZONE);
        view.setOnClickListener(onItemClickListener);
    }

    private void initPhone(String vlaue) {
        setPhone(vlaue);
        View view = findViewById(R.id.phone_view);
        view.setTag(ItemType.ITEM_PHONE);
        view.setOnClickListener(onItemClickListener);
    }


    private void initOKBtn() {
        Button btn = (Button) findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOKButtonClick();
            }
        });
    }


    /**
     * Submits only when no image upload is pending. Otherwise checkImageResUploadComplete shows
     * tips and restarts any failed upload, and the user must tap again to submit.
     */
    private void handleOKButtonClick() {
        // 提交时，判断下上传的资源是否已经上传完毕
        boolean isResComplete = checkImageResUploadComplete();

        if (isResComplete) {
            handleRequestUpdateInfo();
        }
    }


    /**
     * All four images are checked without stopping early, so one tap restarts every failed upload.
     * An upload still running only shows a tip. One with a path that is neither running nor
     * successful, left that way by a failed upload, is started again. One with no path or a
     * finished upload passes. For example, if the avatar succeeded and the front failed, the front
     * restarts and the method returns false.
     */
    private boolean checkImageResUploadComplete() {
        boolean isComplete = true;

        UploadImageState uploadImageState = mNewAvatarUploadImageState;
        if (uploadImageState.isUploading) {
            UIUtility.showTip("等待资源上传中..");
            isComplete = false;
        } else if (! StringUtility.isEmpty(uploadImageState.imagePath) && !uploadImageState.isUploading && !uploadImageState.isUploadSuccess) {
            UIUtility.showTip("等待资源上传中...");
            uploadAvatar(uploadImageState.imagePath);
            isComplete = false;
        }

        uploadImageState = mNewIDNumberFrontUploadImageState;
        if (uploadImageState.isUploading) {
            UIUtility.showTip("等待资源上传中..");
            isComplete = false;
        } else if (! StringUtility.isEmpty(uploadImageState.imagePath) && !uploadImageState.isUploading && !uploadImageState.isUploadSuccess) {
            UIUtility.showTip("等待资源上传中...");
            uploadIDNumberFront(uploadImageState.imagePath);
            isComplete = false;
        }

        uploadImageState = mNewIDNumberBackUploadImageState;
        if (uploadImageState.isUploading) {
            UIUtility.showTip("等待资源上传中..");
            isComplete = false;
        } else if (! StringUtility.isEmpty(uploadImageState.imagePath) && !uploadImageState.isUploading && !uploadImageState.isUploadSuccess) {
            UIUtility.showTip("等待资源上传中...");
            uploadIDNumberBack(uploadImageState.imagePath);
            isComplete = false;
        }

        uploadImageState = mNewHealthIDUploadImageState;
        if (uploadImageState.isUploading) {
            UIUtility.showTip("等待资源上传中..");
            isComplete = false;
        } else if (! StringUtility.isEmpty(uploadImageState.imagePath) && !uploadImageState.isUploading && !uploadImageState.isUploadSuccess) {
            UIUtility.showTip("等待资源上传中...");
            uploadHealthIDImage(uploadImageState.imagePath);
            isComplete = false;
        }

        return isComplete;
    }


    /**
     * Builds a request that carries only the fields that differ from mOriginData, using the same
     * tests as isInfoChanged. Images are sent as the upload names from their states, not as local
     * paths.
     */
    private void handleRequestUpdateInfo() {
        boolean isChanged = false;
        UpdateCourierInfoRequestData requestData = new UpdateCourierInfoRequestData();

        UserDetailInfoParam newData = mUnCommitData;

        if (! StringUtility.isEmpty(mNewAvatarUploadImageState.uploadFormatFileNameForQSServer)) {
            requestData.avatar = mNewAvatarUploadImageState.uploadFormatFileNameForQSServer;
            isChanged =  true;
        }

        if (! StringUtility.isEmpty(newData.name)
                && !newData.name.equals(mOriginData.name)) {
            requestData.name = newData.name;
            isChanged =  true;
        }

        if (! StringUtility.isEmpty(newData.idNumber)
                && !newData.idNumber.equals(mOriginData.idNumber)) {
            requestData.idNumber = newData.idNumber;
            isChanged =  true;
        }

        if (! StringUtility.isEmpty(mNewIDNumberFrontUploadImageState.uploadFormatFileNameForQSServer)) {
            requestData.idCardFrontResID = mNewIDNumberFrontUploadImageState.uploadFormatFileNameForQSServer;
            isChanged =  true;
        }

        if (! StringUtility.isEmpty(mNewIDNumberBackUploadImageState.uploadFormatFileNameForQSServer)) {
            requestData.idCardBackResID = mNewIDNumberBackUploadImageState.uploadFormatFileNameForQSServer;
            isChanged =  true;
        }

        if ((! StringUtility.isEmpty(newData.urgencyName)
                                && !newData.urgencyName.equals(mOriginData.urgencyName))
                        || (! StringUtility.isEmpty(newData.urgencyPhone)
                                && !newData.urgencyPhone.equals(mOriginData.urgencyPhone))) {
            // Name and phone are both sent even when only one of them changed, with the stored
            // contact ID and the URGENCY contact type.
            Contact contact = new Contact();
            contact.userID = newData.urgencyContactID;
            contact.name = newData.urgencyName;
            contact.phone = newData.urgencyPhone;
            contact.contactType = ContactType.URGENCY.getValue();

            requestData.contactList.add(contact);
                isChanged =  true;
        }

        if ((0 != newData.birthdayTimestamp
                && newData.birthdayTimestamp != mOriginData.birthdayTimestamp)) {
            // Sent in seconds, as stored.
            requestData.dateOfBirth = newData.birthdayTimestamp;
            isChanged =  true;
        }

        if ((! StringUtility.isEmpty(newData.deliveryZoneCode)
                && !newData.deliveryZoneCode.equals(mOriginData.deliveryZoneCode))) {
            requestData.area = newData.deliveryZoneCode;
            isChanged =  true;
        }

        if (! StringUtility.isEmpty(newData.healthNumber)
                && !newData.healthNumber.equals(mOriginData.healthNumber)) {
            requestData.healthCardID = newData.healthNumber;
            isChanged =  true;
        }

        if (!StringUtility.isEmpty(mNewHealthIDUploadImageState.uploadFormatFileNameForQSServer)) {
            requestData.healthCardResID = mNewHealthIDUploadImageState.uploadFormatFileNameForQSServer;
            isChanged =  true;
        }

        if (0 != newData.healthNumberCreateTimestamp
                && newData.healthNumberCreateTimestamp != mOriginData.healthNumberCreateTimestamp) {
            requestData.healthTransactionTime = newData.healthNumberCreateTimestamp;
            isChanged =  true;
        }

        if (mOriginData.allianceInfo.code != newData.allianceInfo.code) {
            // The code is cast to Integer, so allianceInfo.code must hold an Integer here.
            requestData.allianceID = (Integer) newData.allianceInfo.code;
            isChanged = true;
        }

        if (isChanged) {
            // The loading dialog is closed by cancelLoadingDialog at the end of
            // networkAPICallback.
            showLoadingDialog();

            // 这里检查用户信息，发现变更才发出信息更新的请求，即，这里只需要提交用户变更的信息就行了~
            long userID = UserManager.getInstance().getUserID();
            getNetworkTask().updateCourierInfo(userID, requestData);
        } else {
            UIUtility.showTip("无任何资料更改~");
        }
    }


    /**
     * Each of these setters looks up its TextView on every call and shows the value as given.
     */
    private void setName(String vlaue) {
        TextView textView = (TextView) findViewById(R.id.text_name);
        textView.setText(vlaue);
    }

    private void setPhone(String vlaue) {
        TextView textView = (TextView) findViewById(R.id.text_phone);
        textView.setText(vlaue);
    }

    private void setIDNumber(String vlaue) {
        TextView textView = (TextView) findViewById(R.id.text_id_number);
        textView.setText(vlaue);
    }

    private void setUrgencyContact(String vlaue) {
        TextView textView = (TextView) findViewById(R.id.text_contact_urgency);
        textView.setText(vlaue);
    }

    private void setDeliveryZone(String vlaue) {
        TextView textView = (TextView) findViewById(R.id.text_delivery_zone);
        textView.setText(vlaue);
    }

    private void setHealthNumber(String vlaue) {
        // Unlike the plain setters, the health number and alliance values pass through
        // StringUtility.getNoneStrIfEmpty before display.
        String str = StringUtility.getNoneStrIfEmpty(this, vlaue);

        TextView textView = (TextView) findViewById(R.id.text_health_number);
        textView.setText(str);
    }

    private void setAlliance(String alliance) {
        String str = StringUtility.getNoneStrIfEmpty(this, alliance);

        TextView textView = (TextView) findViewById(R.id.text_alliance);
        textView.setText(str);
    }

    /**
     * Takes seconds and shows year.month.day with no zero padding, so 1000000000 gives "2001.9.9"
     * in UTC.
     */
    private void setDayOfBirthday(long vlaue) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(vlaue * 1000);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        String formatTime = year + "." + month + "." + day ;

        TextView textView = (TextView) findViewById(R.id.text_birthday);
        textView.setText(formatTime);
    }

    /**
     * Called after a successful update, once the upload states have been reset. A non-empty name
     * is pushed to UserManager so that other screens show it.
     */
    private void handleRequestResult() {

        UserDetailInfoParam newData = mUnCommitData;

        // 如果修改了名称，这里同步下缓存内容
        if (! StringUtility.isEmpty(newData.name)) {
            UserManager.getInstance().setUserName(newData.name);
        }

        // A deep copy, not a plain assignment, so further edits to mUnCommitData do not move the
        // new baseline.
        mOriginData = CopyUtility.deepCopy(mUnCommitData);
    }


    private String getFormatZoneDetail(String provinceName, String cityName, String districtName, String townName) {
        // Plain concatenation with no separator; by Java string rules a null name appears as
        // "null".
        String formatDeliveryZone = provinceName + cityName + districtName + townName;
        return formatDeliveryZone;
    }


    /**
     * Upload messages are handled first. A progress or finished upload with no error returns early
     * and leaves the loading dialog open. An upload error clears both flags and falls through to
     * the shared error handling. Every other path ends with cancelLoadingDialog.
     */
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {

        if (NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES == msgType) {
            // The tag is cast to String and equals is called on it, so upload responses must carry
            // a non-null String tag. An unknown tag leaves uploadImageState null and falls
            // through.
            String tag = (String) responseData.getTag();
            UploadImageState uploadImageState = null;
            if (tag.equals(TAG_UPLOAD_AVATAR)) {
                uploadImageState = mNewAvatarUploadImageState;
            } else if (tag.equals(TAG_UPLOAD_ID_NUMBER_FRONT)) {
                uploadImageState = mNewIDNumberFrontUploadImageState;
            } else if (tag.equals(TAG_UPLOAD_ID_NUMBER_BACK)) {
                uploadImageState = mNewIDNumberBackUploadImageState;
            } else if (tag.equals(TAG_UPLOAD_HEALTH_ID)) {
                uploadImageState = mNewHealthIDUploadImageState;
            }

            if (null != uploadImageState) {
                if (null == errorInfo) {
                    ImageUploadResponseData imageUploadResponseData = (ImageUploadResponseData)responseData;

                    // A response that is not finished is treated as progress and keeps isUploading
                    // set.
                    if (imageUploadResponseData.isUploadFinished()) {
                        uploadImageState.isUploading = false;
                        uploadImageState.isUploadSuccess = true;

                        // The local file is deleted after a successful upload, but imagePath stays
                        // set; isUploadSuccess makes checkImageResUploadComplete skip it from then
                        // on.
                        FileUtility.deleteFile(uploadImageState.imagePath);
                    } else {
                        uploadImageState.isUploading = true;
                    }
                    // 上传进度回调不关闭加载框
                    return;
                } else {
                    // With both flags false and imagePath still set, the next OK tap restarts this
                    // upload.
                    uploadImageState.isUploading = false;
                    uploadImageState.isUploadSuccess = false;
                }
            }
        }

        if (null == errorInfo) {
            if (NetworkMessageType.Z_MSG_UPDATE_USER_INFO == msgType) {
                if (responseData instanceof UpdateCourierInfoResponseData) {
                    UpdateCourierInfoResponseData data = (UpdateCourierInfoResponseData) responseData;

                    // 资料修改标记
                    isInfoUpdated = true;

                    // 成功，刷新本地的缓存信息
                    UIUtility.showTip("个人资料更改成功");

                    // 重置全局使用的标记
                    mNewAvatarUploadImageState.reset();
                    mNewIDNumberFrontUploadImageState.reset();
                    mNewIDNumberBackUploadImageState.reset();
                    mNewIDNumberBackUploadImageState.reset();
                    mNewHealthIDUploadImageState.reset();

                    // 更新信息
                    handleRequestResult();
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_SPECIFY_ZONE_DETAIL_INFO == msgType) {
                // Any missing level becomes an empty string in the label, so a missing city gives
                // "A" + "" + "C". The same levels are stored in mDeliveryZoneParam, created here
                // on first use, so the zone screen opens with the current selection.
                if (responseData instanceof FetchSpecifyZoneDetailInfoResponseData) {
                    FetchSpecifyZoneDetailInfoResponseData data = (FetchSpecifyZoneDetailInfoResponseData) responseData;

                    // 获取派件区域详细信息
                    String provinceName = "";
                    String cityName = "";
                    String districtName = "";

                    if (null != data.provinceInfo) {
                        provinceName = data.provinceInfo.name;
                    }

                    if (null != data.cityInfo) {
                        cityName = data.cityInfo.name;
                    }

                    if (null != data.districtInfo) {
                        districtName = data.districtInfo.name;
                    }

                    String formatDeliveryZone = getFormatZoneDetail(provinceName, cityName, districtName, "");
                    setDeliveryZone(formatDeliveryZone);

                    if (null == mDeliveryZoneParam) {
                        mDeliveryZoneParam = new DeliveryZoneParam();
                    }

                    // Levels are copied as received, including nulls.
                    mDeliveryZoneParam.provinceInfo = data.provinceInfo;
                    mDeliveryZoneParam.cityInfo = data.cityInfo;
                    mDeliveryZoneParam.districtInfo = data.districtInfo;
                }
            }
        } else {
            // Network errors show nothing here. For the profile update, three sub-error codes get
            // fixed tips and any other shows the server's description. Protocol errors of other
            // types, including uploads, show the description.
            if (! errorInfo.isNetworkError) {
                if (NetworkMessageType.Z_MSG_UPDATE_USER_INFO == msgType) {
                    if (4010 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        UIUtility.showTip("加盟商资料未处于已审核状态或不完善");
                    } else if (4011 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        UIUtility.showTip("账户余额未清零时不允许更新加盟商");
                    } else if (3002 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        UIUtility.showTip("找不到加盟商");
                    } else {
                        UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                    }
                } else {
                    UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                }
            }
        }

        // Reached by every callback except a successful or in-progress upload, which returned
        // above.
        cancelLoadingDialog();
    }
}
