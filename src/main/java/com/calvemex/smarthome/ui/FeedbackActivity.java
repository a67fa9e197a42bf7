/*
 * Collects feedback from four preset checkboxes, a free-text question, a phone number and an
 * email, and posts it to a feedback endpoint. onCreate inflates the layout, then initView looks up
 * the views and wires the submit button. The button's click handler validates the form before
 * calling upQuestion. upQuestion builds the request from stored credentials and the form fields,
 * using getValues to turn the checked boxes into the title, and the screen closes only when the
 * reply reports success.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private final String TAG = this.getClass().getSimpleName();
    private EditText mQuestion;
    private EditText mEmail;
    private Button mSubmit;
    private CheckBox mQuestion1;
    private CheckBox mQuestion2;
    private CheckBox mQuestion3;
    private CheckBox mQuestion4;
    private EditText mPhone;
    /**
     * Filled once in initView in question order; getValues walks it in that order.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, because the lookups in initView search the layout set there.
        initView();
    }

    private void initView() {
        configToolbar();
        mSubmit = (Button) findViewById(R.id.feedback_submit);
        mQuestion = (EditText) findViewById(R.id.feedback_other_question_et);
        mPhone = (EditText) findViewById(R.id.feedback_phone_et);
        mQuestion1 = (CheckBox) findViewById(R.id.feedback_question1);
        mQuestion2 = (CheckBox) findViewById(R.id.feedback_question2);
        mQuestion3 = (CheckBox) findViewById(R.id.feedback_question3);
        mQuestion4 = (CheckBox) findViewById(R.id.feedback_question4);
        // The order of these adds sets the order in which checked labels appear in the title.
        checkBoxes.add(mQuestion1);
        checkBoxes.add(mQuestion2);
        checkBoxes.add(mQuestion3);
        checkBoxes.add(mQuestion4);
        mEmail = (EditText) findViewById(R.id.address_et);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four boxes are tested, so a form with any box checked and no text is accepted.
                if (TextUtils.isEmpty(mQuestion.getText().toString())
                        && !mQuestion1.isChecked()
                        && !mQuestion2.isChecked()
                        && !mQuestion3.isChecked()
                        && !mQuestion4.isChecked()) {
                    ToastUtil.showToast(FeedbackActivity.this, R.string.please_input_question);
                    return;
                }
                // Phone is required, but the email field is sent as typed, even when empty.
                if (TextUtils.isEmpty(mPhone.getText().toString())) {
                    ToastUtil.showToast(FeedbackActivity.this, R.string.please_input_phone);
                    return;
                }
                upQuestion();
            }
        });
    }

    /**
     * Joins the labels of the checked boxes with no separator. For example, if boxes 1 and 3 are
     * checked with labels "A" and "C", the result is "AC"; with none checked it is the empty
     * string, which passes validation only when question text is present.
     */
    public String getValues() {
        StringBuffer menuValue = new StringBuffer();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                menuValue.append(checkBoxes.get(i).getText().toString());
            }
        }
        return menuValue.toString();
    }

    private void upQuestion() {
        AbRequestParams params = new AbRequestParams();
        // The user id and access token come from getShareUtil for this activity, so the request
        // carries the signed-in user's credentials.
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("title", getValues());
        params.put("phone", mPhone.getText().toString());
        params.put("email", mEmail.getText().toString());
        params.put("content", mQuestion.getText().toString());

        Log.e(TAG, "upQuestion title:" + getValues());
        AbHttpUtil.getInstance(this).post("https://api.example/api/app/user/feedback", params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            // On failure the form stays filled and the button stays active, so the user can submit
            // again.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    Log.e(TAG, "upQuestion object:" + jsonObject.toString());
                    // Only a "result" of exactly "2003" counts as success. optString gives "" when
                    // the key is missing, so any other reply leaves the screen open with no
                    // message.
                    if (jsonObject.optString("result").equals("2003")) {
                        ToastUtil.showToast(FeedbackActivity.this, "提交成功！");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
