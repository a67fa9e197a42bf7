/*
 * Lets the signed-in user change their phone number after confirming it with a code. A TextWatcher
 * keeps isRight in step with whether the phone field holds exactly 11 digits, and both the code
 * link and the confirm button check that flag before sending anything. Tapping the code link
 * starts a 120-second countdown on it and asks the server to send a code to the new number.
 * Confirm posts the number and code and closes the screen on result "2003". Both requests send the
 * user id and access token from shared preferences.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPhoneActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    private Button btnConfirm;
    /**
     * Log tag taken from the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Written only by the phone field's watcher; it starts false, so both buttons reject the
     * number until a valid one has been typed.
     */
    private boolean isRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone);
        initView();
    }

    private void initView() {
        configToolbar();
        etPhone = (EditText) findViewById(R.id.reset_phone_et);
        etCode = (EditText) findViewById(R.id.reset_phone_code_et);
        tvCode = (TextView) findViewById(R.id.reset_phone_code_tv);
        btnConfirm = (Button) findViewById(R.id.reset_phone_btn);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // matches() must cover the whole trimmed text, so only exactly 11 ASCII digits
                // pass: "12345678901" sets isRight true, while "1234567890" (10 digits) or
                // "+12345678901" sets it false.
                String formatPhone = "[0-9]{11}";
                String userName = editable.toString().trim();
                Pattern patterPhone = Pattern.compile(formatPhone);
                Matcher matcherPhone = patterPhone.matcher(userName);
                isRight = matcherPhone.matches();
            }
        });
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check comes first so an empty field gets its own prompt rather than
                // the invalid-number message.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtil.showToast(ResetPhoneActivity.this, "请输入新手机号！");
                } else if (!isRight) {
                    ToastUtil.showToast(ResetPhoneActivity.this, "请输入正确的新手机号！");
                } else {
                    // Disabling clicks keeps a second countdown and request from starting while
                    // one runs; onFinish makes the link clickable again.
                    tvCode.setClickable(false);
                    // Runs 120000 ms in steps of 1000 ms, so the link shows the seconds left.
                    new CountDownTimer(1000 * 120, 1000) {
                        @Override
                        public void onTick(long l) {
                            // Integer division truncates: 118999 ms remaining shows "118".
                            tvCode.setText(l / 1000 + "");
                        }

                        @Override
                        public void onFinish() {
                            tvCode.setText("获取验证码");
                            tvCode.setClickable(true);
                        }
                    }.start();
                    // getCode reads the phone field again when it builds its request.
                    getCode();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: phone empty, code empty, then number format; resetPhone
                // runs only when all three pass.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtil.showToast(ResetPhoneActivity.this, "请输入新手机号！");
                } else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    ToastUtil.showToast(ResetPhoneActivity.this, "请输入验证码！");
                } else if (!isRight) {
                    ToastUtil.showToast(ResetPhoneActivity.this, "请输入正确的新手机号！");
                } else {
                    resetPhone();
                }

            }
        });
    }

    /**
     * Requests a verification code for the number typed in the phone field. A result of "2003"
     * shows a success toast and any other result a failure toast, while a body that is not JSON
     * only prints a stack trace.
     */
    private void getCode() {
        AbRequestParams abParams = new AbRequestParams();
        // Both identity values come from the stored session through getShareUtil.
        abParams.put("userid", getShareUtil(this).getUserId());
        abParams.put("accesstoken", getShareUtil(this).getAccessToken());
        abParams.put("phone", etPhone.getText().toString().trim());
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post("https://api.vendor.example/api/app/user/phone/edit/code", abParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "getCode object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        object.optJSONObject("info");
                        ToastUtil.showToast(ResetPhoneActivity.this, "操作成功！");
                    } else {
                        ToastUtil.showToast(ResetPhoneActivity.this, "操作失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }

    /**
     * Submits the new number with the typed code, sending the same identity fields as getCode. On
     * "2003" it shows a success toast and finishes; any other result shows a failure toast and
     * leaves the screen open so the user can try again.
     */
    private void resetPhone() {
        AbRequestParams abParams = new AbRequestParams();
        abParams.put("userid", getShareUtil(this).getUserId());
        abParams.put("accesstoken", getShareUtil(this).getAccessToken());
        abParams.put("phone", etPhone.getText().toString().trim());
        abParams.put("code", etCode.getText().toString().trim());
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post("https://api.vendor.example/api/app/user/phone/edit", abParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "resetPhone object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        object.optJSONObject("info");
                        ToastUtil.showToast(ResetPhoneActivity.this, "操作成功！");
                        finish();
                    } else {
                        ToastUtil.showToast(ResetPhoneActivity.this, "操作失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }
}
