/*
 * Collects a courier's second round of registration data and submits it together with the base
 * info passed in by the caller. That data is an ID number with front and back photos, an optional
 * health card (number, photo, issue date), an alliance choice and a referrer phone. Each photo
 * goes through pick-or-capture, crop, a save to a fixed file in the image cache and an immediate
 * upload, tracked in one UploadImageState per image; the avatar from the base info is uploaded the
 * same way on entry. Upload replies and the create reply both arrive in networkAPICallback, where
 * a string tag picks the state to update. Submitting needs every started upload to have finished;
 * success saves the origin info, deletes the cached photos and opens the home screen, while going
 * back returns the current form to the caller.
 */
package com.dormelor.courier.activity;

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
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.UploadImageState;
import com.dormelor.courier.data.UserAdvanceInfoParam;
import com.dormelor.courier.data.UserBaseInfoParam;
import com.dormelor.courier.enumeration.ContactType;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.Contact;
import com.dormelor.courier.network.data.request.CreateCourierInfoRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.CreateCourierInfoResponseData;
import com.dormelor.courier.network.data.response.ImageUploadResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.FileUtility;
import com.dormelor.courier.utility.ImageCacheUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.TimeUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.AllianceSpinnerController;
import com.dormelor.courier.widget.adapter.BirthdayAdapterController;

import java.io.IOException;
import java.io.InputStream;

/**
 * <h1>后台创建信息Activity</h1>
 */
public class ImproveUserAdvancedInfoActivity extends ZActionBarActivity implements INetworkAPI
{
    /**
     * Intent extra carrying the UserBaseInfoParam from the previous step; onCreate reads it before
     * initView, which needs its zone code, and the submit handler later reads its name, birth date
     * and emergency contact.
     */
    public static final String KEY_PARAM_USER_BASE_INFO_DATA = "KEY_PARAM_USER_BASE_INFO_DATA";
    /**
     * Optional intent extra holding a UserAdvanceInfoParam; when present its text, date and upload
     * states are restored, and uploads that already succeeded are reused instead of sent again.
     */
    public static final String KEY_PARAM_USER_ADVANCE_INFO_DATA = "KEY_PARAM_USER_ADVANCE_INFO_DATA";

    /**
     * Result extra under which handleBack returns the current form as a UserAdvanceInfoParam with
     * RESULT_OK.
     */
    public static final String REQUEST_RESULT_PARAM_USER_ADVANCE_INFO = "REQUEST_RESULT_PARAM_USER_ADVANCE_INFO";

    // input param
    private UserBaseInfoParam mDataParam;

    /**
     * Target URI of the camera capture and source of the decoded crop result; both the camera and
     * gallery branches assign it from getAvatarUri before cropping.
     */
    private Uri mImageUri;
    /**
     * Upload state of the avatar from the base info; onCreate either fills its imagePath before
     * uploading or replaces the whole object with a restored state whose upload already succeeded.
     */
    private UploadImageState mNewAvatarUploadImageState = new UploadImageState();
    /**
     * Tells the crop result which image it belongs to: true after tapping either ID photo, false
     * after tapping the health card, and reset to false once an ID crop is handled.
     */
    private boolean mIsSetIDNumber;
    /**
     * Front or back side for the pending ID crop; only read while mIsSetIDNumber is true.
     */
    private boolean mIsSetIDNumberFront;
    /**
     * Upload states for the ID front, ID back and health card photos; an empty imagePath means no
     * photo was set, which is exactly what the submit checks test.
     */
    private UploadImageState mNewIDNumberFrontUploadImageState = new UploadImageState();
    private UploadImageState mNewIDNumberBackUploadImageState = new UploadImageState();
    private UploadImageState mNewHealthIDUploadImageState = new UploadImageState();

    /**
     * Percentage labels for the three document uploads, driven by upload progress replies; the
     * avatar upload has no label.
     */
    private TextView mTextViewIDNumberFrontUploadProgress;
    private TextView mTextViewIDNumberBackUploadProgress;
    private TextView mTextViewHealthIDUploadProgress;

    /**
     * Alliance picker filled from the base info's zone code; a null selected code blocks
     * submission.
     */
    private AllianceSpinnerController mAllianceSpinnerController;

    /**
     * Year, month and day spinners for the health card issue date; the submit check treats -1 from
     * any getter as that part being unset.
     */
    private BirthdayAdapterController mHealthCardTimeCreatedAdapterController;

    /**
     * Reads both extras, builds the views, restores saved input, then decides whether the avatar
     * still needs uploading. initView must run after mDataParam is read, since it uses the zone
     * code, and before restoreData, which writes into views and the date controller that initView
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mDataParam = intent.getParcelableExtra(KEY_PARAM_USER_BASE_INFO_DATA);
        UserAdvanceInfoParam userAdvanceInfoParam = intent.getParcelableExtra(KEY_PARAM_USER_ADVANCE_INFO_DATA);

        setContentView(R.layout.activity_improve_user_advanced_info);

        initView();

        if (userAdvanceInfoParam != null)
        {
            restoreData(userAdvanceInfoParam);
        }

        // The avatar is reused only if a restored state reports success and carries a server file
        // name; a state with isUploadSuccess true but an empty name still triggers a fresh upload
        // of mDataParam.avatarImagePath.
        boolean isNeedUploadAvatar = true;
        if (userAdvanceInfoParam != null && userAdvanceInfoParam.avatarUploadImageState != null)
        {
            UploadImageState uploadImageState = userAdvanceInfoParam.avatarUploadImageState;
            if (uploadImageState.isUploadSuccess && !StringUtility.isEmpty(uploadImageState.uploadFormatFileNameForQSServer))
            {
                isNeedUploadAvatar = false;
                mNewAvatarUploadImageState = uploadImageState;
            }
        }

        // Without an avatar path in the base info nothing is uploaded, and the request later sends
        // whatever server name the avatar state holds.
        if (isNeedUploadAvatar && isHasAvatar())
        {
            mNewAvatarUploadImageState.imagePath = mDataParam.avatarImagePath;
            uploadAvatar(mDataParam.avatarImagePath);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        boolean ret;
        // The action bar's home arrow takes the same route as the back key, so the form is handed
        // back either way.
        if (android.R.id.home == id)
        {
            handleBack();
            ret = true;
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed()
    {
        handleBack();
    }

    private void handleBack()
    {
        // Snapshots every form field into a UserAdvanceInfoParam, the same fields restoreData
        // reads, and finishes with RESULT_OK even though nothing was submitted. Upload states are
        // passed as they stand, so an upload still running is recorded as isUploading without
        // success and will be sent again on restore.
        UserAdvanceInfoParam userAdvanceInfoParam = new UserAdvanceInfoParam();

        userAdvanceInfoParam.avatarUploadImageState = mNewAvatarUploadImageState;

        EditText editIDCardNumber = findViewById(R.id.edit_id_card_number);
        userAdvanceInfoParam.idNumber = editIDCardNumber.getText().toString();

        userAdvanceInfoParam.idNumberFrontUploadImageState = mNewIDNumberFrontUploadImageState;

        userAdvanceInfoParam.idNumberBackUploadImageState = mNewIDNumberBackUploadImageState;

        EditText editHealthCardNumber = findViewById(R.id.edit_health_card_number);
        userAdvanceInfoParam.healthIDNumber = editHealthCardNumber.getText().toString();

        // restoreData only reapplies these when all three are above zero, so an unset part drops
        // the whole date on restore.
        userAdvanceInfoParam.healthIDCreateTimeYear = mHealthCardTimeCreatedAdapterController.getSelectedYear();
        userAdvanceInfoParam.healthIDCreateTimeMonth = mHealthCardTimeCreatedAdapterController.getSelectedMonth();
        userAdvanceInfoParam.healthIDCreateTimeDay = mHealthCardTimeCreatedAdapterController.getSelectedDay();

        userAdvanceInfoParam.healthIDUploadImageState = mNewHealthIDUploadImageState;

        EditText editRecommendPhoneNum = findViewById(R.id.edit_recommend_phone_number);
        userAdvanceInfoParam.recommendPhone = editRecommendPhoneNum.getText().toString();

        Intent intent = new Intent();
        intent.putExtra(REQUEST_RESULT_PARAM_USER_ADVANCE_INFO, userAdvanceInfoParam);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected NetworkTask initNetworkTask()
    {
        // Supplies a plain NetworkTask; every upload and the create call in this screen go through
        // getNetworkTask().
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent()
    {
        // Both the create-info reply and each upload reply, including unfinished progress replies,
        // are routed to networkAPICallback; without these an upload state would stay isUploading
        // and the loading dialog would stay open.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_CREATE_COURIER_INFO, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES, this);
    }

    @Override
    protected void onUnregisterEvent()
    {
        getNetworkTask().unregisterEvent(this);
    }

    /**
     * Puts saved values back into the form. For each image, a state that finished uploading with a
     * server name is adopted and only displayed; any other state with a local path is redisplayed
     * and sent through handleSet*Image, which saves the bitmap again and starts a new upload. If
     * the cached bitmap cannot be loaded, the field keeps its empty state and the user must pick
     * the photo again.
     */
    private void restoreData(UserAdvanceInfoParam userAdvanceInfoParam)
    {
        if (userAdvanceInfoParam != null)
        {
            // 设置身份证
            if (!StringUtility.isEmpty(userAdvanceInfoParam.idNumber))
            {
                EditText editIDCardNumber = findViewById(R.id.edit_id_card_number);
                editIDCardNumber.setText(userAdvanceInfoParam.idNumber);
            }

            // 设置身份正面照
            if (userAdvanceInfoParam.idNumberFrontUploadImageState != null)
            {
                UploadImageState uploadImageState = userAdvanceInfoParam.idNumberFrontUploadImageState;
                // Success needs both the flag and a non-empty server name, the same test onCreate
                // applies to the avatar.
                if (uploadImageState.isUploadSuccess && !StringUtility.isEmpty(uploadImageState.uploadFormatFileNameForQSServer))
                {
                    // 已经上传过，免掉再上传
                    if (!StringUtility.isEmpty(uploadImageState.imagePath))
                    {
                        Bitmap bitmap = ImageCacheUtility.getBitmap(uploadImageState.imagePath);
                        if (bitmap != null)
                        {
                            setIDNumberImage(bitmap, true);
                            mNewIDNumberFrontUploadImageState = uploadImageState;
                        }
                    }
                }
                else
                {
                    // 上传未完成，重新上传
                    if (!StringUtility.isEmpty(uploadImageState.imagePath))
                    {
                        Bitmap bitmap = ImageCacheUtility.getBitmap(uploadImageState.imagePath);
                        if (bitmap != null)
                        {
                            handleSetIDNumberImage(bitmap, true);
                        }
                    }
                }
            }

            // 设置身份反面照
            if (userAdvanceInfoParam.idNumberBackUploadImageState != null)
            {
                UploadImageState uploadImageState = userAdvanceInfoParam.idNumberBackUploadImageState;
                if (uploadImageState.isUploadSuccess && !StringUtility.isEmpty(uploadImageState.uploadFormatFileNameForQSServer))
                {
                    // 已经上传过，免掉再上传
                    if (!StringUtility.isEmpty(uploadImageState.imagePath))
                    {
                        Bitmap bitmap = ImageCacheUtility.getBitmap(uploadImageState.imagePath);
                        if (bitmap != null)
                        {
                            setIDNumberImage(bitmap, false);
                            mNewIDNumberBackUploadImageState = uploadImageState;
                        }
                    }
                }
                else
                {
                    // 上传未完成，重新上传
                    if (!StringUtility.isEmpty(uploadImageState.imagePath))
                    {
                        Bitmap bitmap = ImageCacheUtility.getBitmap(uploadImageState.imagePath);
                        if (bitmap != null)
                        {
                            handleSetIDNumberImage(bitmap, false);
                        }
                    }
                }
            }

            // 健康证号
            if (!StringUtility.isEmpty(userAdvanceInfoParam.healthIDNumber))
            {
                EditText editHealthCardNumber = findViewById(R.id.edit_health_card_number);
                editHealthCardNumber.setText(userAdvanceInfoParam.healthIDNumber);
            }

            // 健康证日期
            if (userAdvanceInfoParam.healthIDCreateTimeYear > 0
                && userAdvanceInfoParam.healthIDCreateTimeMonth > 0
                && userAdvanceInfoParam.healthIDCreateTimeDay > 0)
            {
                mHealthCardTimeCreatedAdapterController.setYear(userAdvanceInfoParam.healthIDCreateTimeYear);
                mHealthCardTimeCreatedAdapterController.setMonth(userAdvanceInfoParam.healthIDCreateTimeMonth);
                mHealthCardTimeCreatedAdapterController.setDay(userAdvanceInfoParam.healthIDCreateTimeDay);
            }

            // 健康证
            if (userAdvanceInfoParam.healthIDUploadImageState != null)
            {
                UploadImageState uploadImageState = userAdvanceInfoParam.healthIDUploadImageState;
                if (uploadImageState.isUploadSuccess && !StringUtility.isEmpty(uploadImageState.uploadFormatFileNameForQSServer))
                {
                    // 已经上传过，免掉再上传
                    if (!StringUtility.isEmpty(uploadImageState.imagePath))
                    {
                        Bitmap bitmap = ImageCacheUtility.getBitmap(uploadImageState.imagePath);
                        if (bitmap != null)
                        {
                            setHealthIDImage(bitmap);
                            mNewHealthIDUploadImageState = uploadImageState;
                        }
                    }
                }
                else
                {
                    // 上传未完成，重新上传
                    if (!StringUtility.isEmpty(uploadImageState.imagePath))
                    {
                        Bitmap bitmap = ImageCacheUtility.getBitmap(uploadImageState.imagePath);
                        if (bitmap != null)
                        {
                            handleSetHealthIDImage(bitmap);
                        }
                    }
                }
            }

            // 设置推荐人手机
            if (!StringUtility.isEmpty(userAdvanceInfoParam.recommendPhone))
            {
                EditText editRecommendPhoneNum = findViewById(R.id.edit_recommend_phone_number);
                editRecommendPhoneNum.setText(userAdvanceInfoParam.recommendPhone);
            }
        }
    }

    /**
     * Looks up the views, creates the date and alliance controllers, and wires the three image
     * taps and the submit button. The EditTexts are held as finals so the submit listener reads
     * their text at click time.
     */
    private void initView()
    {
        // 身份证正面上传进度
        mTextViewIDNumberFrontUploadProgress = findViewById(R.id.text_id_number_front_upload_progress);

        // 身份证反面上传进度
        mTextViewIDNumberBackUploadProgress = findViewById(R.id.text_id_number_back_upload_progress);

        // 健康证上传进度
        mTextViewHealthIDUploadProgress = findViewById(R.id.text_health_id_upload_progress);

        // 身份证号码
        final EditText editIDCardNumber = findViewById(R.id.edit_id_card_number);

        // 健康证号码
        final EditText editHealthCardNumber = findViewById(R.id.edit_health_card_number);

        // 健康证创建时间
        final Spinner spinnerYear = findViewById(R.id.spinner_year);
        final Spinner spinnerMonth = findViewById(R.id.spinner_month);
        final Spinner spinnerDay = findViewById(R.id.spinner_day);
        mHealthCardTimeCreatedAdapterController = new BirthdayAdapterController(this, spinnerYear, spinnerMonth, spinnerDay);

        // 推荐人手机
        final EditText editRecommendPhoneNum = findViewById(R.id.edit_recommend_phone_number);

        // 身份证正面
        ImageView imageViewIDNumberFront = findViewById(R.id.image_id_number_front);
        imageViewIDNumberFront.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleSetIDNumber(true);
            }
        });

        // 身份证反面
        ImageView imageViewIDNumberBack = findViewById(R.id.image_id_number_back);
        imageViewIDNumberBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleSetIDNumber(false);
            }
        });

        // 健康证
        ImageView imageViewHealthID = findViewById(R.id.image_health_id);
        imageViewHealthID.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing mIsSetIDNumber here is what routes the next crop result to the health
                // card image.
                mIsSetIDNumber = false;
                showSetPhotoDialog();
            }
        });

        // 加盟商
        Spinner spinnerAlliance = findViewById(R.id.spinner_alliance);
        mAllianceSpinnerController = new AllianceSpinnerController(this, spinnerAlliance);
        // mDataParam must already be set; the alliance choices are loaded for the zone picked in
        // the base info step.
        mAllianceSpinnerController.setData(mDataParam.zoneCode);

        // 提交资料
        Button btnComplete = findViewById(R.id.btn_complete);
        // Validation runs in a fixed order and stops at the first problem with a tip: pending
        // uploads, ID number, ID front photo, ID back photo, health card consistency, alliance.
        // Only when all pass is the request built and sent, with the loading dialog shown until
        // the reply.
        btnComplete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any upload still running or needing a retry blocks submission; the check itself
                // restarts failed uploads, so a later tap can pass once they finish.
                if (checkImageResUploadComplete())
                {
                    // 身份证号码
                    String idCardNumber = editIDCardNumber.getText().toString();
                    if (StringUtility.isEmpty(idCardNumber))
                    {
                        UIUtility.showTip("请输入身份证号");
                    }
                    else if (StringUtility.isEmpty(mNewIDNumberFrontUploadImageState.imagePath))
                    {
                        UIUtility.showTip("请设置身份证正面照片");
                    }
                    else if (StringUtility.isEmpty(mNewIDNumberBackUploadImageState.imagePath))
                    {
                        UIUtility.showTip("请设置身份证反面照片");
                    }
                    else
                    {
                        // The health card is optional but all-or-nothing: isHasHealthIDInfoSet
                        // records whether any of number, photo or date was given,
                        // isHealthIDInfoComplete whether all were. Number filled with no photo and
                        // no date gives set true, complete false and the tip; nothing filled gives
                        // set false, and submission goes on without health fields.
                        boolean isHasHealthIDInfoSet = false, isHealthIDInfoComplete = true;
                        // 健康证号码
                        String healthCardNumber = editHealthCardNumber.getText().toString();
                        if (StringUtility.isEmpty(healthCardNumber))
                        {
                            isHealthIDInfoComplete = false;
                        }
                        else
                        {
                            isHasHealthIDInfoSet = true;
                        }

                        if (StringUtility.isEmpty(mNewHealthIDUploadImageState.imagePath))
                        {
                            isHealthIDInfoComplete = false;
                        }
                        else
                        {
                            isHasHealthIDInfoSet = true;
                        }

                        // 健康证创建日期
                        int healthCardYear = mHealthCardTimeCreatedAdapterController.getSelectedYear();
                        int healthCardMonth = mHealthCardTimeCreatedAdapterController.getSelectedMonth();
                        int healthCardDay = mHealthCardTimeCreatedAdapterController.getSelectedDay();
                        if (-1 != healthCardYear && -1 != healthCardMonth && -1 != healthCardDay)
                        {
                            isHasHealthIDInfoSet = true;
                        }
                        else
                        {
                            isHealthIDInfoComplete = false;

                            // A partly chosen date, say a year picked with month and day still -1,
                            // still counts as health info started and so triggers the tip.
                            if (-1 != healthCardYear || -1 != healthCardMonth || -1 != healthCardDay)
                            {
                                isHasHealthIDInfoSet = true;
                            }
                        }

                        if (isHasHealthIDInfoSet && !isHealthIDInfoComplete)
                        {
                            UIUtility.showTip("请补全健康证所需的相关资料");
                        }
                        else
                        {
                            // 加盟商
                            Integer allianceCode = mAllianceSpinnerController.getSelectedCode();
                            if (allianceCode == null)
                            {
                                UIUtility.showTip("请选择加盟商");
                            }
                            else
                            {
                                // 推荐人手机
                                String recommendPhoneNum = editRecommendPhoneNum.getText().toString();

                                // Server file names come from the upload states, which
                                // checkImageResUploadComplete has just confirmed are neither
                                // uploading nor waiting for a retry.
                                CreateCourierInfoRequestData requestData = new CreateCourierInfoRequestData();

                                // 昵称
                                requestData.name = mDataParam.userName;

                                // 头像
                                requestData.avatar = mNewAvatarUploadImageState.uploadFormatFileNameForQSServer;

                                // 出生日期
                                requestData.dateOfBirth = TimeUtility.getTimestamp(mDataParam.birthYear, mDataParam.birthMonth, mDataParam.birthDay);

                                // 地区
                                requestData.area = mDataParam.zoneCode;

                                // 推荐人手机
                                if (!StringUtility.isEmpty(recommendPhoneNum))
                                {
                                    requestData.referrerCellphoneNumber = recommendPhoneNum;
                                }

                                // 加盟商
                                if (allianceCode != 0)
                                {
                                    // A selected code of 0 leaves the alliance ID unset on the
                                    // request instead of sending zero.
                                    requestData.setAllianceID(allianceCode);
                                }

                                // 身份证号码
                                requestData.idCradNumber = idCardNumber;

                                // 身份证正面照
                                requestData.idCardFrontResID = mNewIDNumberFrontUploadImageState.uploadFormatFileNameForQSServer;

                                // 身份证反面照
                                requestData.idCardBackResID = mNewIDNumberBackUploadImageState.uploadFormatFileNameForQSServer;

                                // 健康证相关
                                if (isHealthIDInfoComplete)
                                {
                                    // 健康证号码
                                    requestData.healthCardID = healthCardNumber;

                                    // 健康证
                                    requestData.healthCardResID = mNewHealthIDUploadImageState.uploadFormatFileNameForQSServer;

                                    // 健康证创建日期
                                    requestData.healthTransactionTime = TimeUtility.getTimestamp(healthCardYear, healthCardMonth, healthCardDay);
                                }

                                // 注册时的手机号码 联系人
                                Contact normalContact = new Contact();
                                // Two contacts are always sent: the registered phone under the
                                // user's name as NORMAL, and the emergency contact from the base
                                // info as URGENCY.
                                normalContact.name = mDataParam.userName;
                                normalContact.phone = UserManager.getInstance().getUserPhone();
                                normalContact.contactType = ContactType.NORMAL.getValue();
                                requestData.contactList.add(normalContact);

                                // 紧急联系人
                                Contact urgencyContact = new Contact();
                                urgencyContact.name = mDataParam.urgencyContactName;
                                urgencyContact.phone = mDataParam.urgencyContactPhone;
                                urgencyContact.contactType = ContactType.URGENCY.getValue();
                                requestData.contactList.add(urgencyContact);

                                // 去后台创建信息
                                showLoadingDialog();
                                // The reply arrives as Z_MSG_CREATE_COURIER_INFO in
                                // networkAPICallback, which also closes the loading dialog.
                                getNetworkTask().createCourierInfo(UserManager.getInstance().getUserID(), requestData);
                            }
                        }
                    }
                }
            }
        });
    }

    private void handleSetIDNumber(boolean isSetIDNumberFront)
    {
        // Records which ID side the next crop result belongs to before showing the source dialog.
        mIsSetIDNumber = true;
        mIsSetIDNumberFront = isSetIDNumberFront;

        showSetPhotoDialog();
    }

    private void showSetPhotoDialog()
    {
        // Offers gallery or camera. Both start activities with request codes defined on
        // ImproveUserBaseInfoActivity, and onActivityResult matches on those same constants; the
        // camera branch sets mImageUri first so the capture lands where the crop step later reads
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.set_avatar_dialog_title));

        // 从相册获取
        builder.setPositiveButton(getResources().getString(R.string.set_avatar_from_photo_album), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AppUtility.pickImageFromGallery(ImproveUserAdvancedInfoActivity.this, ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT);
            }
        });

        // 从相机获取
        builder.setNegativeButton(getResources().getString(R.string.set_avatar_from_camera), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(intent, ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT);
            }
        });

        builder.create().show();
    }


    private boolean isHasAvatar()
    {
        return !StringUtility.isEmpty(mDataParam.avatarImagePath);
    }

    private boolean checkImageResUploadComplete()
    {
        // Checks the four upload states in turn without stopping early, so one tap can restart
        // several failed uploads. A state blocks if it is uploading, or if it has a local path but
        // is neither uploading nor successful, in which case its upload is started again; states
        // with no path never block, such as an untouched health card.
        boolean isComplete = true;
        UploadImageState uploadImageState = mNewAvatarUploadImageState;
        if (uploadImageState.isUploading)
        {
            UIUtility.showTip("等待头像资源上传中..");
            isComplete = false;
        }
        else if(!StringUtility.isEmpty(uploadImageState.imagePath) && !uploadImageState.isUploading && !uploadImageState.isUploadSuccess)
        {
            UIUtility.showTip("等待头像资源上传中...");
            uploadAvatar(uploadImageState.imagePath);
            isComplete = false;
        }

        uploadImageState = mNewIDNumberFrontUploadImageState;
        if (uploadImageState.isUploading)
        {
            UIUtility.showTip("等待身份证正面资源上传中..");
            isComplete = false;
        }
        else if(!StringUtility.isEmpty(uploadImageState.imagePath) && !uploadImageState.isUploading && !uploadImageState.isUploadSuccess)
        {
            UIUtility.showTip("等待身份证正面资源上传中...");
            uploadIDNumberFront(uploadImageState.imagePath);
            isComplete = false;
        }

        uploadImageState = mNewIDNumberBackUploadImageState;
        if (uploadImageState.isUploading)
        {
            UIUtility.showTip("等待身份证反面资源上传中..");
            isComplete = false;
        }
        else if(!StringUtility.isEmpty(uploadImageState.imagePath) && !uploadImageState.isUploading && !uploadImageState.isUploadSuccess)
        {
            UIUtility.showTip("等待身份证反面资源上传中...");
            uploadIDNumberBack(uploadImageState.imagePath);
            isComplete = false;
        }

        uploadImageState = mNewHealthIDUploadImageState;
        if (uploadImageState.isUploading)
        {
            UIUtility.showTip("等待健康证资源上传中..");
            isComplete = false;
        }
        else if(!StringUtility.isEmpty(uploadImageState.imagePath) && !uploadImageState.isUploading && !uploadImageState.isUploadSuccess)
        {
            UIUtility.showTip("等待健康证资源上传中...");
            uploadHealthIDImage(uploadImageState.imagePath);
            isComplete = false;
        }

        return isComplete;
    }

    /**
     * Only updates the view; no upload state is touched, so restoreData adopts the saved state
     * itself after calling this.
     */
    private void setHealthIDImage(Bitmap bitmap)
    {
        ImageView imageViewAvatar = findViewById(R.id.image_health_id);
        imageViewAvatar.setImageBitmap(bitmap);
    }

    /**
     * Shows the new photo, writes it to the fixed file health_id.jpg in the image cache and, only
     * if the save succeeds, points the state at that file and starts the upload. Each new pick
     * overwrites the same file.
     */
    private void handleSetHealthIDImage(Bitmap bitmap)
    {
        // 设置给view
        setHealthIDImage(bitmap);

        // 保存到本地缓存
        String imageCacheRootPath = ImageCacheUtility.getImageCacheRootPath();
        String imageFileName = "health_id.jpg";
        String fileFullPath = ImageCacheUtility.getImageFullPath(imageCacheRootPath, imageFileName);

        if (ImageCacheUtility.saveBitmap(fileFullPath, bitmap))
        {
            mNewHealthIDUploadImageState.imagePath = fileFullPath;

            if (!StringUtility.isEmpty(mNewHealthIDUploadImageState.imagePath))
            {
                uploadHealthIDImage(mNewHealthIDUploadImageState.imagePath);
            }
        }
    }

    /**
     * View-only counterpart of setHealthIDImage; the flag picks the front or back ImageView.
     */
    private void setIDNumberImage(Bitmap bitmap, boolean isSetIDNumberFront)
    {
        ImageView imageViewAvatar;

        if (isSetIDNumberFront)
        {
            imageViewAvatar = findViewById(R.id.image_id_number_front);
        }
        else
        {
            imageViewAvatar = findViewById(R.id.image_id_number_back);
        }

        imageViewAvatar.setImageBitmap(bitmap);
    }

    /**
     * Same flow as handleSetHealthIDImage, with the side choosing the view, the cache file
     * (id_number_front.jpg or id_number_back.jpg) and the upload method.
     */
    private void handleSetIDNumberImage(Bitmap bitmap, boolean isSetIDNumberFront)
    {
        // 设置给view
        setIDNumberImage(bitmap, isSetIDNumberFront);

        // 保存到本地缓存
        String imageCacheRootPath = ImageCacheUtility.getImageCacheRootPath();
        String imageFileName;
        if (isSetIDNumberFront)
        {
            imageFileName = "id_number_front.jpg";
        }
        else
        {
            imageFileName = "id_number_back.jpg";
        }
        String fileFullPath = ImageCacheUtility.getImageFullPath(imageCacheRootPath, imageFileName);

        if (ImageCacheUtility.saveBitmap(fileFullPath, bitmap))
        {
            if (isSetIDNumberFront)
            {
                mNewIDNumberFrontUploadImageState.imagePath = fileFullPath;

                if (!StringUtility.isEmpty(mNewIDNumberFrontUploadImageState.imagePath))
                {
                    uploadIDNumberFront(mNewIDNumberFrontUploadImageState.imagePath);
                }
            }
            else
            {
                mNewIDNumberBackUploadImageState.imagePath = fileFullPath;

                if (!StringUtility.isEmpty(mNewIDNumberBackUploadImageState.imagePath))
                {
                    uploadIDNumberBack(mNewIDNumberBackUploadImageState.imagePath);
                }
            }
        }
    }

    /**
     * Drives the two-step photo flow: a camera or gallery result is handed to doCropCard, and the
     * crop result is decoded from mImageUri and routed by mIsSetIDNumber. Cancelled results and a
     * gallery reply without data are ignored, leaving the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT == requestCode)
        {
            if (RESULT_OK == resultCode)
            {
                ImproveUserBaseInfoActivity.doCropCard(this, mImageUri);
            }
        }
        else if (ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT == requestCode)
        {
            if (RESULT_OK == resultCode && data != null)
            {
                // mImageUri is reset here because the crop result branch reads from it, not from
                // the gallery URI passed to the cropper.
                mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
                ImproveUserBaseInfoActivity.doCropCard(this, data.getData());
            }
        }
        else if (ImproveUserBaseInfoActivity.REQUEST_CODE_PHOTO_CUT_RESULT == requestCode)
        {
            if (RESULT_OK == resultCode)
            {
                // 在这里获得了剪裁后的Bitmap对象，可以用于上传或者其他操作
                try (InputStream inputStream = getContentResolver().openInputStream(mImageUri))
                {
                    // The cropped result is read back from mImageUri, so the field must still hold
                    // the cached file the crop writes to.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // A stream that does not decode to a bitmap is skipped silently, and an
                    // IOException while opening it is only printed.
                    if (bitmap != null)
                    {
                        if (mIsSetIDNumber)
                        {
                            // Clearing the flag means a later crop with no new ID tap goes to the
                            // health card.
                            mIsSetIDNumber = false;

                            handleSetIDNumberImage(bitmap, mIsSetIDNumberFront);
                        }
                        else
                        {
                            handleSetHealthIDImage(bitmap);
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each upload method marks its state uploading and stores the server name returned by
     * uploadImageRes right away, before the upload finishes; the tag string must match the one
     * networkAPICallback compares. Only the avatar upload skips the call while one is already
     * running.
     */
    private void uploadAvatar(String imgFilePath)
    {
        if (!StringUtility.isEmpty(imgFilePath) && !mNewAvatarUploadImageState.isUploading)
        {
            mNewAvatarUploadImageState.isUploading = true;
            long userID = UserManager.getInstance().getUserID();
            mNewAvatarUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, "TAG_UPLOAD_AVATAR");
        }
    }

    /**
     * Uses tag TAG_UPLOAD_ID_NUMBER_FRONT, which networkAPICallback maps back to this state and to
     * the front progress label.
     */
    private void uploadIDNumberFront(String imgFilePath)
    {
        if (!StringUtility.isEmpty(imgFilePath))
        {
            mNewIDNumberFrontUploadImageState.isUploading = true;
            long userID = UserManager.getInstance().getUserID();
            mNewIDNumberFrontUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, "TAG_UPLOAD_ID_NUMBER_FRONT");
        }
    }

    /**
     * Uses tag TAG_UPLOAD_ID_NUMBER_BACK, mapped back to the back state and its progress label.
     */
    private void uploadIDNumberBack(String imgFilePath)
    {
        if (!StringUtility.isEmpty(imgFilePath))
        {
            mNewIDNumberBackUploadImageState.isUploading = true;
            long userID = UserManager.getInstance().getUserID();
            mNewIDNumberBackUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, "TAG_UPLOAD_ID_NUMBER_BACK");
        }
    }

    /**
     * Uses tag TAG_UPLOAD_HEALTH_ID, mapped back to the health card state and its progress label.
     */
    private void uploadHealthIDImage(String imgFilePath)
    {
        if (!StringUtility.isEmpty(imgFilePath))
        {
            mNewHealthIDUploadImageState.isUploading = true;
            long userID = UserManager.getInstance().getUserID();
            mNewHealthIDUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, "TAG_UPLOAD_HEALTH_ID");
        }
    }

    /**
     * Deletes the local file behind a state; a null state or an empty path is left alone.
     */
    private void clearImage(UploadImageState uploadImageState)
    {
        if (uploadImageState != null && !StringUtility.isEmpty(uploadImageState.imagePath))
        {
            FileUtility.deleteFile(uploadImageState.imagePath);
        }
    }

    /**
     * Called only after a successful create; the avatar state's path can be the base info's own
     * avatar file, since onCreate copies that path into it.
     */
    private void clearImages()
    {
        clearImage(mNewAvatarUploadImageState);
        clearImage(mNewIDNumberFrontUploadImageState);
        clearImage(mNewIDNumberBackUploadImageState);
        clearImage(mNewHealthIDUploadImageState);
    }

    /**
     * Shows the percentage as a whole number, e.g. 512 of 2048 bytes gives (int)(0.25 * 100) =
     * 25%, and hides the label once byteCount reaches totalSize; the finished reply passes 100 and
     * 100, so the label ends hidden.
     */
    private void setIDNumberFrontImageUploadProgress(int byteCount, int totalSize)
    {
        ZLog.d("zzbTest mNewIDNumberFrontUploadImageState onUploadingProgress byteCount = " + byteCount + " , totalSize = " + totalSize);
        TextView textView = mTextViewIDNumberFrontUploadProgress;
        textView.setText((int)((byteCount * 1.0f / totalSize) * 100) + "%");
        if (byteCount >= totalSize)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same computation and hiding rule as the front label, applied to the back label.
     */
    private void setIDNumberBackImageUploadProgress(int byteCount, int totalSize)
    {
        ZLog.d("zzbTest mTextViewIDNumberBackUploadProgress onUploadingProgress byteCount = " + byteCount + " , totalSize = " + totalSize);
        TextView textView = mTextViewIDNumberBackUploadProgress;
        textView.setText((int)((byteCount * 1.0f / totalSize) * 100) + "%");
        if (byteCount >= totalSize)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same computation and hiding rule, applied to the health card label.
     */
    private void setHealthIDImageUploadProgress(int byteCount, int totalSize)
    {
        ZLog.d("zzbTest mTextViewHealthIDUploadProgress onUploadingProgress byteCount = " + byteCount + " , totalSize = " + totalSize);
        TextView textView = mTextViewHealthIDUploadProgress;
        textView.setText((int)((byteCount * 1.0f / totalSize) * 100) + "%");
        if (byteCount >= totalSize)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the reply's originInfo to SignInActivity.handleSaveOriginInfo; a null reply is
     * skipped.
     */
    private void saveUserInfo(CreateCourierInfoResponseData data)
    {
        if (data != null)
        {
            SignInActivity.handleSaveOriginInfo(data.originInfo);
        }
    }

    /**
     * Handles both registered messages. An upload reply is matched to its state by tag; an
     * error-free reply updates the flags and progress label and returns early, leaving the loading
     * dialog alone. Every other path, including upload errors, ends at cancelLoadingDialog.
     */
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData)
    {
        // 先处理上传图片结果
        if (NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES == msgType)
        {
            // The tag is the string given to uploadImageRes, echoed back on the reply.
            String tag = (String) responseData.getTag();
            UploadImageState uploadImageState = null;

            if (tag.equals("TAG_UPLOAD_AVATAR"))
            {
                uploadImageState = mNewAvatarUploadImageState;
            }
            else if (tag.equals("TAG_UPLOAD_ID_NUMBER_FRONT"))
            {
                uploadImageState = mNewIDNumberFrontUploadImageState;
            }
            else if (tag.equals("TAG_UPLOAD_ID_NUMBER_BACK"))
            {
                uploadImageState = mNewIDNumberBackUploadImageState;
            }
            else if (tag.equals("TAG_UPLOAD_HEALTH_ID"))
            {
                uploadImageState = mNewHealthIDUploadImageState;
            }

            // An unknown tag leaves the state null and falls through to the general handling.
            if (uploadImageState != null)
            {
                if (errorInfo == null)
                {
                    ImageUploadResponseData imageUploadResponseData = (ImageUploadResponseData) responseData;
                    // Defaults of 100 and 100 make a finished upload show 100% and hide its label;
                    // only unfinished replies carry real byte counts.
                    int byteCount = 100, totalSize = 100;
                    if (imageUploadResponseData.isUploadFinished())
                    {
                        uploadImageState.isUploading = false;
                        uploadImageState.isUploadSuccess = true;
                    }
                    else
                    {
                        uploadImageState.isUploading = true;

                        // 进度相关
                        byteCount = imageUploadResponseData.byteCount;
                        totalSize = imageUploadResponseData.totalSize;
                    }

                    // 根据不同的文件读取进度相关参数
                    if (tag.equals("TAG_UPLOAD_ID_NUMBER_FRONT"))
                    {
                        setIDNumberFrontImageUploadProgress(byteCount, totalSize);
                    }
                    else if (tag.equals("TAG_UPLOAD_ID_NUMBER_BACK"))
                    {
                        setIDNumberBackImageUploadProgress(byteCount, totalSize);
                    }
                    else if (tag.equals("TAG_UPLOAD_HEALTH_ID"))
                    {
                        setHealthIDImageUploadProgress(byteCount, totalSize);
                    }

                    return;
                }
                else
                {
                    // Clearing both flags with the path kept makes checkImageResUploadComplete
                    // restart this upload on the next submit tap; the error then falls through to
                    // the common tip below.
                    uploadImageState.isUploading = false;
                    uploadImageState.isUploadSuccess = false;
                }
            }
        }

        if (errorInfo == null)
        {
            if (NetworkMessageType.Z_MSG_CREATE_COURIER_INFO == msgType)
            {
                // The home screen opens on any error-free create reply, but saving and clearing
                // only happen when the reply has the expected type.
                if (responseData instanceof CreateCourierInfoResponseData)
                {
                    CreateCourierInfoResponseData data = (CreateCourierInfoResponseData) responseData;

                    // 保存信息
                    saveUserInfo(data);

                    // 清理图片
                    clearImages();
                }

                ZActivityManager.getInstance().goToHomeActivity(this, false);
            }
        }
        else
        {
            // Network errors show no tip here; only the dialog is closed.
            if (!errorInfo.isNetworkError)
            {
                if(NetworkMessageType.Z_MSG_CREATE_COURIER_INFO == msgType)
                {
                    // Codes 3002 and 4010 get fixed messages about the referrer and the alliance;
                    // any other code shows the server's own description.
                    if (3002 == errorInfo.protocolErrorInfo.subError.errorCode)
                    {
                        UIUtility.showTip("该推荐人不存在！");
                    }
                    else if (4010 == errorInfo.protocolErrorInfo.subError.errorCode)
                    {
                        UIUtility.showTip("你选择的加盟商还未审核通过");
                    }
                    else
                    {
                        UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                    }
                }
                else
                {
                    UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                }
            }
        }

        cancelLoadingDialog();
    }
}
