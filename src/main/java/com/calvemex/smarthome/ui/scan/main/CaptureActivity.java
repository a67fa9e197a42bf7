package com.calvemex.smarthome.ui.scan.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.QRCodeLoginActivity;
import com.calvemex.smarthome.ui.cameraCommon.AddCameraDeviceActivity;
import com.calvemex.smarthome.util.DataManager;

/**
 * First step of adding a cloud camera: takes the serial number and verify code from the camera's
 * label (entered by hand; there is no QR decoder in this build), remembers the code for playing,
 * and goes on to name the camera and pick its room (AddCameraDeviceActivity, type "1").
 * Started with "qrLogin" from the main screen, it takes a login code's text instead
 * (push_token=..&device_id=..&time=..&device_name=..) and hands its values to QRCodeLoginActivity.
 */
public class CaptureActivity extends BaseActivity {
    private EditText etSerial;
    private EditText etVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSerial = (EditText) findViewById(R.id.et_serial);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        // Login mode reuses this screen: the serial field takes the login code and the verify code
        // field is hidden.
        final boolean qrLogin = getIntent().getBooleanExtra("qrLogin", false);
        if (qrLogin) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.main_qrcode_login);
            findViewById(R.id.tv_prompt).setVisibility(View.GONE);
            etSerial.setHint("登录码");
            etSerial.setInputType(InputType.TYPE_CLASS_TEXT);
            etVerifyCode.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrLogin) {
                    // "?" is prepended so the bare text parses as a query. For example,
                    // "device_id=7&time=5" gives getQueryParameter("device_id") = "7". A missing
                    // key puts a null extra.
                    Uri code = Uri.parse("?" + etSerial.getText().toString().trim());
                    Intent login = new Intent(CaptureActivity.this, QRCodeLoginActivity.class);
                    for (String key : new String[]{"push_token", "device_id", "time", "device_name"}) {
                        login.putExtra(key, code.getQueryParameter(key));
                    }
                    startActivity(login);
                    finish();
                    return;
                }
                // Upper-cased so the same serial typed in either case is stored and added under
                // one key.
                String serial = etSerial.getText().toString().trim().toUpperCase();
                String verifyCode = etVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(serial)) {
                    showToast("序列号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("验证码不能为空");
                    return;
                }
                // The code is saved under the serial before the next step, so playing can find it
                // by serial.
                DataManager.getInstance().setDeviceSerialVerifyCode(serial, verifyCode);
                Intent intent = new Intent(CaptureActivity.this, AddCameraDeviceActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("SerialNo", serial);
                intent.putExtra("very_code", verifyCode);
                startActivity(intent);
                // Finished so back from the next screen does not return here.
                finish();
            }
        });
    }
}
