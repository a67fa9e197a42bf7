/*
 * Shows the lock state from the device's door-lock flag. The unlock button opens a password
 * dialog, built new on each tap. Only a correct password dismisses the dialog and calls control()
 * to send the unlock. A wrong one clears the grid for another try, and the cancel icon closes the
 * dialog without sending anything.
 */
package com.calvemex.smarthome.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.andbase.library.util.AbMd5;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.widget.gridPassword.GridPasswordView;

/**
 * 门锁详情页：输入安防密码后开锁
 */
public class LockActivity extends BaseDeviceActivity {

    @Override
    protected String state(DeviceInfo device) {
        return device.getDoorLockStatus() ? "已开锁" : "已上锁";
    }

    @Override
    protected void initControl() {
        View unlock = findViewById(R.id.btn_unlock);
        unlock.setVisibility(View.VISIBLE);
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPasswordDialog();
            }
        });
    }

    /** 与设备列表相同的安防密码弹窗，密码的MD5与安防密码相同才开锁 */
    private void showPasswordDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_security_password, null);
        dialog.setView(contentView);
        dialog.show();
        final GridPasswordView gpSecurity = (GridPasswordView) contentView.findViewById(R.id.gp_security_password);
        gpSecurity.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // The entered digits are hashed and lowercased before the comparison, so the check
                // matches only a stored lowercase hex digest.
                if (getShareUtil(LockActivity.this).getSecurityPassword().equals(AbMd5.MD5(psw).toLowerCase())) {
                    dialog.dismiss();
                    control();
                } else {
                    // Clearing lets the user retype without closing the dialog.
                    gpSecurity.clearPassword();
                    showToast("安防密码错误，请重新输入");
                }
            }
        });
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
