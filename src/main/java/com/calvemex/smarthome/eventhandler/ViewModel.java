/*
 * Lazily builds one preference helper per instance and shows toast messages from plain text or a
 * string resource id.
 */
package com.calvemex.smarthome.eventhandler;

import android.content.Context;

import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

public class ViewModel {
    private SharePreferenceUtil sharePreferenceUtil;

    /**
     * Only the first call's context builds the helper; later calls return it and ignore their
     * context.
     */
    public SharePreferenceUtil getShareUtil(Context context) {
        if (sharePreferenceUtil == null) {
            sharePreferenceUtil = new SharePreferenceUtil(context);
        }
        return sharePreferenceUtil;
    }

    public void showToast(final Context context, String msg) {
        ToastUtil.showToast(context, "" + msg);
    }

    public void showToast(final Context context, int msg) {
        ToastUtil.showToast(context, "" + context.getResources().getText(msg));
    }
}
