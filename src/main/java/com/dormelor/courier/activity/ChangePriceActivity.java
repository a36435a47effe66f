/*
 * Lets a courier record or revise a goods price difference for an order, with a receipt photo and
 * an optional remark. The ChangePriceData from the intent supplies the original price. When price
 * info already exists, it also prefills the difference, the remark and the receipt image. Choosing
 * a photo runs the camera or gallery, then a crop, then saves the bitmap to the image cache and
 * starts an upload tracked in mBillUploadImageState. The OK button sends a create or update
 * request only after that upload reports finished.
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
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.ChangePriceData;
import com.dormelor.courier.data.UploadImageState;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.CreateOrderGoodsPriceDiffRequestData;
import com.dormelor.courier.network.data.request.UpdateOrderGoodsPriceDiffRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.ImageUploadResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.helper.ZImageLoadingListener;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.FileUtility;
import com.dormelor.courier.utility.ImageCacheUtility;
import com.dormelor.courier.utility.OSSUtility;
import com.dormelor.courier.utility.NumberUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class ChangePriceActivity extends ZActionBarActivity implements INetworkAPI {
    /**
     * Every cropped receipt is saved under this same cache file name.
     */
    public static final String BILL_FILE_NAME  = "get_package_bill.jpg";
    /**
     * Tag sent with the upload and read back from the reply, so networkAPICallback knows which
     * upload state to update.
     */
    public static final String TAG_UPLOAD_BILL = "TAG_UPLOAD_BILL";
    public static final String KEY_PARAM_CHANGE_PRICE = "KEY_PARAM_CHANGE_PRICE";

    /**
     * Tracks the receipt from local file to server. A non-empty imagePath means a photo was
     * picked, isUploading means a request is running, and isUploadSuccess means a finished reply
     * arrived.
     */
    private UploadImageState mBillUploadImageState = new UploadImageState();

    /**
     * Target for the camera output and the file the crop result is decoded from; it must be set
     * before capture or crop starts.
     */
    private Uri mImageUri;

    private ChangePriceData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mData = intent.getParcelableExtra(KEY_PARAM_CHANGE_PRICE);
        }
        // A missing extra fails here, because junit's assertTrue(false) throws
        // AssertionFailedError, so initView never runs with null data.
        if (mData == null) {
            Assert.assertTrue(false);
        }

        setContentView(R.layout.activity_change_price);

        initView();
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_CREATE_ORDER_PRICE_DIFF, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_ORDER_PRICE_DIFF, this);
    }

    @Override
    protected void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    ////////////////////
    // Private Methods
    ////////////////////

    private void initView() {

        float originPrice = mData.goodsPriceOrigin;
        final TextView textViewOriginPrice = (TextView)findViewById(R.id.text_origin_price);
        textViewOriginPrice.setText(String.valueOf(originPrice));

        final EditText textViewDiffPrice = (EditText)findViewById(R.id.edit_text_diff_price);
        final EditText textViewRemark = (EditText)findViewById(R.id.edit_text_remark);

        ImageView imageViewBill = (ImageView)findViewById(R.id.image_bill);
        imageViewBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetPhotoDialog();
            }
        });

        // Existing price info prefills the form. The old receipt is only displayed, not put into
        // mBillUploadImageState, so a new receipt must still be picked before submitting.
        if (mData.isHasChangePriceInfo) {
            textViewDiffPrice.setText(String.valueOf(mData.goodsPriceDiff));

            if (!StringUtility.isEmpty(mData.remark)) {
                textViewRemark.setText(mData.remark);
            }
            if (!StringUtility.isEmpty(mData.invoiceResID)) {
                // The stored invoice ID goes through OSSUtility.decodeBase64 before being used as
                // the download key.
                String invoiceResID = OSSUtility.decodeBase64(mData.invoiceResID);
                // The load results are ignored; the image view is filled by the download helper
                // itself.
                NetworkTask.downloadImage(invoiceResID, imageViewBill, new ZImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri) {

                    }
                });
            }
        }

        Button btnComplete = (Button)findViewById(R.id.btn_ok);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = textViewDiffPrice.getText().toString();
                String remark = textViewRemark.getText().toString();

                // The checks run in order: a receipt was chosen, then a price was entered and
                // reads as a number, then the upload finished. Only the last one can start an
                // upload.
                if (StringUtility.isEmpty(mBillUploadImageState.imagePath)) {
                    if (mData.isHasChangePriceInfo) {
                        UIUtility.showTip("请上传新的小票");
                    }else {
                        UIUtility.showTip("请上传小票");
                    }

                }else if (StringUtility.isEmpty(newPrice)) {
                    UIUtility.showTip("请输入差价");
                }else if (!NumberUtility.isNumberic(newPrice)) {
                    UIUtility.showTip("请输入正确格式的差价");
                }else if (checkImageResUploadComplete()) {
                    float priceDiff = Float.valueOf(newPrice);
                    // isHasChangePriceInfo chooses update over create. Both send the server file
                    // name returned by uploadImageRes, not the local path.
                    if (mData.isHasChangePriceInfo) {
                        updateOrderPriceDiff(false, mData.orderID, priceDiff, mBillUploadImageState.uploadFormatFileNameForQSServer, remark);
                    }else {
                        updateOrderPriceDiff(true, mData.orderID, priceDiff, mBillUploadImageState.uploadFormatFileNameForQSServer, remark);
                    }

                }
            }
        });
    }

    /**
     * Builds either request type with the same fields. A blank remark is left unset rather than
     * sent as an empty string.
     */
    private void updateOrderPriceDiff(boolean isCreate, String orderID,float priceDiff, String invoiceResID, String remark) {
        if (isCreate) {
            CreateOrderGoodsPriceDiffRequestData requestData = new CreateOrderGoodsPriceDiffRequestData();
            requestData.setGoodsPriceDiff(priceDiff);
            requestData.invoiceResID = invoiceResID;
            if (!StringUtility.isEmpty(remark)) {
                requestData.remark = remark;
            }

            getNetworkTask().createOrderGoodsPriceDiff(orderID, requestData);
        }else {
            UpdateOrderGoodsPriceDiffRequestData requestData = new UpdateOrderGoodsPriceDiffRequestData();

            requestData.setGoodsPriceDiff(priceDiff);
            requestData.invoiceResID = invoiceResID;
            if (!StringUtility.isEmpty(remark)) {
                requestData.remark = remark;
            }

            getNetworkTask().updateOrderGoodsPriceDiff(orderID, requestData);
        }
    }

    /**
     * Offers gallery or camera. Both use request codes from ImproveUserBaseInfoActivity, so
     * onActivityResult matches against those constants.
     */
    private void showSetPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // set message
        builder.setMessage(getResources().getString(R.string.set_avatar_dialog_title));

        // from gallery
        builder.setPositiveButton(getResources().getString(R.string.set_avatar_from_photo_album),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AppUtility.pickImageFromGallery(ChangePriceActivity.this, ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT);
                    }
                });
        // from camera
        builder.setNegativeButton(getResources().getString(R.string.set_avatar_from_camera),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Set before the camera starts because onActivityResult hands this same
                        // URI to the crop step after capture.
                        mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        startActivityForResult(intent, ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns false while an upload is running. It also returns false when a picked image has not
     * uploaded successfully; in that case it starts the upload again, so a failed upload is
     * retried on the next OK press. Otherwise it returns true.
     */
    private boolean checkImageResUploadComplete() {

        boolean isComplete = true;

        UploadImageState uploadImageState = mBillUploadImageState;


        if (uploadImageState.isUploading) {
            UIUtility.showTip("等待资源上传中..");
            isComplete = false;
        }
        else if (!StringUtility.isEmpty(uploadImageState.imagePath) &&
                !uploadImageState.isUploading && !uploadImageState.isUploadSuccess) {

            UIUtility.showTip("等待资源上传中...");

            uploadBillImage(uploadImageState.imagePath);

            isComplete = false;
        }

        return isComplete;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (ImproveUserBaseInfoActivity.REQUEST_CODE_CAPTURE_PHOTO_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Both camera and gallery images go through crop. The cropped result is then
                // decoded from mImageUri, the cached file the crop writes to.
                ImproveUserBaseInfoActivity.doCrop(this, mImageUri);
            }
        }else if (ImproveUserBaseInfoActivity.REQUEST_CODE_FETCH_PHOTO_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                Uri originalUri = data.getData();
                // For gallery picks, the crop reads from originalUri, but mImageUri is reset first
                // because the crop result is decoded from it.
                mImageUri = ImproveUserBaseInfoActivity.getAvatarUri();

                ImproveUserBaseInfoActivity.doCrop(this, originalUri);
            }

        }else if (ImproveUserBaseInfoActivity.REQUEST_CODE_PHOTO_CUT_RESULT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {

                // try-with-resources closes the stream. An IOException is only logged, and the
                // receipt state stays unchanged.
                try (InputStream inputStream = getContentResolver().openInputStream(mImageUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        ImageView imageViewBill = (ImageView)findViewById(R.id.image_bill);
                        imageViewBill.setImageBitmap(bitmap);

                        // save
                        String imageCacheRootPath = ImageCacheUtility.getImageCacheRootPath();
                        String imageFileName = ChangePriceActivity.BILL_FILE_NAME;
                        String fileFullPath = ImageCacheUtility.getImageFullPath(imageCacheRootPath, imageFileName);
                        // Only a successful save records the path and starts the upload. If saving
                        // fails, the preview shows the new image but imagePath keeps its previous
                        // value.
                        if (ImageCacheUtility.saveBitmap(fileFullPath, bitmap)) {
                            mBillUploadImageState.imagePath = fileFullPath;

                            if (!StringUtility.isEmpty(mBillUploadImageState.imagePath) ) {
                                uploadBillImage(mBillUploadImageState.imagePath);
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadBillImage(String imgFilePath) {
        if (!StringUtility.isEmpty(imgFilePath)) {
            // Marked as uploading before the call, so an OK press in the meantime is refused by
            // checkImageResUploadComplete.
            mBillUploadImageState.isUploading = true;

            long userID = UserManager.getInstance().getUserID();
            // uploadImageRes returns the server-side file name at once. It is kept here and later
            // sent as invoiceResID.
            mBillUploadImageState.uploadFormatFileNameForQSServer = getNetworkTask().uploadImageRes(userID, imgFilePath, TAG_UPLOAD_BILL);
        }
    }

    private void handleChangePriceSuccess() {
        UIUtility.showTip("提交成功");
    }

    ///////////
    /// NetworkAPI

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData data) {

        if (NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES == msgType) {

            // Reads back the tag set in uploadBillImage. An unknown tag leaves uploadImageState
            // null, and the reply falls through to the generic handling below.
            String tag = (String)data.getTag();
            UploadImageState uploadImageState = null;
            if (tag.equals(TAG_UPLOAD_BILL)) {
                uploadImageState = mBillUploadImageState;
            }

            if (uploadImageState != null) {
                if (errorInfo == null) {
                    ImageUploadResponseData imageUploadResponseData = (ImageUploadResponseData)data;
                    // Upload replies can repeat while in progress. Only a finished reply marks
                    // success and deletes the local cached file; progress replies just keep
                    // isUploading true.
                    if (imageUploadResponseData.isUploadFinished()) {
                        uploadImageState.isUploading = false;
                        uploadImageState.isUploadSuccess = true;

                        FileUtility.deleteFile(uploadImageState.imagePath);
                        // Returning here skips the price-diff tips and cancelLoadingDialog below.
                        return;
                    }
                    // 上传中
                    uploadImageState.isUploading = true;
                    return;
                }
                else {
                    // A failed upload clears both flags so the next OK press uploads again, then
                    // falls through to the error tip.
                    uploadImageState.isUploading = false;
                    uploadImageState.isUploadSuccess = false;
                }
            }
        }


        if (errorInfo == null) {
            // Create and update replies show the same success tip.
            if (NetworkMessageType.Z_MSG_CREATE_ORDER_PRICE_DIFF == msgType) {

                handleChangePriceSuccess();
            }else if (NetworkMessageType.Z_MSG_UPDATE_ORDER_PRICE_DIFF == msgType) {

                handleChangePriceSuccess();
            }
        }
        else if (!errorInfo.isNetworkError) {
            // Network errors show nothing; protocol errors show the server's sub-error text.
            UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
        }

        // Reached for price-diff replies and failed uploads, but not after upload progress or
        // success replies, which return early.
        cancelLoadingDialog();
    }
}
