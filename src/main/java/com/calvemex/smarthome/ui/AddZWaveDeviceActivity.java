/*
 * Adds a Z-Wave device to the current gateway in two phases. Pressing the button starts a removal
 * (exclusion) on the gateway. A successful removal callback schedules an add (inclusion) 800 ms
 * later. HomeBroadcastReceiver delivers OUT_NETWORK and IN_NETWORK results as JSON to
 * onRemoveOutNetworkComplete and onAddInNetworkComplete, whose status codes swap or close three
 * progress dialogs. A successful add opens a device-specific setup screen or ModifyDeviceActivity,
 * and onActivityResult chains these screens before returning RESULT_OK to the caller.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddZWaveDeviceActivity extends BaseActivity implements
		HomeBroadcastReceiver.IDeviceInOutNetwork, DialogInterface.OnClickListener {
	/**
	 * Built from the runtime class, so a subclass would log under its own name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	private HomeBroadcastReceiver homeBroadcastReceiver;
	private AlertDialog mOutDialog;
	private Handler mHandler;
	/**
	 * Posted through mHandler by onRemoveOutNetworkComplete after a successful removal, so the add
	 * request runs on the UI thread 800 ms later.
	 */
	private Runnable addRunnable=new Runnable() {
		public void run() {
	    	addInNetwork();
	    }
	};
	private Button btnStart;
	/**
	 * Stored from every add callback so onActivityResult can still pass it to ModifyDeviceActivity
	 * after a setup screen returns.
	 */
	private int nodeid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_zwave_device);
		initView();
	}

	private void initView() {
		// Created on the UI thread in onCreate, so the delayed addRunnable runs there.
		mHandler = new Handler();;
		btnStart = (Button) findViewById(R.id.btn_add_device);
		btnStart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				outNetwork();
			}
		});
		// Registered here and unregistered in onDestroy, so callbacks arrive only while the
		// activity exists; the listener makes the receiver report both results to this activity.
		homeBroadcastReceiver = new HomeBroadcastReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.calvemex.sdk.android.action.OUT_NETWORK");
		mIntentFilter.addAction("com.calvemex.sdk.android.action.IN_NETWORK");
		registerReceiver(homeBroadcastReceiver, mIntentFilter);
		homeBroadcastReceiver.setDeviceInOutNetworkListener(this);
		
		configToolbar();
		Toolbar toolbar=(Toolbar) findViewById(R.id.my_toolbar);
		TextView tvTitle=(TextView) toolbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.new_zwave_device);
	}

	private void addInNetwork() {
		EYOpenSDK.getInstance().addDeviceInGateway(getGatewayId());
	}

	/**
	 * One dialog per stage: mOutDialog during removal, mInDialog while adding, mConnectDialog once
	 * the device is found; none can be cancelled by back press, and each negative button goes to
	 * onClick.
	 */
	private AlertDialog mInDialog;
	private AlertDialog mConnectDialog;

	// The device is first removed from the network; adding starts after a successful removal
	private void outNetwork() {
		mOutDialog = new AlertDialog.Builder(this)
		.setIcon(R.mipmap.add_device_prompt)
		.setTitle(R.string.add_device_prompt).setCancelable(false)
		.setNegativeButton(R.string.cancel_device, this)
		.setMessage(R.string.add_device_out).show();
		// The dialog is created first so that any removal status callback can dismiss it.
		EYOpenSDK.getInstance().removeDeviceOutOfGateway(getGatewayId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(homeBroadcastReceiver);
	}

	// ****************************************************
	// 添加设备回调
	// *****************************************************

	@Override
	public void onAddInNetworkComplete(String json) {

		try {
			// optInt returns 0 for a missing key, so JSON without "status" takes the 0x00 success
			// branch, and a missing "nodeid" gives node 0.
			JSONObject jsonObject = new JSONObject(json);
			int status = jsonObject.optInt("status");
			nodeid=jsonObject.optInt("nodeid");
			// The lookup runs for every status, though only the 0x00 branch reads the list.
			List<DeviceInfo> devices=EYOpenSDK.getInstance().getDeviceByNodeId(nodeid, getGatewayId());
			switch (status) {

			// The add phase has begun: the removal dialog is replaced by the add dialog.
			case 0x06:
				if (mOutDialog != null && mOutDialog.isShowing()) {
					mOutDialog.dismiss();
				}
				mInDialog = new AlertDialog.Builder(this)
						.setIcon(R.mipmap.add_device_prompt)
						.setTitle(R.string.add_device_prompt).setCancelable(false)
						.setNegativeButton(R.string.cancel_device, this)
						.setMessage(R.string.add_device_in).show();
				Log.d(TAG, "开始加网,请快速按压操作键3下");
				break;
			case 0x00:
				if (mOutDialog != null && mOutDialog.isShowing()) {
					mOutDialog.dismiss();
				}
				if (mInDialog != null && mInDialog.isShowing()) {
					mInDialog.dismiss();
				}
				if (mConnectDialog != null && mConnectDialog.isShowing()) {
					mConnectDialog.dismiss();
				}
				Log.d(TAG, "加网成功");
				showToast("添加设备成功");
				// The first matching entry wins, checked in list order: command class 0x62 opens
				// DoorLockConfig1Activity, device type 0x0f opens AirIrCodeNewActivity, both with
				// request code 0. For example, if only the second entry has command class 0x62,
				// the door-lock screen opens. The return skips the direct ModifyDeviceActivity
				// launch, which onActivityResult starts later instead.
				for(int i=0;i<devices.size();i++){
					DeviceInfo deviceInfo=devices.get(i);
					if(deviceInfo.getCommandClass()==0x62){
						Intent intent=new Intent(this,DoorLockConfig1Activity.class);
						intent.putExtra("device",deviceInfo);
						startActivityForResult(intent, 0);
						return;
					}
					if(deviceInfo.getDeviceType()==0x0f){
						Intent intent=new Intent(this,AirIrCodeNewActivity.class);
						intent.putExtra("device",deviceInfo);
						startActivityForResult(intent, 0);
						return;
					}
				}
				// With no matching entry, or an empty list, request code 1 goes straight to
				// ModifyDeviceActivity, and its result ends this activity.
				Intent intent=new Intent(this,ModifyDeviceActivity.class);
				intent.putExtra("nodeid", nodeid);
				startActivityForResult(intent, 1);
				break;
			// Timeout, failure and start-failure statuses close every open dialog and end the
			// flow; the user has to press the button again.
			case 0x10:
				if (mOutDialog != null && mOutDialog.isShowing()) {
					mOutDialog.dismiss();
				}
				if (mInDialog != null && mInDialog.isShowing()) {
					mInDialog.dismiss();
				}
				if (mConnectDialog != null && mConnectDialog.isShowing()) {
					mConnectDialog.dismiss();
				}
				showToast("加网超时");
				Log.d(TAG, "加网超时");
				break;
			case 0xFF:
				if (mOutDialog != null && mOutDialog.isShowing()) {
					mOutDialog.dismiss();
				}
				if (mInDialog != null && mInDialog.isShowing()) {
					mInDialog.dismiss();
				}
				if (mConnectDialog != null && mConnectDialog.isShowing()) {
					mConnectDialog.dismiss();
				}
				showToast("加网失败");
				Log.e(TAG, "加网失败");
				break;
			case 0x0F:
				if (mOutDialog != null && mOutDialog.isShowing()) {
					mOutDialog.dismiss();
				}
				if (mInDialog != null && mInDialog.isShowing()) {
					mInDialog.dismiss();
				}
				if (mConnectDialog != null && mConnectDialog.isShowing()) {
					mConnectDialog.dismiss();
				}
				showToast("开始加网失败");
				Log.d(TAG, "开始加网失败");
				break;
			// Only logs; whatever dialog is open stays open.
			case 0x01:
				Log.d(TAG, "正在与设备建立连接");
				break;
			// The device has been found: the removal and add dialogs give way to the connect
			// dialog.
			case 0x16:
				if (mOutDialog != null && mOutDialog.isShowing()) {
					mOutDialog.dismiss();
				}
				if (mInDialog != null && mInDialog.isShowing()) {
					mInDialog.dismiss();
				}
				mConnectDialog = new AlertDialog.Builder(this)
				.setIcon(R.mipmap.add_device_prompt)
				.setTitle(R.string.add_device_prompt).setCancelable(false)
				.setNegativeButton(R.string.cancel_device, this)
				.setMessage(R.string.add_device_con).show();
				Log.d(TAG, "已查找到设备");
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	//*********************************************************
	//移除设备回调
	//*********************************************************

	@Override
	public void onRemoveOutNetworkComplete(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			int status = jsonObject.optInt("status");
			// This local nodeid shadows the field, so removal results never change the node that
			// is added later.
			int nodeid = jsonObject.optInt("nodeid");
			switch (status) {
			case 0x06:
				Log.i(TAG, "开始退网,请快速按压操作键3下");
				break;
			case 0x00:
				Log.i(TAG, "退网成功");
				// The removed node's stored record is deleted before the delayed add is scheduled.
				EYOpenSDK.getInstance().deleteDeviceByNodeId(nodeid, getGatewayId());
				mHandler.postDelayed(addRunnable, 800);
				break;
			// On any removal failure every dialog is closed and no add is scheduled.
			case 0x0F:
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
			case 0x10:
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
			case 0xFF:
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
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			// Comparing dialog identity picks the SDK operation to stop; AlertDialog closes itself
			// after a button click.
			if (dialog == mInDialog) {
				EYOpenSDK.getInstance().stopAddDeviceInGateway(getGatewayId());

			} else if (dialog == mOutDialog) {
        		EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(getGatewayId());
        	} 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK continues the chain. Request 0, from a setup screen, opens
		// ModifyDeviceActivity with the stored nodeid. Request 1 forwards its data to this
		// activity's caller and finishes.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 0:
				Intent intent=new Intent(this,ModifyDeviceActivity.class);
				intent.putExtra("nodeid", nodeid);
				startActivityForResult(intent, 1);
				break;
			case 1:
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
