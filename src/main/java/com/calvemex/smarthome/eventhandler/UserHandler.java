/*
 * Runs the account screens: login, registration, password reset, verification-code requests and
 * the terms dialog. Each action posts form parameters through AbHttpUtil and parses the JSON
 * reply. The public request methods show the shared LoadingWaitUtil dialog when a request starts
 * and cancel it when it finishes. They count a reply as successful only when its code is 200 and
 * its result is 2003. Passwords are sent as MD5 hashes, and phone numbers are checked locally with
 * NumberUtils before the code, register and reset requests. A successful login stores the session
 * in SharePreferenceUtil and opens GatewayListActivity, while a successful register or reset
 * closes the hosting activity.
 */
package com.calvemex.smarthome.eventhandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbMd5;
import com.calvemex.smarthome.LoadingWaitUtil;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.model.User;
import com.calvemex.smarthome.ui.ForgotPasswordActivity;
import com.calvemex.smarthome.ui.GatewayListActivity;
import com.calvemex.smarthome.ui.RegisterActivity;
import com.calvemex.smarthome.util.NumberUtils;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound to one Activity for its whole life: the constructor keeps it so that success handlers can
 * finish it after navigating or confirming.
 */
public class UserHandler extends ViewModel {
    /**
     * Preferences helper obtained from the activity in the constructor; the login success path
     * writes through a separate local instance taken from the view's context.
     */
    private SharePreferenceUtil shareUtil;
    /**
     * Replaced by a fresh Dialog each time showRuleDialog runs, so the instance built in the
     * constructor is only a placeholder until terms are first shown.
     */
    private Dialog dialog;
    /**
     * Shared by every request in this handler: each onStart shows it and the matching onFinish
     * cancels it.
     */
    private LoadingWaitUtil loadingWaitUtil;
    /**
     * Set to the hosting activity's simple class name, so log lines are tagged with the screen
     * that created this handler.
     */
    private String TAG;
    private Activity activity;

    public UserHandler(Activity activity) {
        this.activity = activity;
        // getShareUtil and showToast are inherited from ViewModel; this handler only calls them.
        this.shareUtil = getShareUtil(activity);
        this.dialog = new Dialog(activity);
        this.loadingWaitUtil = new LoadingWaitUtil(activity);
        // Starts push registration as soon as the handler exists, so a token can already be
        // available when onClickLogin reads XGPushConfig.getToken.
        registerXGPush(activity);
        TAG = activity.getClass().getSimpleName();
    }

    /**
     * Uses the application context rather than the activity so the registration is not tied to a
     * screen that may be finished during the callback.
     */
    private void registerXGPush(Context context) {
        XGPushManager.registerPush(context.getApplicationContext(), new XGIOperateCallback() {

            @Override
            public void onSuccess(Object data, int flag) {
                // The callback delivers the token as an Object; it is cast and only logged here,
                // and login reads it again from XGPushConfig.
                String token = (String) data;
                Log.d(TAG, "onSuccess: xinge token" + token);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e(TAG, "onFail: " + msg);
            }
        });
    }

    public void OnCheckedChangeListener(View view) {
        view.getContext();
    }

    /**
     * Builds the login form from the typed credentials and device details, then handles the reply
     * in onSuccess; navigation happens only on code 200 with result 2003.
     */
    public void onClickLogin(View view, final User user) {
        final Context context = view.getContext();
        AbRequestParams params = new AbRequestParams();
        params.put("username", user.getUserName());
        // The plain password is never sent: it is hashed with AbMd5 first, and the same hash is
        // what gets stored locally on success.
        params.put("password", AbMd5.MD5(user.getUserPassword()));
        params.put("platform", 1);
        // Sends the push token so the server can target this device; if registration has not yet
        // succeeded, whatever XGPushConfig currently holds is sent instead.
        params.put("token", XGPushConfig.getToken(context));
        params.put("device_type", 1);
        // The third placeholder receives model and release concatenated with no space, so
        // manufacturer M, brand B, model X1 and release 9 give the name "M B X19".
        params.put("device_name", String.format("%s %s %s", android.os.Build.MANUFACTURER, android.os.Build.BRAND,
                Build.MODEL + android.os.Build.VERSION.RELEASE));
        params.put("ip", Utils.getIp(context));
        params.put("lang", "cn");
        // The request is asynchronous; every result is handled in the listener below, and the
        // final user argument is read there to hash the password again.
        AbHttpUtil.getInstance(context)
                .post("https://api.homeservice.example/api/app/user/login", params, new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                        // onStart and onFinish bracket the request, so the waiting dialog is
                        // dismissed on both success and failure.
                        loadingWaitUtil.showAlertDialog();
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish: ");
                        loadingWaitUtil.cancelAlertDialog();
                    }

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        Log.d(TAG, "onFailure: " + throwable.getLocalizedMessage());
                        // Passes the library's failure text straight to showToast; the status code
                        // in the first argument is ignored.
                        showToast(context, s);

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject resultObjec = new JSONObject(content);
                            Log.d(TAG, "Login result code:" + resultObjec.optInt("code"));
                            // optInt returns 0 when the key is missing, so a reply without a code
                            // is treated like any non-200 reply and nothing is shown.
                            int code = resultObjec.optInt("code");
                            String message = resultObjec.optString("msg");
                            // Two levels of status: code is checked first, then result. A non-200
                            // code is ignored silently, while a 200 code with any other result
                            // shows the server's msg.
                            if (200 == code) {
                                int resultCode = resultObjec.optInt("result");
                                if (2003 == resultCode) {
                                    // Writes the hash through the field instance obtained from the
                                    // activity, before the local instance below takes over.
                                    shareUtil.putString("password", AbMd5.MD5(user.getUserPassword()));
                                    // The session data comes from the nested info object: the
                                    // access token, refresh token, token end time, numeric id and
                                    // phone.
                                    JSONObject jsonObject = resultObjec.optJSONObject("info");
                                    String accessToken = jsonObject.optString("accesstoken");
                                    String refreshToken = jsonObject.optString("refresh_token");
                                    jsonObject.optString("nickname");
                                    int userId = jsonObject.optInt("id");
                                    // This local variable shadows the field, so every write from
                                    // here to the navigation goes through the instance built from
                                    // the view's context.
                                    SharePreferenceUtil shareUtil = getShareUtil(context);
                                    // keep the located city when a different account signs in
                                    String city = shareUtil.getLocationCity();
                                    // Clearing happens only when the returned id differs from the
                                    // stored one. For example, with stored id 5 and returned id 7
                                    // all preferences are wiped. Logging in again as 5 keeps them.
                                    if (userId != shareUtil.getUserId()) {
                                        shareUtil.clear();
                                    }
                                    // Restored after the possible clear, so the saved city
                                    // survives the wipe while the rest of the previous account's
                                    // data does not.
                                    shareUtil.setLocationCity(city);
                                    shareUtil.setAccessToken(accessToken);
                                    shareUtil.setUserId(userId);
                                    // The stored user name is the phone from the server reply, not
                                    // the name the user typed.
                                    shareUtil.setUserName(jsonObject.optString("phone"));
                                    shareUtil.setUserPassword(AbMd5.MD5(user.getUserPassword()));
                                    shareUtil.setExpireTime(jsonObject.optString("accesstoken_endtime"));
                                    shareUtil.setRefreshToken(refreshToken);
                                    // Set after every other value, so the login flag becomes true
                                    // only once the token, id and expiry have been written.
                                    shareUtil.setLoginStatus(true);
                                    Intent intent = new Intent(context, GatewayListActivity.class);
                                    context.startActivity(intent);
                                    // Finishing the login activity after starting the gateway list
                                    // keeps Back from returning to the login screen.
                                    activity.finish();
                                } else {
                                    showToast(context, message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Plain navigation to the registration screen; no request is made and the loading dialog is
     * not used.
     */
    public void onClickRegister(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the forgot-password screen, which in turn uses onClickSendIdentifyingCode and
     * onUserResetPassword.
     */
    public void onClickForgotPassword(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requests a reset code for an existing phone number; an invalid number stops here with a
     * toast and no request is sent.
     */
    public void onClickSendIdentifyingCode(View view, String phoneNumber) {
        final Context context = view.getContext();
        boolean isPhoneNumber = NumberUtils.isPhoneNumber(phoneNumber);
        if (!isPhoneNumber) {
            showToast(context, R.string.message_correct_phone_number);
        } else {
            AbRequestParams params = new AbRequestParams();
            // The reset-code endpoint takes the number under the key phone, while the registration
            // variant below sends it under user.
            params.put("phone", phoneNumber);
            params.put("platform", 1);
            AbHttpUtil.getInstance(view.getContext())
                    .post("https://api.homeservice.example/api/app/user/reset/password/tophone", params, new AbStringHttpResponseListener() {

                        @Override
                        public void onFailure(int i, String s, Throwable throwable) {
                            showToast(context, s);
                        }

                        @Override
                        public void onStart() {
                            loadingWaitUtil.showAlertDialog();
                        }

                        @Override
                        public void onFinish() {
                            loadingWaitUtil.cancelAlertDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject resultObjec = new JSONObject(content);
                                int code = resultObjec.optInt("code");
                                String message = resultObjec.optString("msg");
                                // Same two-level check as login: on success the local success
                                // string is shown rather than the server message, and a non-200
                                // code shows nothing.
                                if (200 == code) {
                                    int resultCode = resultObjec.optInt("result");
                                    if (2003 == resultCode) {
                                        showToast(context, R.string.message_send_identifying_code_success);
                                    } else {
                                        showToast(context, message);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as onClickSendIdentifyingCode, but against the registration code endpoint. The
     * code it sends is later submitted by onUserRegister as the code parameter.
     */
    public void onClickSendIdentifyingCodeOfRegister(View view, String mobile) {
        final Context context = view.getContext();
        boolean isPhoneNumber = NumberUtils.isPhoneNumber(mobile);
        if (!isPhoneNumber) {
            showToast(context, R.string.message_correct_phone_number);
        } else {
            AbRequestParams params = new AbRequestParams();
            params.put("user", mobile);
            params.put("platform", 1);
            AbHttpUtil.getInstance(view.getContext())
                    .post("https://api.homeservice.example/api/app/user/register/getCode", params, new AbStringHttpResponseListener() {

                        @Override
                        public void onFailure(int i, String s, Throwable throwable) {
                            showToast(context, s);
                        }

                        @Override
                        public void onStart() {
                            loadingWaitUtil.showAlertDialog();
                        }

                        @Override
                        public void onFinish() {
                            loadingWaitUtil.cancelAlertDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject resultObjec = new JSONObject(content);
                                int code = resultObjec.optInt("code");
                                String message = resultObjec.optString("msg");
                                if (200 == code) {
                                    int resultCode = resultObjec.optInt("result");
                                    // Result 2003 shows the shared "code sent" string, so the
                                    // reset flow and the register flow give the user identical
                                    // feedback.
                                    if (2003 == resultCode) {
                                        showToast(context, R.string.message_send_identifying_code_success);
                                    } else {
                                        showToast(context, message);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the terms text with no form parameters (null params) and shows it in a dialog when
     * the result is 2003.
     */
    public void onClickGetTerms(View view) {
        final Context context = view.getContext();
        AbHttpUtil.getInstance(view.getContext())
                .post("https://api.homeservice.example/api/app/login/termsInfo", null, new AbStringHttpResponseListener() {

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        showToast(context, s);
                    }

                    @Override
                    public void onStart() {
                        loadingWaitUtil.showAlertDialog();
                    }

                    @Override
                    public void onFinish() {
                        loadingWaitUtil.cancelAlertDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject resultObjec = new JSONObject(content);
                            int code = resultObjec.optInt("code");
                            String message = resultObjec.optString("msg");
                            if (200 == code) {
                                int resultCode = resultObjec.optInt("result");
                                if (2003 == resultCode) {
                                    // The terms text is read from info.content and handed to
                                    // showRuleDialog with the view's context, so the dialog
                                    // attaches to the current screen.
                                    JSONObject jsonObject = resultObjec.optJSONObject("info");
                                    String content1 = jsonObject.optString("content");
                                    showRuleDialog(content1, context);
                                } else {
                                    showToast(context, message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a new dialog on every call, inflating item_terms_info and putting the text into its
     * tv_terms_info view. Repeated taps therefore create separate dialogs.
     */
    private void showRuleDialog(String info, Context context) {
        dialog = new Dialog(context);
        // Lets the user dismiss the terms by tapping outside, since the inflated layout is shown
        // without any close action of its own.
        dialog.setCanceledOnTouchOutside(true);
        // Inflated with a null parent because setContentView attaches the view to the dialog's own
        // window.
        View view = LayoutInflater.from(context).inflate(R.layout.item_terms_info, null);
        TextView idTvTermsInfo = (TextView) view.findViewById(R.id.tv_terms_info);
        idTvTermsInfo.setText(info);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Validation runs in a fixed order: the phone number first, then password confirmation. So an
     * invalid phone is reported even when the passwords also differ.
     */
    public void onUserRegister(View view, User user) {
        final Context context = view.getContext();
        String userName = user.getUserName();
        boolean isPhoneNumber = NumberUtils.isPhoneNumber(userName);
        if (!isPhoneNumber) {
            showToast(context, R.string.message_correct_phone_number);
        } else {
            // Compares the raw typed passwords before hashing; the message shown on a mismatch is
            // a fixed Chinese string rather than a string resource.
            if (!user.getUserPassword().equals(user.getConfirmPassword())) {
                showToast(context, "两次密码输入不一致");
            } else {
                AbRequestParams params = new AbRequestParams();
                // Register sends the hashed password under the key passwd and the verification
                // code under code, alongside the phone under user.
                params.put("platform", 1);
                params.put("user", user.getUserName());
                params.put("code", user.getIdentifyingCode());
                params.put("passwd", AbMd5.MD5(user.getUserPassword()));
                AbHttpUtil.getInstance(context)
                        .post("https://api.homeservice.example/api/app/user/register", params, new AbStringHttpResponseListener() {

                            @Override
                            public void onFailure(int i, String s, Throwable throwable) {
                                showToast(context, s);
                            }

                            @Override
                            public void onStart() {
                                loadingWaitUtil.showAlertDialog();
                            }

                            @Override
                            public void onFinish() {
                                loadingWaitUtil.cancelAlertDialog();
                            }

                            @Override
                            public void onSuccess(int statusCode, String content) {
                                Log.d(TAG, "onSuccess: " + content);
                                try {
                                    JSONObject resultObjec = new JSONObject(content);
                                    int code = resultObjec.optInt("code");
                                    String message = resultObjec.optString("msg");
                                    if (200 == code) {
                                        int resultCode = resultObjec.optInt("result");
                                        if (2003 == resultCode) {
                                            showToast(context, R.string.message_register_success);
                                            // On success the success string is shown first and
                                            // then the registration activity is finished,
                                            // returning the user to the previous screen in the
                                            // back stack.
                                            activity.finish();
                                        } else {
                                            showToast(context, message);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Submits the phone, verification code and new hashed password, without the platform field the
     * other requests send.
     */
    public void onUserResetPassword(View view, User user) {
        final Context context = view.getContext();
        String userName = user.getUserName();
        boolean matches = NumberUtils.isPhoneNumber(userName);
        if (!matches) {
            showToast(context, R.string.message_correct_phone_number);
        } else {
            AbRequestParams params = new AbRequestParams();
            params.put("phone", user.getUserName());
            params.put("code", user.getIdentifyingCode());
            params.put("passwd", AbMd5.MD5(user.getUserPassword()));
            AbHttpUtil.getInstance(context)
                    .post("https://api.homeservice.example/api/app/user/reset/password/phone/action", params, new AbStringHttpResponseListener() {

                        @Override
                        public void onFailure(int i, String s, Throwable throwable) {
                            showToast(context, s);
                        }

                        @Override
                        public void onStart() {
                            loadingWaitUtil.showAlertDialog();
                        }

                        @Override
                        public void onFinish() {
                            loadingWaitUtil.cancelAlertDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject resultObjec = new JSONObject(content);
                                // Logs the whole parsed reply at error level whatever its outcome,
                                // which makes server responses visible in logcat during reset
                                // attempts.
                                Log.e(TAG, "onUserResetPassword:" + resultObjec.toString());
                                int code = resultObjec.optInt("code");
                                int resultCode = resultObjec.optInt("result");
                                // Code and result are checked in one condition, so any reply other
                                // than 200/2003, including a 200 with another result, shows
                                // nothing and leaves the screen open.
                                if (200 == code && resultCode == 2003) {
                                    showToast(context, R.string.message_reset_password_success);
                                    activity.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Authenticates with the user id and access token saved by a successful login, both read back
     * from preferences.
     */
    private void getGatewayList(Context context) {
        AbRequestParams params = new AbRequestParams();
        // Each parameter calls getShareUtil again rather than reusing one instance, so both values
        // come from whatever getShareUtil returns at call time.
        params.put("userid", getShareUtil(context).getUserId());
        params.put("accesstoken", getShareUtil(context).getAccessToken());
        AbHttpUtil.getInstance(context)
                .post("https://api.homeservice.example/api/app/gateway/list", params, new AbStringHttpResponseListener() {

                    // The failure, start and finish callbacks are empty, so this request never
                    // shows the waiting dialog and gives no feedback on failure.
                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject resultObject = new JSONObject(content);
                            int code = resultObject.optInt("code");
                            // Only the top-level code is checked: on 200 the reset-password
                            // success string is passed to showToast and the activity is finished,
                            // without reading result or info.
                            if (200 == code) {
                                showToast(context, R.string.message_reset_password_success);
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
