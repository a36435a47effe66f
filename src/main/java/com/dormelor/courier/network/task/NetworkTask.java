/*
 * Sends the courier app's HTTP requests and image transfers, then delivers each reply to the
 * observers registered for its message type. Each public request method builds a path, turns it
 * into a URL through buildFormatURL, serializes its request object with JSONUtility and passes it
 * to handleRequest. handleRequest runs the blocking NetworkHelper.synHandleRequest on a pool
 * thread and posts the result to mHandler. mHandler unpacks it on its own Looper thread and calls
 * handleResponseResult, which builds a typed response object or a ZError and hands both to
 * notifyAllObservers. Observers must be added with registerEvent before a reply arrives in order
 * to receive it; OSS upload callbacks post into the same handler.
 */
package com.dormelor.courier.network.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.google.gson.JsonSyntaxException;
import com.dormelor.courier.base.BaseObserver;
import com.dormelor.courier.configure.StaticConfigure;
import com.dormelor.courier.data.DistrictInfo;
import com.dormelor.courier.enumeration.MsgCenterType;
import com.dormelor.courier.enumeration.SortType;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.network.data.request.CreateCourierInfoRequestData;
import com.dormelor.courier.network.data.request.CreateOSSResMetaDataRequestData;
import com.dormelor.courier.network.data.request.CreateOrderGoodsPriceDiffRequestData;
import com.dormelor.courier.network.data.request.CreateWaybillRequestData;
import com.dormelor.courier.network.data.request.DepositRequestData;
import com.dormelor.courier.network.data.request.FetchCurrentUserInfoRequestData;
import com.dormelor.courier.network.data.request.FetchOSSTokenRequestData;
import com.dormelor.courier.network.data.request.FetchQRCodeRequestData;
import com.dormelor.courier.network.data.request.FetchVerificationCodeRequestData;
import com.dormelor.courier.network.data.request.MatchOrderRequestData;
import com.dormelor.courier.network.data.request.RegisterRequestData;
import com.dormelor.courier.network.data.request.ResetPwdRequestData;
import com.dormelor.courier.network.data.request.SignInRequestData;
import com.dormelor.courier.network.data.request.UpdateAccountRequestData;
import com.dormelor.courier.network.data.request.UpdateCourierInfoRequestData;
import com.dormelor.courier.network.data.request.UpdateOrderGoodsPriceDiffRequestData;
import com.dormelor.courier.network.data.request.UpdatePasswordRequestData;
import com.dormelor.courier.network.data.request.UpdatePushTokenRequestData;
import com.dormelor.courier.network.data.request.UpdateWaybillStateRequestData;
import com.dormelor.courier.network.data.request.UploadGpsInfoRequestData;
import com.dormelor.courier.network.data.request.WithdrawsCashRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.CreateCourierInfoResponseData;
import com.dormelor.courier.network.data.response.CreateOSSResMetaDataResponseData;
import com.dormelor.courier.network.data.response.CreateOrderGoodsPriceDiffResponseData;
import com.dormelor.courier.network.data.response.CreateWaybillResponseData;
import com.dormelor.courier.network.data.response.DelayIDData;
import com.dormelor.courier.network.data.response.DepositResponseData;
import com.dormelor.courier.network.data.response.FetchAllianceListResponseData;
import com.dormelor.courier.network.data.response.FetchBalanceInfoResponseData;
import com.dormelor.courier.network.data.response.FetchCityInfoResponseData;
import com.dormelor.courier.network.data.response.FetchCurrentUserInfoResponseData;
import com.dormelor.courier.network.data.response.FetchDealDetailResponseData;
import com.dormelor.courier.network.data.response.FetchMsgListResponse;
import com.dormelor.courier.network.data.response.FetchMyOrderDetailInfoResponse;
import com.dormelor.courier.network.data.response.FetchMyOrderFinishedDetailInfoResponse;
import com.dormelor.courier.network.data.response.FetchMyOrderFinishedList;
import com.dormelor.courier.network.data.response.FetchMyOrderShippingList;
import com.dormelor.courier.network.data.response.FetchOSSTokenResponseData;
import com.dormelor.courier.network.data.response.FetchOpenIMAccountResponse;
import com.dormelor.courier.network.data.response.FetchOrderDetailInfoResponseData;
import com.dormelor.courier.network.data.response.FetchOrderGoodsPriceDiffResponseData;
import com.dormelor.courier.network.data.response.FetchOrderProcessResponseData;
import com.dormelor.courier.network.data.response.FetchOrderSettlementListResponseData;
import com.dormelor.courier.network.data.response.FetchOrderStateListResponseData;
import com.dormelor.courier.network.data.response.FetchOrdersNearbyResponseData;
import com.dormelor.courier.network.data.response.FetchProvinceInfoResponseData;
import com.dormelor.courier.network.data.response.FetchQRCodePayResultResponseData;
import com.dormelor.courier.network.data.response.FetchQRCodeResponseData;
import com.dormelor.courier.network.data.response.FetchReadyToShipDetailInfoResponse;
import com.dormelor.courier.network.data.response.FetchShippingOrderCount;
import com.dormelor.courier.network.data.response.FetchSpecifyZoneDetailInfoResponseData;
import com.dormelor.courier.network.data.response.FetchVerificationCodeResponseData;
import com.dormelor.courier.network.data.response.FetchZoneInfoResponseData;
import com.dormelor.courier.network.data.response.ImageUploadResponseData;
import com.dormelor.courier.network.data.response.MatchOrdersResponseData;
import com.dormelor.courier.network.data.response.RegisterResponseData;
import com.dormelor.courier.network.data.response.ResetPwdResponseData;
import com.dormelor.courier.network.data.response.SignInResponseData;
import com.dormelor.courier.network.data.response.UpdateAccountResponseData;
import com.dormelor.courier.network.data.response.UpdateCourierInfoResponseData;
import com.dormelor.courier.network.data.response.UpdateOrderGoodsPriceDiffResponseData;
import com.dormelor.courier.network.data.response.UpdatePasswordResponseData;
import com.dormelor.courier.network.data.response.UpdatePushTokenResponseData;
import com.dormelor.courier.network.data.response.UpdateWaybillStateResponseData;
import com.dormelor.courier.network.data.response.UploadGpsInfoResponseData;
import com.dormelor.courier.network.data.response.WithdrawsCashResponseData;
import com.dormelor.courier.network.helper.HTTPMethod;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkHelper;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.helper.ZImageLoadingListener;
import com.dormelor.courier.network.threadpool.ThreadPoolManager;
import com.dormelor.courier.utility.DelayToast;
import com.dormelor.courier.utility.JSONUtility;
import com.dormelor.courier.utility.OSSUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类负责网络通信相关
 */
public class NetworkTask {
    /**
     * Maps a NetworkMessageType ordinal to the observers that want that type. Using the ordinal
     * keeps the key equal to the msg.what that handleRequest and the upload callbacks post, so one
     * integer links a request to its listeners. A type's set is created on first registration and
     * is never removed from the map, even when emptied. The map is a plain HashMap that register
     * and unregister change and notifyAllObservers reads.
     */
    private Map<Integer, Set<BaseObserver>> callbackObserversTable_ = new HashMap<>();
    
    /**
     * Content type given to OSS for every uploaded file, and also recorded as the resource type
     * when the upload's metadata is saved.
     */
    private static final String OSS_CONTENT_IMAGE_TYPE = "image/jpg";
    
    /**
     * Codes carried in msg.arg1 of upload messages only. They are not HTTP status codes; the
     * handler checks msg.what first, so these values are read only on the upload path.
     */
    private static final int UPLOAD_IMAGE_SUCCESS = 1;
    private static final int UPLOAD_IMAGE_FAIL = 2;
    private static final int UPLOAD_IMAGE_PROGRESS = 3;
        
    /**
     * Set only by uploadGpsInfo and read only when a GPS upload fails at network level. It keeps
     * the context of the most recent caller and stays null until the first GPS upload.
     */
    private Context mContext;
    
    /**
     * Receives both request results and upload events: msg.what is the message type's ordinal,
     * arg1 a status code and obj a ThreadParam. Created with the no-argument constructor, it runs
     * on the Looper of the thread that built this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            int msgEnumIndex = msg.what;
            // Reverses the ordinal stored in msg.what by obtainMessage. A what outside the enum's
            // range would throw ArrayIndexOutOfBoundsException.
            final NetworkMessageType msgType = NetworkMessageType.values()[msgEnumIndex];
            
            if (NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES == msgType) {
                
                // On the upload path a progress tick counts as OK, just like the final success.
                // Observers therefore get a null ZError for both and must tell them apart by the
                // byte counts in the response.
                boolean isOK = false;
                
                // uploadImageRes begin
                int statusCode = msg.arg1;
                
                // Any arg1 other than these three codes leaves isOK false.
                if (UPLOAD_IMAGE_SUCCESS == statusCode) {
                    isOK = true;
                } else if (UPLOAD_IMAGE_PROGRESS == statusCode) {
                    isOK = true;
                } else if (UPLOAD_IMAGE_FAIL == statusCode) {
                    isOK = false;
                }
                
                ThreadParam threadParam = null;
                // A failed cast leaves threadParam null and only prints the stack trace.
                try {
                    threadParam = (ThreadParam) msg.obj;
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                
                Object tag = null;
                boolean isFromQsServer = false;
                
                if (null != threadParam) {
                    tag = threadParam.tag;
                    isFromQsServer = threadParam.isFromQsServer;
                }
                
                // resultData is an UploadResThreadParam for progress ticks and null for success or
                // failure, so only progress ticks carry byte counts. isNetworkError is always
                // false for uploads.
                handleResponseResult(isOK, false, isFromQsServer, msgType, threadParam.resultData, tag);
                
            } else {
                // Request results from handleRequest, whose ThreadParam holds the response body as
                // a String.
                ThreadParam threadParam = null;
                try {
                    threadParam = (ThreadParam) msg.obj;
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }

                String responseData = (String) threadParam.resultData;	// 返回的数据
                Object tag = threadParam.tag;
                boolean isFromQsServer = threadParam.isFromQsServer;
                                
                // arg1 is the statusCode of HandleRequestResult. NetworkHelper.isRequestOK decides
                // success, and a status of -1 is flagged as a network failure. Any other failing
                // code is handled as a protocol failure whose body should hold the error JSON.
                int statusCode = msg.arg1;	// 返回的状态码
                boolean isOK = NetworkHelper.isRequestOK(statusCode);
                boolean isNetworkError = false;
                if (-1 == statusCode) {
                    isNetworkError = true;
                }
                
                handleResponseResult(isOK, isNetworkError, isFromQsServer, msgType, responseData, tag);
            }
        }
    };
        
    /**
     * Turns one finished request or upload event into a ZError (null on success) and a response
     * object, then calls notifyAllObservers exactly once on every path except an unknown message
     * type. For non-upload failures it also shows a tip, and it may redirect to another screen
     * after the observers have run.
     */
    private void handleResponseResult(
    		final boolean isSuccessful, final boolean isNetworkError, final boolean isFromQsServer, 
    		final NetworkMessageType msgType, final Object response, final Object tag) {
    	
    	ZError zError = null;
    	
    	// Uploads skip the JSON parsing below and build their response directly from the byte
    	// counts.
    	if (NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES == msgType) {
    		// uploadImageRes begin
    		if (false == isSuccessful) {
    			// Only the sub-error description is filled in. No error codes are set, so the
    			// redirect checks further down never apply to uploads, and they sit in the other
    			// branch in any case.
    			zError = new ZError();
    			zError.protocolErrorInfo.subError.errorDesc = "图片资源上传失败";
    		}
    		// Built even on failure, so observers always receive the caller's tag and can match
    		// the event to the upload that raised it.
    		final ImageUploadResponseData responseData = new ImageUploadResponseData();
    		responseData.setTag(tag);
    		// Only progress ticks carry an UploadResThreadParam. Success and failure leave
    		// byteCount and totalSize at the values ImageUploadResponseData starts with.
    		if (null != response && response instanceof UploadResThreadParam) {
    			UploadResThreadParam uploadResThreadParam = (UploadResThreadParam) response;
    			responseData.byteCount = uploadResThreadParam.byteCount;
    			responseData.totalSize = uploadResThreadParam.totalSize;			
    		}
    		
    		notifyAllObservers(msgType, zError, responseData);
    	} else {
    		// responseData begin
        	String responseStr = (String) response;
        	// Stays null on every failure path; the check after the branches replaces it with a
        	// plain BaseResponseData.
        	BaseResponseData resultParam = null;
        	if (false == isSuccessful) {
        		zError = new ZError();

        		// Network-level failure. GPS uploads use DelayToast with the context saved by
        		// uploadGpsInfo, and every other type shows the general network tip.
        		if (true == isNetworkError) {
        			zError.isNetworkError = true;
                    if (NetworkMessageType.Z_MSG_UPLOAD_GPS_INFO == msgType  ){
                        DelayToast.getInstance().showGPSNetworkErrorToast(mContext);
                    }else{
                        UIUtility.showTipForNetworkError();
                    }

        			ZLog.d("zzbTest networkAPICallback network failure");
        		} else {
        			// Protocol failure: the body should be a JSON object that describes the error.
        			JSONObject responseJsonData = optResponseJsonObject(responseStr);

        			if (null != responseJsonData) {
        				zError.isNetworkError = false;
        				// Reads a body shaped as
        				// {"error":{"code":..,"desc":..,"sub_error":{"code":..,"desc":..}}}. For
        				// example,
        				// {"error":{"code":401,"desc":"a","sub_error":{"code":1003,"desc":"b"}}}
        				// sets primaryError to 401 and subError to 1003, and the 1003 later sends
        				// the user back to sign in. A body with no "error" key leaves the ZError
        				// with isNetworkError false and nothing else set.
        				JSONObject primaryErrorJsonObj = responseJsonData.optJSONObject("error");
        				if (null != primaryErrorJsonObj) {
        					zError.protocolErrorInfo.primaryError.errorCode = primaryErrorJsonObj.optInt("code");
        					zError.protocolErrorInfo.primaryError.errorDesc = primaryErrorJsonObj.optString("desc");
        					JSONObject subErrorJsonObj = primaryErrorJsonObj.optJSONObject("sub_error");
        					if (null != subErrorJsonObj) {
        						zError.protocolErrorInfo.subError.errorCode = subErrorJsonObj.optInt("code");
        						zError.protocolErrorInfo.subError.errorDesc = subErrorJsonObj.optString("desc");			
        					}

        					ZLog.d("zzbTest networkAPICallback protocol failure, errorInfo = " + primaryErrorJsonObj.toString());
        				}
        			} else {
        				// A failing reply whose body is empty or is not a JSON object is flagged
        				// as a network error. isFromQsServer only chooses which of two tips is
        				// shown.
        				zError.isNetworkError = true;	// 可能是服务器数据异常
        				
        				if (true == isFromQsServer) {
        					UIUtility.showTip("服务器数据异常!");
        					ZLog.d("zzbTest networkAPICallback parse json data error!");
        				} else {
        					UIUtility.showTip("请检查网络是否正常");
        					ZLog.d("zzbTest networkAPICallback parse json data error(network error)!");
        				}

        			}

        		}

        	} else {
        		try {

        			// Sign-in, register and the three district lists are parsed by hand rather
        			// than through JSONUtility. Sign-in reads "uid" as a long, while register
        			// reads the same key as a string. An empty or non-JSON body goes to the catch
        			// below, as any unreadable body does.
        			if (NetworkMessageType.Z_MSG_SIGNIN == msgType) {
        				JSONObject responseJsonData = parseResponseJsonObject(responseStr);

        				final SignInResponseData responseData = new SignInResponseData();
        				responseData.uID = responseJsonData.optLong("uid");

        				resultParam = responseData;
        			} else if (NetworkMessageType.Z_MSG_REGISTER == msgType) {
        				JSONObject responseJsonData = parseResponseJsonObject(responseStr);

        				final RegisterResponseData responseData = new RegisterResponseData();
        				responseData.uID = responseJsonData.optString("uid");

        				resultParam = responseData;
        			} else if (NetworkMessageType.Z_MSG_FETCH_PROVINCE_INFO == msgType) {
        				JSONObject responseJsonData = parseResponseJsonObject(responseStr);

        				final FetchProvinceInfoResponseData responseData = new FetchProvinceInfoResponseData();
        				// Each object in "provinces" becomes one DistrictInfo with its "code" and
        				// "name". Entries that are not objects are skipped, and a missing array
        				// adds nothing.
        				JSONArray provinceJsonArray = responseJsonData.optJSONArray("provinces");
        				if (null != provinceJsonArray) {
        					for (int i = 0; i < provinceJsonArray.length(); ++i) {
        						JSONObject provinceJsonObj = provinceJsonArray.optJSONObject(i);
        						if (null != provinceJsonObj) {
        							String code = provinceJsonObj.optString("code");
        							String name = provinceJsonObj.optString("name");
        							DistrictInfo districtInfo = new DistrictInfo();
        							districtInfo.code = code;
        							districtInfo.name = name;

        							responseData.districtInfos.add(districtInfo);
        						}
        					}
        				}

        				resultParam = responseData;
        			} else if (NetworkMessageType.Z_MSG_FETCH_CITY_INFO == msgType) {
        				JSONObject responseJsonData = parseResponseJsonObject(responseStr);

        				final FetchCityInfoResponseData responseData = new FetchCityInfoResponseData();
        				// Same shape as the province list, read from the "citys" key. The variable
        				// names are reused from the province branch.
        				JSONArray provinceJsonArray = responseJsonData.optJSONArray("citys");
        				if (null != provinceJsonArray) {
        					for (int i = 0; i < provinceJsonArray.length(); ++i) {
        						JSONObject provinceJsonObj = provinceJsonArray.optJSONObject(i);
        						if (null != provinceJsonObj) {
        							String code = provinceJsonObj.optString("code");
        							String name = provinceJsonObj.optString("name");
        							DistrictInfo districtInfo = new DistrictInfo();
        							districtInfo.code = code;
        							districtInfo.name = name;

        							responseData.districtInfos.add(districtInfo);
        						}
        					}
        				}

        				resultParam = responseData;
        			} else if (NetworkMessageType.Z_MSG_FETCH_ZONE_INFO == msgType) {
        				JSONObject responseJsonData = parseResponseJsonObject(responseStr);

        				final FetchZoneInfoResponseData responseData = new FetchZoneInfoResponseData();
        				// Same shape again, read from the "districts" key.
        				JSONArray provinceJsonArray = responseJsonData.optJSONArray("districts");
        				if (null != provinceJsonArray) {
        					for (int i = 0; i < provinceJsonArray.length(); ++i) {
        						JSONObject provinceJsonObj = provinceJsonArray.optJSONObject(i);
        						if (null != provinceJsonObj) {
        							String code = provinceJsonObj.optString("code");
        							String name = provinceJsonObj.optString("name");
        							DistrictInfo districtInfo = new DistrictInfo();
        							districtInfo.code = code;
        							districtInfo.name = name;

        							responseData.districtInfos.add(districtInfo);
        						}
        					}
        				}

        				resultParam = responseData;
        			} else if (NetworkMessageType.Z_MSG_CREATE_COURIER_INFO == msgType) {
        				// getResponseDataObject parses the body into the given class. A null
        				// result is replaced with an empty instance, so observers still receive
        				// the type they expect for this message.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, CreateCourierInfoResponseData.class);
        				if (null == resultParam) {
        					resultParam = new CreateCourierInfoResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_CREATE_WAYBILL == msgType) {
        				// This branch has no fallback, so a null parse reaches observers as a
        				// plain BaseResponseData from the check after the branches.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, CreateWaybillResponseData.class);
        			} else if (NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, UpdateWaybillStateResponseData.class);
        				if (null == resultParam) {
        					resultParam = new UpdateWaybillStateResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_ORDERS_NEARBY == msgType) {
        				// No fallback here either: a null parse is delivered as a plain
        				// BaseResponseData.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchOrdersNearbyResponseData.class);
        			} else if (NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO == msgType) {
        				// No fallback: a null parse is delivered as a plain BaseResponseData.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchReadyToShipDetailInfoResponse.class);
        			} else if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_SHIPPING_LIST == msgType) {
        				// No fallback: a null parse is delivered as a plain BaseResponseData.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchMyOrderShippingList.class);
        			} else if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_DETAIL_INFO == msgType) {
        				// No fallback: a null parse is delivered as a plain BaseResponseData.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchMyOrderDetailInfoResponse.class);
        			} else if (NetworkMessageType.Z_MSG_UPDATE_PUSH_TOKEN == msgType) {
        				// No fallback: a null parse is delivered as a plain BaseResponseData.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, UpdatePushTokenResponseData.class);
        			} else if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_LIST == msgType) {
        				// No fallback: a null parse is delivered as a plain BaseResponseData.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchMyOrderFinishedList.class);
        			} else if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_DETAIL_INFO == msgType) {
        				// No fallback: a null parse is delivered as a plain BaseResponseData.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchMyOrderFinishedDetailInfoResponse.class);
        			} else if (NetworkMessageType.Z_MSG_UPLOAD_GPS_INFO == msgType) {
        				// The GPS reply gets an empty fallback like most other types, so its
        				// observers always receive an UploadGpsInfoResponseData.
        				resultParam = JSONUtility.getResponseDataObject(responseStr, UploadGpsInfoResponseData.class);
        				if (null == resultParam) {
        					resultParam = new UploadGpsInfoResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_USER_INFO == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchCurrentUserInfoResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchCurrentUserInfoResponseData();
        				}

        			} else if (NetworkMessageType.Z_MSG_FETCH_SHIPPING_ORDER_COUNT == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchShippingOrderCount.class);
        				if (null == resultParam) {
        					resultParam = new FetchShippingOrderCount();
        				}

        			} else if (NetworkMessageType.Z_MSG_CREATE_OSS_META_DATA == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, CreateOSSResMetaDataResponseData.class);
        				if (null == resultParam) {
        					resultParam = new CreateOSSResMetaDataResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_UPDATE_USER_INFO == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, UpdateCourierInfoResponseData.class);
        				if (null == resultParam) {
        					resultParam = new UpdateCourierInfoResponseData();
        				}

        			} else if (NetworkMessageType.Z_MSG_FETCH_SPECIFY_ZONE_DETAIL_INFO == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchSpecifyZoneDetailInfoResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchSpecifyZoneDetailInfoResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_QR_CODE == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchQRCodeResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchQRCodeResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_DEPOSIT == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, DepositResponseData.class);
        				if (null == resultParam) {
        					resultParam = new DepositResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_VERIFICATION_CODE == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchVerificationCodeResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchVerificationCodeResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_QR_CODE_PAY_RESULT == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchQRCodePayResultResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchQRCodePayResultResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_WITHDRAWS_CASH == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, WithdrawsCashResponseData.class);
        				if (null == resultParam) {
        					resultParam = new WithdrawsCashResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_DEAL_DETAIL_LIST == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchDealDetailResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchDealDetailResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_ORDER_PRICE_DIFF == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchOrderGoodsPriceDiffResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchOrderGoodsPriceDiffResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_CREATE_ORDER_PRICE_DIFF == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, CreateOrderGoodsPriceDiffResponseData.class);
        				if (null == resultParam) {
        					resultParam = new CreateOrderGoodsPriceDiffResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_UPDATE_ORDER_PRICE_DIFF == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, UpdateOrderGoodsPriceDiffResponseData.class);
        				if (null == resultParam) {
        					resultParam = new UpdateOrderGoodsPriceDiffResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_BALANCE_INFO == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchBalanceInfoResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchBalanceInfoResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_MSG_LIST == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchMsgListResponse.class);
        				if (null == resultParam) {
        					resultParam = new FetchMsgListResponse();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_ORDER_DETAIL_INFO == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchOrderDetailInfoResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchOrderDetailInfoResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_UPDATE_ACCOUNT == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, UpdateAccountResponseData.class);
        				if (null == resultParam) {
        					resultParam = new UpdateAccountResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_UPDATE_PASSWORD == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, UpdatePasswordResponseData.class);
        				if (null == resultParam ) {
        					resultParam = new UpdatePasswordResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_ORDER_SETTLEMENT_LIST == msgType) {
        				resultParam = JSONUtility.getResponseDataObject(responseStr, FetchOrderSettlementListResponseData.class);
        				if (null == resultParam ) {
        					resultParam = new FetchOrderSettlementListResponseData();
        				}
        			}else if (NetworkMessageType.Z_MSG_FETCH_ALLIANCE_LIST == msgType) {
	            		resultParam = JSONUtility.getResponseDataObject(responseStr, FetchAllianceListResponseData.class);
	            		if (null == resultParam ) {
	            			resultParam = new FetchAllianceListResponseData();
	            		}
	            	}else if (NetworkMessageType.Z_MSG_RESET_PWD == msgType) {
	            		resultParam = JSONUtility.getResponseDataObject(responseStr, ResetPwdResponseData.class);
	            		if (null == resultParam ) {
	            			resultParam = new ResetPwdResponseData();
	            		}
	            	}else if (NetworkMessageType.Z_MSG_FETCH_OPEN_IM_ACCOUNT == msgType) {
                        resultParam = JSONUtility.getResponseDataObject(responseStr, FetchOpenIMAccountResponse.class);
                        if (null == resultParam ) {
                            resultParam = new FetchOpenIMAccountResponse();
                        }
                    } else if (NetworkMessageType.Z_MSG_FETCH_WAYBILL_STATE == msgType) {
                        resultParam = JSONUtility.getResponseDataObject(responseStr, FetchOrderStateListResponseData.class);
        				if (null == resultParam) {
        					resultParam = new FetchOrderStateListResponseData();
        				}
        			} else if (NetworkMessageType.Z_MSG_FETCH_ORDER_PROCESS == msgType) {
                     resultParam = JSONUtility.getResponseDataObject(responseStr, FetchOrderProcessResponseData.class);
                     if (null == resultParam) {
                         resultParam = new FetchOrderProcessResponseData();
                     }
                 } else if (NetworkMessageType.Z_MSG_REENTION == msgType) {
                        // The delay reply parses into the same DelayIDData class that
                        // sendOrderDelay sends as its request body.
                        resultParam = JSONUtility.getResponseDataObject(responseStr,DelayIDData.class);
                        if (resultParam == null){
                            resultParam = new DelayIDData();
                        }
                    } else if(NetworkMessageType.Z_MSG_ORDERS_MATCH == msgType){
                        resultParam = JSONUtility.getResponseDataObject(responseStr,MatchOrdersResponseData.class);
                        if(null == resultParam){
                            resultParam = new MatchOrdersResponseData();
                        }
                   }
                    else {
      					// Assert.assertTrue with false throws AssertionFailedError, which the
      					// JsonSyntaxException catch below does not handle, so the error leaves
      					// this method and no observer is told. Every type sent through
      					// handleRequest therefore needs a branch here. The OSS token type has none
      					// because it is fetched only synchronously.
      					Assert.assertTrue("notifyAll Unknown NetworkMessageType!", false);
       					return;
       				}

        			ZLog.d("zzbTest networkAPICallback success msgType = " + msgType);
        		} catch (final JsonSyntaxException exception) {
        			exception.printStackTrace();
        			// An unreadable success body is a failure, told the same way as an unreadable
        			// failure body above.
        			zError = new ZError();
        			zError.isNetworkError = true;
        			if (true == isFromQsServer) {
        				UIUtility.showTip("服务器数据异常!");
        				ZLog.d("zzbTest networkAPICallback parse json data error!");
        			} else {
        				UIUtility.showTip("请检查网络是否正常");
        				ZLog.d("zzbTest networkAPICallback parse json data error(network error)!");
        			}
        		}

        	}

        	// Makes sure observers never receive a null response and that the caller's tag always
        	// reaches them, even after a failure.
        	if (null == resultParam) {
        		resultParam = new BaseResponseData();
        	}

        	resultParam.setTag(tag);

        	// Observers run before the redirects below, so they see the error before the current
        	// screen changes.
        	notifyAllObservers(msgType, zError, resultParam);
            
            // 4004：需完善用户基本信息；1001、1003、1004：需重新登录
            if (null != zError) {            	
            	// Only the sub-error code is compared here; the primary code is ignored. A network
            	// error never sets the sub-error code on this path, so it never redirects.
            	if (4004 == zError.protocolErrorInfo.subError.errorCode) {
            		ZActivityManager.getInstance().goToImproveUserBaseInfoActivity();
            	} else if (1003 == zError.protocolErrorInfo.subError.errorCode || 
            			   1004 == zError.protocolErrorInfo.subError.errorCode ||
            			   1001 == zError.protocolErrorInfo.subError.errorCode) {            		
            		UIUtility.showTip("请重新登录");
            		
           			// Signs out starting from whatever activity ZActivityManager reports as
           			// current.
           			ZActivityManager.getInstance().goToHomeActivityFromSignOut(ZActivityManager.getInstance().getCurrentActivity());
            	}
            }
    	}
    }
    
    /**
     * The body of a reply as a JSON object, or null when it is empty or not a JSON object.
     */
    private static JSONObject optResponseJsonObject(String responseStr) {
        JSONObject responseJsonData = null;
        if (!StringUtility.isEmpty(responseStr)) {
            try {
                // The JSONObject constructor needs an object, so a body that is a JSON array or a
                // bare value also yields null here.
                responseJsonData = new JSONObject(responseStr);
            } catch (final JSONException exception) {
                exception.printStackTrace();
            }
        }
        return responseJsonData;
    }

    /**
     * The body of a success reply parsed by hand, as a JSON object. An empty or non-JSON body
     * throws JsonSyntaxException, which handleResponseResult catches as any unreadable body.
     */
    private static JSONObject parseResponseJsonObject(String responseStr) {
        JSONObject responseJsonData = optResponseJsonObject(responseStr);
        if (null == responseJsonData) {
            // The message includes the raw body, which the catch in handleResponseResult prints
            // through printStackTrace.
            throw new JsonSyntaxException("not a JSON object: " + responseStr);
        }
        return responseJsonData;
    }

    /**
     * Delivers one result to every observer registered for msgType, in the unspecified order of a
     * HashSet. Types with no entry are dropped silently.
     */
    private final void notifyAllObservers(final NetworkMessageType msgType, final ZError errorInfo, final BaseResponseData responseData) {
		Integer key = msgType.ordinal();

		if ( callbackObserversTable_.containsKey(key) ) {
			// Iterates over a copy, so an observer that registers or unregisters from inside its
			// callback does not change the set being walked and cannot cause a
			// ConcurrentModificationException.
			Set<BaseObserver> observerSet = new HashSet<BaseObserver>(callbackObserversTable_.get(key));

			Iterator<BaseObserver> iter = observerSet.iterator();
			while (iter.hasNext()) {
				BaseObserver observer = iter.next();
				try {
					// An observer that does not implement INetworkAPI is skipped with a printed
					// stack trace, and the others are still notified.
					INetworkAPI newObserver = (INetworkAPI)observer;
					newObserver.networkAPICallback(msgType, errorInfo, responseData);

					ZLog.d("notifyAll object = " + newObserver);
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    /**
     * Adds the observer for one type and creates that type's set on first use. Adding the same
     * observer twice keeps one entry, since the set compares with equals and hashCode, so it is
     * called once per reply.
     */
    public void registerEvent(final NetworkMessageType type, BaseObserver observer) {
		Integer key = type.ordinal();

		if( callbackObserversTable_.containsKey(key) ) {
			Set<BaseObserver> observerSet = callbackObserversTable_.get(key);
			observerSet.add(observer);
		} else {
			Set<BaseObserver> observerSet = new HashSet<BaseObserver>();
			observerSet.add(observer);
			callbackObserversTable_.put(key, observerSet);
		}
	}
    
    /**
     * Removes the observer from one type only. Types never registered and observers that are not
     * present make this a no-op, and an emptied set stays in the map.
     */
    public void unregisterEvent(final NetworkMessageType type, BaseObserver observer) {
		Integer key = type.ordinal();

		if ( callbackObserversTable_.containsKey(key) ) {
			Set<BaseObserver> observerSet = callbackObserversTable_.get(key);

			observerSet.remove(observer);
		}
	}

    /**
     * Removes the observer from every type's set; other observers and the map's keys are left in
     * place.
     */
    public void unregisterEvent(BaseObserver observer) {
        Iterator<Map.Entry<Integer, Set<BaseObserver>>> iter = callbackObserversTable_.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Set<BaseObserver>> entry = iter.next();
            Set<BaseObserver> tempObserverSet = entry.getValue();
            if ( tempObserverSet.contains(observer) ) {
                tempObserverSet.remove(observer);
            }
        }
    }

    /**
     * Carries a result from a pool or OSS thread to mHandler. resultData is the response body
     * String for requests, and an UploadResThreadParam or null for uploads. isFromQsServer only
     * chooses the tip text for unreadable bodies.
     */
    private class ThreadParam {
		public Object resultData;
		public Object tag;
		public boolean isFromQsServer;
	}
    
    /**
     * Holds the figures reported by OSS onProgress. handleResponseResult copies byteCount and
     * totalSize into ImageUploadResponseData.
     */
    private class UploadResThreadParam {
    	public int byteCount;
    	public int totalSize;
    	public String objectKey;
    }
    
    // 当传入的method=HttpGet时，content必须为空字符串
	private void handleRequest(final NetworkMessageType messageType, final HTTPMethod method, final String strUrl, final String jsonStr, final Object tag) {
		// Sends one request asynchronously. The result always comes back through mHandler as a
		// message whose what is messageType's ordinal, so the reply is routed by type and not by
		// caller. The tag is the only way for a caller to tell concurrent requests of the same
		// type apart.
		ZLog.d("zzbTest handleRequest messageType = " + messageType + " , method = " + method + " , strUrl = " + strUrl);
		
		// All requests share the executor supplied by ThreadPoolManager.
		ThreadPoolExecutor threadPoolExecutor = ThreadPoolManager.getInstance().getThreadPool();
		try{
		threadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Blocks the pool thread until the request ends. The same result class is used
				// synchronously in synFetchOSSToken, where resultData is read as a String.
				HandleRequestResult handleRequestResult = NetworkHelper.synHandleRequest(messageType, method,
						strUrl, jsonStr, tag);

				ThreadParam threadParam = new ThreadParam();
				threadParam.resultData = handleRequestResult.resultData;
				threadParam.tag = tag;
				threadParam.isFromQsServer = handleRequestResult.isFromQsServer;
				int statusCode = handleRequestResult.statusCode;

				// The ordinal goes in what and the HTTP-level status in arg1; mHandler reverses
				// both.
				mHandler.obtainMessage(messageType.ordinal(), statusCode, 0, threadParam).sendToTarget();
			}
		    });
		}catch(final RejectedExecutionException exception) {
			// When the pool rejects the task, no message is posted, so observers never hear about
			// this request at all.
			exception.printStackTrace();
		}
		
	}
	
	private void handleRequest(final NetworkMessageType messageType, final HTTPMethod method, final String strUrl, final String jsonStr) {
		
		// Convenience overload for requests whose callers do not need a tag; observers get a null
		// tag.
		handleRequest(messageType, method, strUrl, jsonStr, null);
	}
	
	public String buildFormatURL(final String path) {
		// Public so that other code builds full URLs from relative paths exactly as the request
		// methods here do.
		return NetworkHelper.buildFormatURL(path);
	}
	
	// 登录
	public void signIn(final SignInRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_SIGNIN;
		String path = "signin";
		String url = buildFormatURL(path);
		// The request object is serialized to the POST body; the tag from requestData travels with
		// the call and comes back on the response.
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, requestData.getTag());
	}
	
	// 注册
	public void register(final RegisterRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_REGISTER;
		String path = "signup";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		// Register and sign-in both POST a serialized request; only the path and the reply type
		// differ.
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, requestData.getTag());
	}
	// 修改账号（用户名）
	public void updateAccount(long userID,UpdateAccountRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_UPDATE_ACCOUNT;
		// userID goes into the path, so the request body carries only the new account data; sent
		// as PUT.
		String path = "users/"+ userID +"/login_names/account";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		handleRequest(messageType, HTTPMethod.HttpPut, url, jsonStr, requestData.getTag());
	}
	
	// 这个接口不要打印，因为密码不安全
	// 获取验证码
	public void fetchVerificationCode(final FetchVerificationCodeRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_VERIFICATION_CODE;
		String path = "sms/verification_codes";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		// POSTs the serialized request; its reply is parsed into
		// FetchVerificationCodeResponseData.
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, requestData.getTag());
	}
	
	public void fetchProvinceInfo() {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_PROVINCE_INFO;
		String url = buildFormatURL("lbs/provinces");
		// A GET with an empty body, as the rule on handleRequest requires, and with no tag.
		handleRequest(messageType, HTTPMethod.HttpGet, url, "");
	}
	
	public void fetchCityInfo(final String provinceCode, final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_CITY_INFO;
		// provinceCode is put into the path as given, with no escaping; the caller's tag comes
		// back on the reply.
		String path = "lbs/provinces/" + provinceCode + "/citys";
		String url = buildFormatURL(path);
		handleRequest(messageType, HTTPMethod.HttpGet, url, "", tag);
	}
	
	public void fetchZoneInfo(final String provinceCode, final String cityCode, final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_ZONE_INFO;
		// Both codes are nested in the path, e.g. province "11" and city "01" give
		// lbs/provinces/11/citys/01/districts.
		String path = "lbs/provinces/" + provinceCode + "/citys/" + cityCode + "/districts";
		String url = buildFormatURL(path);
		handleRequest(messageType, HTTPMethod.HttpGet, url, "", tag);
	}

	public void fetchSpecifyZoneDetailInfo(final String regionCode) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_SPECIFY_ZONE_DETAIL_INFO;
		// Looks up one region by its code; no tag, so observers cannot tell concurrent lookups
		// apart.
		String path = "lbs/regions/" + regionCode;
		String url = buildFormatURL(path);
		handleRequest(messageType, HTTPMethod.HttpGet, url, "");
	}
	
	public void createCourierInfo(final long userID, final CreateCourierInfoRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_CREATE_COURIER_INFO;
		// Create and update share this path and differ only by method, POST here and PUT in
		// updateCourierInfo; neither passes a tag.
		String path = "couriers/" + userID +"/profile";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr);
	}
	
	public void updateCourierInfo(final long userID, final UpdateCourierInfoRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_UPDATE_USER_INFO;
		String path = "couriers/" + userID +"/profile";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		handleRequest(messageType, HTTPMethod.HttpPut, url, jsonStr);
	}
	
	public void createWaybill(final CreateWaybillRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_CREATE_WAYBILL;
		String path = "waybills";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		// The tag from requestData comes back on the reply, which has no empty fallback in
		// handleResponseResult.
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, requestData.getTag());
	}
	
	public void updateWaybillState(final String waybillID, final UpdateWaybillStateRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE;
		// Same path as fetchWaybillState: PUT here changes the state, GET there reads it.
		String path = "waybills/" + waybillID;
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		handleRequest(messageType, HTTPMethod.HttpPut, url, jsonStr, requestData.getTag());
	}

	public void fetchWaybillState(final String waybillID, final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_WAYBILL_STATE;
		String path = "waybills/" + waybillID;
		String url = buildFormatURL(path);
		String jsonStr = "";
		// GET with an empty body; the reply is parsed into FetchOrderStateListResponseData.
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr,tag);
	}

	/**
	 * 获取订单流程
     */
	public void fetchOrderProcess(final String orderID, final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_ORDER_PROCESS;
		String path = "orders/" + orderID + "/process";
		String url = buildFormatURL(path);
		String jsonStr = "";
		// GET on the order's process resource; the tag comes back to the observers.
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr,tag);
	}

	public void fetchOrdersNearby(
			final double latitude,
			final double longitude,
			final int page,
			final int size,
			final SortType sortType,
			final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_ORDERS_NEARBY;
		// Location is written longitude first, then latitude. For example, latitude 31.2,
		// longitude 121.5, page 1 and size 20 give
		// orders/ready?location=121.5,31.2&sort=distance:<sort text>&page=1&size=20, where the
		// sort text is sortType's toString in lower case.
		String path = "orders/ready?location=" + String.valueOf(longitude) + "," + String.valueOf(latitude);
		path += "&sort=distance:" + sortType.toString().toLowerCase();
		path += "&page=" + page + "&size=" + size;
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr,tag);
	}
	
	public void fetchReadyToShipOrderDetailInfo(
			final String orderID,
			final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO;
		// One ready-to-ship order by ID; the reply has no empty fallback in handleResponseResult.
		String path = "orders/ready/" + orderID;
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr,tag);
	}
	
	public void fetchMyOrderShippingList(final long courierID) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_MY_ORDER_SHIPPING_LIST;
		// No tag and no paging: one GET for the courier's orders in shipping.
		String path = "couriers/" + courierID + "/orders/shipping";
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr);
	}
	
	public void fetchMyOrderFinishedList(
			final long courierID,
			final int page,
			final int size,
			final Long beginTime,
			final Long endTime,
			final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_LIST;
		String path = "couriers/" + courierID + "/orders/finished";
		path += "?page=" + page + "&size=" + size;
		// The range is added only when both bounds are non-null; if either is null, neither is
		// sent. For example, begin 100 and end 200 append &finished_time_range=100,200.
		if (null != beginTime && null != endTime) {
			path += "&finished_time_range=" + beginTime + "," + endTime;
		}
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, tag);
	}
	
	public void fetchOrderDetailInfo(
			final String orderID) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_ORDER_DETAIL_INFO;
		String path = "orders/" + orderID;
		String url = buildFormatURL(path);
		String jsonStr = "";
		// Always untagged, so observers of this type cannot match replies to calls.
		Object tag = null;
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, tag);
	}
	
	public void fetchMyOrderDetailInfo(
			final long courierID, 
			final String orderID,
			final Double originLatitude,
			final Double originLongitude) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_MY_ORDER_DETAIL_INFO;
		// Only courierID and orderID shape the path; the reply has no empty fallback in
		// handleResponseResult.
		String path = "couriers/" + courierID + "/orders/shipping/" + orderID;
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr);
	}
	
	public void fetchMyOrderFinishedDetailInfo(
			final long courierID, 
			final String orderID) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_DETAIL_INFO;
		// GET with no tag for one finished order.
		String path = "couriers/" + courierID + "/orders/finished/" + orderID;
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr);
	}
	
	public void updatePushToken(
			final long courierID,
			final UpdatePushTokenRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_UPDATE_PUSH_TOKEN;
		// PUT to a fixed push-channel path under the courier; the tag from requestData comes back
		// on the reply.
		String path = "couriers/" + courierID + "/pushes/android/getui";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		handleRequest(messageType, HTTPMethod.HttpPut, url, jsonStr, requestData.getTag());
	}
	
	public void uploadGpsInfo(Context context , final long courierID,  final UploadGpsInfoRequestData requestData) {
		// Saves the caller's context so that a network-level failure of this upload can show the
		// GPS-specific toast in handleResponseResult.
		mContext = context;
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_UPLOAD_GPS_INFO;
		String path = "couriers/" + courierID + "/location";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		handleRequest(messageType, HTTPMethod.HttpPut, url, jsonStr, requestData.getTag());
	}
	
	public void fetchCurrentUserInfo(
			final long courierID, 
			final FetchCurrentUserInfoRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_USER_INFO;
		String path = "couriers/" + courierID + "/profile";
		String url = buildFormatURL(path);
		String jsonStr = "";
		// requestData only supplies the tag; the GET itself sends an empty body.
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, requestData.getTag());
	}
	
	public void fetchShippingOrderCount(final long userID) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_SHIPPING_ORDER_COUNT;
		// Untagged GET for the courier's shipping order count.
		String path = "couriers/" + userID + "/orders/shipping/count";
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr);
	}
	
	public void fetchQRCode(final FetchQRCodeRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_QR_CODE;
		String path = "pay/ali/qr_codes";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		// POSTs the serialized request and returns the tag to observers.
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, requestData.getTag());
	}
	
	public void fetchQRCodePayResult(final String tradeID) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_QR_CODE_PAY_RESULT;
		// Polls one trade by ID with a null tag; the reply falls back to an empty
		// FetchQRCodePayResultResponseData.
		String path = "pay/ali/qr_codes/" + tradeID;
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, null);
	}
	
	public void deposit(final DepositRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_DEPOSIT;
		String path = "pay/ali/deposits";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		// POST of the serialized deposit request, tagged from requestData.
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, requestData.getTag());
	}
    
	public void withdrawsCash(final WithdrawsCashRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_WITHDRAWS_CASH;
		String path = "pay/ali/withdrawals";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		// POST of the serialized withdrawal request, tagged from requestData.
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, requestData.getTag());
	}

	public void fetchDealDetailList(
			final long userID,
			final int page,
			final int size,
			final Long beginTime,
			final Long endTime,
			final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_DEAL_DETAIL_LIST;
		String path = "couriers/" + userID + "/pay/trades";
		path += "?page=" + page + "&size=" + size;
		// Same rule as the finished list: both bounds must be non-null, and they are then sent as
		// deal_time_range=begin,end.
		if (null != beginTime && null != endTime) {
			path += "&deal_time_range=" + beginTime + "," + endTime;
		}
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, tag);
	}
	
	// 查询商品差价
	public void fetchOrderGoodsPriceDiff(final String orderID) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_ORDER_PRICE_DIFF;
		// The fetch, create and update price-difference calls share this path and differ by GET,
		// POST and PUT. None of the three passes a tag.
		String path = "orders/" + orderID + "/goods/price/diff";
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, null);
	}
	
	// 创建差价请求
	public void createOrderGoodsPriceDiff(
			final String orderID, 
			final CreateOrderGoodsPriceDiffRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_CREATE_ORDER_PRICE_DIFF;
		String path = "orders/" + orderID + "/goods/price/diff";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		Object tag = null;
		// The request body is serialized, but the tag is null, so observers get no tag back.
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, tag);
	}
	
	// 更新差价
	public void updateOrderGoodsPriceDiff(
			final String orderID, 
			final UpdateOrderGoodsPriceDiffRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_UPDATE_ORDER_PRICE_DIFF;
		String path = "orders/" + orderID + "/goods/price/diff";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		Object tag = null;
		handleRequest(messageType, HTTPMethod.HttpPut, url, jsonStr, tag);
	}

	// 这个接口不要打印，因为密码不安全
	// 修改账号密码
	public void updateAccountPassword(
			final long userID, 
			final UpdatePasswordRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_UPDATE_PASSWORD;
		String path = "users/"+ userID +"/passwords/account";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		Object tag = null;
		// PUT with userID in the path and no tag.
		handleRequest(messageType, HTTPMethod.HttpPut, url, jsonStr, tag);
	}
	
	// 获取账户余额信息
	public void fetchBalanceInfo(final long userID) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_BALANCE_INFO;
		String path = "couriers/" + userID + "/profile/bill";
		String url = buildFormatURL(path);
		String jsonStr = "";
		Object tag = null;
		// Untagged GET under the courier's profile path.
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, tag);
	}
	
	// 获取消息列表
	public void fetchMsgList(
			final MsgCenterType type,
			final long userID,
			final int page,
			final int size,
			final Long beginTime,
			final Long endTime,
			final Object tag) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_MSG_LIST;
		String path = "couriers/" + userID + "/messages";
		// The message center type picks the path suffix. Any other type leaves the path without a
		// suffix before the query string.
		if (MsgCenterType.GONGGAO == type) {
			path += "/board";
		} else if (MsgCenterType.SERVICE_NOTICE == type) {
			path += "/notice";
		} else if (MsgCenterType.ORDER_PUSH == type) {
			path += "/order";
		}
		path += "?page=" + page + "&size=" + size;
		if (null != beginTime && null != endTime) {
			// Both bounds are needed, as in the other paged lists.
			path += "&create_time_range=" + beginTime + "," + endTime;
		}
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, tag);
	}
	
	public void fetchOrderSettlementList(
			final long userID, 
			final int page, 
			final int size, 
			final Long beginTime,
			final Long endTime,
			final Object tag
			) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_ORDER_SETTLEMENT_LIST;
		
		String path = "couriers/" + userID + "/settlements/order";
		// page and size are always sent, even when the time range is left out.
		path += "?page=" + page + "&size=" + size;
		if (null != beginTime && null != endTime) {
			path += "&create_time_range=" + beginTime + "," + endTime;
		}
		String url = buildFormatURL(path);
		String jsonStr = "";
		handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, tag);
	}
	//获取联盟列表
	public void fetchAllianceList(final String regionCode) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_ALLIANCE_LIST;
		String path = "alliances/profiles";
		// regionCode is appended as a query value as given, with no escaping.
		path += "?region_code=" + regionCode;
		String url = buildFormatURL(path);
		String jsonStr = "";
		Object tag = null;
		handleRequest(messageType,HTTPMethod.HttpGet, url, jsonStr, tag);
	}
	
	//这个接口不要打印，里面有密码
	//重置密码
	public void resetPwd(final ResetPwdRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_RESET_PWD;
		String path = "passwords";
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		// Unlike the other password call, this one passes the tag from requestData.
		Object tag = requestData.getTag();
		handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, tag);
	}
    //获取IM 账户信息
    public void fetchOpenIMAccount(final long userID){
        NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_OPEN_IM_ACCOUNT;
        // Untagged GET for the courier's IM account.
        String path = "couriers/" + userID + "/openim";
        String url = buildFormatURL(path);
        String jsonStr = "";
        Object tag = null;
        handleRequest(messageType, HTTPMethod.HttpGet, url, jsonStr, tag);
    }
    /** 把json数据的资源字段保存到服务器
	 */
    public void createOSSResMetaData(final long userID, final CreateOSSResMetaDataRequestData requestData) {
    	NetworkMessageType messageType = NetworkMessageType.Z_MSG_CREATE_OSS_META_DATA;
    	String path = "users/" + userID + "/oss/metadatas";
    	String url = buildFormatURL(path);
    	String jsonStr = JSONUtility.getRequestFormatString(requestData);
    	// Untagged POST. uploadImageRes calls it from its OSS success callback, so its reply
    	// reaches observers of the metadata type, separate from the upload's own events.
    	handleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr);
	}
    /**
     * 订单延时
     */
    public void sendOrderDelay(String orderID,DelayIDData data){
    	NetworkMessageType messageType = NetworkMessageType.Z_MSG_REENTION;
		// PUT to the order's retention path, with the serialized DelayIDData as the body.
		String path = "orders/" + orderID + "/retention" ;
		String url = buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(data);
		handleRequest(messageType,HTTPMethod.HttpPut,url, jsonStr);
	}

    /**
     * 订单在线码匹配
     */
    public void matchOrders(MatchOrderRequestData data){
    	NetworkMessageType messageType = NetworkMessageType.Z_MSG_ORDERS_MATCH;
        String path = "orders/codes/match";
        String url = buildFormatURL(path);
        String jsonStr = JSONUtility.getRequestFormatString(data);
        // Untagged POST of the serialized match request.
        handleRequest(messageType,HTTPMethod.HttpPost,url,jsonStr);
	}
    /** (单张)图片资源上传至OSS (asynchronous)
     * @return Base64编码后的资源名，路径为空时返回null
     */
    public String uploadImageRes(final long userID, final String imageFullPath, final Object tag) {
    	// Starts an upload and returns at once. Its events arrive later through mHandler as upload
    	// messages: zero or more progress ticks, then either success or failure.
    	final NetworkMessageType messageType = NetworkMessageType.Z_MSG_UPLOAD_IMAGE_RES;
    	String ret = null;
    	if (!StringUtility.isEmpty(imageFullPath)) {
    		File imageFullPathFile = new File(imageFullPath);
    		// The name is built from the file's MD5 and the user ID, so the same image uploaded
    		// again by the same user gets the same object key.
    		String imageMD5 = OSSUtility.getFileMD5(imageFullPathFile);
    		final String uploadImageNameForOSS = OSSUtility.getFormatImageName(userID, imageMD5);
    		// The Base64 form is what the server stores as the resource ID and what this method
    		// returns to the caller.
    		final String uploadImageNameForQSServer = OSSUtility.encodeBase64(uploadImageNameForOSS);
    		ret = uploadImageNameForQSServer;
    		
    		String bucketName = StaticConfigure.getOSSBucket();
    		OSSBucket qsBucket = new OSSBucket(bucketName);
    		final OSSFile ossFile = new OSSFile(qsBucket, uploadImageNameForOSS);
    		ossFile.setUploadFilePath(imageFullPath, OSS_CONTENT_IMAGE_TYPE);
    		// Asks the OSS SDK to check the MD5 of the uploaded content.
    		ossFile.enableUploadCheckMd5sum();
    		// The OSS SDK calls these methods on its own threads. Each one only builds a
    		// ThreadParam and posts to mHandler, so observers are called back on the handler's
    		// thread.
    		ossFile.uploadInBackground(new SaveCallback() {
				
				@Override
				public void onSuccess(String objectKey) {
					ZLog.d("zzbTest ossFile uploadInBackground onSuccess objectKey = " + objectKey);
					File imageFile = new File(imageFullPath);
					// File.length is 0 for a file that no longer exists, so the recorded size can
					// be 0 if the file was removed after upload.
					long imageSize = imageFile.length();
					CreateOSSResMetaDataRequestData requestData = new CreateOSSResMetaDataRequestData();
					requestData.resourceID = uploadImageNameForQSServer;
					requestData.resourceType = OSS_CONTENT_IMAGE_TYPE;
					requestData.resourceSize = imageSize;
					// Metadata is saved before the success message is posted, but its reply comes
					// later as its own message type.
					createOSSResMetaData(userID, requestData);
					
					ThreadParam threadParam = new ThreadParam();
		    		// isFromQsServer stays false and resultData null, so the success event carries
		    		// no byte counts.
		    		threadParam.resultData = null;
		    		threadParam.tag = tag;
		    		
		    		mHandler.obtainMessage(messageType.ordinal(), UPLOAD_IMAGE_SUCCESS, 0, threadParam).sendToTarget();
				}
				
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
					ThreadParam threadParam = new ThreadParam();
					UploadResThreadParam uploadResThreadParam = new UploadResThreadParam();
					uploadResThreadParam.objectKey = objectKey;
					uploadResThreadParam.byteCount = byteCount;
					uploadResThreadParam.totalSize = totalSize;
		    		threadParam.resultData = uploadResThreadParam;
		    		threadParam.tag = tag;
		    		
		    		// Each progress tick becomes one message with OK status and the current
		    		// counts.
		    		mHandler.obtainMessage(messageType.ordinal(), UPLOAD_IMAGE_PROGRESS, 0, threadParam).sendToTarget();
					
				}
				
				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					ZLog.d("zzbTest ossFile uploadInBackground onFailure objectKey = " + objectKey);
					
					ThreadParam threadParam = new ThreadParam();
		    		threadParam.resultData = null;
		    		threadParam.tag = tag;
					
		    		// Failure carries no details from the OSSException; observers only get the
		    		// fixed error description set in handleResponseResult.
		    		mHandler.obtainMessage(messageType.ordinal(), UPLOAD_IMAGE_FAIL, 0, threadParam).sendToTarget();
				}
			});
    	}
		
		// The name is returned before the upload finishes; it is null when the path is empty or
		// null, and then nothing is uploaded.
		return ret;
    }
    
    
    public static void downloadImage(String resID, ImageView imageView) {
    	// Builds the URL from the configured download base, a slash and resID. ImageLoader must
    	// already be configured for displayImage to work.
    	String requestUrl = StaticConfigure.getOSSDownloadUrl() + "/" + resID;
    	ImageLoader.getInstance().displayImage(requestUrl, imageView);
    }

   public static void downloadImage(String resID, ImageView imageView, final ZImageLoadingListener listener) {
        String requestUrl = StaticConfigure.getOSSDownloadUrl() + "/" + resID;

        // Adapts the library's listener to ZImageLoadingListener, dropping the start event and the
        // view. A null listener is allowed, and then every event is ignored.
        ImageLoader.getInstance().displayImage(requestUrl, imageView,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
                if(null != listener){
                    listener.onLoadingFailed(imageUri);
                }

            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                if(null != listener){
                    listener.onLoadingComplete(imageUri, loadedImage);
                }

            }

            @Override
            public void onLoadingCancelled(final String imageUri, View view) {
                if(null != listener){
                    listener.onLoadingCancelled(imageUri);
                }

            }
        });
	}

    public static void downloadImageFromUrl(String url, final ZImageLoadingListener listener) {
        // loadImage has no target view, so the bitmap reaches the caller only through
        // onLoadingComplete. url is used as given, with no OSS base prefix.
        ImageLoader.getInstance().loadImage(url,new ImageLoadingListener() {
        	@Override
            public void onLoadingStarted(String imageUri, View view) {
            	
            }

            @Override
            public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
                if(null != listener){
                    listener.onLoadingFailed(imageUri);
                }
                
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                if(null != listener){
                    listener.onLoadingComplete(imageUri, loadedImage);
                }

            }

            @Override
            public void onLoadingCancelled(final String imageUri, View view) {
                if(null != listener){
                    listener.onLoadingCancelled(imageUri);
                }
                
            }
		});
	}

    /**
     * Fetches an OSS token synchronously and returns it directly, without mHandler or the
     * observers. Any failure, including a reply that cannot be parsed, gives an empty
     * FetchOSSTokenResponseData and no error details.
     */
    public static FetchOSSTokenResponseData synFetchOSSToken(final FetchOSSTokenRequestData requestData) {
		NetworkMessageType messageType = NetworkMessageType.Z_MSG_FETCH_OSS_TOKEN;
		String path = "oss/tokens";
		String url = NetworkHelper.buildFormatURL(path);
		String jsonStr = JSONUtility.getRequestFormatString(requestData);
		// Blocks the calling thread until the request ends, as the pool worker in handleRequest
		// does, and sends no tag.
		HandleRequestResult handleRequestResult = NetworkHelper.synHandleRequest(messageType, HTTPMethod.HttpPost, url, jsonStr, null);
		String responseStr = handleRequestResult.resultData;
				
		FetchOSSTokenResponseData responseData = JSONUtility.getResponseDataObject(responseStr, FetchOSSTokenResponseData.class);
		if (null == responseData) {
			responseData = new FetchOSSTokenResponseData();
		}
		
		return responseData;
	}
    
}
