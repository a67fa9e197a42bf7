/*
 * Shows details of the current gateway. Version, address and bind time are read from shared
 * preferences that GatewayListActivity.onItemClick writes when a gateway is picked, while the
 * gateway time comes from the SDK. Each onStart registers the broadcast receiver for the
 * gateway-time action and makes this activity its listener before asking for the time, and onStop
 * unregisters it, so replies are handled only between those two calls. Tapping the time row sends
 * a sync command, and onGatewayTime sorts every reply by its cmd field.
 */
package com.calvemex.smarthome.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayInfoActivity extends BaseActivity implements HomeBroadcastReceiver.IGatewayTime {

    /**
     * Created once in onCreate and reused across restarts; each onStart registers it and each
     * onStop unregisters it, so the two calls must stay paired.
     */
    private HomeBroadcastReceiver homeBroadcastReceiver;
    private LinearLayout llTime;
    private TextView tvVersion, tvAddress, tvTime, tvBindTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_info);
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.GATEWAY_TIME");
        registerReceiver(homeBroadcastReceiver, myIntentFilter);
        homeBroadcastReceiver.setGatewayTimeListener(this);
        // Command 1 asks for the current gateway time, once the receiver listens so a quick reply
        // is not lost; its reply arrives in onGatewayTime with cmd 1 and fills the time row.
        EYOpenSDK.getInstance().gatewayTime(1, (getGatewayId()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(homeBroadcastReceiver);
    }

    private void initView() {
        configToolbar();
        tvVersion = (TextView) findViewById(R.id.gateway_info_version);
        tvAddress = (TextView) findViewById(R.id.gateway_info_address);
        tvTime = (TextView) findViewById(R.id.gateway_info_time);
        tvBindTime = (TextView) findViewById(R.id.gateway_info_bind_time);
        llTime = (LinearLayout) findViewById(R.id.gateway_info_ll);
        // Both keys are copied from the chosen gateway in GatewayListActivity.onItemClick; when a
        // key was never written the row shows the empty-string default.
        tvVersion.setText(getShareUtil(this).getString("devinfo_softver", ""));
        tvAddress.setText(getShareUtil(this).getDefaultGatewayId());
        tvBindTime.setText(getShareUtil(this).getString("timestamp", ""));
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Command 0 asks the gateway to sync its time; the reply comes back through
                // onGatewayTime with cmd 0 and only produces toasts, without refreshing the time
                // row.
                EYOpenSDK.getInstance().gatewayTime(0, (getGatewayId()));
            }
        });
    }

    @Override
    public void onGatewayTime(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            // A reply without a cmd field reads as 0 through optInt, so it lands in the
            // sync-status branch.
            int cmd = jsonObject.optInt("cmd");
            switch (cmd) {
                case 0:
                    int status = jsonObject.optInt("status");
                    // Only status 6 (sync started) and status 0 (sync succeeded) show a toast; any
                    // other status is ignored silently.
                    if (status == 6) {
                        ToastUtil.showToast(this, "开始同步网关时间");
                    } else if (status == 0) {
                        ToastUtil.showToast(this, "同步网关时间成功！");
                    }
                    break;
                case 1:
                    String gateTime = jsonObject.optString("gwtime");
                    tvTime.setText(gateTime);
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, leaving the screen unchanged.
            e.printStackTrace();
        }
    }
}
