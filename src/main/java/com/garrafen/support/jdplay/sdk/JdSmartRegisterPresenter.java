/*
 * Registers accounts with the service through a JdPlayRequest and reports the outcome to the
 * attached view, and also derives passwords as lowercase MD5 hex strings. The two-argument
 * register accepts only one fixed vendor value: it builds an email from the user id, derives the
 * password from that email through createEmailPwd, md5 and bytesToHex, and hands both to the
 * four-argument overload, which sends the JSON payload. Unlike the login presenter, only an event
 * code of exactly 0 counts as success, and on success the view receives the email and password
 * that were sent. A single MessageDigest, created in the static initializer, is used by every call
 * to md5.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.util.Log;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdPlayRequest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 提供用户与云端交互的方法实现
 */
public class JdSmartRegisterPresenter implements JdSmartRegisterContract.Presenter {
    private Context context;
    private JdSmartRegisterContract.View view;
    private String timeoutMessage;
    private String failMessage;
    private String deviceOffMessage;//中英文提示信息
    /**
     * Stays null if MD5 is unavailable, because that exception is only printed.
     */
    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public JdSmartRegisterPresenter(Context context, JdSmartRegisterContract.View view) {
        this.context = context;
        this.view = view;
        timeoutMessage = this.context.getResources().getString(R.string.ontime_out);
        failMessage = this.context.getResources().getString(R.string.onoperation_fail);
        deviceOffMessage = this.context.getResources().getString(R.string.on_device_off);
    }

    @Override
    public void register(String vendor, String usr) {
        // Any other vendor, including null, fails at once with code -1 and a fixed message,
        // without contacting the service.
        if ("midea".equals(vendor)) {
            // The email is the user id plus a fixed suffix, so a given user id always produces the
            // same email and password.
            String email = usr + "_user@northwind.example";
            String pwd = createEmailPwd(email);
            register(vendor, email, pwd, email);
        } else {
            if (view != null) {
                view.onRegisterFail(-1, "非Northwind,暂不支持此方式注册");
            }
        }
    }

    @Override
    public void register(String vendor, String email, String pwd, String nickName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vendor", vendor);
            jsonObject.put("email", email);
            jsonObject.put("pwd", pwd);
            jsonObject.put("nickName", nickName);
            /**
             * 组包发送到服务
             */
            new JdPlayRequest(1, 90, jsonObject.toString(), new JdplayCallback() {
                @Override
                public void onSuccess(JdplayEvent event) {
                    if (view != null) {
                        // Only exactly 0 means success; positive codes also go to onRegisterFail.
                        if (event.getCode() == 0) {
                            // The email and password captured from the enclosing call are given
                            // back so the view can use the credentials it just registered.
                            view.onRegisterSuccess(email, pwd);
                        } else {
                            view.onRegisterFail(event.getCode(), event.getData());
                        }
                    }
                }

                @Override
                public void onDeviceDisConnected() {
                    if (view != null) {
                        view.onRegisterFail(-3, deviceOffMessage);
                    }
                }

                @Override
                public void onTimeOut() {
                    if (view != null) {
                        view.onRegisterFail(-2, timeoutMessage);
                    }
                }

                @Override
                public void onFail() {
                    if (view != null) {
                        view.onRegisterFail(-1, failMessage);
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a fixed salt to the email before hashing, and logs the email at debug level.
     */
    public static String createEmailPwd(String email) {
        Log.d("createEmailPwd", "createEmailPwd:" + email);
        return md5(email + "<password-salt>");
    }

    public static String md5(String value) {
        // digest() also resets the instance, so the next call starts from an empty state.
        digest.update(value.getBytes(Charset.forName("UTF-8")));
        byte[] result = digest.digest();
        // MD5 yields 16 bytes, so the result is 32 lowercase hex characters.
        return bytesToHex(result);
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        // Null or empty input gives null rather than an empty string.
        if (null == bytes || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int tempValue = bytes[i] & 0xFF;//避免负数，java类型自动转换，所以需要进行按位与操作转化为整型，因为一个字节为8位，而int类型为32位，经过按位与，只剩后8位。
            String temp = Integer.toHexString(tempValue);// 转化为16进制数
            // For example, byte 0x0A gives "a" and is padded to "0a", while byte -1 becomes 255
            // and gives "ff".
            if (temp.length() < 2) {//对小于两位的数前补0
                ret.append(0);
            }
            ret.append(temp);
        }
        return ret.toString();
    }

    /**
     * Later callbacks see the null view and do nothing.
     */
    @Override
    public void destroy() {
        if (view != null) {
            this.view = null;
        }
    }
}
