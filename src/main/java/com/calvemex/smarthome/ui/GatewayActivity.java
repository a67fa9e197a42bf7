/*
 * Shows and manages the settings screen for the user's default gateway. On each resume it posts
 * the stored user id, access token and default gateway id to the info endpoint, then fills in the
 * gateway name, user name and online status. Row clicks open other screens or a bottom popup of
 * network actions. The join, leave, repair and reset actions send commands through the SDK
 * singleton and show a dialog or loading indicator. Their results arrive later through the
 * receiver callbacks implemented here, which close those dialogs and show toasts. The receiver is
 * registered in onStart and unregistered in onStop, and the networkRepairDialog field is shared by
 * the repair, join and leave flows so that a callback can close whichever of those dialogs is
 * showing.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.util.Constant;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four receiver interfaces are wired to this activity in onStart, so the receiver calls back
 * into it with the results of commands started from the popup.
 */
public class GatewayActivity extends BaseActivity implements HomeBroadcastReceiver.IDeviceInOutNetwork,
        HomeBroadcastReceiver.INetworkRepair, HomeBroadcastReceiver.IResetGateway, HomeBroadcastReceiver
        .IUnbindGateway{

    /**
     * Used by the Log.e calls in the security checkbox listener and in the getInfo and
     * checkGateway responses.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Rows of the settings list; each one gets its click listener in initView.
     */
    private LinearLayout llChange, llName, llInfo, llLog, llSecurity, llNetwork,  llWifi;
    private TextView tvName, tvStatus, tvUser;
    private Button btnUnBind;

    private AlertDialog mUnbindDialog;
    /**
     * Holds the repair, join or leave dialog built most recently; callbacks check it for null and
     * isShowing before dismissing, because it may never have been built or may already be closed.
     */
    private AlertDialog networkRepairDialog;
    private CheckBox cbSecurity;
    private LinearLayout security;
    /**
     * Replaced by a new window on every showPopupWindow call; dialog buttons and click handlers
     * dismiss whichever instance the field holds at that moment.
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Created once in onCreate and reused by every onStart/onStop register and unregister pair.
     */
    private HomeBroadcastReceiver homeBroadcastReceiver;

    private boolean isClickUnBindBtn;
    private String isSubuser;
    /**
     * Gateway id captured in onCreate. It is used for the SDK stop, the cancel-join and
     * cancel-leave calls and the node lookup, while HTTP params reread the default id from
     * preferences on each request.
     */
    private String gatewayId;
    private String userId;
    private int isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway);

        // Must exist before onStart registers it, and onStart always runs after onCreate.
        homeBroadcastReceiver = new HomeBroadcastReceiver();

        // These three values are read once, so preference changes made while this activity
        // instance lives are not reflected in the fields.
        isSubuser = getShareUtil(this).getString("isSubuser", "");
        gatewayId = getShareUtil(this).getDefaultGatewayId();
        userId = String.valueOf(getShareUtil(this).getUserId());

        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only broadcasts carrying one of these five actions reach the receiver while it is
        // registered; the receiver forwards them to the listener methods below.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.OUT_NETWORK");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.IN_NETWORK");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.NETWORK_REPAIR");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.NETWORK_RESET");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.UNBIND_GATEWAY");
        // 注册广播
        registerReceiver(homeBroadcastReceiver, myIntentFilter);

        // Each setter connects one of the four implemented interfaces to this activity.
        homeBroadcastReceiver.setDeviceInOutNetworkListener(this);
        homeBroadcastReceiver.setNetworkRepairListener(this);
        homeBroadcastReceiver.setResetGatewayListener(this);
        homeBroadcastReceiver.setUnbindGatewayListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registerReceiver call in onStart, so each start/stop cycle registers and
        // unregisters the same receiver once.
        unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //接口获取网关名称、管理员
        getInfo();
    }

    private void initView() {
        configToolbar();
        llChange = (LinearLayout) findViewById(R.id.gateway_ll_change);
        llName = (LinearLayout) findViewById(R.id.gateway_ll_name);
        llInfo = (LinearLayout) findViewById(R.id.gateway_ll_info);
        llLog = (LinearLayout) findViewById(R.id.gateway_ll_log);
        llSecurity = (LinearLayout) findViewById(R.id.gateway_ll_security);
        llNetwork = (LinearLayout) findViewById(R.id.gateway_ll_network);
        llWifi = (LinearLayout) findViewById(R.id.gateway_ll_wifi);

        tvName = (TextView) findViewById(R.id.gateway_tv_name);
        tvStatus = (TextView) findViewById(R.id.gateway_tv_status);
        tvUser = (TextView) findViewById(R.id.gateway_tv_user);

        btnUnBind = (Button) findViewById(R.id.gateway_btn);

        cbSecurity = (CheckBox) findViewById(R.id.gateway_cb_security);
        security = (LinearLayout) findViewById(R.id.ll_security);


        // When no fingerprint hardware is detected, the whole security toggle row is hidden; the
        // checkbox is still initialised below.
        FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(getApplicationContext());

        if (!managerCompat.isHardwareDetected()){
            security.setVisibility(View.GONE);
        }

        // setChecked runs before the change listener is attached, so setting the initial state
        // from the static flag does not fire the listener.
        if (Constant.SECURITY_SET){
            cbSecurity.setChecked(true);
        }else {
            cbSecurity.setChecked(false);
        }

        cbSecurity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Only the in-memory static Constant.SECURITY_SET field is changed here;
                    // anything else that reads it sees the new value.
                    Constant.SECURITY_SET = true;
                }else {
                    Constant.SECURITY_SET = false;
                }
                Log.e(TAG, "cbSecurity status:" + Constant.SECURITY_SET);
            }
        });

        //删除网关
        btnUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only shows a confirmation dialog; the delete request is sent after the user taps
                // OK.
                deleteGateWay();
            }
        });

        //切换网关
        llChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GatewayActivity.this, GatewayListActivity.class);
                // The same "GatewayActivity" extra set to true is also sent when opening the list
                // after a successful delete.
                intent.putExtra("GatewayActivity", true);
                startActivity(intent);
            }
        });

        //修改网关名称
        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GatewayActivity.this, ModifyGwNameActivity.class);
                // The displayed name is passed as GWNAME so the rename screen receives it; it
                // stays the layout's initial text until getInfo succeeds.
                intent.putExtra("GWNAME", tvName.getText().toString() != null ? tvName.getText().toString() : "");
                startActivity(intent);
            }
        });

        //网关信息
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GatewayActivity.this, GatewayInfoActivity.class);
                startActivity(intent);
            }
        });

        //网关日志
        llLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GatewayActivity.this, GatewayLogActivity.class);
                startActivity(intent);
            }
        });

        //安全设置
        llSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GatewayActivity.this, SecuritySettingActivity.class);
                startActivity(intent);
            }
        });

        //网关网络设置
        llNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new popup on each click rather than reusing the previous window.
                showPopupWindow();
            }
        });

        llWifi.setOnClickListener(new View.OnClickListener() {   //网关Wifi设置
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GatewayActivity.this, GatewayWifiActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for confirmation, then posts the user id, access token and default gateway id to the
     * delete endpoint. Only a result of 2003 is acted on. In that case the SDK connection for
     * gatewayId is stopped, the default gateway name and id are blanked in preferences, the SDK's
     * devices are cleared, and the gateway list opens with CLEAR_TOP. Any other result, an HTTP
     * failure or a JSON parse error leaves this screen unchanged.
     */
    private void deleteGateWay(){
        new AlertDialog.Builder(GatewayActivity.this)
                .setTitle("删除网关")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AbRequestParams params = new AbRequestParams();
                        params.put("userid", getShareUtil(GatewayActivity.this).getUserId());
                        params.put("accesstoken", getShareUtil(GatewayActivity.this).getAccessToken());
                        // The id is read from preferences when OK is tapped, not taken from the
                        // gatewayId field.
                        params.put("gatewayid", getShareUtil(GatewayActivity.this).getDefaultGatewayId());

                        AbHttpUtil.getInstance(GatewayActivity.this).post("https://api.home.example/api/app/gateway/delete", params, new
                                AbStringHttpResponseListener() {
                            @Override
                            public void onFailure(int statusCode, String content, Throwable error) {

                            }

                            @Override
                            public void onSuccess(int statusCode, String content) {

                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    // optInt falls back to 0 when "result" is missing or not
                                    // numeric, so such replies never match 2003. A string "2003"
                                    // is converted and does match.
                                    int result = jsonObject.optInt("result", 0);

                                    if(2003 == result){

                                        //sdk断网
                                        EYOpenSDK.getInstance().stop(gatewayId);
                                        //删除默认网关的名称和ID
                                        getShareUtil(GatewayActivity.this).setDefaultGatewayName("");
                                        getShareUtil(GatewayActivity.this).setDefaultGatewayId("");

                                        EYOpenSDK.getInstance().clearDevices();

                                        EYOpenSDK.getInstance().stop(gatewayId);

                                        Intent intent = new Intent(GatewayActivity.this,GatewayListActivity.class);
                                        intent.putExtra("GatewayActivity", true);
                                        // If GatewayListActivity is already in the back stack,
                                        // CLEAR_TOP finishes the activities above it, including
                                        // this one.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });

                    }
                }).show();
    }


    /**
     * 显示网络设置的popupWindow
     */
    private void showPopupWindow() {

        // Inflated with a null parent, so the width and height given to the PopupWindow
        // constructor below decide its size: full width, with height wrapping the content.
        contentView = LayoutInflater.from(this).inflate(R.layout.item_gateway_network, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置PopupWindow是否响应触摸事件
        popupWindow.setTouchable(true);
        // 设置PopupWindow是否可获得焦点
        popupWindow.setFocusable(true);
        // 设置PopupWindow是否响应外部点击事件
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.popupWindow);

        // Changes the alpha of this activity's own window to half opacity while the popup shows;
        // the dismiss listener set at the end restores it to 1.
        setBackgroundAlpha(0.5f);

        // 设置popupWindow显示在底部
        popupWindow.showAtLocation(llNetwork, Gravity.BOTTOM, 1, 1);

        TextView tvCancel = (TextView) contentView.findViewById(R.id.network_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tvExit = (TextView) contentView.findViewById(R.id.network_exit);
        tvExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts device removal in the SDK, then shows a non-cancelable dialog whose
                // Cancel button stops it; the outcome arrives in onRemoveOutNetworkComplete.
                EYOpenSDK.getInstance().removeDeviceOutOfGateway(getGatewayId());
                showConfirmRemoveOutDialog();
                popupWindow.dismiss();
            }
        });

        TextView tvAdd = (TextView) contentView.findViewById(R.id.network_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts device joining in the SDK; the outcome arrives in onAddInNetworkComplete,
                // which closes the dialog opened next.
                EYOpenSDK.getInstance().addDeviceInGateway(getGatewayId());
                showConfirmAddinDialog();
                popupWindow.dismiss();
            }
        });

        TextView tvRepair = (TextView) contentView.findViewById(R.id.network_repair);
        tvRepair.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stored in the shared field so the negative button can dismiss it by reference.
                networkRepairDialog = new AlertDialog.Builder(GatewayActivity.this)
                        .setTitle("网络修复")
                        .setMessage("Z-Wave 网络中设备节点数量越多耗时时间越长，建议在空闲时间修复，请确认是否现在修复")
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                networkRepairDialog.dismiss();
                                popupWindow.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the repair command, the loading dialog stays up until
                                // onNetworkRepair receives "0", "15" or "255".
                                EYOpenSDK.getInstance().updateZWaveNetwork(getGatewayId());
                                popupWindow.dismiss();
                                showLoadingDialog();
                            }
                        }).show();

            }
        });

        TextView tvReset = (TextView) contentView.findViewById(R.id.network_reset);
        tvReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The popup stays open here; each button of the reset dialog dismisses it.
                showConfirmDialog();

            }
        });

        TextView tvStudy = (TextView) contentView.findViewById(R.id.network_study);
        tvStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not send the learn command directly; checkGateway asks the server first and
                // sends it only if the gateway reports no devices.
                checkGateway();

                popupWindow.dismiss();
            }
        });

        //设置popwindow的消失监听，主要用于改变背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every way the popup can close, so the window alpha returns to full
                // opacity.
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 重置网关对话框
     */
    private void showConfirmDialog() {
        // Non-cancelable, so only the two buttons close it. OK sends the reset command and shows
        // the loading dialog, which stays up until onResetGateway handles "0", "15" or "255".
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.add_device_prompt)
                .setTitle(R.string.add_device_prompt)
                .setCancelable(false)
                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        EYOpenSDK.getInstance().resetGateway(getGatewayId());
                        popupWindow.dismiss();
                        showLoadingDialog();

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                popupWindow.dismiss();

            }
        }).setMessage(R.string.zwave_reset_notice).show();
    }

    /**
     * 设备退网对话框
     */
    private void showConfirmRemoveOutDialog() {
        // Stored in networkRepairDialog so onRemoveOutNetworkComplete can close it. The single
        // Cancel button stops removal, and AlertDialog closes itself after any button tap.
        networkRepairDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.add_device_prompt)
                .setTitle(R.string.add_device_prompt)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(gatewayId);

                    }
                })
                .setMessage("设备退网中……")
                .show();
    }

    /**
     * 设备入网对话框
     */
    private void showConfirmAddinDialog() {
        // Same shape as the removal dialog; Cancel stops joining, and onAddInNetworkComplete
        // dismisses it when a result arrives.
        networkRepairDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.add_device_prompt)
                .setTitle(R.string.add_device_prompt)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        EYOpenSDK.getInstance().stopAddDeviceInGateway(gatewayId);

                    }
                })
                .setMessage("设备加网中……")
                .show();
    }

    /**
     * Posts the same three params as the delete request. The loading dialog shows in onStart and
     * hides in onFinish. Views are updated only when "result" equals "2003"; an HTTP failure
     * leaves them unchanged.
     */
    private void getInfo() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());

        AbHttpUtil.getInstance(this).post("https://api.home.example/api/app/gateway/info", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "getInfo object:" + object.toString());
                    // optString returns an empty string for a missing key, so equals never runs on
                    // null. A numeric 2003 is converted to "2003" and still matches.
                    if (object.optString("result").equals("2003")) {
                        JSONObject info = object.optJSONObject("info");
                        tvName.setText(info.optString("gatewayname"));
                        tvUser.setText(info.optString("username"));

                        int isOnline = info.optInt("isOnline");
                        int status = info.optInt("status");
                        // optInt defaults to 0, so a missing isOnline shows the offline text; only
                        // exactly 1 shows online.
                        if (isOnline == 1) {
                            tvStatus.setText("在线");
                        } else {
                            tvStatus.setText("离线");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Decides whether to send the learn command from the server's device count for the default
     * gateway. Example: with result "2003" and info.device 0, gatewayLearn is sent and a success
     * toast shows. With device 3, a refusal toast shows instead. Any other result shows a failure
     * toast, and an HTTP failure shows nothing.
     */
    private void checkGateway(){
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        AbHttpUtil.getInstance(this).post("https://api.home.example/api/app/gateway/device/judgment", params, new
                AbStringHttpResponseListener() {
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
                            Log.e(TAG, "checkGateway object:" + object.toString());
                            if (object.optString("result").equals("2003")) {
                                JSONObject info = object.optJSONObject("info");
                                // optInt defaults to 0, so a reply with no "device" key is treated
                                // as an empty gateway and the learn command is sent.
                                int device = info.optInt("device");
                                if (device == 0){
                                    EYOpenSDK.getInstance().gatewayLearn(getGatewayId());
                                    ToastUtil.showToast(GatewayActivity.this,"指令发送成功！");
                                }else{
                                    ToastUtil.showToast(GatewayActivity.this,"当前网关含有设备，不能进入使能学习模式！");
                                }
                            }else{
                                ToastUtil.showToast(GatewayActivity.this,"进入使能学习模式失败！");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 设置popupwindow的背景，使透明度1f~0f
     */
    public void setBackgroundAlpha(float bgAlpha) {

        // Changes the whole activity window's alpha, not a separate overlay: 0.5 while the popup
        // shows, 1 when it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Parses the join result's status and nodeid, then fetches the SDK devices on that node for
     * gatewayId. Status 0 closes the dialog, shows success and opens a follow-up screen. Statuses
     * 15, 16 and 255 show their toast and close the dialog. Any other status, or unparsable JSON,
     * leaves the dialog open.
     */
    @Override
    public void onAddInNetworkComplete(String str) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            int status = jsonObject.optInt("status");
            int nodeid = jsonObject.optInt("nodeid");

            // Looked up for every status, but the list is only read in case 0; optInt makes a
            // missing nodeid 0.
            List<DeviceInfo> deviceList = EYOpenSDK.getInstance().getDeviceByNodeId(nodeid, gatewayId);

            switch (status){
                case 0:
                    if(networkRepairDialog!=null && networkRepairDialog.isShowing()){
                        networkRepairDialog.dismiss();
                    }
                    ToastUtil.showToast(this, "加网成功");

                    // Devices are checked in list order, and the first device matching either rule
                    // opens its screen with request code 0 and returns, so later devices are not
                    // examined.
                    for(int i = 0; i<deviceList.size(); i++){
                        final DeviceInfo deviceInfo = deviceList.get(i);
                        if(deviceInfo.getCommandClass() == 98){
                            Intent intent = new Intent(this, DoorLockConfig1Activity.class);
                            intent.putExtra("device", deviceInfo);
                            startActivityForResult(intent, 0);
                            return;
                        }else if(deviceInfo.getDeviceType() == 15){
                            Intent intent = new Intent(this, AirIrCodeNewActivity.class);
                            intent.putExtra("device", deviceInfo);
                            startActivityForResult(intent, 0);
                            return;
                        }
                    }

                    // Reached when no device matched, including an empty list; the rename screen
                    // receives the node id and opens with request code 1.
                    Intent intent = new Intent(this, ModifyDeviceActivity.class);
                    intent.putExtra("nodeid", nodeid);
                    startActivityForResult(intent, 1);

                    break;
                case 15:
                    ToastUtil.showToast(this, "开始加网失败");
                    if(networkRepairDialog != null && networkRepairDialog.isShowing()){
                        networkRepairDialog.dismiss();
                    }
                    break;
                case 16:
                    ToastUtil.showToast(this, "加网超时");
                    if(networkRepairDialog != null && networkRepairDialog.isShowing()){
                        networkRepairDialog.dismiss();
                    }
                    break;
                case 255:
                    ToastUtil.showToast(this, "加网失败");
                    if(networkRepairDialog != null && networkRepairDialog.isShowing()){
                        networkRepairDialog.dismiss();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0, 16 and 255 show their toast and close the dialog if it is showing. Status 15 only
     * shows a toast, so the removal dialog stays open until its Cancel is tapped. Any other status
     * is ignored.
     */
    @Override
    public void onRemoveOutNetworkComplete(String str) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            int status = jsonObject.optInt("status");

            switch (status){
                case 0:
                    ToastUtil.showToast(this, "退网成功");
                    if(networkRepairDialog!=null && networkRepairDialog.isShowing()){
                        networkRepairDialog.dismiss();
                    }
                    break;
                case 15:
                    ToastUtil.showToast(this, "开始退网失败");
                    break;
                case 16:
                    ToastUtil.showToast(this, "退网超时");
                    if(networkRepairDialog!=null && networkRepairDialog.isShowing()){
                        networkRepairDialog.dismiss();
                    }
                    break;
                case 255:
                    ToastUtil.showToast(this, "退网失败");
                    if(networkRepairDialog!=null && networkRepairDialog.isShowing()){
                        networkRepairDialog.dismiss();
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the raw string: "0", "15" and "255" each hide the loading dialog and show a toast.
     * Any other value leaves the loading dialog showing.
     */
    @Override
    public void onNetworkRepair(String str) {

        switch (str){
            case "0":
                dismissLoadingDialog();

                ToastUtil.showToast(this, "修复成功");
                break;

            case "15":
                dismissLoadingDialog();
                ToastUtil.showToast(this, "启动修复失败");
                break;

            case "255":
                dismissLoadingDialog();
                ToastUtil.showToast(this, "修复失败");
                break;
        }

    }

    /**
     * 网关重置的回调
     */
    @Override
    public void onResetGateway(String str) {

        // Same status strings as repair. On "0" it also clears the SDK's devices after the success
        // toast; "15" and "255" only hide the loading dialog and show a toast.
        switch (str){
            case "0":
                dismissLoadingDialog();

                ToastUtil.showToast(this, "重置网关成功");
                EYOpenSDK.getInstance().clearDevices();
                break;
            case "15":
                dismissLoadingDialog();
                ToastUtil.showToast(this, "启动重置失败");
                break;
            case "255":
                dismissLoadingDialog();
                ToastUtil.showToast(this, "重置失败");
                break;
        }
    }
}
