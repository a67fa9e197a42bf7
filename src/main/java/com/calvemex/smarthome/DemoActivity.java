/*
 * Hosts the device list screen with a toolbar menu and tracks how devices join or leave a gateway.
 * onCreate builds the view, creates the loading dialog, then registers a HomeBroadcastReceiver for
 * three SDK actions and sets this activity as its listener. onDestroy unregisters the receiver, so
 * the two calls must stay paired. The add item asks the SDK to start joining and opens the dialog.
 * The join callback then gets JSON whose status code either changes the dialog text or closes it
 * with a toast.
 */
package com.calvemex.smarthome;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.model.DeviceInOutNetwork;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.AddZWaveDeviceActivity;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.DeviceListFragment;
import com.calvemex.smarthome.ui.SelectGatewayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends BaseActivity implements DeviceListFragment.OnFragmentInteractionListener, HomeBroadcastReceiver.IDeviceInOutNetwork, HomeBroadcastReceiver.IDeviceStatusListener {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Set once in initView; it is the fragment placed in layout_content.
     */
    private Fragment contentFragment;

    /**
     * Shared by the menu action and both network callbacks to show, update and close one progress
     * dialog.
     */
    private LoadingWaitUtil loadingWaitUtil;

    HomeBroadcastReceiver homeBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        initView();

        // Created before the receiver is registered, so a callback that touches the dialog finds
        // this field already set.
        loadingWaitUtil = new LoadingWaitUtil(this);



        homeBroadcastReceiver = new HomeBroadcastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        // The receiver hears only these three actions: leave, join and status report.
        myIntentFilter.addAction("com.calvemex.sdk.android.action.OUT_NETWORK");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.IN_NETWORK");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REPORT");
        //注册广播
        registerReceiver(homeBroadcastReceiver, myIntentFilter);


        // Join and leave results and status reports reach this activity through the two interfaces
        // it implements.
        homeBroadcastReceiver.setDeviceInOutNetworkListener(this);
        homeBroadcastReceiver.setDeviceStatusListener(this);


    }

    private void initView() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // show content
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // the device list is the content this screen hosts
        contentFragment = new DeviceListFragment();
        // replace swaps out any fragment already in layout_content, and commit applies it
        // asynchronously after onCreate returns.
        transaction.replace(R.id.layout_content,contentFragment);
        transaction.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, so the value returned is the base
        // class's result.
        int id = item.getItemId();

        // action_out opens the Z-Wave add screen; action_bind_gateway opens gateway selection.
        if (id == R.id.action_out) {
            Intent in = new Intent(this , AddZWaveDeviceActivity.class);
            startActivity(in);
        } else if(id == R.id.action_add){
            addInNetwork();
        } else if(id == R.id.action_remove) {


        } else if (id == R.id.action_bind_gateway) {
            Intent intent = new Intent(this , SelectGatewayActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }


    private void addInNetwork(){
        DeviceInOutNetwork inNetwork = new DeviceInOutNetwork();
        inNetwork.setProtocol((byte) 1);
        inNetwork.setType((byte) 8);
        inNetwork.setCmd((byte) 1);
        Log.d(TAG, "addInNetwork: " + inNetwork.toJsonString());
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.IN_NETWORK");
        // Joining starts on the gateway id from the inherited getGatewayId; progress then comes
        // back as status codes to onAddInNetworkComplete.
        EYOpenSDK.getInstance().addDeviceInGateway( getGatewayId());
        // Shown after the request, so later status codes can replace this text or close the
        // dialog.
        loadingWaitUtil.showAlertDialog("启动加网中……");
    }

    private void outNetwork(){
        DeviceInOutNetwork outNetwork = new DeviceInOutNetwork();
        outNetwork.setProtocol((byte) 1);
        outNetwork.setType((byte) 7);
        outNetwork.setCmd((byte) 1);
        Log.d(TAG, "outNetwork: " + outNetwork.toJsonString());
        loadingWaitUtil.showAlertDialog("启动退网中……");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver stays registered after
        // the activity is destroyed.
        unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    public void onFragmentInteraction(String uri) {

    }

    @Override
    public void onAddInNetworkComplete(String message) {
        // Malformed JSON is only printed, and the dialog stays as it was.
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optInt returns 0 when "status" is absent, so a message with no status is handled as
            // success and closes the dialog.
            int status = jsonObject.optInt("status");
            jsonObject.optInt("nodeid");
            // 0, 255 and 16 end the wait with a toast; 6, 1 and 22 only change the dialog text;
            // any other code changes nothing.
            switch (status) {
                // 加网成功
                case 0:
                    loadingWaitUtil.cancelAlertDialog();
                    showToast("加网成功");
                    break;
                // 加网失败
                case 255:
                    loadingWaitUtil.cancelAlertDialog();
                    showToast("加网失败！");
                    break;
                // 加网超时
                case 16:
                    loadingWaitUtil.cancelAlertDialog();
                    showToast("加网超时");
                    break;
                // 请按压设备3下
                case 6:
                    loadingWaitUtil.showAlertDialog("开始加网,请快速按压操作键3下");
                    break;
                // 正在与设备建立连接
                case 1:
                    loadingWaitUtil.showAlertDialog("正在与设备建立连接");
                    break;
                // 已查找到设备
                case 22:
                    loadingWaitUtil.showAlertDialog("已查找到设备");
                    break;
                // 启动加网错误
                case 15:
                    // Closing and then reopening restarts the spinner and leaves the failure text
                    // on screen until something closes it.
                    loadingWaitUtil.cancelAlertDialog();
                    loadingWaitUtil.showAlertDialog("启动加网失败");
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoveOutNetworkComplete(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            int status = jsonObject.optInt("status");
            jsonObject.optInt("nodeid");
            // Same codes as joining except that 1 and 22 are not handled, so they leave the dialog
            // unchanged.
            switch (status) {
                // 退网成功
                case 0:
                    loadingWaitUtil.cancelAlertDialog();
                    showToast("退网成功");
                    break;
                case 255:
                    loadingWaitUtil.cancelAlertDialog();
                    showToast("退网失败！");
                    break;
                // 退网超时
                case 16:
                    loadingWaitUtil.cancelAlertDialog();
                    showToast("退网超时");
                    break;
                case 6:
                    loadingWaitUtil.showAlertDialog("开始退网,请快速按压操作键3下");
                    break;

                case 15:
                    loadingWaitUtil.cancelAlertDialog();
                    loadingWaitUtil.showAlertDialog("启动退网失败");
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceStatusReport(String message) {


    }
}
