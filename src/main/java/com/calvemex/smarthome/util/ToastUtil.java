/*
 * Shows short toasts through one static Toast. The first call creates it from the caller's
 * context; later calls replace its text and show it again, so rapid messages replace each other
 * instead of queuing. The String overload ignores null or empty text.
 */
package com.calvemex.smarthome.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * toast show util. reuses a single toast instance for repeated messages
 */

public class ToastUtil {

    private static Toast mToast;

    public static void showToast(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            if (mToast == null) {
                mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(message);
            }
            mToast.show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }
}
