/*
 * Shows which Wi-Fi the gateway is on and the networks it can see, and lets the user send a chosen
 * network and password to the gateway. Requests go through EYOpenSDK.gatewayWifi with a command
 * number: 0 sets Wi-Fi, 1 scans, 2 asks for the current SSID. Replies arrive as broadcasts that
 * HomeBroadcastReceiver hands to onGatewayWifi, which branches on devinfo.cmd. The receiver is
 * registered in onStart and unregistered in onStop, so replies only reach the screen while it is
 * visible. mList is filled by the scan reply and read by the item click handler and the adapter.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.GatewayWifiAdapter;
import com.calvemex.smarthome.bean.WifiListBean;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayWifiActivity extends BaseActivity implements HomeBroadcastReceiver.IGatewayWifi{

    private TextView wifiName;
    private ListView mLv;
    private GatewayWifiAdapter mAdapter;
    private ArrayList<WifiListBean> mList;

    private HomeBroadcastReceiver homeBroadcastReceiver;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_wifi);
        //和 Android SDK 有关的广播监听器
        homeBroadcastReceiver= new HomeBroadcastReceiver();
        initView();
    }

    private void initView() {
        // Pull-to-refresh and the set command use the default gateway id from shared storage,
        // while onStart queries with getGatewayId().
        final String gatewayId = getShareUtil(GatewayWifiActivity.this).getDefaultGatewayId();
        configToolbar();
        mLv = (ListView) findViewById(R.id.gateway_wifi_lv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        //下拉刷新事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same pair of queries as onStart: current SSID (2), then a fresh scan (1).
                EYOpenSDK.getInstance().gatewayWifi(2, "", "", "", "",gatewayId);
                EYOpenSDK.getInstance().gatewayWifi(1, "", "", "", "",gatewayId);
            }
        });
        // The spinner shows from the start and is cleared by the first reply in onGatewayWifi.
        refreshLayout.setRefreshing(true);

        wifiName = (TextView)findViewById(R.id.wifi_name);
        mList = new ArrayList<>();
        mAdapter = new GatewayWifiAdapter(this, mList);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final String ssid = mList.get(position).getSsid();
                // Security and type are the normalised values produced by the scan parsing below,
                // not the raw "Security" string.
                final String authmode = mList.get(position).getSecurity();
                final String encrytype = mList.get(position).getType();

                final EditText et = new EditText(GatewayWifiActivity.this);
                et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                new AlertDialog.Builder(GatewayWifiActivity.this).setTitle("请输入wifi密码")
                        .setIcon(R.mipmap.add_device_prompt)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //按下确定键后的事件
                                String input = et.getText().toString().trim();
                                // The input is trimmed first, so a password of only spaces counts
                                // as empty.
                                if(input.equals("")){
                                    ToastUtil.showToast(getApplicationContext(), "wifi密码不能为空！" + input);
                                }else{
                                    // Command 0 carries the chosen network and password; its
                                    // outcome comes back as a cmd 0 reply.
                                    EYOpenSDK.getInstance().gatewayWifi(0,ssid,authmode,encrytype,input,gatewayId);
                                }
                            }
                        }).setNegativeButton("取消",null).show();

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog stays up until the first reply arrives, whatever its cmd.
        showLoadingDialog();
        //和 Android SDK 有关的广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.GATEWAY_WIFI");

        registerReceiver(homeBroadcastReceiver, myIntentFilter);
        homeBroadcastReceiver.setGatewayWifiListener(this);
        // Asked only once the receiver listens, so a quick reply is not lost.
        //获取当前WIFI名称并搜索wifi
        EYOpenSDK.getInstance().gatewayWifi(2, "", "", "", "",getGatewayId());
        EYOpenSDK.getInstance().gatewayWifi(1, "", "", "", "",getGatewayId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with registerReceiver in onStart, keeping registrations balanced across start/stop
        // cycles.
        unregisterReceiver(homeBroadcastReceiver);
    }

    /*wifi字段返回*/
    @Override
    public void onGatewayWifi(String message) {
        // Every reply, whatever its cmd, closes both the loading dialog and the refresh spinner.
        dismissLoadingDialog();
        refreshLayout.setRefreshing(false);
        try {
            JSONObject j = new JSONObject(message);
            JSONObject devinfo = j.optJSONObject("devinfo");
            int cmd = devinfo.optInt("cmd");
            switch (cmd) {
                case 0://网关设置wifi
                    int statusSend = devinfo.optInt("status");
                    // Only statuses 6 and -1 produce a message; any other status leaves the screen
                    // as it is.
                    if (statusSend==6){
                        //WIFI开始设置
                        ToastUtil.showToast(GatewayWifiActivity.this,"网关开始WIFI设置");
                        finish();
                    }else if (statusSend==-1){
                        ToastUtil.showToast(GatewayWifiActivity.this,"网关WIFI设置失败！");
                    }
                    break;
                case 1://搜索wifi
                    // Clearing first makes each scan replace the shown list instead of appending
                    // to it.
                    mList.clear();
                    JSONArray wifiList = devinfo.optJSONArray("wifiList");
                    ArrayList<WifiListBean> list = new ArrayList<WifiListBean>();
                    String security;
                    String type;
                    // Each raw security string is reduced to a mode and a cipher; e.g.
                    // "WPA2PSK/AES" gives WPA2PSK/AES, "WPAPSK/TKIP" gives WPAPSK/TKIP, anything
                    // containing "NONE" gives OPEN/NONE, and unrecognised strings fall back to
                    // WPA2PSK/AES. WPA2PSK and AES are tested first, so a mixed string such as
                    // "WPAPSKWPA2PSK/TKIPAES" resolves to WPA2PSK/AES.
                    for (int i = 0; i < wifiList.length(); i++) {
                        JSONObject wifi = wifiList.optJSONObject(i);
                        String security_temp = wifi.optString("Security");
                        if(security_temp.contains("NONE")){
                            security = "OPEN";
                            type = "NONE";
                        }else{
                            if(security_temp.contains("WPA2PSK")){
                                security = "WPA2PSK";
                            }else if(security_temp.contains("WPAPSK")){
                                security = "WPAPSK";
                            }else {
                                security = "WPA2PSK";
                            }
                            if(security_temp.contains("AES")){
                                type = "AES";
                            }else if(security_temp.contains("TKIP")){
                                type = "TKIP";
                            }else {
                                type = "AES";
                            }

                        }
                        WifiListBean wifiListBean = new WifiListBean();
                        wifiListBean.setSsid(wifi.optString("SSID"));
                        // optInt returns 0 when "Signal" is absent.
                        wifiListBean.setSignalLevel(wifi.optInt("Signal"));
                        wifiListBean.setSecurity(security);
                        wifiListBean.setType(type);
                        list.add(wifiListBean);

                    }
                    // Entries are collected in a local list and added in one step, so the adapter
                    // is notified once per scan.
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2://获取当前WIFI名称
                    String ssid = devinfo.optString("ssid");
                    // optString returns an empty string rather than null for a missing key, so
                    // this check always passes and a reply without "ssid" blanks the label.
                    if (ssid!=null){
                        wifiName.setText(ssid);
                    }
                    break;
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; the dialog and spinner were already cleared above.
            e.printStackTrace();
        }
    }

}
