/*
 * Shows the speakers reported by JdDeviceListPresenter and lets the user pick one or set up a new
 * one. The presenter pushes device lists through onJdDeviceInfoChange, and JdDevicesAdapter
 * renders them. Tapping an online row selects that device by uuid and closes the screen. The
 * settings button opens JdPlaySetDevicesActivity only if JdDeviceManager already has a selected
 * device. A separate sound-wave flow sends typed Wi-Fi credentials through
 * JdPlayNetConfigPresenter, whose callbacks open and close a wait dialog and show toasts. Both
 * presenters are released in onDestroy.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.support.v7.app.AlertDialog;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.sdk.JdDeviceListContract;
import com.garrafen.support.jdplay.sdk.JdDeviceListPresenter;
import com.garrafen.support.jdplay.sdk.JdPlayNetConfigContract;
import com.garrafen.support.jdplay.sdk.JdPlayNetConfigPresenter;

import java.util.List;

public class JdDeviceListActivity extends BaseMusicActivity implements JdDeviceListContract.View {
    private static final String TAG = "JdDeviceListActivity";

    private ListView mJdDevicesListView;
    private JdDevicesAdapter mJdDevicesAdapter;
    private JdDeviceListPresenter mPresenter;
    private JdPlayNetConfigPresenter netConfig;
    private ImageView mJumpToSoundWave;
    private TextView tv_music_not_found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdplay_device_list_view);
        mJumpToSoundWave = findViewById(R.id.activity_sound_wave);
        // The sound-wave icon asks for the home Wi-Fi and plays it to a speaker waiting to be set up.
        netConfig = new JdPlayNetConfigPresenter(this, new JdPlayNetConfigContract.View() {
            public void onSoundWaveStart(int length) {
                showWaitDialog("提示", "正在发送声波，请将手机靠近音箱");
            }

            public void onSoundWaveEnd() {
            }

            public void onNetConfigSuccess(String uuid) {
                hideWaitDialog();
                showToast("配网成功");
            }

            public void onNetConfigFail(int errCode, String errMsg) {
                hideWaitDialog();
                showToast(errMsg);
            }
        });
        mJumpToSoundWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText ssid = new EditText(JdDeviceListActivity.this);
                final EditText pwd = new EditText(JdDeviceListActivity.this);
                ssid.setHint("WiFi名称");
                pwd.setHint("WiFi密码");
                LinearLayout box = new LinearLayout(JdDeviceListActivity.this);
                box.setOrientation(LinearLayout.VERTICAL);
                box.addView(ssid);
                box.addView(pwd);
                new AlertDialog.Builder(JdDeviceListActivity.this).setTitle("声波配网").setView(box)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The SSID is trimmed, but the password is sent exactly as typed,
                                // since spaces may be part of it.
                                netConfig.sendNetConfig(ssid.getText().toString().trim(), pwd.getText().toString());
                            }
                        }).show();
            }
        });
        mJdDevicesAdapter = new JdDevicesAdapter();
        mJdDevicesListView = findViewById(R.id.device_listview);
        mJdDevicesListView.setAdapter(mJdDevicesAdapter);
        // The activity is passed as the contract view, so device updates arrive in
        // onJdDeviceInfoChange.
        mPresenter = new JdDeviceListPresenter(this, this);
        tv_music_not_found = findViewById(R.id.tv_music_not_found);
    }

    @Override
    protected void onDestroy() {
        // Both presenters are shut down before the superclass teardown, so no callbacks are left
        // pointing at this activity.
        netConfig.exitNetConfig();
        mPresenter.destroy();
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The "not found" text is set only here, from the presenter's list at start time; a null
        // or empty list shows it. onJdDeviceInfoChange does not change it.
        if(mPresenter.getDeviceList() ==null || mPresenter.getDeviceList().size() == 0) {
            tv_music_not_found.setVisibility(View.VISIBLE);
        }else{
            tv_music_not_found.setVisibility(View.GONE);
        }
    }


    @Override
    public void onJdDeviceInfoChange(final List<JdDeviceInfo> infos) {
        // The update is posted to the UI thread because the adapter and the wait dialog must be
        // changed there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (JdDeviceInfo deviceInfo : infos) {
                    Log.d(TAG, "infos:" + deviceInfo.getName() + "  "  + deviceInfo.getOnlineStatus());
                }
                // The adapter keeps the presenter's list reference itself, not a copy.
                mJdDevicesAdapter.replaceData(infos);
                hideWaitDialog();
            }
        });
    }

    class JdDevicesAdapter extends BaseAdapter {
        List<JdDeviceInfo> mJdDeviceInfoList;

        /**
         * Swaps in the new list and redraws every row.
         */
        public void replaceData(List<JdDeviceInfo> info) {
            mJdDeviceInfoList = info;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first update the list is null, so the list shows no rows instead of
            // failing.
            return mJdDeviceInfoList == null ? 0 : mJdDeviceInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mJdDeviceInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows and keeps the view lookups in a ViewHolder stored as the row's
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(JdDeviceListActivity.this).inflate(R.layout.jdplay_device_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JdDeviceInfo jdDeviceInfo = mJdDeviceInfoList.get(position);
            holder.deviceName.setText(jdDeviceInfo.getName());
            boolean isOnline = false;
            // Any positive status counts as online; 0 or a negative value shows the offline label.
            if (jdDeviceInfo.getOnlineStatus() > 0) {
                isOnline = true;
            } else {
                isOnline = false;
            }

            if (isOnline) {
                holder.deviceStatus.setSelected(true);
                holder.deviceStatus.setText("在线");
            } else {
                holder.deviceStatus.setSelected(false);
                holder.deviceStatus.setText(getString(R.string.offline));
            }

            // Final copy, so the click listener can read this row's status label.
            final ViewHolder mVh = holder;
            // One listener serves both the row and its settings button; they are told apart by
            // view id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.im_set:
                            JdDeviceInfo selectedDevice = JdDeviceManager.getInstance(JdDeviceListActivity.this).getSelectedDevice();
                            // Settings need a device that was chosen earlier, not necessarily this
                            // row's device.
                            if (selectedDevice == null) {
                                JdDeviceListActivity.this.showToast("请先选择设备");
                                return;
                            }
                            startSetDevices();
                            break;
                        default:
                            // Online state is read back from the displayed label, so it must match
                            // the text set in the offline branch above.
                            if (mVh.deviceStatus.getText().equals(JdDeviceListActivity.this.getString(R.string.offline))) {
                                JdDeviceListActivity.this.showToast("设备离线");
                                return;
                            }
                            // Selects the device through the presenter, then closes the list and
                            // returns to the previous screen.
                            mPresenter.selectDevice(jdDeviceInfo.getUuid());
                            notifyDataSetChanged();
                            JdDeviceListActivity.this.finish();
                            break;
                    }

                }
            };
            holder.deviceItem.setOnClickListener(listener);
            holder.im_set_device.setOnClickListener(listener);
            return convertView;
        }
    }

    /**
     * Caches the row's views so getView avoids a findViewById call on every bind.
     */
    private class ViewHolder {

        private final View contain;
        private final TextView deviceName;
        private final TextView deviceStatus;
        private ImageView settingImg;

        private TextView im_set_device;
        private View deviceItem;

        public ViewHolder(View view) {
            contain = view;
            deviceName = contain.findViewById(R.id.device_name);
            deviceStatus = contain.findViewById(R.id.device_status);
            im_set_device = contain.findViewById(R.id.im_set);
            deviceItem = contain.findViewById(R.id.device_item);
        }
    }

    /**
     * Opens the device settings screen without expecting a result.
     */
    private void startSetDevices() {
        Intent setDevices = new Intent(JdDeviceListActivity.this, JdPlaySetDevicesActivity.class);
        startActivity(setDevices);
    }
}
