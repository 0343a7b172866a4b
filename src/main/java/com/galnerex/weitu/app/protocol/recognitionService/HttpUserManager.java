/*
 * Wraps the app's account, social and feed endpoints as asynchronous HTTP calls made through one
 * shared manager obtained from getInstall. Each method builds RequestParams or appends an id to
 * the URL, sends a GET or POST on the client inherited from BaseHttpManager, and turns the
 * response bytes into a String for one of three listener styles. OnAsyncHttpResultListener gets
 * the raw text. NetRequestParams.OnResultListener gets the text plus a NETSUCCESS or NETERROR code
 * after the progress HUD is dismissed. OnAsyncResultListener results pass through a
 * NetHttpClientUtilProxy. Several calls raise the client timeout before sending and set it back to
 * 4 seconds in their callbacks, so the timeout is state shared by every request in flight.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.LbtAndTalkResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.RCImageDetailResult;
import com.galnerex.weitu.app.protocol.RcUserResult;
import com.galnerex.weitu.app.protocol.SearchUserResult;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.lcsky.SVProgressHUD;

/**
 * Singleton: the private constructor means the only way to get an instance is getInstall, which
 * caches it in mHttpUserManager.
 */
public class HttpUserManager extends BaseHttpManager {

    /**
     * Tag passed to LogUtils and Log for every message this class writes.
     */
    private static String TAG = "HttpUserManager";
    /**
     * Holds the single instance; it is built from the Context given on the first getInstall call
     * and reused afterwards.
     */
    private static HttpUserManager mHttpUserManager;
    /**
     * Static counter that getInstall sets back to 0 on every call, whether or not an instance
     * already exists.
     */
    private static int re = 0;

    private HttpUserManager(Context context) {
        super(context);
    }

    /**
     * Returns the cached manager, creating it only when none exists. A Context passed on a later
     * call is ignored, because the instance keeps the one it was constructed with.
     */
    public static HttpUserManager getInstall(Context context) {
        // This reset runs before the null check, so it happens on every call, not only the first.
        re = 0;
        if (mHttpUserManager == null) {
            mHttpUserManager = new HttpUserManager(context);
        }

        return mHttpUserManager;
    }

    /**
     * 发送验证码
     *
     * @param phoneNumber
     * @param onCallbace
     */
    public void sendSmsCode(final String phoneNumber, final OnAsyncHttpResultListener onCallbace) {
        // The phone number goes out as a query parameter of a GET. The response text is handed to
        // the listener as is, without checking the status code or parsing anything.
        String url = NetRequestParams.NetUr.smsCode;
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);

        asyncClient.get(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] resultCotent) {

                // Decodes with the platform default charset, which is UTF-8 on Android;
                // getUserInfo is the one method that names UTF-8 explicitly.
                String result = new String(resultCotent);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] resultcontent, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                // The listener always gets code 0 and an empty message here; the HTTP status is
                // only written to the log.
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param phoneNumber
     * @param onCallbace
     */
    public void sendLoginSmsCode(final String phoneNumber, final OnAsyncHttpResultListener onCallbace) {
        // Same flow as sendSmsCode, but sends the phone number to the sendloginCode endpoint.
        String url = NetRequestParams.NetUr.sendloginCode;
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);

        asyncClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 修改密码发送验证码
     *
     * @param phoneNumber
     * @param onCallbace
     */
    public void sendModifyPassSms(final String phoneNumber, final OnAsyncHttpResultListener onCallbace) {
        // Same GET-and-forward flow as sendSmsCode, aimed at the modifyPasswordSendSms endpoint.
        String url = NetRequestParams.NetUr.modifyPasswordSendSms;
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);

        asyncClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 修改密码接口
     *
     * @param nr
     * @param name
     * @param password
     * @param onCallbace
     */
    public void modifyPasswordByPhone(final String nr, final String name, final String password, final OnAsyncHttpResultListener onCallbace) {
        // The three arguments go out by position: nr is sent as phoneNumber, name as newPassword
        // and password as code.
        String url = NetRequestParams.NetUr.modifyPasswordByPhone;
        RequestParams params = new RequestParams();
        params.put("phoneNumber", nr);
        params.put("newPassword", name);
        params.put("code", password);
        LogUtils.i(TAG, NetRequestParams.NetUr.modifyPasswordByPhone);

        // Raises the shared client timeout to 20 seconds for this POST. Both callbacks set it back
        // to 4 seconds, so any other request started in between also runs with 20 seconds.
        asyncClient.setTimeout(20 * 1000);

        getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The timeout is reset first in each callback so it is restored even if the
                // listener throws.
                asyncClient.setTimeout(4 * 1000);
                // setCookie on the cookie store manager is called only on success and before the
                // listener sees the result, the same order used by the other account calls.
                mCookieStoreManager.setCookie();
                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                asyncClient.setTimeout(4 * 1000);
                LogUtils.i(TAG, statusCode + "");
                // Unlike most methods here, failure passes error.toString() as the message, so the
                // caller sees the exception text; the code is still 0.
                onCallbace.onFailure(0, error.toString());
            }
        });
    }

    /**
     * 用户注册
     *
     * @param nr
     * @param name
     * @param password
     * @param onCallbace
     */
    public void userRegist(final String nr, final String name, final String password, final OnAsyncHttpResultListener onCallbace) {
        // Register call: phoneNumber comes from nr, passWord from name and code from password,
        // following the argument order.
        String url = NetRequestParams.NetUr.userRegist;
        RequestParams params = new RequestParams();
        params.put("phoneNumber", nr);
        params.put("passWord", name);
        params.put("code", password);
        LogUtils.i(TAG, NetRequestParams.NetUr.userRegist);
        // Same 20-second raise and 4-second reset in both callbacks as modifyPasswordByPhone.
        asyncClient.setTimeout(20 * 1000);
        getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                asyncClient.setTimeout(4 * 1000);
                // setCookie is called before the body is decoded, so it runs even if the listener
                // later throws.
                mCookieStoreManager.setCookie();
                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                asyncClient.setTimeout(4 * 1000);
                LogUtils.i(TAG, statusCode + "");
                // Failure hands the exception text to the listener with code 0.
                onCallbace.onFailure(0, error.toString());
            }
        });
    }

    /**
     * 用户登录
     *
     * @param name
     * @param password
     * @param onCallbace
     */
    public void userLogin(final String name, final String password, final OnAsyncHttpResultListener onCallbace) {
        // Username and password go in the POST body. Success logs the response headers and the
        // cookie store contents before handing the text on.
        String url = NetRequestParams.NetUr.userLogin;
        RequestParams params = new RequestParams();
        params.put("userName", name);
        params.put("passWord", password);
        LogUtils.i(TAG, NetRequestParams.NetUr.userLogin);

        // Uses asyncClient directly with no timeout change, so it runs with whatever timeout the
        // shared client has at that moment.
        asyncClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<Cookie> ckList;
                String cookieName;
                Header[] headerArr = headers;
                // Logs the array object itself; the loop below logs each header as a "name,value"
                // pair.
                LogUtils.i(TAG, headerArr.toString());

                for (int i = 0; i < headerArr.length; i++) {
                    Header header = headerArr[i];
                    LogUtils.i(TAG, header.getName() + "," + header.getValue());
                }

                // Reads the cookie store right after the response. The loop looks for the cookie
                // named "ticket", logs its domain and path, and stops at the first match.
                ckList = mCookieStoreManager.getMyCookieStore().getCookies();
                for (Cookie ck : ckList) {

                    cookieName = ck.getName();
                    LogUtils.i(TAG, cookieName);
                    // Only a cookie named exactly "ticket" matches. Every other cookie name is
                    // logged and the scan goes on; when there is no match, the scan ends without
                    // any effect besides logging.
                    if (cookieName.equals("ticket")) {//取得sessionId
                        String cookieDomain = ck.getDomain();
                        String cookiePath = ck.getPath();
                        LogUtils.i(TAG + "***", cookieDomain + cookiePath);
                        break;
                    } else {
                        LogUtils.i(TAG, cookieName);
                    }

                }

                // setCookie runs after the scan whether or not a ticket cookie was found.
                mCookieStoreManager.setCookie();

                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * qq登录
     *
     * @param name
     * @param password
     * @param onCallbace
     */
    public void qqLogin(final String name, final String password, final OnAsyncHttpResultListener onCallbace) {
        // QQ login: the first argument is sent as access_token and the second as openid in a GET
        // query.
        String url = NetRequestParams.NetUr.qqLogin;
        RequestParams params = new RequestParams();
        params.put("access_token", name);
        params.put("openid", password);


        asyncClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // On success setCookie is called before the text is passed on. Failure gives code
                // 0 and an empty message, the same as the SMS calls.
                mCookieStoreManager.setCookie();
                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 微信登录
     *
     * @param name
     * @param password
     * @param onCallbace
     */
    public void weiXinLogin(final String name, final String password, final OnAsyncHttpResultListener onCallbace) {
        // WeChat login: the first argument goes out as code and the second as openid; the URL
        // without parameters is logged.
        String url = NetRequestParams.NetUr.weixinLogin;
        RequestParams params = new RequestParams();
        params.put("code", name);
        params.put("openid", password);
        LogUtils.i(TAG, url);

        asyncClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Same success order as qqLogin: setCookie first, then decode and forward.
                mCookieStoreManager.setCookie();
                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 删除cookie
     */
    public void deleteCookie() {
        // Delegates directly to the cookie store manager; no request is sent.
        mCookieStoreManager.deleteCookie();
    }

    /**
     * 手机登录或注册
     *
     * @param nr
     * @param name
     * @param onCallbace
     */
    public void smsLogin(final String nr, final String name, final OnAsyncHttpResultListener onCallbace) {
        // Phone login or registration in one GET: nr is the phone number and name the SMS code.
        String url = NetRequestParams.NetUr.smsLogin;
        RequestParams params = new RequestParams();
        params.put("phoneNumber", nr);
        params.put("code", name);
        LogUtils.i(TAG, url);

        asyncClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // setCookie comes before the listener call, as in the other login methods.
                mCookieStoreManager.setCookie();
                String result = new String(responseBody);

                // Logs through android.util.Log directly rather than LogUtils.
                Log.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param onCallbace
     */
    public void getUserInfo(final OnAsyncHttpResultListener onCallbace) {
        // Fetches the current user's profile with no parameters; the server identifies the user
        // from the request itself, since nothing else is sent.
        String url = NetRequestParams.NetUr.myUserInfo;
        LogUtils.i(TAG, url);
        // 20-second timeout for this GET, set back to 4 seconds in both callbacks.
        asyncClient.setTimeout(20 * 1000);
        getAsyncClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                asyncClient.setTimeout(4 * 1000);
                String result;
                // Decodes explicitly as UTF-8. The checked UnsupportedEncodingException has to be
                // caught even though UTF-8 is always supported on Java platforms.
                try {
                    result = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // Fallback path decodes with the platform default charset.
                    result = new String(responseBody);
                }

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                asyncClient.setTimeout(4 * 1000);
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param userId
     * @param qq
     * @param realName
     * @param nickName
     * @param email
     * @param avatar
     * @param gender
     * @param birthday
     * @param job
     * @param maritalStatus
     * @param interest
     * @param starSign
     * @param bornArea
     * @param residence
     * @param stayArea
     * @param introduce
     * @param bgUrl
     */
    public void updateUserInfo(long userId, String qq, String realName, String nickName
            , String email, String avatar, Integer gender, long birthday
            , String job, String maritalStatus, String interest, String starSign
            , String bornArea, String residence, String stayArea, String introduce, String bgUrl, final MWTCallback callback) {
        // Sends every profile field in one POST; the callback only reports success or failure and
        // never receives the response body.
        String url = NetRequestParams.NetUr.updateUserinfo;
        RequestParams params = new RequestParams();
        // userId and birthday are longs; RequestParams converts them to their decimal text form.
        params.put("userId", userId);
        params.put("qq", qq);
        params.put("realName", realName);
        params.put("nickName", nickName);
        params.put("email", email);
        params.put("avatar", avatar);
        // gender is a boxed Integer, so the caller can pass null; RequestParams decides how a null
        // value is sent.
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("job", job);
        params.put("maritalStatus", maritalStatus);
        params.put("interest", interest);
        params.put("starSign", starSign);
        params.put("bornArea", bornArea);
        params.put("residence", residence);
        params.put("stayArea", stayArea);
        params.put("introduce", introduce);
        params.put("bgUrl", bgUrl);

        // Uses the inherited setTimeout with 30 seconds instead of asyncClient.setTimeout; both
        // callbacks call it again with 4 seconds.
        setTimeout(30 * 1000);
        getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // HttpUserManager.this is needed because the anonymous handler class has its own
                // scope; the call resets the outer manager's timeout.
                HttpUserManager.this.setTimeout(4 * 1000);
                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                // callback may be null; the request is still sent and its result is only logged.
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpUserManager.this.setTimeout(4 * 1000);
                if (callback != null) {
                    // Failure wraps the real HTTP status and the exception text in an MWTError,
                    // unlike the OnAsyncHttpResultListener methods, which pass 0.
                    callback.failure(new MWTError(statusCode, error.toString()));
                }
            }
        });
    }

    /**
     * 获取用户关注信息
     *
     * @param userId
     * @param pageNum
     * @param pageSize
     * @param onResultListener
     */
    public void getFollowInfo(long userId, int pageNum, int pageSize,

                              final NetRequestParams.OnResultListener onResultListener) {
        // Paged list of users this userId follows; pageNum and pageSize are sent as given, with no
        // range check here.
        String url = NetRequestParams.NetUr.getUserFollowList;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The progress HUD for mContext is dismissed in both callbacks before the listener
                // runs, so it is closed on every outcome of this request.
                SVProgressHUD.dismiss(mContext);
                // Only 200 counts as a real body here. Any other status that still reaches
                // onSuccess (e.g. 204) gives the listener null data with the same NETSUCCESS code,
                // so callers need to check the data for null.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //正确返回
                    String busData = new String(responseBody);
                    onResultListener.onGetResult(busData, NetRequestParams.NETSUCCESS);
                } else {
                    //服务器错误
                    onResultListener.onGetResult(null, NetRequestParams.NETSUCCESS);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SVProgressHUD.dismiss(mContext);
                // Network or HTTP failure gives null data with NETERROR; the stack trace is then
                // printed.
                onResultListener.onGetResult(null, NetRequestParams.NETERROR);
                error.printStackTrace();
            }
        });

    }

    /**
     * 获取图片详情
     *
     * @param userFollowId
     * @param pageSize
     * @param pageNum
     * @param onResultListener
     */
    public void followDetail(long userFollowId, int pageSize, int pageNum,
                             final NetRequestParams.OnResultListener onResultListener) {
        // Paged detail for one follow entry; pageSize is put before pageNum, the reverse of
        // getFollowInfo, which makes no difference to the named parameters.
        String url = NetRequestParams.NetUr.followDetail;
        RequestParams params = new RequestParams();
        params.put("userFollowId", userFollowId);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SVProgressHUD.dismiss(mContext);
                // Same 200 check as getFollowInfo; the body is logged only after the listener has
                // been called.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //正确返回
                    String busData = new String(responseBody);
                    onResultListener.onGetResult(busData, NetRequestParams.NETSUCCESS);
                    LogUtils.i(TAG, busData);
                } else {
                    //服务器错误
                    onResultListener.onGetResult(null, NetRequestParams.NETSUCCESS);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SVProgressHUD.dismiss(mContext);
                onResultListener.onGetResult(null, NetRequestParams.NETERROR);
                error.printStackTrace();
            }
        });

    }

    /**
     * 取消关注
     *
     * @param userId
     * @param onResultListener
     */
    public void cancelFollowing(long userId, final NetRequestParams.OnResultListener onResultListener) {
        // Cancels following the given userId with a GET; the HUD and listener handling matches
        // getFollowInfo.
        String url = NetRequestParams.NetUr.cancelFollow;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SVProgressHUD.dismiss(mContext);
                // A 200 response forwards and logs the body; any other success status gives null
                // data with NETSUCCESS.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //正确返回
                    String busData = new String(responseBody);
                    onResultListener.onGetResult(busData, NetRequestParams.NETSUCCESS);

                    LogUtils.i(TAG, busData);
                } else {
                    //服务器错误
                    onResultListener.onGetResult(null, NetRequestParams.NETSUCCESS);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SVProgressHUD.dismiss(mContext);
                onResultListener.onGetResult(null, NetRequestParams.NETERROR);
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取粉丝信息
     *
     * @param followId
     * @param pageNum
     * @param pageSize
     * @param onResultListener
     */
    public void getFollowerInfo(long followId, int pageNum, int pageSize,
                                final NetRequestParams.OnResultListener onResultListener) {
        // Paged list of fans; here the user is identified by the followId parameter rather than
        // userId.
        String url = NetRequestParams.NetUr.getUserFansList;
        RequestParams params = new RequestParams();
        params.put("followId", followId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        // Same HUD-dismiss and 200 check flow as getFollowInfo.
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SVProgressHUD.dismiss(mContext);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //正确返回
                    String busData = new String(responseBody);
                    onResultListener.onGetResult(busData, NetRequestParams.NETSUCCESS);
                } else {
                    //服务器错误
                    onResultListener.onGetResult(null, NetRequestParams.NETSUCCESS);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SVProgressHUD.dismiss(mContext);
                onResultListener.onGetResult(null, NetRequestParams.NETERROR);
                error.printStackTrace();
            }
        });

    }

    /**
     * 增加关注
     *
     * @param userId
     * @param onCallbace
     */
    public void addFollow(final long userId, final OnAsyncHttpResultListener onCallbace) {
        // Follows userId. The raw text is forwarded without any status check, and failure gives
        // code 0 with an empty message.
        String url = NetRequestParams.NetUr.addFollow;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 获取用户的照片集
     *
     * @param userId
     * @param pageSize
     * @param pageNum
     * @param onCallbace
     */
    public void getMyCollectionInfo(long userId, long pageSize, long pageNum, final OnAsyncHttpResultListener onCallbace) {
        // pageSize and pageNum are longs here, while the other paged calls take ints; each is sent
        // as decimal text.
        String url = NetRequestParams.NetUr.myCollection;
        RequestParams params = new RequestParams();

        params.put("userId", userId);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 用户添加照片或图集的收藏
     *
     * @param imageId
     * @param imageType
     * @param onResultListener
     */
    public void collectionPic(String imageId, int imageType, final NetRequestParams.OnResultListener onResultListener) {
        // imageId is a String here but a long in canclePic. Both are sent under the key imageId.
        String url = NetRequestParams.NetUr.collectionPic;
        RequestParams params = new RequestParams();

        params.put("imageId", imageId);
        // The parameter key is "ImageType" with a capital I, the same key canclePic uses.
        params.put("ImageType", imageType);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SVProgressHUD.dismiss(mContext);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //正确返回
                    String busData = new String(responseBody);
                    onResultListener.onGetResult(busData, NetRequestParams.NETSUCCESS);
                    LogUtils.i(TAG, busData);
                } else {
                    //服务器错误
                    onResultListener.onGetResult(null, NetRequestParams.NETSUCCESS);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SVProgressHUD.dismiss(mContext);
                // Failure dismisses the HUD and reports NETERROR but does not print the stack
                // trace as the follow calls do.
                onResultListener.onGetResult(null, NetRequestParams.NETERROR);
            }

        });
    }

    /**
     * 获取用户喜欢的照片
     *
     * @param userId
     * @param pageNum
     * @param pageSize
     * @param onCallbace
     */
    public void likePic(long userId, int pageNum, int pageSize, final OnAsyncHttpResultListener onCallbace) {
        // Paged list of photos the user liked; the response text is forwarded unparsed.
        String url = NetRequestParams.NetUr.likePic;
        RequestParams params = new RequestParams();

        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 获取图片评论
     *
     * @param pageNum
     * @param pageSize
     * @param onCallbace
     */
    public void imageComment(int pageNum, int pageSize, final OnAsyncHttpResultListener onCallbace) {
        // Only paging parameters are sent; no image id goes with the request, so the server
        // decides which comments come back.
        String url = NetRequestParams.NetUr.picComment;
        RequestParams params = new RequestParams();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        LogUtils.i(TAG, url);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 用户取消照片或图集的收藏接口
     *
     * @param imageId
     * @param imageType
     * @param onResultListener
     */
    public void canclePic(long imageId, int imageType, final NetRequestParams.OnResultListener onResultListener) {
        // Mirror of collectionPic, with a numeric imageId, the same "ImageType" key, and the same
        // HUD and 200-check handling.
        String url = NetRequestParams.NetUr.canclePic;
        RequestParams params = new RequestParams();

        params.put("imageId", imageId);
        params.put("ImageType", imageType);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SVProgressHUD.dismiss(mContext);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //正确返回
                    String busData = new String(responseBody);
                    onResultListener.onGetResult(busData, NetRequestParams.NETSUCCESS);
                    LogUtils.i(TAG, busData);
                } else {
                    //服务器错误
                    onResultListener.onGetResult(null, NetRequestParams.NETSUCCESS);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SVProgressHUD.dismiss(mContext);
                onResultListener.onGetResult(null, NetRequestParams.NETERROR);
            }
        });
    }

    /**
     * 退出登录
     *
     * @param onCallbace
     */
    public void getUserLogout(final OnAsyncHttpResultListener onCallbace) {
        // Logout GET with no parameters. The cookie store is not changed here; deleteCookie is a
        // separate call.
        String url = NetRequestParams.NetUr.userLogout;
        LogUtils.i(TAG, url);
        getAsyncClient().get(url, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }

        });
    }

    /**
     * 获取其他用户信息
     *
     * @param userId
     * @param onCallbace
     */
    public void getOtherUserInfo(final long userId, final OnAsyncHttpResultListener onCallbace) {
        // The id is added to the URL by string concatenation, e.g. userId 42 gives httpUserInfo
        // followed directly by "42", so the httpUserInfo value must end where an id can follow.
        String url = NetRequestParams.NetUr.httpUserInfo + userId;
        LogUtils.i(TAG, url);
        getAsyncClient().get(url, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 环信注册
     *
     * @param userId
     * @param onCallbace
     */
    public void easmobRegit(long userId, final OnAsyncHttpResultListener onCallbace) {
        // Builds the query by hand: userId 42 gives the easmobRegit URL plus "?id=42", so that
        // base URL must not already contain a query string.
        String url = NetRequestParams.NetUr.easmobRegit + "?id=" + userId;
        LogUtils.i(TAG, url);
        getAsyncClient().get(url, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);
                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }
    /**
     * 获取用户上传列表
     *
     * @param userId
     * @param onCallbace
     */
    public void userUploadList(long userId, int pageNum, int pageSize, final OnAsyncHttpResultListener onCallbace) {
        // Paged list of the user's uploads; the text is forwarded as is, and failure gives code 0.
        String url = NetRequestParams.NetUr.userUploadList;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);
                LogUtils.i(TAG, result);
                onCallbace.onSuccess(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.i(TAG, statusCode + "");
                onCallbace.onFailure(0, "");
            }
        });
    }

    /**
     * 获取轮播图和话题接口
     *
     * @param listener
     */
    public void getLbtAndTalk(final OnAsyncResultListener<LbtAndTalkResult> listener) {
        // POSTs an empty parameter set to fetch the carousel and topic data. The typed result goes
        // to the listener through the proxy.
        String lbtandtalk = NetRequestParams.NetUr.lbtandtalk;
        LogUtils.i(TAG, lbtandtalk);
        RequestParams params = new RequestParams();
        // Marks the parameters as UTF-8 even though none are added.
        params.setContentEncoding("utf-8");
        asyncClient.setTimeout(20 * 1000);
        // The proxy is created before sending and captures the listener. Both callbacks route
        // through it instead of calling the listener directly.
        final NetHttpClientUtilProxy proxy = new NetHttpClientUtilProxy<>(listener);
        getAsyncClient().post(lbtandtalk, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                LogUtils.i(TAG, result);
                // Hands the proxy a fresh LbtAndTalkResult plus the raw bytes; the MWTCallback
                // passed has empty bodies, so any further notification comes from the proxy and
                // its listener.
                proxy.doOnSuccess(new LbtAndTalkResult(), responseBody, new MWTCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void failure(MWTError error) {

                    }
                });
                // On success the timeout is reset only after doOnSuccess returns; the failure path
                // resets it before calling the proxy.
                asyncClient.setTimeout(4 * 1000);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                asyncClient.setTimeout(4 * 1000);
                // Forwards the HTTP status and the exception message to the proxy.
                proxy.doOnFailure(statusCode, error.getMessage());
            }
        });
    }

    /**
     * 获取首页数据
     *
     * @param pageNum
     * @param pageSize
     * @param sufFixKey
     * @param type
     * @param listener
     */
    public void getActPic(int pageNum, int pageSize, String sufFixKey, String type, final OnAsyncResultListener<RCImageDetailResult> listener) {
        // Fetches one page of home feed data as an RCImageDetailResult; sufFixKey and type are
        // optional and added only under the conditions below.
        String actPic = NetRequestParams.NetUr.actPic;
        RequestParams params = new RequestParams();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // sufFixKey is sent on every page except the first: pageNum 1 omits it, while pageNum 2
        // includes it.
        if (pageNum != 1) {
            params.put("sufFixKey", sufFixKey);
        }
        // type is added only when it is neither null nor empty, so passing "" is the same as
        // passing null.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // Logs the URL and the encoded parameters joined by "?" under the tag "found".
        Log.e("found", actPic + "?" + params);
        // 30-second timeout through the inherited setTimeout, reset to 4 seconds in both
        // callbacks.
        setTimeout(30 * 1000);
        // The proxy captures the listener; both callbacks go through it.
        final NetHttpClientUtilProxy proxy = new NetHttpClientUtilProxy<>(listener);
        getAsyncClient().get(actPic, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                LogUtils.i(TAG, result);
                // A fresh RCImageDetailResult and the raw bytes go to the proxy with a do-nothing
                // MWTCallback; the timeout is reset only after this returns.
                proxy.doOnSuccess(new RCImageDetailResult(), responseBody, new MWTCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void failure(MWTError error) {

                    }
                });
                HttpUserManager.this.setTimeout(4 * 1000);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpUserManager.this.setTimeout(4 * 1000);
                proxy.doOnFailure(statusCode, error.getMessage());
            }

        });
    }

    /**
     * 获取推荐的博主列表
     *
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    public void getRcUser(int pageNum, int pageSize, final OnAsyncResultListener<RcUserResult> listener) {
        // Paged list of recommended users, sent as a POST; the result is typed as RcUserResult.
        String rcUser = NetRequestParams.NetUr.rcUser;
        RequestParams params = new RequestParams();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // 20-second timeout on the shared client, reset to 4 seconds in both callbacks.
        asyncClient.setTimeout(20 * 1000);
        final NetHttpClientUtilProxy proxy = new NetHttpClientUtilProxy<>(listener);
        getAsyncClient().post(rcUser, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                LogUtils.i(TAG, result);
                // Same proxy hand-off as getLbtAndTalk, with a fresh RcUserResult.
                proxy.doOnSuccess(new RcUserResult(), responseBody, new MWTCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void failure(MWTError error) {

                    }
                });
                asyncClient.setTimeout(4 * 1000);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                asyncClient.setTimeout(4 * 1000);
                proxy.doOnFailure(statusCode, error.getMessage());
            }
        });
    }

    /**
     * 搜索用户
     *
     * @param key
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    public void getSearchUser(String key, int pageNum, int pageSize, final OnAsyncResultListener<SearchUserResult> listener) {
        // Searches users by key with paging. The POST body is marked UTF-8 so the key can hold
        // non-ASCII text.
        String searchuser = NetRequestParams.NetUr.searchUser;
        LogUtils.i(TAG, searchuser);
        RequestParams params = new RequestParams();
        params.setContentEncoding("utf-8");
        params.put("key", key);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // No timeout change here, so the request uses whatever the shared client currently has.
        final NetHttpClientUtilProxy proxy = new NetHttpClientUtilProxy<>(listener);
        getAsyncClient().post(searchuser, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                LogUtils.i(TAG, result);
                // Success hands a fresh SearchUserResult and the raw bytes to the proxy; failure
                // forwards the status code and the exception message.
                proxy.doOnSuccess(new SearchUserResult(), responseBody, new MWTCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void failure(MWTError error) {

                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                proxy.doOnFailure(statusCode, error.getMessage());
            }
        });
    }

    /**
     * 创建聊天组
     *
     * @param groupName
     * @param desc
     * @param open
     * @param approval
     * @param maxusers
     * @param members
     * @param listener
     */
    public void createChatGroup(String groupName, String desc, boolean open, boolean approval, Integer maxusers, String members
            , final OnAsyncResultListener<SmsCodeData> listener) {
        // Creates a chat group from the given settings and returns the reply typed as SmsCodeData
        // through the proxy.
        String createGroup = NetRequestParams.NetUr.createChatGroup;
        LogUtils.i(TAG, createGroup);
        RequestParams params = new RequestParams();
        params.setContentEncoding("utf-8");
        params.put("groupName", groupName);
        params.put("desc", desc);
        // The booleans and maxusers are sent as text; maxusers is a boxed Integer and may be null.
        params.put("open", open);
        params.put("approval", approval);
        params.put("maxusers", maxusers);
        params.put("members", members);
        // Logs the URL followed directly by the parameter string before sending.
        LogUtils.i(TAG, createGroup + params.toString());

        final NetHttpClientUtilProxy proxy = new NetHttpClientUtilProxy<>(listener);
        getAsyncClient().post(createGroup, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                LogUtils.i(TAG, result);
                proxy.doOnSuccess(new SmsCodeData(), responseBody, new MWTCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void failure(MWTError error) {

                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure forwards the HTTP status and the exception message to the proxy; the
                // timeout is left unchanged.
                proxy.doOnFailure(statusCode, error.getMessage());
            }
        });
    }
}
