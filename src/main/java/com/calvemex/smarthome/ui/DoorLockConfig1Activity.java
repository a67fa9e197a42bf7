/*
 * Lets the user choose one of two door-lock configuration pages, send an unlock command for that
 * choice, and save it as the lock's frequently used unlock key. The left and right images set
 * configStep to 0 or 1, and that value is the key in both the command and the save request. The
 * unlock button sends the command and then asks whether the lock opened. A yes asks whether to
 * keep this key, and a second yes posts it to the server. On a "2003" reply the key is passed to
 * the SDK and the screen finishes with RESULT_OK, and mDialog always points at whichever dialog is
 * current in this chain.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockConfig1Activity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {
    public static final String DEVICE = "device";
    private ImageButton btnUnlock;//解锁钮
    private ImageView imgLeft;//切换到第一页
    private ImageView imgRight;//切换到第二页
    private ImageView imgPage;//是右边还是左边开锁
    private AlertDialog mDialog;
    private DeviceInfo device;//设备信息类
    /**
     * Only clickLeft and clickRight change this value, so it is always 0 or 1. It picks the key in
     * both sendUnlockCommand and onClick.
     */
    private int configStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock_config1);
        intiView();
    }

    /**
     * 界面变量初始化
     */
    private void intiView() {
        if (getIntent() != null) {
            // The device is read from the "device" extra and stays null if there is no intent.
            device = (DeviceInfo) getIntent().getSerializableExtra("device");
        }
        configToolbar();
        btnUnlock = (ImageButton) findViewById(R.id.ibtn_unlock);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        imgPage = (ImageView) findViewById(R.id.img_page);
        btnUnlock.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                clickLeft();
                break;
            case R.id.ibtn_unlock:
                sendUnlockCommand(); //发送开锁码
                break;
            case R.id.img_right:
                clickRight();
                break;
            default:
                break;
        }
    }

    /**
     * 发送开锁命令
     */
    private void sendUnlockCommand() {
        // Because configStep is only 0 or 1, one of the two branches always runs before the
        // command is sent.
        if (configStep == 0) {
            device.setDoorLockKeyValue(0);
        } else if (1 == configStep) {
            device.setDoorLockKeyValue(1);
        }
        EYOpenSDK.getInstance().controlDevice(device);

        // The question is shown right after controlDevice, without waiting for any SDK reply, so
        // the user decides whether the lock really opened.
        mDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.add_device_prompt)
                .setTitle(R.string.add_device_prompt)
                .setCancelable(false)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showNewDialog();
                    }
                })
                .setMessage(R.string.info_if_door_lock_open)
                .show();

    }

    /**
     * 切换到第二页配置
     */
    private void clickRight() {
        // Both page switches set the same button background. Only the page image and configStep
        // differ between them.
        imgPage.setImageResource(R.mipmap.image_door_lock_config_page_2);
        btnUnlock.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unlock_door_lock));
        configStep = 1;
    }

    /**
     * 切换到第一页配置
     */
    private void clickLeft() {
        imgPage.setImageResource(R.mipmap.image_door_lock_config_page_1);
        configStep = 0;
        btnUnlock.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unlock_door_lock));
    }

    /**
     * 询问是否设为常用开锁键
     */
    private void showNewDialog() {
        mDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.add_device_prompt)
                .setTitle(R.string.add_device_prompt)
                .setCancelable(false)
                .setNegativeButton(R.string.no, this)
                .setPositiveButton(R.string.yes, this)
                .setMessage(R.string.info_if_set_key_as_frequently_used)
                .show();
    }

    /**
     * 配置成功对话框
     */
    private void showSuccessDialog() {
        mDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.add_device_prompt)
                .setTitle(R.string.add_device_prompt)
                .setCancelable(false)
                .setMessage(R.string.info_config_success)
                .show();
    }

    /**
     * This handles only the dialog from showNewDialog, which registers this activity as its
     * listener. The dialog from sendUnlockCommand uses its own anonymous listeners.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            mDialog.dismiss();
        } else if (i == DialogInterface.BUTTON_POSITIVE) {
            // The key mirrors configStep: the first page saves 0 and the second saves 1.
            int key;
            if (configStep == 0) {
                key = 0;
            } else {
                key = 1;
            }
            saveUnlockKey(key);
        }
    }

    /**
     * The gateway id comes from the default gateway in preferences, not from the device. The node,
     * endpoint and class fields all come from the device passed in.
     */
    private void saveUnlockKey(final int key) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        params.put("nodeid", device.getNodeid());
        params.put("epid", device.getEndpointId());
        params.put("generic", device.getGeneric());
        params.put("spec", device.getSpecific());
        params.put("cls", device.getCommandClass());
        params.put("attr", device.getAttr());
        params.put("unlock_key", key);

        AbHttpUtil.getInstance(this).post("https://api.homecloud.example/api/app/gateway/add/unlock/key", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A network failure only shows a toast, so the user stays on this screen and can
                // try again.
                showToast("保存失败！");

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    Log.d("--", "onSuccess: " + content);
                    // Only result "2003" counts as saved. Any other result, or a body that is not
                    // valid JSON, leaves the device and the SDK unchanged.
                    if (jsonObject.optString("result").equals("2003")) {
                        showToast("保存成功！");
                        device.setDoorLockKeyValue(key);
                        EYOpenSDK.getInstance().setUnlockDoorLockKey(device);
                        showSuccessDialog();
                        // mDialog now refers to the success dialog created on the line above, so
                        // that dialog is closed right before the activity finishes.
                        mDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("保存失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
