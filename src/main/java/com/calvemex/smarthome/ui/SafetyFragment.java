/*
 * Shows a gateway's security state, lets the user arm or disarm it, and lists its alarm log in a
 * paged, pull-to-refresh list. onStart asks the server for the current alarm flag and the first
 * log page; the responses set the isSafety field, the two buttons and the list contents. Arming or
 * disarming goes through fingerprint checks when Constant.SECURITY_SET is on. Otherwise arming is
 * sent directly, and disarming asks for the stored security password in a dialog. Each path ends
 * in setSafetyInfo with a code that is the opposite of isSafety. One Handler runs both the
 * fingerprint dialog's highlight animation and the list's refresh and load-more requests.
 */
package com.calvemex.smarthome.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbMd5;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.SafetyAdapter;
import com.calvemex.smarthome.bean.GatewayInfo;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.ui.widget.gridPassword.GridPasswordView;
import com.calvemex.smarthome.util.Constant;
import com.calvemex.smarthome.util.FingerprintUtil;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafetyFragment extends Fragment implements View.OnClickListener, GridPasswordView.OnPasswordChangedListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

    /**
     * Cached root view, inflated only on the first onCreateView; later calls return the same tree
     * and only re-bind its widgets and listeners.
     */
    private View view;
    private final String TAG = getClass().getSimpleName();
    private SharePreferenceUtil sharePreferenceUtil;
    private ImageView ivIcon;
    private Button btnSet;
    private Button btnCancel;
    /**
     * True means armed. It starts true, so until getSafetyInfo answers, the arm button only shows
     * its already-armed toast and the disarm button takes the disarm path.
     */
    private Boolean isSafety = true;
    private View contentView;
    private GridPasswordView gpSecurity;
    private Window window;
    private AlertDialog alertDialog;
    /**
     * Request code passed to setSafetyInfo: 1 arms and 0 disarms, always chosen as the inverse of
     * isSafety.
     */
    private int code;
    private ArrayList<GatewayInfo> mList;
    private SafetyAdapter mAdapter;

    /**
     * Handler message codes for the list; code 0 is used separately for the fingerprint animation.
     */
    private static final int ON_REFRESH = 100;
    private static final int ON_LOAD = 101;
    /**
     * Alarm-log page last requested. A refresh resets it to 1, a load-more raises it by one, and a
     * failed load-more takes it back down.
     */
    private int page = 1;
    private AutoListView mAlv;

    /**
     * The five bars of the fingerprint dialog animation; position counts the animation steps, and
     * position % 5 picks the bar to highlight.
     */
    TextView[] tv = new TextView[5];
    private int position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_safety, container, false);
        }
        if (sharePreferenceUtil == null) {
            sharePreferenceUtil = new SharePreferenceUtil(getActivity().getApplicationContext());
        }
        ivIcon = (ImageView) view.findViewById(R.id.safety_icon);
        btnSet = (Button) view.findViewById(R.id.safety_set);
        btnCancel = (Button) view.findViewById(R.id.safety_cancel);
        btnSet.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mAlv = (AutoListView) view.findViewById(R.id.safety_lv);
        // A new list and adapter are made on every call, even when the cached view is reused, so
        // earlier log entries are dropped.
        mList = new ArrayList<GatewayInfo>();
        mAdapter = new SafetyAdapter(getActivity(), mList);
        mAlv.setAdapter(mAdapter);
        mAlv.setOnLoadListener(this);
        mAlv.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so state and the first log page are reloaded
        // whenever the screen comes back.
        getSafetyInfo();
        messageLog(false);
    }

    private void showDialog() {
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Builds the security-password dialog; the matching password is handled in onInputFinish.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.item_security_password, null);
        alertDialog.show();
        window = alertDialog.getWindow();
        // Content is set after show() so the dialog's own layout setup, which runs when it is
        // first shown, does not replace it.
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = getActivity().getResources().getDisplayMetrics();
        // Dialog spans the full screen width, forces the soft keyboard open and dims what is
        // behind it by half; assigning flags replaces any flags the window had before.
        lp.width = d.widthPixels;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        gpSecurity = (GridPasswordView) window.findViewById(R.id.gp_security_password);
        // Completing the password grid calls onInputFinish on this fragment.
        gpSecurity.setOnPasswordChangedListener(this);
        final ImageView iv_cancel = (ImageView) window.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the host before inflating this fragment's menu, so only the edit
        // action remains.
        menu.clear();
        inflater.inflate(R.menu.fragment_safety, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == (R.id.action_edit)) {
            Intent intent = new Intent(getActivity(), SafetyEditActivity.class);
            startActivity(intent);
        }
        // Returns the superclass result even when the edit action was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.safety_set:
                // The set button arms the system; when already armed it only shows a toast.
                if (isSafety) {
                    ToastUtil.showToast(getActivity(), "当前已处于布防模式！");
                } else {
                    if (Constant.SECURITY_SET) {
                        // Arming is sent only when onAuthenticationSucceeded fires.
                        onFingerprintClick();
                    } else {
                        // Without fingerprint security, arming is sent at once with no password
                        // check.
                        setSafetyInfo(1);
                    }

                }
                break;
            case R.id.safety_cancel:
                if (!isSafety) {
                    ToastUtil.showToast(getActivity(), "当前已处于撤防模式！");
                } else {
                    if (Constant.SECURITY_SET) {
                        onFingerprintClick();
                    } else {
                        // Disarming needs a stored security password; if none is stored, the user
                        // is offered the settings screen instead.
                        if (!TextUtils.isEmpty(sharePreferenceUtil.getSecurityPassword())) {
                            showDialog();
                        } else {
                            new android.app.AlertDialog.Builder(getActivity()).setMessage("你还没有设置安防密码，是否前往设置？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only an isSubuser value of "1" blocks opening settings; an
                                    // empty or missing value, or any other value, lets the user
                                    // through.
                                    if (!TextUtils.isEmpty(sharePreferenceUtil.getString("isSubuser", ""))) {
                                        if (sharePreferenceUtil.getString("isSubuser", "").equals("1")) {
                                            showToast("您不是主用户");
                                        } else {
                                            Intent intent = new Intent(getActivity(), SecuritySettingActivity.class);
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent(getActivity(), SecuritySettingActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Starts fingerprint checking through FingerprintUtil and reacts to its callbacks. An
     * unsupported or unsecured device falls back to the password dialog. No enrolled fingerprint
     * only shows a toast. A successful match sends the inverse of the current state.
     */
    public void onFingerprintClick() {

        FingerprintUtil.callFingerPrint(getActivity(), new FingerprintUtil.OnCallBackListener() {
            // Kept in the listener so later callbacks can close the dialog opened in
            // onAuthenticationStart.
            AlertDialog dialog;

            @Override
            public void onSupportFailed() {
                showToast("当前设备不支持指纹或者Android版本低于6.0");
                showDialog();
            }

            @Override
            public void onInsecurity() {
                showDialog();
                Log.d(TAG, "当前设备未处于安全保护中");

            }

            @Override
            public void onEnrollFailed() {
                showToast("请到设置中设置指纹");
            }

            @Override
            public void onAuthenticationStart() {
                // Opens a non-cancelable fingerprint dialog; initView binds its bars and starts
                // the 200 ms highlight loop.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fingerprint, null);
                initView(view);
                builder.setView(view);
                builder.setCancelable(false);
                dialog = builder.create();
                dialog.show();
                TextView tvPwd = (TextView) view.findViewById(R.id.tvPwd);
                tvPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching to the password stops the animation and the fingerprint scan
                        // before opening the password dialog.
                        handler.removeMessages(0);
                        FingerprintUtil.cancel();
                        showDialog();
                    }
                });
                TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel stops the animation and the scan; the fingerprint dialog itself
                        // is not dismissed here.
                        handler.removeMessages(0);
                        FingerprintUtil.cancel();
                    }
                });
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                showToast(errString.toString());
                // The dialog is closed and the animation stopped only if the dialog is still on
                // screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    handler.removeMessages(0);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                showToast("解锁失败");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                showToast(helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                showToast("解锁成功");
                // Same dismissal as the error path, then the state is toggled: armed (isSafety
                // true) sends 0, disarmed sends 1.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    handler.removeMessages(0);
                }
                if (isSafety) {
                    code = 0;
                } else {
                    code = 1;
                }
                setSafetyInfo(code);
            }
        });
    }

    private void initView(View view) {
        // Resets the step counter so each new dialog starts its animation from the first bar.
        position = 0;
        tv[0] = (TextView) view.findViewById(R.id.tv_1);
        tv[1] = (TextView) view.findViewById(R.id.tv_2);
        tv[2] = (TextView) view.findViewById(R.id.tv_3);
        tv[3] = (TextView) view.findViewById(R.id.tv_4);
        tv[4] = (TextView) view.findViewById(R.id.tv_5);
        // Queues the first animation step; each step in the handler queues the next one.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Loads one page of the alarm log. isLoadMore false resets to page 1 and replaces the list;
     * true asks for the next page and appends it.
     */
    private void messageLog(final boolean isLoadMore) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("gatewayid", sharePreferenceUtil.getDefaultGatewayId());
        if (isLoadMore) {
            // Load-more only advances when items are already shown: with pages 1 and 2 loaded,
            // page goes to 3 and 3 is sent. With an empty list, no page parameter is sent and page
            // stays unchanged.
            if (mList.size() > 0) {
                page++;
                params.put("page", page);
            }
        } else {
            page = 1;
            params.put("page", page);
        }
        Log.e(TAG, "messageLog page:" + page);
        AbHttpUtil.getInstance(getActivity()).post("https://api.alarmhub.example/api/app/gateway/alarm/log/get", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // Takes back the page increase from a failed load-more so the next attempt asks
                // for the same page; page never drops below 1 here.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "messageLog object:" + object.toString());
                    ArrayList<GatewayInfo> list = new ArrayList<>();
                    // Only result "2003" is treated as success; each info entry is mapped onto
                    // GatewayInfo, putting timestamp in timestamp, phone in id and content in
                    // gatewayName.
                    if (object.optString("result").equals("2003")) {
                        JSONArray array = object.optJSONArray("info");
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject json = array.getJSONObject(index);
                            GatewayInfo bean = new GatewayInfo();
                            bean.setTimestamp(json.optString("timestamp"));
                            bean.setId(json.optString("phone"));
                            bean.setGatewayName(json.optString("content"));
                            list.add(bean);
                        }
                        // A refresh replaces the whole list, while a load-more adds the new page
                        // after the existing items.
                        if (!isLoadMore) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        // Tells the list view how many items this page returned.
                        mAlv.setResultSize(list.size());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), "获取失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the gateway's current alarm flag and sets isSafety and the buttons to match.
     */
    private void getSafetyInfo() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("gatewayid", sharePreferenceUtil.getDefaultGatewayId());
        AbHttpUtil.getInstance(getActivity()).post("https://api.alarmhub.example/api/app/gateway/alarm/get", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "getSafetyInfo object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        int alarm = object.optJSONObject("info").optInt("alarm");
                        // An alarm of 1 shows the armed layout. Any other value, including a
                        // missing field read as 0 by optInt, shows the disarmed layout.
                        if (alarm == 1) {
                            ivIcon.setSelected(true);
                            btnSet.setText("布防中");
                            btnCancel.setBackgroundResource(R.drawable.bg_button);
                            btnSet.setBackgroundResource(R.drawable.bg_button_trans);
                            btnCancel.setText("点击撤防");
                            isSafety = true;
                        } else {
                            ivIcon.setSelected(false);
                            btnSet.setText("点击布防");
                            btnCancel.setText("撤防中");
                            btnSet.setBackgroundResource(R.drawable.bg_button);
                            btnCancel.setBackgroundResource(R.drawable.bg_button_trans);
                            isSafety = false;
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "获取安防状态失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the new state: code 1 arms, any other value disarms. isSafety and the buttons change
     * only after a "2003" response, so a failed or rejected request leaves the screen unchanged.
     */
    private void setSafetyInfo(final int code) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("gatewayid", sharePreferenceUtil.getDefaultGatewayId());
        params.put("code", code);
        AbHttpUtil.getInstance(getActivity()).post("https://api.alarmhub.example/api/app/gateway/alarm", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "setSafetyInfo object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        if (code == 1) {
                            ivIcon.setSelected(true);
                            btnSet.setText("布防中");
                            btnSet.setBackgroundResource(R.drawable.bg_button_trans);
                            btnCancel.setText("点击撤防");
                            btnCancel.setBackgroundResource(R.drawable.bg_button);
                            isSafety = true;
                        } else {
                            ivIcon.setSelected(false);
                            btnSet.setBackgroundResource(R.drawable.bg_button);
                            btnSet.setText("点击布防");
                            btnCancel.setBackgroundResource(R.drawable.bg_button_trans);
                            btnCancel.setText("撤防中");
                            isSafety = false;
                        }
                        ToastUtil.showToast(getActivity(), "设置安防状态成功！");
                    } else {
                        ToastUtil.showToast(getActivity(), "设置安防状态失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTextChanged(String psw) {

    }

    /**
     * 安防密码输入完成
     */
    @Override
    public void onInputFinish(String psw) {
        // Hashes the entered password to lowercase MD5 hex and compares it with the stored value,
        // which is assumed to be stored in the same form.
        String userStr = AbMd5.MD5(psw).toLowerCase();
        SharePreferenceUtil util = new SharePreferenceUtil(getActivity());
        String localStr = util.getSecurityPassword();
        if (userStr.equals(localStr)) {
            // Sends the inverse of the current state: armed sends 0 to disarm, and disarmed sends
            // 1 to arm.
            if (isSafety) {
                code = 0;
            } else {
                code = 1;
            }
            setSafetyInfo(code);
            // The dialog closes as soon as the request is sent, before the server answers.
            alertDialog.dismiss();
        } else {
            // On a mismatch the grid is cleared for another try and the dialog stays open.
            gpSecurity.clearPassword();
            ToastUtil.showToast(getActivity(), "安防密码错误，请重新输入");
        }
    }


    @Override
    public void onLoad() {
        // Load-more is posted with a 1500 ms delay, while a refresh is posted at once.
        handler.sendEmptyMessageDelayed(ON_LOAD, 1500);
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(ON_REFRESH);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Moves the highlight one bar per 200 ms step. At position 0, index 0 lights
                    // tv[0] and clears tv[4]. At position 1, it lights tv[1] and clears tv[0]. At
                    // position 5, index is 0 again, so tv[4] is cleared and tv[0] is lit. This
                    // repeats until removeMessages(0) is called.
                    int index = position % 5;
                    if (index == 0) {
                        tv[4].setBackgroundColor(getResources().getColor(R.color.transparent));
                        tv[index].setBackgroundColor(getResources().getColor(R.color.main_color));
                    } else {
                        tv[index].setBackgroundColor(getResources().getColor(R.color.main_color));
                        tv[index - 1].setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    position++;
                    // Queues the next step itself, so the loop runs until a callback removes
                    // pending what-0 messages.
                    handler.sendEmptyMessageDelayed(0, 200);
                    break;
                case ON_REFRESH:
                    // Empties the list on screen before reloading page 1; onRefreshComplete is
                    // called right after the request is sent, not when its response arrives.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    messageLog(false);
                    mAlv.onRefreshComplete();
                    break;
                case ON_LOAD:
                    messageLog(true);
                    // As with refresh, loading is marked complete before the page response
                    // arrives.
                    mAlv.onLoadComplete();
                    break;
            }
        }
    };

    /**
     * Public helper for a toast on the host activity; the fingerprint callbacks and the settings
     * prompt use it.
     */
    public void showToast(String name) {
        ToastUtil.showToast(getActivity(), name);
    }
}
