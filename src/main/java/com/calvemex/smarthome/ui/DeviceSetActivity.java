/*
 * Shows the settings entries for one device received in the intent, opens the sub-screens for
 * them, and runs a device-removal flow driven by SDK broadcasts. Tapping delete asks the SDK
 * whether the device is a failed node; the answer comes back through onDeviceControl ("5" online,
 * "6" offline), which asks for confirmation. An online device is then removed through the gateway,
 * with its result in onRemoveOutNetworkComplete, while an offline one goes through
 * removeFailedNode, with its result in onRemoveNode. The receiver is registered in onResume and
 * unregistered in onPause, so these callbacks only reach the activity while it is in the
 * foreground. mOutDialog is shared by the removal-progress dialogs, the cancel handler and the
 * gateway-learn prompt.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的功能描述:设备设置界面.
 */
public class DeviceSetActivity extends BaseActivity implements
        HomeBroadcastReceiver.IDeviceInOutNetwork,
        HomeBroadcastReceiver.IRemoveNode,
        HomeBroadcastReceiver.IReplaceNode,
        HomeBroadcastReceiver.IDeviceControl,
        DialogInterface.OnClickListener {
    /**
     * Read from the "deviceBean" extra. It is handed unchanged to every sub-screen, and the delete
     * tap changes some of its fields in place before the SDK query.
     */
    private DeviceInfo deviceInfo;
    private LinearLayout llLock;//门锁配置
    private LinearLayout llAttributes;//设备参数
    private LinearLayout llLink;//设备关联
    private LinearLayout llBrand;//品牌设置
    private LinearLayout llDeviceDel;//设备删除
    private HomeBroadcastReceiver homeBroadcastReceiver;

    private TextView tvShowAssociation;
    /**
     * Set to false before each gateway-list request and to true when that request fails or starts
     * a gateway learn. onFinish shows the learn-mode prompt only while it is still false.
     */
    private boolean isLearn = false;
    /**
     * Holds whichever gateway-removal progress dialog is current. onClick acts only on this
     * instance, and gatewayList may swap it for the learn-mode prompt.
     */
    private AlertDialog mOutDialog;
    private int protocol;
    private SharePreferenceUtil sharePreferenceUtil;// SharePreference工具类对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set);
        // The extra must be present, because the next line dereferences it.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceBean");
        protocol = deviceInfo.getProtocol();
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        sharePreferenceUtil = new SharePreferenceUtil(this);
        initView();
    }

    private void initView() {
        configToolbar();
        llAttributes = (LinearLayout) findViewById(R.id.device_set_attribute);
        llDeviceDel = (LinearLayout) findViewById(R.id.device_delete);
        llLink = (LinearLayout) findViewById(R.id.device_set_link);
        llBrand = (LinearLayout) findViewById(R.id.device_set_brand);

        // Device types 22 and 26 hide the link entry. The protocol check further down can hide it
        // as well, so either condition is enough.
        if (deviceInfo.getDeviceType() == 22
                ||deviceInfo.getDeviceType() ==26) {
            llLink.setVisibility(View.GONE);
        }
        if (deviceInfo.getDeviceType() == 15) {//红外遥控器显示品牌选项
            llBrand.setVisibility(View.VISIBLE);
            llBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentBrand = new Intent(DeviceSetActivity.this,AirIrCodeNewActivity.class);
                    intentBrand.putExtra("device", deviceInfo);
                    startActivity(intentBrand);
                }
            });
        }
        llLock = (LinearLayout) findViewById(R.id.device_set_lock);
        // Command class 98 makes the lock entry visible. Its click listener is attached whatever
        // the visibility is.
        if (deviceInfo.getCommandClass() == 98) {//设备是门锁
            llLock.setVisibility(View.VISIBLE);
        }
        llLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceSetActivity.this, DoorLockConfig1Activity.class);
                intent.putExtra("device", deviceInfo);
                startActivity(intent);
            }
        });

        // Protocol 2 also hides the link entry, independent of the device-type check above.
        if (protocol == 2) {
            llLink.setVisibility(View.GONE);
        }
        //跳转至关联(链接)设备界面
        llLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSetActivity.this, DeviceAssociationGroupActivity.class);
                intent.putExtra("device", deviceInfo);
                startActivity(intent);
            }
        });

        //跳转至设备参数界面
        llAttributes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceSetActivity.this, DeviceInfoActivity.class);
                intent.putExtra("deviceBean", deviceInfo);
                startActivity(intent);
            }
        });
        //删除设备
        llDeviceDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                // The three fields are zeroed before isFailureDevice is called. The SDK reply
                // arrives as a DEVICE_CONTROL broadcast handled in onDeviceControl, and the
                // loading dialog stays up until that callback dismisses it.
                deviceInfo.setCommandClass(0);//命令清零,用于确定设备是否在线
                deviceInfo.setVtype(0);//类型清零,用于确定设备是否在线
                deviceInfo.setValue(0);//value清零,用于确定设备是否在线
                EYOpenSDK.getInstance().isFailureDevice(deviceInfo);
            }
        });
        tvShowAssociation = (TextView) findViewById(R.id.isShowAssociation);
        tvShowAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the link entry's current visibility on each tap, whatever initView set it
                // to.
                int visibility = llLink.getVisibility();
                if (visibility == View.VISIBLE) {//链接设备界面可见
                    llLink.setVisibility(View.GONE);
                } else {
                    llLink.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter is rebuilt on every resume. It covers the five SDK actions whose callbacks
        // this activity implements.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvemex.sdk.android.action.OUT_NETWORK");//设备从网关删除动作
        intentFilter.addAction("com.calvemex.sdk.android.action.IN_NETWORK");//设备加入网关动作
        intentFilter.addAction("com.calvemex.sdk.android.action.REMOVE_NODE");//从网关删除设备动作
        intentFilter.addAction("com.calvemex.sdk.android.action.REPLACE_NODE");//替换网关设备动作
        intentFilter.addAction("com.calvemex.sdk.android.action.DEVICE_CONTROL");//设备控制动作
        registerReceiver(homeBroadcastReceiver, intentFilter);
        // The listeners are attached after registration. The same receiver instance is reused
        // across every pause and resume cycle.
        homeBroadcastReceiver.setDeviceInOutNetworkListener(this);
        homeBroadcastReceiver.setRemoveNodeListener(this);
        homeBroadcastReceiver.setReplaceNodeListener(this);
        homeBroadcastReceiver.setDeviceControlListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume. A removal result broadcast while the activity
        // is paused is not delivered here.
        unregisterReceiver(homeBroadcastReceiver);
    }

    /**
     * 添加设备加入网络完成
     *
     * @param s
     */
    @Override
    public void onAddInNetworkComplete(String s) {

    }

    /**
     * 删除对话框取消按钮:停止从网关删除设备
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // This listener is attached only as the cancel button of the non-gateway removal dialog
        // built in onDeviceControl. The identity check ignores clicks from any other dialog.
        if (i == DialogInterface.BUTTON_NEGATIVE && dialogInterface == mOutDialog) {
            EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(getGatewayId());
            mOutDialog.dismiss();
        }
    }

    /**
     * 设备从网关删除完成回调
     * @param s 回调json字符串
     */
    @Override
    public void onRemoveOutNetworkComplete(String s) {
        try {
            // Statuses 0 and 6 return early, so they skip the dialog dismissal at the end of the
            // method. Every other path, including unlisted statuses and a JSON error, reaches that
            // dismissal.
            JSONObject jsonObject = new JSONObject(s);
            int status = jsonObject.optInt("status");
            switch (status) {
                case 0://删除成功
                    dismissLoadingDialog();
                    showToast("删除成功");

                    // On success the local record is deleted by the node id from the reply and the
                    // caller gets RESULT_OK. Finishing the activity then closes the screen.
                    int nodeId = jsonObject.optInt("nodeid");//获取网关设备ID
                    EYOpenSDK.getInstance().deleteDeviceByNodeId(nodeId, getGatewayId());
                    setResult(RESULT_OK);
                    finish();
                    return;
                case 6://网关删除
                    // Status 6 leaves mOutDialog showing. Only type 22 with category 10 goes on to
                    // the gateway list, which may replace the dialog with the learn-mode prompt.
                    if (deviceInfo.getDeviceType() == 22
                            && deviceInfo.getCategoryId() == 10) {
                        gatewayList();
                    }
                    return;
                // Statuses 16, 15 and 255 only show a toast, then break out to the dismissal
                // below.
                case 16://删除超时
                    showToast("删除超时");
                    break;
                case 15://开始删除失败
                    showToast("开始删除失败");
                    break;
                case 255://删除失败
                    showToast("删除失败");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mOutDialog != null) {
            mOutDialog.dismiss();
        }
    }

    /**
     * 设备删除回调
     *
     * @param s 结果 "0":成功，"14":设备不在失败设备列表中,"255":失败
     */
    @Override
    public void onRemoveNode(String s) {
        // The loading dialog here is the one shown when an offline removal is confirmed. An
        // unlisted code only dismisses it and leaves the screen open.
        dismissLoadingDialog();
        switch (s) {
            case "0":
                showToast("移除成功");
                setResult(RESULT_OK);
                finish();
                break;
            case "14":
                showToast("设备不在失败设备列表中！");
                break;
            case "255":
                showToast("移除失败");
                break;
        }
    }

    /**
     * 设备替换回调
     *
     * @param s "0":成功，"14":设备不在失败设备列表中,"255":失败
     *          "15":开始替换失败,16":替换超时
     */
    @Override
    public void onReplaceNode(String s) {
        // Follows the same pattern as onRemoveNode. Only "0" returns RESULT_OK and closes the
        // screen; any other code just shows its message.
        dismissLoadingDialog();
        switch (s) {
            case "0":
                showToast("替换成功");
                setResult(RESULT_OK);
                finish();
                break;
            case "14":
                showToast("设备不在失败设备列表中！");
                break;
            case "255":
                showToast("替换失败");
                break;
            case "15":
                showToast("开始替换失败");
                break;
            case "16":
                showToast("替换超时");
                break;
        }
    }

    /**
     * 设备控制返回回调
     *
     * @param s "5":设备在线;"6":设备不在线
     */
    @Override
    public void onDeviceControl(String s) {
        // Only "5" and "6" are handled. Any other reply leaves the loading dialog from the delete
        // tap on screen.
        switch (s) {
            case "5": {
                dismissLoadingDialog();
                new AlertDialog.Builder(this)
                        .setTitle("该设备仍在线，是否确认删除？")
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Type 22 with category 10 gets a progress dialog whose cancel
                                // button stops removal inline. Other devices route their cancel to
                                // this activity's onClick. Both branches show the dialog first and
                                // then start removeDeviceOutOfGateway, whose result arrives as
                                // OUT_NETWORK in onRemoveOutNetworkComplete.
                                if (deviceInfo.getDeviceType() == 22
                                        && deviceInfo.getCategoryId() == 10) {
                                    mOutDialog = new AlertDialog.Builder(DeviceSetActivity.this)
                                            .setMessage("正在删除请稍后")
                                            .setCancelable(false)
                                            .setNegativeButton(R.string.cancel_delete, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(deviceInfo.getGatewayId());
                                                }
                                            })
                                            .show();
                                    EYOpenSDK.getInstance().removeDeviceOutOfGateway(deviceInfo.getGatewayId());
                                } else {
                                    mOutDialog = new AlertDialog.Builder(DeviceSetActivity.this)
                                            .setIcon(R.mipmap.add_device_prompt)
                                            .setTitle(R.string.add_device_prompt)
                                            .setCancelable(false)
                                            .setNegativeButton(R.string.cancel_delete, DeviceSetActivity.this)
                                            .setMessage(R.string.remove_device_prompt)
                                            .show();
                                    EYOpenSDK.getInstance().removeDeviceOutOfGateway(deviceInfo.getGatewayId());
                                }

                            }
                        })
                        .show();
            }
            break;
            case "6": {
                dismissLoadingDialog();
                new AlertDialog.Builder(this)
                        .setTitle("该设备已离线，是否确认删除？")
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // An offline device is removed as a failed node. The result comes
                                // back through REMOVE_NODE to onRemoveNode, which dismisses this
                                // loading dialog.
                                showLoadingDialog();
                                EYOpenSDK.getInstance().removeFailedNode(deviceInfo);
                            }
                        })
                        .show();
            }
            break;
        }
    }

    /**
     * Posts the stored user id and access token. When the reply's result is "2003", it starts
     * gateway learn for each listed gateway whose nodeid is non-zero and whose user_id equals the
     * stored user id. Example: with entries {nodeid 0} and {nodeid 5, same user}, only the second
     * one triggers gatewayLearn and sets isLearn, so no prompt is shown.
     */
    private void gatewayList() {
        isLearn = false;
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        AbHttpUtil.getInstance(this).post("https://api.homecloud.example/api/app/gateway/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure. The prompt replaces any showing
                // mOutDialog only when the request neither failed nor started a learn.
                if (!isLearn) {
                    if (mOutDialog != null && mOutDialog.isShowing())
                        mOutDialog.dismiss();
                    mOutDialog=new AlertDialog.Builder(DeviceSetActivity.this)
                            .setMessage("请次级网关点击使能学习模式")
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(deviceInfo.getGatewayId());
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                isLearn = true;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Any other result shows a toast and leaves isLearn false, so onFinish still
                    // shows the learn-mode prompt.
                    if (jsonObject.optString("result").equals("2003")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("info");
                        // If "info" is missing, optJSONArray returns null and the loop is skipped,
                        // as if no gateway were listed.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // The user_id field is read as an int and compared with the int user
                            // id from preferences; a missing field reads as 0.
                            if (json.optInt("nodeid") != 0
                                    && json.optInt("user_id") == sharePreferenceUtil.getUserId()) {
                                isLearn = true;
                                EYOpenSDK.getInstance().gatewayLearn(json.optString("gateway_id"));
                            }
                        }

                    } else {
                        ToastUtil.showToast(DeviceSetActivity.this, "操作失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
