/*
 * Shows and edits the signed-in user's profile. Each onResume reloads the nickname and phone from
 * the server using the stored user id and access token. Saving posts the trimmed, non-empty
 * nickname with the same two values and closes the screen on result 2003. The phone cannot be
 * edited here; tapping its row opens ResetPhoneActivity.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.HttpConfig;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile: edits the nickname; the phone row leads to ResetPhoneActivity.
 */
public class PersonCenterActivity extends BaseActivity {

    /**
     * Filled by getInfo and read on save; text typed but not saved is replaced by the server's
     * value whenever getInfo succeeds, such as on return from the phone screen.
     */
    private EditText etNickname;
    /**
     * Display only: the phone is changed on ResetPhoneActivity, never through this field.
     */
    private TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        configToolbar();
        etNickname = (EditText) findViewById(R.id.person_et_nickname);
        tvPhone = (TextView) findViewById(R.id.person_tv_phone);
        findViewById(R.id.person_ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonCenterActivity.this, ResetPhoneActivity.class));
            }
        });
        findViewById(R.id.person_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked after trimming; no length limit is applied to the
                // nickname.
                String nickname = etNickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.showToast(PersonCenterActivity.this, "昵称不能为空！");
                } else {
                    saveNickname(nickname);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // reloaded so a phone changed in ResetPhoneActivity shows on return
        super.onResume();
        getInfo();
    }

    /**
     * Builds a new params object on each call, so saveNickname can add nickname without touching
     * the set getInfo uses.
     */
    private AbRequestParams userParams() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        return params;
    }

    private void getInfo() {
        // Every callback except onSuccess is empty, so a failed or refused load shows nothing and
        // leaves both fields as they were.
        AbHttpUtil.getInstance(this).post(HttpConfig.user_profile, userParams(), new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.optString("result").equals("2003")) {
                        // getJSONObject throws when info is missing, which lands in the catch
                        // below with neither field changed.
                        JSONObject info = object.getJSONObject("info");
                        // optString yields "" for a missing key, so an absent nickname or phone
                        // blanks its field.
                        etNickname.setText(info.optString("nickname"));
                        tvPhone.setText(info.optString("phone"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void saveNickname(String nickname) {
        AbRequestParams params = userParams();
        params.put("nickname", nickname);
        AbHttpUtil.getInstance(this).post(HttpConfig.user_profile_nickname_edit, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // Unlike getInfo, saving shows the loading dialog, which onFinish closes again.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // Nothing is stored locally on success; the new nickname only appears on the
                    // next load.
                    if (object.optString("result").equals("2003")) {
                        ToastUtil.showToast(PersonCenterActivity.this, "修改成功！");
                        finish();
                    } else {
                        // Any other result shows the server's msg and keeps the screen open for
                        // another try.
                        ToastUtil.showToast(PersonCenterActivity.this, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
