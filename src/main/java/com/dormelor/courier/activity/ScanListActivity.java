/*
 * Collects a list of order codes from the scanner screen or a typed-input dialog, lets the user
 * delete entries, and sends the list off for order matching. Both input paths put new codes at the
 * front of mlist, skip codes already present, and then refresh the adapter, which wraps that same
 * list. Verifying is a two-step network chain: the current user's profile is fetched first, its
 * alliance ID is sent with every code in a match request, and a successful match response opens
 * ScanDeliveryActivity. The loading dialog shown before the profile request is cancelled at the
 * end of each callback, whether it succeeded or failed.
 */
package com.dormelor.courier.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.MatchOrderParam;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.FetchCurrentUserInfoRequestData;
import com.dormelor.courier.network.data.request.MatchOrderRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchCurrentUserInfoResponseData;
import com.dormelor.courier.network.data.response.MatchOrdersResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.ScanListAdapter;
import com.dormelor.courier.widget.view.InputDialog;

import java.util.ArrayList;

public class ScanListActivity extends ZActionBarActivity implements InputDialog.OnInputListener,INetworkAPI {

    /**
     * Marks the scanner launch in onActivityResult; a RESULT_OK reply carrying any other request
     * code finishes this activity instead.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Extra key under which the whole match response is handed to ScanDeliveryActivity.
     */
    public static final String SCAN = "SCAN";
    /**
     * Codes in display order, newest first. The adapter is built on this same list object, so
     * every add or remove must be followed by a notify call. It is also passed to the scanner and
     * turned into the match request array.
     */
    private ArrayList<String> mlist = new ArrayList<>();
    private ScanListAdapter adapter;
    /**
     * Created on the first showInputDilog call and then reused. addNum and onInputListener call it
     * without a null check, which works because typed input only arrives from this dialog.
     */
    private InputDialog inputDialog;
    @BindView(R.id.lv_scan_list)
    ListView lvScanList;
    @BindView(R.id.btn_scan)
    Button btnScan;
    @BindView(R.id.btn_input)
    Button btnInput;
    @BindView(R.id.btn_verify_package)
    Button btnVerifyPackage;
    TextInputLayout tilInputNum;
    EditText editInputNum;
    ImageView ivCancelInputNum;
    Button btnSaveNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_list);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        lvScanList = (ListView) findViewById(R.id.lv_scan_list);
        // The adapter receives mlist itself rather than a copy of its contents, so later changes
        // to mlist reach the list view after notifyAdapter or notifyDataSetChanged.
        adapter = new ScanListAdapter(this, mlist);
        lvScanList.setAdapter(adapter);

        lvScanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The long-pressed row's position is captured here and used later, when the
                // confirmation is accepted.
                showDeleteDialog(position);
                return false;
            }
        });
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {

        // Registers both steps of the verify chain, the profile fetch and then the order match, so
        // networkAPICallback can continue from one to the other.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_ORDERS_MATCH,this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_USER_INFO,this);
    }

    @Override
    protected void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    /**
     * Handles typed input. A code already in the list keeps the dialog open with an error;
     * otherwise it is inserted at index 0 and the dialog is closed. Example: with mlist [B, A],
     * typing "A" shows the error, and typing "C" gives [C, B, A].
     */
    private void addNum(String num) {
        if (mlist.contains(num)) {
            inputDialog.showError(getString(R.string.scan_reinput_num));
        } else {
            mlist.add(0, num);
            adapter.notifyAdapter();
            if (!inputDialog.isHidden()) {
                inputDialog.dismiss();
            }
        }
    }

    @OnClick({R.id.btn_scan, R.id.btn_input, R.id.btn_verify_package})
    public void onClick(View view) {
        //进入扫描界面
        switch (view.getId()) {
            case R.id.btn_scan:
                goToScan();
                break;
            case R.id.btn_input:
                showInputDilog();
                break;
            // The false argument only becomes the request tag; the callback in this class does not
            // read it.
            case R.id.btn_verify_package:
                // Matches with the alliance id returned with the user profile.
                fetchUserInfo(false);
                break;
        }
    }

    /**
     * Asks for confirmation before removing the row at position. Removal happens only on the
     * positive button, followed by notifyDataSetChanged; the negative button just closes the
     * dialog.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除此序号?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mlist.size() >= position) {
                    mlist.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加单个
        if (resultCode == RESULT_OK) {

            // The scanner receives the current list in goToScan and returns its list under the
            // same key, which is then merged here.
            if (requestCode == REQUESTCODE) {
                ArrayList<String> list = data.getStringArrayListExtra(ScanActivity.SCAN_RESULT);
                // A missing list shows a tip asking the user to enter the codes again and leaves
                // mlist unchanged.
                if (list == null) {
                    UIUtility.showTip("获取数据出错,请重新录入");
                } else {
                    addSingeNum(list);
                }
            } else {
                // A successful result from any other request closes this screen. Results that are
                // not RESULT_OK are ignored.
                finish();
            }
        }
    }

    /**
     * Merges scanner results, skipping duplicates and inserting each new code at the front, so the
     * batch order is reversed. Example: an empty list plus [X, Y] becomes [Y, X]. There is one
     * refresh after the loop.
     */
    private void addSingeNum(ArrayList<String> list) {
        for (String str : list) {
            if (!mlist.contains(str)) {
                mlist.add(0, str);
            }
        }
        adapter.notifyAdapter();
    }

    private void goToScan() {
        Intent intent = new Intent(this, ScanActivity.class);
        // The existing codes go to the scanner so it starts from the current list. FROM tells
        // ScanActivity which screen launched it.
        intent.putStringArrayListExtra(ScanActivity.SCAN_RESULT, mlist);
        intent.putExtra(ScanActivity.FROM, ScanActivity.SCAN_LIST_ACTIVITY);
        startActivityForResult(intent, REQUESTCODE);
        // Slides the scanner in from the bottom; 0 means the outgoing screen has no exit
        // animation.
        overridePendingTransition(R.anim.bottom_in, 0);
    }

    private void showInputDilog() {
        if (inputDialog == null) {
            inputDialog = new InputDialog();
        }
        // The second argument is the fragment tag used by the fragment manager.
        inputDialog.show(getFragmentManager(), "请输入序号");
    }

    @Override
    public void onInputListener(String input) {
        // Empty input keeps the dialog open with a reminder, and nothing is added.
        if (TextUtils.isEmpty(input)) {
            inputDialog.showError(getString(R.string.scan_remind_input_num));
        }else {
            addNum(input);
        }
    }

    /**
     * Shows the loading dialog, then requests the signed-in user's profile; the reply continues in
     * networkAPICallback. If no user is signed in, no request is sent.
     */
    public void fetchUserInfo(Boolean isEnterUserDetailActivity) {
        showLoadingDialog();

        if (UserManager.getInstance().isUserSignIn()) {
            long userID = UserManager.getInstance().getUserID();
            FetchCurrentUserInfoRequestData requestData = new FetchCurrentUserInfoRequestData();

            requestData.setTag(isEnterUserDetailActivity);
            getNetworkTask().fetchCurrentUserInfo(userID, requestData);
        }
    }

    private void matchOrer(int allianceID){
        MatchOrderRequestData data = new MatchOrderRequestData();
        // Sends every code in current list order. An empty String[] lets toArray allocate an array
        // of the right size.
        data.codes = mlist.toArray(new String[]{});
        data.alliance_id = allianceID;
        getNetworkTask().matchOrders(data);
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        if (errorInfo == null) {

            if (NetworkMessageType.Z_MSG_FETCH_USER_INFO == msgType) {

                if (responseData instanceof FetchCurrentUserInfoResponseData) {
                    FetchCurrentUserInfoResponseData data = (FetchCurrentUserInfoResponseData) responseData;
                    // The alliance ID from the profile goes straight into the match request. This
                    // is the only path that starts order matching.
                    int allianceID = data.allianceID;
                    matchOrer(allianceID);
                }
            }else if (NetworkMessageType.Z_MSG_ORDERS_MATCH == msgType){

                if (responseData instanceof MatchOrdersResponseData){
                    MatchOrdersResponseData data = (MatchOrdersResponseData)responseData;
                    int num = data.unmatched.size();
                    int no = data.unmatched.size();

                    MatchOrderParam params = new MatchOrderParam();
                    params.setFull(data.full);
                    params.setPart(data.part);
                    params.setUnmatched(data.unmatched);

                    // The whole response is passed as an intent extra, so it reaches
                    // ScanDeliveryActivity as a serialized copy under SCAN.
                    goToScanDeliver(data);
                }
            }

        } else {
            if (NetworkMessageType.Z_MSG_FETCH_USER_INFO == msgType) {


                    // For a profile fetch with error code 3001, the home activity's grab-order
                    // view is shown after a delay. The Handler created here posts back to the
                    // thread that handled this callback.
                    if (3001 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        // 延迟1秒后再启动抢单页面
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                ZActivityManager.getInstance().getHomeActivity().showGrabOrderView(false);
                            }
                        };

                        // The delay is 1000 ms.
                        handler.postDelayed(runnable, 1000L);
                    }
                    else if (4010 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        // 联盟还没认证完成
                        UIUtility.showTip(getResources().getString(R.string.tip_alliance_uncomplete));
                    }
                    else {
                        // For any other profile-fetch error, the server's own error description is
                        // shown.
                        UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                    }

                }else if (NetworkMessageType.Z_MSG_ORDERS_MATCH == msgType){
                // Match failures show the server's description; the list is kept, so the user can
                // retry.
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                }
        }

        // Runs after every branch, success or error, and closes the dialog opened in
        // fetchUserInfo.
        cancelLoadingDialog();
    }

    private void goToScanDeliver(MatchOrdersResponseData data){
        Intent intent = new Intent(this,ScanDeliveryActivity.class);
        intent.putExtra(SCAN,data);
        startActivity(intent);
    }
}
