/*
 * Lets the user rename a gateway. The gateway id comes from the launching intent. On button click
 * the entered name is checked, then posted to the server along with the stored user id, access
 * token and city. A loading dialog stays up for the length of the request. A "2003" result shows a
 * success toast and goes back to the gateway list; any other result shows a failure toast.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayUpdateActivity extends BaseActivity {

    private EditText etName;

    private Button btnSure;

    /*上级页面传递过来的(网关ID)*/
    private String gatewayId;
    /**
     * Intent extra key under which the caller must put the gateway id that initView reads into
     * gatewayId.
     */
    public static final String GATEWAY_ID = "gatewayId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_update);

        initView();
        configToolbar();
    }

    private void initView() {
        /*获得上级页面传递过来的参数*/
        if (getIntent()!=null){
            gatewayId = getIntent().getStringExtra(GATEWAY_ID);
        }
        etName = (EditText) findViewById(R.id.et_gateway_update_info);
        btnSure = (Button) findViewById(R.id.btn_gateway_update);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获得网关名称后修改
                if (TextUtils.isEmpty(etName.getText().toString().trim())){
                    ToastUtil.showToast(GatewayUpdateActivity.this,"网关名称不能为空！");
                }else {
                    // The empty check above already guarantees a trimmed length of at least 1, so
                    // in practice only the upper bound rejects input; e.g. "LivingRoom1" (11
                    // chars) is refused while "Hall" is sent. Length counts UTF-16 chars, so an
                    // 8-character Chinese name passes.
                    if (etName.getText().toString().trim().length()>8 || etName.getText().toString().trim().length()<1){
                        ToastUtil.showToast(GatewayUpdateActivity.this,"网关名称只能为1-8个字符！");
                    }else {
                        //修改网关名称
                        gatewayUpdate(etName.getText().toString().trim());
                    }
                }
            }
        });
    }

    //修改网关名称
    private void gatewayUpdate(final String nickname) {
        String gatewayUpdateUrl = "https://api.homeapp.example/api/app/gateway/nickname/add";
        AbRequestParams params = new AbRequestParams();
        // User id, token and city are read from shared storage on each request rather than cached
        // in the activity.
        params.put("userid",getShareUtil(this).getUserId());
        params.put("accesstoken",getShareUtil(this).getAccessToken());
        //请求参数——网关ID
        params.put("gatewayid",gatewayId);
        params.put("nickname",nickname);
        params.put("city",getShareUtil(this).getLocationCity());
        AbStringHttpResponseListener gatewayUpdateListener = new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // optString yields an empty string when "result" is absent, so a reply without
                    // it falls to the failure toast rather than throwing.
                    if (jsonObject.optString("result").equals("2003")){
                        //网关名称修改成功
                        ToastUtil.showToast(GatewayUpdateActivity.this, "保存成功！");
                        //跳转到网关列表
                        Intent intent2List = new Intent(GatewayUpdateActivity.this,GatewayListActivity.class);
                        // CLEAR_TOP reuses an existing GatewayListActivity in the back stack and
                        // closes anything above it; finish() then removes this screen as well.
                        intent2List.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2List);
                        finish();
                    }else {
                        ToastUtil.showToast(GatewayUpdateActivity.this, "保存失败！");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; no toast is shown, though onFinish still
                    // dismisses the loading dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {}
        };
        AbHttpUtil.getInstance(this).post(gatewayUpdateUrl,params,gatewayUpdateListener);
    }
}
