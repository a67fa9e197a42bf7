/*
 * Lists the user's gateways, fetched from the server, and lets the user open, delete or add one.
 * onCreate builds the views, and initView issues the first list request; onCreate then separately
 * caches the user's first camera into a private "camera" preferences file. Picking a gateway
 * copies its fields into the shared preferences that other screens read, then opens MainActivity.
 * Back either returns normally or offers logout, depending on how this screen was started. All
 * network calls post the stored user id and access token and treat a result of "2003" as the
 * success case.
 */
package com.calvemex.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.GatewayListAdapter;
import com.calvemex.smarthome.bean.GatewayInfo;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    private ListView mLv;
    private SwipeRefreshLayout mSrl;
    private Button mBtnAdd;
    private LinearLayout ll_gateway_none;
    private TextView tvGoMainActivity;
    /**
     * Backing list shared with the adapter. It is created once in initView and then only cleared
     * and refilled, so the adapter keeps seeing the same instance.
     */
    private ArrayList<GatewayInfo> mList;
    private GatewayListAdapter mAdapter;
    private ImageView mBack;
    /**
     * Starting intent, kept for backClick to decide between plain back navigation and the logout
     * prompt.
     */
    private Intent intent;
    /**
     * Set in initView; onItemClick and onClick write to it directly, so initView must run first.
     */
    private SharePreferenceUtil shareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.activity_gateway_list);
        // initView already triggers gatewayList, so the gateway list and the camera list requests
        // are both in flight after onCreate.
        initView();
        getCameraList();
    }

    private void initView() {
        shareUtil = getShareUtil(this);
        mLv = (ListView) findViewById(R.id.gateway_list_lv);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.gateway_list_srl);
        mBtnAdd = (Button) findViewById(R.id.btn_add_gateway);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backClick();
            }
        });
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        mBtnAdd.setOnClickListener(this);
        mList = new ArrayList<>();
        // The third argument is false.
        mAdapter = new GatewayListAdapter(GatewayListActivity.this, mList, false);
        mLv.setAdapter(mAdapter);
        mSrl.setColorSchemeResources(R.color.main_color);
        mLv.setOnItemClickListener(this);
        mLv.setOnItemLongClickListener(this);
        ll_gateway_none = (LinearLayout) findViewById(R.id.ll_gateway_none);
        tvGoMainActivity = (TextView) findViewById(R.id.goMainActivity);
        tvGoMainActivity.setOnClickListener(this);
        // First gateway list load; the swipe-to-refresh spinner and the empty-state views are
        // driven by this request's callbacks.
        gatewayList();
    }

    @Override
    public void onBackPressed() {
        backClick();
    }

    /**
     * When the starting intent has the "GatewayActivity" extra set to true, back closes this
     * screen normally. Any other start, including one without extras, shows a non-cancelable
     * dialog whose positive button calls logout.
     */
    private void backClick() {
        if (intent != null && intent.getBooleanExtra("GatewayActivity", false)) {
            super.onBackPressed();
        } else {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("是否退出登录")
                    .setCancelable(false)
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            logout();
                        }
                    })
                    .show();
        }
    }

    /**
     * Empties the list on screen before the new request returns, so a failed refresh leaves the
     * list empty. The null check cannot fail once initView has run.
     */
    public void refreshList() {
        if (mList != null) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            gatewayList();
        }
    }

    /**
     * Posts user id and access token to the gateway-list endpoint. onStart and onFinish drive the
     * refresh spinner and switch between the list and the empty-state views, and onSuccess
     * rebuilds mList from the "info" array.
     */
    private void gatewayList() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(GatewayListActivity.this).getUserId());
        params.put("accesstoken", getShareUtil(GatewayListActivity.this).getAccessToken());
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(GatewayListActivity.this);
        String url = "https://api.homehub.example/api/app/gateway/list";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                mSrl.setRefreshing(true);
            }

            @Override
            public void onFinish() {
                mSrl.setRefreshing(false);
                // Decided from mList as it stands when onFinish runs. An empty or failed response
                // leaves the empty-state panel and the go-to-main link visible and hides the list.
                if (mList == null || mList.size() == 0) {
                    ll_gateway_none.setVisibility(View.VISIBLE);
                    tvGoMainActivity.setVisibility(View.VISIBLE);
                    mLv.setVisibility(View.GONE);
                } else {
                    ll_gateway_none.setVisibility(View.GONE);
                    tvGoMainActivity.setVisibility(View.GONE);
                    mLv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Shows the raw failure content from the HTTP layer as a toast.
                showToast(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // the response carries gateway security codes, so only the result is logged
                    Log.e(TAG, "gatewayList result:" + object.optString("result"));
                    JSONArray mJSONArray;
                    JSONObject mJSONObject;
                    ArrayList<GatewayInfo> mMoreList = new ArrayList<GatewayInfo>();
                    // Only a result of "2003" replaces the list; any other result shows a failure
                    // toast and keeps the current entries.
                    if (object.optString("result").equals("2003")) {
                        // Cleared again here, not only in refreshList, so the initial load and
                        // overlapping refreshes each start from an empty list instead of appending
                        // duplicates.
                        mList.clear();
                        mJSONArray = object.optJSONArray("info");
                        // A missing "info" array yields zero iterations, so the list ends up empty
                        // rather than throwing.
                        for (int i = 0; mJSONArray != null && i < mJSONArray.length(); i++) {
                            mJSONObject = mJSONArray.getJSONObject(i);
                            GatewayInfo mChatItem = new GatewayInfo();
                            mChatItem.setGatewayName(mJSONObject.optString("gateway_id"));
                            mChatItem.setNickname(mJSONObject.optString("nickname"));
                            mChatItem.setDevinfo_hwver(mJSONObject.optString("devinfo_hwver"));
                            mChatItem.setDevinfo_softver(mJSONObject.optString("devinfo_softver"));
                            mChatItem.setDevinfo_name(mJSONObject.optString("devinfo_name"));
                            mChatItem.setPid(mJSONObject.optString("pid"));
                            // Only an integer value of 1 counts as enabled or online; a missing
                            // field reads as 0 and becomes false.
                            mChatItem.setEnable(1 == mJSONObject.optInt("is_enable") ? true : false);
                            mChatItem.setOnline(1 == mJSONObject.optInt("isOnline") ? true : false);
                            mChatItem.setTimestamp(mJSONObject.optString("timestamp"));
                            mChatItem.setId(mJSONObject.optString("id"));
                            mChatItem.setIsSubuser(mJSONObject.optString("isSubuser"));
                            mChatItem.setUser_phone(mJSONObject.optString("user_phone"));
                            mChatItem.setDevinfo_protocal(mJSONObject.optString("devinfo_protocal"));
                            mChatItem.setUser_id(mJSONObject.optString("user_id"));
                            // The security code travels with each entry so onItemClick can store
                            // it as the security password for the chosen gateway.
                            mChatItem.setSecurity_code(mJSONObject.optString("security_code"));
                            mMoreList.add(mChatItem);
                        }
                        mList.addAll(mMoreList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(GatewayListActivity.this, "操作失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies every field of the tapped gateway into shared preferences, making it the default
     * gateway that screens such as GatewayInfoActivity read. It then opens MainActivity with the
     * "gatewayID" extra and FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        // Resets the "noGateWay" marker that the go-to-main link sets, since a gateway is now
        // chosen.
        shareUtil.putString("noGateWay", "");
        shareUtil.setDefaultGatewayId(mList.get(i).getGatewayName());
        shareUtil.setDefaultGatewayName(mList.get(i).getNickname());
        shareUtil.putString("nickname", mList.get(i).getNickname());
        shareUtil.putString("devinfo_hwver", mList.get(i).getDevinfo_hwver());
        shareUtil.putString("devinfo_softver", mList.get(i).getDevinfo_softver());
        shareUtil.putString("devinfo_name", mList.get(i).getDevinfo_name());
        shareUtil.putString("pid", mList.get(i).getPid());
        shareUtil.setGatewayEnable(mList.get(i).IsEnable());
        shareUtil.setGatewayOnline(mList.get(i).IsOnline());
        shareUtil.putString("timestamp", mList.get(i).getTimestamp());
        shareUtil.putString("id", mList.get(i).getId());
        shareUtil.putString("isSubuser", mList.get(i).getIsSubuser());
        shareUtil.putString("user_phone", mList.get(i).getUser_phone());
        shareUtil.putString("devinfo_protocal", mList.get(i).getDevinfo_protocal());
        shareUtil.putString("user_id", mList.get(i).getUser_id());
        shareUtil.setSecurityPassword(mList.get(i).getSecurity_code());
        // Online gateways open at once. Offline ones first ask for confirmation, and the positive
        // button starts the same intent, so both paths end the same way.
        if (mList.get(i).IsOnline()) {
            Intent mIntent = new Intent(GatewayListActivity.this, MainActivity.class);
            mIntent.putExtra("gatewayID", true);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
        } else {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("该网关已离线，是否确认进入")
                    .setCancelable(false)
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mIntent = new Intent(GatewayListActivity.this, MainActivity.class);
                            mIntent.putExtra("gatewayID", true);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Returning true consumes the long press, so onItemClick does not also fire. The index i is
     * captured for the dialog and is read again inside the delete callback.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   final int i, long l) {
        new AlertDialog.Builder(GatewayListActivity.this).setTitle("删除网关")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                    // Sends the delete request for the gateway at index i. Nothing happens on
                    // failure or on a result other than 2003, so the list stays as it was.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AbRequestParams params = new AbRequestParams();
                        params.put("userid", getShareUtil(GatewayListActivity.this).getUserId());
                        params.put("accesstoken", getShareUtil(GatewayListActivity.this).getAccessToken());
                        params.put("gatewayid", mList.get(i).getGatewayName());
                        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(GatewayListActivity.this);
                        String url = "https://api.homehub.example/api/app/gateway/delete";
                        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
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
                                    JSONObject mJSONObject = new JSONObject(content);
                                    if (2003 == mJSONObject.optInt("result")) {
                                        // If the deleted gateway is the current default, the
                                        // default name and id are blanked and the SDK's device
                                        // cache is cleared, so no screen keeps showing that
                                        // gateway's devices.
                                        if(mList.get(i).getGatewayName().equals(shareUtil.getDefaultGatewayId())) {
                                            getShareUtil(GatewayListActivity.this).setDefaultGatewayName("");
                                            getShareUtil(GatewayListActivity.this).setDefaultGatewayId("");
                                            EYOpenSDK.getInstance().clearDevices();
                                        }
                                        // Stops the SDK for the deleted gateway in every case,
                                        // then reloads the list from the server instead of
                                        // removing the row locally.
                                        EYOpenSDK.getInstance().stop(mList.get(i).getGatewayName());
                                        gatewayList();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .show();

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_gateway:
                Intent intent = new Intent(this, SelectGatewayActivity.class);
                startActivity(intent);
                break;
            // Enters MainActivity with no gateway chosen. finish() only schedules the close, so
            // the preference writes and the SDK clear below still run. The "noGateWay" marker is
            // set and the default name is blanked, but the default id is kept.
            case R.id.goMainActivity:
                Intent intent1 = new Intent(this, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("goMain", true);
                startActivity(intent1);
                finish();
                shareUtil.putString("noGateWay", "noGateWay");
                shareUtil.setDefaultGatewayName("");
                EYOpenSDK.getInstance().clearDevices();
                break;
        }
    }

    /**
     * Logs out on the server with device_type 1. Only a result of 2003 clears every stored
     * preference (user id, token and gateway data alike) and opens LoginActivity. Failures are
     * ignored, so the user stays on this screen.
     */
    private void logout() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(GatewayListActivity.this).getUserId());
        params.put("accesstoken", getShareUtil(GatewayListActivity.this).getAccessToken());
        params.put("device_type", 1);
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(GatewayListActivity.this);
        String url = "https://api.homehub.example/api/app/user/logout";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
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
                    JSONObject mJSONObject = new JSONObject(content);
                    if (2003 == mJSONObject.optInt("result")) {
                        getShareUtil(GatewayListActivity.this).clear();
                        Intent intent1 = new Intent(GatewayListActivity.this, LoginActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the user's cameras and keeps only the first entry in the private "camera"
     * preferences file, under the keys type, password, deviceSerial and deviceName. A missing or
     * empty "info" array wipes that file, and a result other than "2003" leaves it untouched.
     */
    private void getCameraList() {
        final SharePreferenceUtil sharePreferenceUtil = getShareUtil(this);
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        String url = "https://api.homehub.example/api/app/sy/get/device/list";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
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
                // the response carries camera passwords, so its content is not logged
                Log.d(TAG, "onSuccess: cameraList received");
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.optString("result").equals("2003")) {
                        JSONArray info = object.optJSONArray("info");
                        SharedPreferences cameraInfo = getSharedPreferences("camera", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = cameraInfo.edit();
                        if (info != null && info.length() > 0) {
                            JSONObject jsonObject = info.optJSONObject(0);
                            String device_type = jsonObject.optString("device_type");
                            edit.putString("type", device_type);
                            String password = jsonObject.optString("password");
                            edit.putString("password", password);
                            String deviceSerial = jsonObject.optString("deviceSerial");
                            edit.putString("deviceSerial", deviceSerial);
                            String deviceName = jsonObject.optString("deviceName");
                            edit.putString("deviceName", deviceName);
                            // commit writes synchronously, so the camera settings are on disk
                            // before onSuccess returns.
                            edit.commit();
                        } else {
                            edit.clear().commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
