/*
 * Confirms a login by QR code for another device on behalf of the user signed in on this phone.
 * onCreate collects every value the request needs: the user id, access token and default gateway
 * id from shared preferences, the push token, device id, time and device name from the launching
 * Intent's extras, and this device's IP from Utils. The login button posts all eight values to the
 * QR login endpoint and closes the screen once the request ends. Cancel goes to MainActivity
 * instead.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码登陆
 */
public class QRCodeLoginActivity extends BaseActivity {
    private Button login;
    private Button cancel;
    /**
     * The Intent that started this screen, kept so onCreate can read the scan details from its
     * extras.
     */
    private Intent data;
    /**
     * Filled once in onCreate and only read later by the login click listener, which sends each
     * one as a request parameter.
     */
    private int userid;
    private String accesstoken;
    private String push_token;
    private String device_id;
    private String time;
    private String gatewayid;
    private String device_name;
    private SharePreferenceUtil spUtil;
    private String ip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_login);
        ImageView ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        data = getIntent();
        // initView only registers listeners, so it is safe to call before the fields below are
        // set; they are read only when login is clicked.
        initView();
        spUtil = getShareUtil(this);
        userid = spUtil.getUserId();
        accesstoken = spUtil.getAccessToken();
        // getStringExtra gives null for any key the launching Intent did not set, so that field
        // stays null.
        push_token = data.getStringExtra("push_token");
        device_id = data.getStringExtra("device_id");
        time = data.getStringExtra("time");
        gatewayid = spUtil.getDefaultGatewayId();
        device_name = data.getStringExtra("device_name");
        ip = Utils.getIp(this);
    }

    private void initView() {
        login = (Button) findViewById(R.id.login);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel opens MainActivity explicitly and finishes, whereas the back arrow only
                // finishes.
                Intent data = new Intent(QRCodeLoginActivity.this, MainActivity.class);
                startActivity(data);
                finish();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbRequestParams params = new AbRequestParams();
                params.put("userid", userid);
                params.put("accesstoken", accesstoken);
                params.put("push_token", push_token);
                params.put("device_id", device_id);
                params.put("time", time);
                params.put("gatewayid", gatewayid);
                params.put("device_name", device_name);
                params.put("ip", ip);
                AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(QRCodeLoginActivity.this);
                mAbHttpUtil.post("https://api.vendor.example/api/app/user/qrcode/login", params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // The screen closes when the request ends, whatever its outcome; a failure
                        // is shown as a toast.
                        finish();
                    }

                    @Override
                    public void onSuccess(int i, String content) {
                        try {
                            JSONObject object = new JSONObject(content);
                            // Only a result other than "2003" shows the server's msg text; with
                            // "2003" no toast is shown here.
                            if (!object.optString("result").equals("2003")) {
                                showToast(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON only prints a stack trace and shows no
                            // message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        showToast(s);
                    }
                });
            }
        });
    }
}
