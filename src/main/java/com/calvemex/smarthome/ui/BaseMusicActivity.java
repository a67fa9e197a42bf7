package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.view.View;

import com.calvemex.smarthome.LoadingWaitUtil;
import com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager;

/**
 * Base of the speaker screens: a wait dialog with a message, and a close button handler.
 */
public class BaseMusicActivity extends BaseActivity {
    private LoadingWaitUtil waitUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The firmware check of the details screen reports its result with a toast.
        DeviceUpdateManager.getInstance().init(this);
    }

    /**
     * Shows msg in the wait dialog; the loading view has one line of text, so the title is not
     * shown.
     */
    public void showWaitDialog(String title, String msg) {
        // Once the activity is finishing, no new dialog is shown and the request is dropped.
        if (isFinishing()) {
            return;
        }
        // One LoadingWaitUtil is made on first use and reused by every later call.
        if (waitUtil == null) {
            waitUtil = new LoadingWaitUtil(this);
        }
        waitUtil.showAlertDialog(msg);
    }

    /** Nothing happens when no wait dialog is shown. */
    public void hideWaitDialog() {
        if (waitUtil != null) {
            waitUtil.cancelAlertDialog();
        }
    }

    public void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog that is still open before the activity goes away.
        hideWaitDialog();
        super.onDestroy();
    }
}
