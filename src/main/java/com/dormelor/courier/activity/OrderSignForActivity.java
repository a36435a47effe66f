/*
 * Lets a courier close out one delivery as either signed for or refused, then reports that to the
 * server. onCreate reads an OrderSignForData from the intent, and initView wires up the outcome
 * radios, the two chained rejection spinners, the optional verification-code box and the submit
 * button. Choosing pay-by-code fetches a QR code; networkAPICallback stores its trade ID in
 * mTradeID, downloads the image and opens PayByCodeActivity, whose result comes back through
 * onActivityResult. Submitting sends an update-waybill-state request whose tag carries the waybill
 * ID and new state, and a successful reply updates the local order list and returns to the home
 * screen.
 */
package com.dormelor.courier.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.CommonKeyValue;
import com.dormelor.courier.data.OrderSignForData;
import com.dormelor.courier.data.PayByCodeData;
import com.dormelor.courier.data.UpdateWaybillStateParam;
import com.dormelor.courier.enumeration.PaymentChannel;
import com.dormelor.courier.enumeration.QRDealType;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.data.MyOrderDataManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.GpsInfo;
import com.dormelor.courier.network.data.other.RejectionReason;
import com.dormelor.courier.network.data.request.FetchQRCodeRequestData;
import com.dormelor.courier.network.data.request.UpdateWaybillStateRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchQRCodeResponseData;
import com.dormelor.courier.network.data.response.UpdateWaybillStateResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.helper.ZImageLoadingListener;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.BlurUtility;
import com.dormelor.courier.utility.ReasonUti;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class OrderSignForActivity extends ZActionBarActivity implements INetworkAPI {
    /**
     * Intent extra key under which the caller passes the OrderSignForData parcel that mData is
     * read from.
     */
    public static final String KEY_PARAM_ORDER_SIGN_FOR = "KEY_PARAM_ORDER_SIGN_FOR";

    /**
     * Order being signed for; initView dereferences it at once, so the launching intent must carry
     * the KEY_PARAM_ORDER_SIGN_FOR extra.
     */
    private OrderSignForData mData = null;
    /**
     * Last item picked in the rejection-reason spinner; that spinner's listener sets it, and the
     * submit handler reads its code as the rejection kind it sends.
     */
    private CommonKeyValue selectedRegectionReason;

    /**
     * Kept as a field so its own selection listener can read the label of the selected type.
     */
    private Spinner spinner_guest_reject_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        OrderSignForData paramObj = intent.getParcelableExtra(KEY_PARAM_ORDER_SIGN_FOR);
        mData = paramObj;

        setContentView(R.layout.activity_order_sign_for);

        initView();
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {
        // Both replies arrive in networkAPICallback, and onUnregisterEvent drops this listener for
        // all of them in one call.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_QR_CODE, this);
    }

    @Override
    protected void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    /**
     * Shows exactly one of the two tip views: the success tip when isSuccess is true, the
     * rejection tip otherwise.
     */
    private void showCodeTipView(boolean isSuccess) {
        View codeSuccessTipView = findViewById(R.id.code_success_tip_view);
        View codeRejectionTipView = findViewById(R.id.code_rejection_tip_view);

        if (isSuccess) {
            codeSuccessTipView.setVisibility(View.VISIBLE);
            codeRejectionTipView.setVisibility(View.GONE);
        } else {
            codeSuccessTipView.setVisibility(View.GONE);
            codeRejectionTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the order needs no verification code, so neither tip is visible.
     */
    private void hideCodeTipView() {
        View codeSuccessTipView = findViewById(R.id.code_success_tip_view);
        View codeRejectionTipView = findViewById(R.id.code_rejection_tip_view);

        codeSuccessTipView.setVisibility(View.GONE);
        codeRejectionTipView.setVisibility(View.GONE);
    }

    /**
     * Trade ID from the latest QR-code reply; it stays null until a QR code is fetched, and the
     * submit handler refuses a pay-by-code sign-for while it is empty.
     */
    private String mTradeID;

    /**
     * Runs once from onCreate after setContentView, because every lookup here needs the inflated
     * layout; the listeners it installs close over these local views and the final copies of the
     * verification flag and total charge.
     */
    private void initView() {
        final boolean isShowVerificationCodeView = mData.isNeedVerificationCode;
        final Button btnSignFor = (Button) findViewById(R.id.btn_sign_for);

        final RadioButton radioButtonSignForSuccess = (RadioButton) findViewById(R.id.radio_btn_sign_for_success);
        final RadioButton radioButtonSignForFail = (RadioButton) findViewById(R.id.radio_btn_sign_for_fail);
        final RadioButton radioButtonGuestPayCash = (RadioButton) findViewById(R.id.radio_btn_guest_pay_cash);
        final RadioButton radioButtonGuestPayCode = (RadioButton) findViewById(R.id.radio_btn_guest_pay_code);

        // Only the pay-by-code option is hidden; cash stays available either way.
        boolean isHideSettlementInfo = UserManager.getInstance().isHideSettlementInfo();
        if (isHideSettlementInfo) {
            radioButtonGuestPayCode.setVisibility(View.GONE);
        } else {
            radioButtonGuestPayCode.setVisibility(View.VISIBLE);
        }

        spinner_guest_reject_type = (Spinner) findViewById(R.id.spinner_guest_reject_type);
        final Spinner spinnerGuestRejectReason = (Spinner) findViewById(R.id.spinner_guest_reject_reason);

        // The two outcome radios are kept exclusive by hand: checking one unchecks the other,
        // whose listener then sees isChecked false and does nothing. Success re-enables both
        // payment options, switches the code tip to its success form and relabels the button as
        // confirming the sign-for.
        radioButtonSignForSuccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioButtonSignForFail.setChecked(false);

                    radioButtonGuestPayCash.setEnabled(true);
                    radioButtonGuestPayCode.setEnabled(true);

                    if (isShowVerificationCodeView) {
                        showCodeTipView(true);
                    }

                    btnSignFor.setText("确定签收");
                }
            }
        });

        // Refusal disables both payment options, shows the rejection tip when a code is required,
        // and relabels the button as confirming the refusal.
        radioButtonSignForFail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioButtonSignForSuccess.setChecked(false);

                    radioButtonGuestPayCash.setEnabled(false);
                    radioButtonGuestPayCode.setEnabled(false);

                    if (isShowVerificationCodeView) {
                        showCodeTipView(false);
                    }

                    btnSignFor.setText("确定拒收");
                }
            }
        });

        radioButtonGuestPayCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // Each time pay-by-code becomes checked, the server is asked for a new QR code for this
        // order, and the reply overwrites mTradeID. The loading dialog stays up until the callback
        // or the image download closes it.
        radioButtonGuestPayCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示二维码
                    showLoadingDialog();

                    FetchQRCodeRequestData requestData = new FetchQRCodeRequestData();
                    requestData.setQRDealType(QRDealType.CHARGE_CASH_ON_DELIVERY);
                    requestData.orderID = mData.orderID;
                    getNetworkTask().fetchQRCode(requestData);
                }
            }
        });

        // Final copy so the submit listener can read the charge.
        final float totalCharge = mData.totalChargeForCustomer;

        final TextView textViewTotalCharge = (TextView) findViewById(R.id.text_total_charge);
        // A charge of zero or less hides the whole payment-method section and shows the no-charge
        // text; otherwise the charge is formatted into an HTML string resource.
        if (totalCharge <= 0.0f) {
            //隐藏收款方式
            findViewById(R.id.sign_for_success_method_view).setVisibility(View.GONE);

            textViewTotalCharge.setText(getResources().getString(R.string.order_sign_for_no_charge_tip));
        } else {
            textViewTotalCharge.setText(
                    Html.fromHtml(String.format(getResources().getString(R.string.format_order_sign_for_total_charge), totalCharge)));
        }

        // Type labels are plain strings taken from ReasonUti.REJECION_TYPE, which is why the type
        // listener compares the selected label's text.
        final ArrayAdapter<String> adapterGuestRejectType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ReasonUti.REJECION_TYPE);
        adapterGuestRejectType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_guest_reject_type.setAdapter(adapterGuestRejectType);
        // Starts empty and is refilled by the reject-type listener each time a type is selected.
        final ArrayAdapter<CommonKeyValue> adapterGuestRejectReason = new ArrayAdapter<CommonKeyValue>(this, android.R.layout.simple_spinner_item);
        adapterGuestRejectReason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Reason tables indexed by type: type position i reads the i-th table here, so this order
        // must match the order of the entries in ReasonUti.REJECION_TYPE.
        final List<String[][]> mlist = new ArrayList<String[][]>();
        mlist.add(ReasonUti.REJECTION_1);
        mlist.add(ReasonUti.REJECTION_2);
        mlist.add(ReasonUti.REJECTION_3);
        mlist.add(ReasonUti.REJECTION_4);
        mlist.add(ReasonUti.REJECTION_5);

        spinnerGuestRejectReason.setAdapter(adapterGuestRejectReason);
        final View rejectionReasonView = findViewById(R.id.rejection_reason_view);
        final EditText editTextRejectionReason = (EditText) rejectionReasonView.findViewById(R.id.edit_rejection_reason);
        // Picking a rejection type rebuilds the reason list from that type's table, where each row
        // is {code, label} and the code is parsed with Integer.valueOf. It then selects the first
        // reason.
        spinner_guest_reject_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinner_guest_reject_type.getSelectedItemPosition();
                adapterGuestRejectReason.clear();
                String[][] reason = mlist.get(position);
                for (String[] s : reason) {
                    adapterGuestRejectReason.add(new CommonKeyValue(Integer.valueOf(s[0]), s[1]));
                }
                String otherreason = "其他原因";
                // The free-text box is cleared and hidden unless the selected type's label equals
                // this other-reason string; for that type its visibility is left to the reason
                // listener.
                if (!spinner_guest_reject_type.getSelectedItem().toString().equals(otherreason)) {
                    rejectionReasonView.setVisibility(View.GONE);
                    editTextRejectionReason.setText("");
                }
                spinnerGuestRejectReason.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Records the chosen reason, then shows an emptied free-text box only when the reason's
        // code is 4; any other code hides the box. For example, a row {"4", ...} opens the box and
        // a row {"1", ...} closes it.
        spinnerGuestRejectReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CommonKeyValue data = (CommonKeyValue) spinnerGuestRejectReason.getSelectedItem();
                selectedRegectionReason = data;

                int key = (Integer) data.code;

                if (4 == key) {
                    editTextRejectionReason.setText("");
                    rejectionReasonView.setVisibility(View.VISIBLE);
                } else {
                    rejectionReasonView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When the order needs a verification code, the input is shown and the tip starts in its
        // success form; otherwise both the input and the tips stay hidden.
        final View verificationCodeView = findViewById(R.id.verification_code_view);
        if (isShowVerificationCodeView) {
            verificationCodeView.setVisibility(View.VISIBLE);

            showCodeTipView(true);
        } else {
            verificationCodeView.setVisibility(View.GONE);

            hideCodeTipView();
        }

        TextView textViewPlatformShopName = (TextView) findViewById(R.id.text_platform_tip);
        String formatPlatformShopTip = String.format(
                getResources().getString(R.string.format_rejection_platform_shop_tip),
                OrderDetailActivity.getFormatOrderOriginName(mData.platformName, mData.senderName));
        textViewPlatformShopName.setText(formatPlatformShopTip);

        TextView textViewPhone = (TextView) findViewById(R.id.text_phone);
        textViewPhone.setText(mData.platformPhone);

        ImageView imageViewPhone = (ImageView) findViewById(R.id.image_phone);
        // Tapping the phone icon opens a dialog listing the platform number instead of dialing at
        // once.
        imageViewPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(R.string.common_contact_customer_service);
                handlePhoneCall(OrderSignForActivity.this, mData.platformPhone, title);
            }
        });

        // Checks run in a fixed order, and the first failure shows a tip and returns without
        // sending anything. A pay-by-code sign-for needs mTradeID, a refusal needs a reason whose
        // code is nonzero, a required verification code must be nonempty, and a refusal with
        // reason code 4 needs typed text.
        btnSignFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateWaybillStateRequestData requestData = new UpdateWaybillStateRequestData();

                String waybillID = mData.wayBillID;
                WaybillState waybillState;

                if (radioButtonSignForSuccess.isChecked()) {
                    waybillState = WaybillState.HAS_SIGN_SUCCESS;

                    if (totalCharge >= 0.0f) {
                        //选择了二维码支付，就以二维码支付回调为准，要判断tradeID是否已填充为空
                        boolean isSignForByCode = radioButtonGuestPayCode.isChecked();
                        if (isSignForByCode) {
                            requestData.setPaymentChannel(PaymentChannel.ALIPAY);

                            // mTradeID is set only by a QR-code reply, so this stops a pay-by-code
                            // sign-for whose code was never fetched.
                            if (StringUtility.isEmpty(mTradeID)) {
                                UIUtility.showTip("请先获取支付宝二维码");
                                return;
                            }
                            requestData.tradeID = mTradeID;
                        } else {
                            //现金方式
                            requestData.setPaymentChannel(PaymentChannel.CASH);
                        }
                    }
                } else {
                    waybillState = WaybillState.HAS_REFUSED;

                    CommonKeyValue selectedSpinnerData = (CommonKeyValue) spinnerGuestRejectReason.getSelectedItem();
                    // A reason whose code is 0 counts as no reason chosen.
                    if (((Integer) selectedSpinnerData.code).intValue() == 0) {
                        UIUtility.showTip("请选择拒收原因");
                        return;
                    }
                }

                String verificationCode = null;
                if (isShowVerificationCodeView) {
                    EditText editTextCode = (EditText) verificationCodeView.findViewById(R.id.edit_code);
                    verificationCode = editTextCode.getText().toString();

                    if (StringUtility.isEmpty(verificationCode)) {
                        UIUtility.showTip("请填写签收码");
                        return;
                    }
                }

                requestData.state = waybillState.getValue();

                GpsInfo gpsInfo = GpsInfo.createByCurrentGpsInfo();
                requestData.gpsInfo = gpsInfo;

                // When a code is required it is already known to be nonempty here, so this test
                // only leaves the field unset for orders that need no code.
                if (isShowVerificationCodeView && !StringUtility.isEmpty(verificationCode)) {
                    requestData.verificationCode = verificationCode;
                }

                if (WaybillState.HAS_REFUSED == waybillState) {
                    RejectionReason rejectionReason = new RejectionReason();

                    // The kind is the code of the recorded reason row; only kind 4 also carries
                    // the typed description.
                    int rejectReasonKind = (Integer) selectedRegectionReason.code;
                    rejectionReason.kind = rejectReasonKind;

                    if (4 == rejectReasonKind) {
                        String rejectReason = editTextRejectionReason.getText().toString();
                        if (StringUtility.isEmpty(rejectReason)) {
                            UIUtility.showTip("请填写拒收理由");
                            return;
                        }
                        rejectionReason.description = rejectReason;
                    }

                    requestData.rejectionReason = rejectionReason;
                }

                // The tag travels with the request and comes back on the response, so
                // networkAPICallback learns which waybill changed and to which state without
                // keeping them in fields.
                UpdateWaybillStateParam paramTag = new UpdateWaybillStateParam();
                paramTag.waybillID = mData.wayBillID;
                paramTag.newWaybillState = waybillState.getValue();
                requestData.setTag(paramTag);

                // networkAPICallback closes this dialog at its end for both success and error
                // replies.
                showLoadingDialog();
                getNetworkTask().updateWaybillState(waybillID, requestData);
            }
        });
    }

    /**
     * Shows a dialog titled with title that lists the single number; tapping it passes the number
     * to AppUtility.callPhone.
     */
    private void handlePhoneCall(final Context context, final String phone, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        final String[] phones = new String[]{phone};
        builder.setItems(phones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtility.callPhone(context, phone);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps spinner indices 0 to 5 onto rejection kinds: 0 through 3 map to themselves, 4 maps to
     * 10 and 5 maps to 4. Any other index fails the assertion; for example, index 4 yields 10.
     */
    private int convertSpinnerSelectedIndexToRejectionReasonKind(int selectedIndex) {
        int rejectionReasonKind = 0;

        if (selectedIndex == 0) {
            rejectionReasonKind = 0;
        } else if (1 == selectedIndex) {
            rejectionReasonKind = 1;
        } else if (2 == selectedIndex) {
            rejectionReasonKind = 2;
        } else if (3 == selectedIndex) {
            rejectionReasonKind = 3;
        } else if (4 == selectedIndex) {
            rejectionReasonKind = 10;
        } else if (5 == selectedIndex) {
            rejectionReasonKind = 4;
        } else {
            Assert.assertTrue(false);
        }

        return rejectionReasonKind;
    }

    /**
     * The QR bitmap is handed over through the static PayByCodeActivity.sQRCodeBitmap, while only
     * the PayByCodeData goes into the intent as an extra.
     */
    private void goToPayByCodeActivity(Bitmap qrCodeBitmap, PayByCodeData data) {
        PayByCodeActivity.sQRCodeBitmap = qrCodeBitmap;

        Intent intent = new Intent(this, PayByCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(PayByCodeActivity.KEY_PARAM_PAY_BY_CODE, data);
        // The request code is matched in onActivityResult.
        startActivityForResult(intent, PayByCodeActivity.KEY_REQUEST_CODE_PAY_BY_CODE);
    }

    /**
     * Puts the screen into its paid state by appending the paid amount to the pay-by-code label
     * and disabling cash, refusal and the reason spinner, which leaves only the sign-for to
     * confirm. Html.fromHtml renders the three &nbsp; entities as leading spaces before the label.
     */
    private void handlePaySuccess(float payMoney) {
        RadioButton radioButtonPayByCode = (RadioButton) findViewById(R.id.radio_btn_guest_pay_code);
        String formatTip = "&nbsp;&nbsp;&nbsp;" + radioButtonPayByCode.getText().toString() +
                String.format(getResources().getString(R.string.format_sign_for_pay_success_tip), payMoney);
        radioButtonPayByCode.setText(Html.fromHtml(formatTip));

        RadioButton radioButtonPayByCash = (RadioButton) findViewById(R.id.radio_btn_guest_pay_cash);
        radioButtonPayByCash.setEnabled(false);

        RadioButton radioButtonPayByReject = (RadioButton) findViewById(R.id.radio_btn_sign_for_fail);
        radioButtonPayByReject.setEnabled(false);

        Spinner spinnerRejectReason = (Spinner) findViewById(R.id.spinner_guest_reject_reason);
        spinnerRejectReason.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pay-by-code result is expected to carry an intent; a null one here would throw. Other results
        // go to the superclass.
        if (PayByCodeActivity.KEY_REQUEST_CODE_PAY_BY_CODE == requestCode
                && PayByCodeActivity.KEY_RESULT_CODE_PAY_BY_CODE == resultCode) {
            // The success flag defaults to false and the amount to 0, so a result without the flag
            // leaves the screen unchanged.
            boolean isPaySuccess = data.getBooleanExtra(PayByCodeActivity.KEY_RESULT_PARAM_PAY_BY_CODE_SUCCESS, false);
            if (isPaySuccess) {
                float payMoney = data.getFloatExtra(PayByCodeActivity.KEY_RESULT_PARAM_PAY_BY_CODE_MONEY, 0.0f);
                handlePaySuccess(payMoney);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        // A null errorInfo means success; for an error flagged as a network error, no tip is shown
        // and only the loading dialog is closed.
        if (null == errorInfo) {
            if (NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE == msgType) {
                if (responseData instanceof UpdateWaybillStateResponseData) {
                    UpdateWaybillStateResponseData data = (UpdateWaybillStateResponseData) responseData;
                    UpdateWaybillStateParam paramTag = (UpdateWaybillStateParam) data.getTag();

                    String waybillID = paramTag.waybillID;
                    WaybillState waybillState = WaybillState.getEnum(paramTag.newWaybillState);

                    // Updates the local shipping-list entry for this waybill before the screen is
                    // left.
                    MyOrderDataManager.getInstance().updateShippingListItemData(waybillID, waybillState);

                    Integer shippingCount = data.shippingCount;
                    if (shippingCount != null) {
                        //更新底部tab订单页的数量
                        ZActivityManager.getInstance().getHomeActivity().setMyOrderTabCountSign(shippingCount);
                    }

                    // A successful update ends the flow by going to the home activity; the tab
                    // count is set just before.
                    ZActivityManager.getInstance().goToHomeActivity(this);
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_QR_CODE == msgType) {
                if (responseData instanceof FetchQRCodeResponseData) {
                    FetchQRCodeResponseData data = (FetchQRCodeResponseData) responseData;
                    final String picUrl = data.picUrl;
                    // The trade ID is stored before the image download starts, so a later sign-for
                    // can send it even if the download fails or is cancelled.
                    final String tradeID = mTradeID = data.id;

                    String qrCodeUrl;
                    // Picks the QR image size from the screen width in pixels, using a ratio of
                    // 0.7. Widths up to about 365 px (256 / 0.7) get smallPicUrl, widths up to
                    // about 731 px (512 / 0.7) get picUrl, and wider screens get bigPicUrl; a 720
                    // px screen thus uses picUrl and a 1080 px screen uses bigPicUrl.
                    Point screenSize = UIUtility.getScreenSizeInPx(this);
                    float ratio = 0.7f;
                    if (screenSize.x <= 256 / ratio) {
                        qrCodeUrl = data.smallPicUrl;
                    } else if (screenSize.x <= 512 / ratio) {
                        qrCodeUrl = data.picUrl;
                    } else {
                        qrCodeUrl = data.bigPicUrl;
                    }

                    NetworkTask.downloadImageFromUrl(qrCodeUrl, new ZImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, final Bitmap qrCodeBitmap) {
                            if (qrCodeBitmap != null) {
                                // PayByCodeActivity is started from the Runnable handed to
                                // BlurUtility, and the loading dialog is closed right after the
                                // start.
                                BlurUtility.getInstance().execute(OrderSignForActivity.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        PayByCodeData param = new PayByCodeData();
                                        param.orderID = mData.orderID;
                                        param.tradeID = tradeID;
                                        param.totalChargeForCustomer = mData.totalChargeForCustomer;

                                        goToPayByCodeActivity(qrCodeBitmap, param);
                                        cancelLoadingDialog();
                                    }
                                });
                            } else {
                                // A null bitmap only closes the dialog, with no tip, unlike
                                // onLoadingFailed.
                                cancelLoadingDialog();
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri) {
                            cancelLoadingDialog();
                            UIUtility.showTip("获取二维码失败");
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri) {
                            cancelLoadingDialog();
                        }
                    });
                    // Returning here skips the final cancelLoadingDialog, so the dialog stays up
                    // until one of the listener methods above closes it.
                    return;
                }
            }
        } else if (!errorInfo.isNetworkError) {
            if (NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE == msgType) {
                // This error code on a state update shows a fixed wrong-sign-for-code tip; any
                // other code shows the server's description.
                if (1009 == errorInfo.protocolErrorInfo.subError.errorCode) {
                    UIUtility.showTip("签收码错误！");
                } else {
                    UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_QR_CODE == msgType) {
                // Three specific QR-fetch error codes map to local string resources; any other
                // code shows the server's description.
                if (4010 == errorInfo.protocolErrorInfo.subError.errorCode) {
                    UIUtility.showTip(getResources().getString(R.string.alliance_pay_info_uncomplete_tip));
                } else if (4012 == errorInfo.protocolErrorInfo.subError.errorCode) {
                    UIUtility.showTip(getResources().getString(R.string.order_not_own_for_current_courier_tip));
                } else if (3002 == errorInfo.protocolErrorInfo.subError.errorCode) {
                    UIUtility.showTip(getResources().getString(R.string.not_find_courier_info_tip));
                } else {
                    UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                }
            } else {
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }
        }

        // Every path reaches this line except a QR reply that started an image download.
        cancelLoadingDialog();
    }
}
