/*
 * Pairs RF devices with the gateway through the SDK singleton and lets the user stop pairing or
 * removal from prompt dialogs. The add button shows a prompt and asks the gateway to start adding,
 * and a broadcast receiver for the IN_NETWORK and OUT_NETWORK actions passes JSON results back to
 * the two callbacks. A successful add opens ModifyDeviceActivity, and an OK result from it
 * finishes this screen with OK too. Removal results drive the removal dialog; after a successful
 * removal the node is deleted and adding restarts. The dialog fields and the handler are the state
 * these paths share.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRFDeviceActivity extends BaseActivity implements HomeBroadcastReceiver.IDeviceInOutNetwork, DialogInterface.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private Button btnStart;
    private HomeBroadcastReceiver homeBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zwave_device);

        initView();
    }

    private void initView() {
        // The handler is created during onCreate, before the receiver exists, so mHandler is set
        // by the time a removal success posts addRunnable.
        mHandler = new Handler();

        btnStart = (Button) findViewById(R.id.btn_add_device);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInNetwork();
            }
        });

        //注册广播接收器
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.OUT_NETWORK");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.IN_NETWORK");
        //注册广播
        registerReceiver(homeBroadcastReceiver, myIntentFilter);
        // Callbacks reach this activity only after the listener is set; onDestroy unregisters the
        // receiver to match the registration above.
        homeBroadcastReceiver.setDeviceInOutNetworkListener(this);

        configToolbar();
    }

    private void addInNetwork() {
        // Each call builds a new dialog and replaces mInDialog, and onClick picks the stop action
        // by comparing dialog identity. Because the dialog is cancelable, closing it with back or
        // an outside touch does not reach onClick, so no stop request goes to the gateway.
        mInDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.add_device_prompt)
                .setTitle(R.string.add_device_prompt)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, this)
                .setMessage(R.string.add_rf_device)
                .show();

        // The result arrives later through onAddInNetworkComplete, not as a return value.
        EYOpenSDK.getInstance().addRFDevice(getGatewayId());
    }

    private void outNetwork() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    public void onAddInNetworkComplete(String msg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is only logged, so the add prompt stays open.
            return;
        }
        // optInt yields 0 for a missing or non-numeric key. For example, {"nodeid":5} gives status
        // 0 and is handled as a success with nodeid 5 and attr 0. Any nonzero status does nothing
        // here and leaves the prompt showing.
        int nodeid = jsonObject.optInt("nodeid");
        int status = jsonObject.optInt("status");
        int attr = jsonObject.optInt("attr");
        if (status == 0) {
            if (mInDialog != null && mInDialog.isShowing()) {
                mInDialog.dismiss();
            }

            Intent intent = new Intent(this, ModifyDeviceActivity.class);
            // REORDER_TO_FRONT brings an existing ModifyDeviceActivity instance in this task to
            // the front instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("nodeid", nodeid);
            intent.putExtra("attr", attr);
            intent.putExtra("rf_device", true);
            // Request code 1 is the only case that onActivityResult handles.
            startActivityForResult(intent, 1);
        }

    }

    /**
     * 退网结果
     *
     * @param msg json字符串{"status":"状态","nodeid":"nodeid"}
     */
    @Override
    public void onRemoveOutNetworkComplete(String msg) {
        //退网成功后，会重新添加一个设备入网
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
            int status = jsonObject.optInt("status");
            int nodeid = jsonObject.optInt("nodeid");
            // Statuses 15, 255 and 16 take the same path: close every open dialog, then show a
            // toast and log an error.
            switch (status) {
                case 15://开始退网失败
                    if (mOutDialog != null && mOutDialog.isShowing()) {
                        mOutDialog.dismiss();
                    }
                    if (mInDialog != null && mInDialog.isShowing()) {
                        mInDialog.dismiss();
                    }
                    if (mConnectDialog != null && mConnectDialog.isShowing()) {
                        mConnectDialog.dismiss();
                    }
                    showToast("开始退网失败");
                    Log.e(TAG, "开始退网失败");
                    break;
                case 255://退网失败
                    if (mOutDialog != null && mOutDialog.isShowing()) {
                        mOutDialog.dismiss();
                    }
                    if (mInDialog != null && mInDialog.isShowing()) {
                        mInDialog.dismiss();
                    }
                    if (mConnectDialog != null && mConnectDialog.isShowing()) {
                        mConnectDialog.dismiss();
                    }
                    showToast("退网失败");
                    Log.e(TAG, "退网失败");
                    break;
                case 16://退网超时
                    if (mOutDialog != null && mOutDialog.isShowing()) {
                        mOutDialog.dismiss();
                    }
                    if (mInDialog != null && mInDialog.isShowing()) {
                        mInDialog.dismiss();
                    }
                    if (mConnectDialog != null && mConnectDialog.isShowing()) {
                        mConnectDialog.dismiss();
                    }
                    showToast("退网超时");
                    Log.e(TAG, "退网超时");
                    break;
                // Like the add prompt, this dialog passes this activity as the cancel listener,
                // so cancelling it stops removal in the gateway.
                case 6://开始退网
                    Log.i(TAG, "开始退网,请快速按压操作键3下");
                    // This replaces mOutDialog, so only the newest removal dialog is matched in
                    // onClick. Unlike the add prompt, it cannot be closed with back and goes away
                    // only through its button or a later status.
                    mOutDialog = new AlertDialog.Builder(this)
                            .setIcon(R.mipmap.add_device_prompt)
                            .setTitle(R.string.add_device_prompt)
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel, this)
                            .setMessage(R.string.add_device_out)
                            .show();
                    break;
                case 0://退网成功
                    Log.i(TAG, "退网成功");
                    // The device record for this node is deleted first, and 800 ms later
                    // addRunnable re-runs addInNetwork, which shows a new prompt and sends a new
                    // add request.
                    EYOpenSDK.getInstance().deleteDeviceByNodeId(nodeid, getGatewayId());
                    mHandler.postDelayed(addRunnable, 800);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative button triggers a stop. The check uses reference equality, so a dialog
        // that has since been replaced by a newer one matches neither field.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (dialog == mInDialog) {//停止入网
                EYOpenSDK.getInstance().stopAddDeviceInGateway(getGatewayId());
            } else if (dialog == mOutDialog) {//停止退网
                EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(getGatewayId());
            }
        }
    }

    /**
     * The runnable is built when the activity object is created and simply re-enters addInNetwork
     * on the handler's thread.
     */
    private Runnable addRunnable = new Runnable() {
        public void run() {
            addInNetwork();
        }
    };

    private Handler mHandler;

    private AlertDialog mInDialog;
    private AlertDialog mOutDialog;
    private AlertDialog mConnectDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK is passed on to the caller. Any other result keeps this
                    // screen open so the user can try again.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
