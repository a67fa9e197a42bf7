/*
 * Worker threads make every Open SDK call, and each view update is posted back with runOnUiThread.
 * onCreate fetches the versions and enables the button only when an upgrade is offered.
 * startUpgrade starts the upgrade and then polls its status every second, ending on success or
 * failure or when the page is destroyed. Any SDK error goes through showError, which hides the
 * progress bar and shows the error description.
 */
package com.calvemex.smarthome.ui.ysCamera;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvemex.smarthome.HomeApplication;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.BaseActivity;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;

/**
 * Firmware upgrade of a cloud camera (extra "deviceSerial"): shows the current and newest
 * versions, starts the upgrade and follows its progress until the camera has rebooted.
 */
public class EZUpgradeDeviceActivity extends BaseActivity {
    /**
     * Delay between status polls; the first poll comes one interval after the upgrade starts.
     */
    private static final long POLL_MILLIS = 1000;

    private String deviceSerial;
    private TextView tvCurrentVersion;
    private TextView tvNewestVersion;
    private TextView tvUpgradeStatus;
    private ProgressBar pbUpgrade;
    private Button btnUpgrade;
    /**
     * Written on the main thread in onDestroy and read by the polling thread; volatile makes the
     * change visible there.
     */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_upgrade_device);
        deviceSerial = getIntent().getStringExtra("deviceSerial");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCurrentVersion = (TextView) findViewById(R.id.tv_now_version);
        tvNewestVersion = (TextView) findViewById(R.id.tv_new_version);
        tvUpgradeStatus = (TextView) findViewById(R.id.tv_upgrade_status);
        pbUpgrade = (ProgressBar) findViewById(R.id.pb_upgrade);
        btnUpgrade = (Button) findViewById(R.id.btn_upgrade);
        // Stays disabled until the version query says an upgrade exists.
        btnUpgrade.setEnabled(false);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start a second upgrade; only the failure
                // case turns it back on.
                btnUpgrade.setEnabled(false);
                startUpgrade();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final EZDeviceVersion version = HomeApplication.getOpenSDK().getDeviceVersion(deviceSerial);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvCurrentVersion.setText(version.getCurrentVersion());
                            tvNewestVersion.setText(version.getNewestVersion());
                            // A non-zero getIsNeedUpgrade enables the button and picks the status
                            // text.
                            btnUpgrade.setEnabled(version.getIsNeedUpgrade() != 0);
                            tvUpgradeStatus.setText(version.getIsNeedUpgrade() != 0 ? "有新版本可升级" : "当前已是最新版本");
                        }
                    });
                } catch (BaseException e) {
                    // showError posts to the UI thread itself, so it is safe to call from here.
                    showError(e);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void startUpgrade() {
        pbUpgrade.setProgress(0);
        pbUpgrade.setVisibility(View.VISIBLE);
        tvUpgradeStatus.setText("正在升级…");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HomeApplication.getOpenSDK().upgradeDevice(deviceSerial);
                    // The flag is checked before each sleep, so polling ends within about one
                    // interval after the page is destroyed.
                    while (!destroyed) {
                        Thread.sleep(POLL_MILLIS);
                        final EZDeviceUpgradeStatus status = HomeApplication.getOpenSDK().getDeviceUpgradeStatus(deviceSerial);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStatus(status);
                            }
                        });
                        // UPGRADING and REBOOTING keep the loop polling; only SUCCESS or FAILED
                        // ends it.
                        if (status.getUpgradeStatus() == EZDeviceUpgradeStatus.SUCCESS
                                || status.getUpgradeStatus() == EZDeviceUpgradeStatus.FAILED) {
                            return;
                        }
                    }
                } catch (BaseException e) {
                    showError(e);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException cleared.
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
    }

    private void showStatus(EZDeviceUpgradeStatus status) {
        // The bar moves on every poll, whatever the status.
        pbUpgrade.setProgress(status.getUpgradeProgress());
        switch (status.getUpgradeStatus()) {
            case EZDeviceUpgradeStatus.UPGRADING:
                tvUpgradeStatus.setText("正在升级 " + status.getUpgradeProgress() + "%");
                break;
            case EZDeviceUpgradeStatus.REBOOTING:
                tvUpgradeStatus.setText("升级完成，设备重启中…");
                break;
            case EZDeviceUpgradeStatus.SUCCESS:
                pbUpgrade.setVisibility(View.GONE);
                tvUpgradeStatus.setText("升级成功");
                // After success the shown current version is taken from the newest version field,
                // without querying again.
                tvCurrentVersion.setText(tvNewestVersion.getText());
                break;
            // FAILED and any other status land here: the bar hides and the button is enabled again
            // for a retry.
            default:
                pbUpgrade.setVisibility(View.GONE);
                tvUpgradeStatus.setText("升级失败");
                btnUpgrade.setEnabled(true);
                break;
        }
    }

    private void showError(BaseException e) {
        // The error description is read on the worker thread, and only the view update is posted.
        final String description = ((ErrorInfo) e.getObject()).description;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbUpgrade.setVisibility(View.GONE);
                tvUpgradeStatus.setText(description);
            }
        });
    }
}
