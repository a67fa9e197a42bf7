/*
 * Takes a gateway id from the text field, asks the SDK to bind that gateway to the stored user id,
 * and waits for the answer on a broadcast. The receiver is registered, and the listener set, in
 * onStart and unregistered in onStop, so a result that arrives while the screen is stopped is not
 * handled here. gatewayId keeps the id that was sent so the callback can forward it to the naming
 * screen or stop it.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.util.ToastUtil;

/**
 * Adds a gateway: the gateway with the id typed from its label is asked to bind to this user; once
 * it has (ADD_GATEWAY "1") the gateway is named in GatewayUpdateActivity, which attaches it to the
 * account.
 */
public class SelectGatewayActivity extends BaseActivity implements HomeBroadcastReceiver.IAddGateway {

    private EditText etGatewayId;
    private HomeBroadcastReceiver homeBroadcastReceiver;
    /**
     * Id of the last bind request, already normalised; onAddGateway reads it, so a second tap
     * before the answer arrives replaces the id the callback will use.
     */
    private String gatewayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gateway);
        configToolbar();
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        etGatewayId = (EditText) findViewById(R.id.select_gateway_et);
        Button btnBind = (Button) findViewById(R.id.select_gateway_btn);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed and upper-cased, so " ab12cd " is sent as "AB12CD"; an input that is
                // empty after trimming shows a prompt and sends nothing.
                String id = etGatewayId.getText().toString().trim().toUpperCase();
                if (TextUtils.isEmpty(id)) {
                    ToastUtil.showToast(SelectGatewayActivity.this, "请输入网关ID！");
                    return;
                }
                gatewayId = id;
                // The dialog stays up until onAddGateway dismisses it, on success and on failure
                // alike.
                showLoadingDialog();
                EYOpenSDK.getInstance().addGateway(gatewayId, String.valueOf(getShareUtil(SelectGatewayActivity.this).getUserId()));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvemex.sdk.android.action.ADD_GATEWAY");
        registerReceiver(homeBroadcastReceiver, filter);
        // Registration and listener are set again on each start because onStop removes the
        // receiver.
        homeBroadcastReceiver.setAddGatewayListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    public void onAddGateway(String result) {
        dismissLoadingDialog();
        if ("1".equals(result)) {
            Intent intent = new Intent(this, GatewayUpdateActivity.class);
            intent.putExtra(GatewayUpdateActivity.GATEWAY_ID, gatewayId);
            startActivity(intent);
            finish();
        } else {
            // the gateway at hand is not the one typed: its connection is not kept
            EYOpenSDK.getInstance().stop(gatewayId);
            ToastUtil.showToast(this, "绑定网关失败，请检查网关ID");
        }
    }
}
