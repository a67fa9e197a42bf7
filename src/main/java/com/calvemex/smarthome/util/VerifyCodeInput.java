/*
 * Builds, without showing, a dialog with one text field for an encrypted camera's verify code; the
 * caller shows it and gets the code through the listener when OK is pressed. Cancel, or OK with
 * only blanks, ends with no callback.
 */
package com.calvemex.smarthome.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Asks for the verify code printed on an encrypted camera's label.
 */
public class VerifyCodeInput {

    public interface VerifyCodeInputListener {
        void onInputVerifyCode(String verifyCode);
    }

    /**
     * Only creates the dialog, so the caller must call show(). A null listener is allowed and the
     * typed code is then dropped.
     */
    public static Dialog VerifyCodeInputDialog(Context context, final VerifyCodeInputListener listener) {
        final EditText input = new EditText(context);
        input.setHint("设备验证码");
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        return new AlertDialog.Builder(context)
                .setTitle("请输入设备验证码")
                .setMessage("视频已加密，请输入设备标签上的6位验证码")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming turns "  ab12 " into "ab12" and makes all-space input empty, so
                        // no callback.
                        String code = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(code) && listener != null) {
                            listener.onInputVerifyCode(code);
                        }
                    }
                })
                .create();
    }
}
