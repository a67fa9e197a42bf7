package com.calvemex.smarthome.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import com.calvemex.smarthome.LoadingWaitUtil;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

/**
 * Base of the app's screens: the toolbar, toasts, the loading dialog and the stored preferences.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Both fields are created lazily on first use and then kept for the activity's life.
     */
    private SharePreferenceUtil shareUtil;
    private LoadingWaitUtil loadingWaitUtil;

    /**
     * Makes the layout's Toolbar {@code my_toolbar} the action bar, without the window title (layouts
     * carry their own tv_title), with a back arrow that acts as the back key. Call after setContentView.
     */
    protected void configToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TypedValue value = new TypedValue();
        // A resourceId of 0 means the attribute resolved to a value, not a drawable. The default
        // navigation icon is then left as is.
        if (getTheme().resolveAttribute(android.R.attr.homeAsUpIndicator, value, true) && value.resourceId != 0) {
            toolbar.setNavigationIcon(value.resourceId);
            // white like the layouts' titles on the coloured bar
            if (toolbar.getNavigationIcon() != null) {
                // mutate() keeps the tint off the shared drawable that other screens use.
                toolbar.getNavigationIcon().mutate().setTint(Color.WHITE);
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The context is only used on the first call. Later calls return the first instance whatever
     * context is passed.
     */
    public SharePreferenceUtil getShareUtil(Context context) {
        if (shareUtil == null) {
            shareUtil = new SharePreferenceUtil(context);
        }
        return shareUtil;
    }

    /** The gateway chosen in the gateway list. */
    public String getGatewayId() {
        // The id is read fresh on each call, so a change made in the gateway list shows up on the
        // next call.
        return getShareUtil(this).getDefaultGatewayId();
    }

    /** Null or empty text shows nothing. */
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    /** Shows the one loading dialog of this screen; showing it again while shown keeps it shown. */
    public void showLoadingDialog() {
        // A dialog shown on a finishing activity can fail because its window is going away.
        if (isFinishing()) {
            return;
        }
        if (loadingWaitUtil == null) {
            loadingWaitUtil = new LoadingWaitUtil(this);
        }
        loadingWaitUtil.showAlertDialog();
    }

    /** Hides the loading dialog; nothing happens when none is shown. */
    public void dismissLoadingDialog() {
        if (loadingWaitUtil != null) {
            loadingWaitUtil.cancelAlertDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
