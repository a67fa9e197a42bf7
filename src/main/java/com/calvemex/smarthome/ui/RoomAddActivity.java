/*
 * Collects a room name and one of ten icon choices, then posts them to the server to create a room
 * under the user's default gateway. Each icon view has a marker view paired with it by index.
 * initView and the click handler keep exactly one pair in the selected state, with pair 0 selected
 * at start. On confirm, the handler takes the icon value from whichever icon view reports
 * isSelected, and addRoom sends it with the trimmed name and the stored user credentials. A reply
 * whose result field is "2003" closes the screen, and any other parsed reply shows a failure
 * toast.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 创建房间
 */

public class RoomAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, used only in addRoom's success callback.
     */
    private final String TAG = this.getClass().getSimpleName();

    private EditText etName;
    private Button btnConfirm;
    /**
     * Tappable icon choices; ivIconN maps to the value "room_iconN" sent to the server, so index
     * order must match those names.
     */
    private ImageView ivIcon0, ivIcon1, ivIcon2, ivIcon3, ivIcon4, ivIcon5, ivIcon6, ivIcon7, ivIcon8, ivIcon9;
    /**
     * Marker views paired by index with ivIconN; a marker is VISIBLE only while its icon is the
     * selected one, otherwise GONE.
     */
    private ImageView ivSet0, ivSet1, ivSet2, ivSet3, ivSet4, ivSet5, ivSet6, ivSet7, ivSet8, ivSet9;
    /**
     * Assigned only in the confirm branch of onClick, just before addRoom reads it, so it stays
     * null until the first confirm.
     */
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or its findViewById calls would return
        // null.
        setContentView(R.layout.activity_room_add);
        initView();
    }

    private void initView() {
        configToolbar();
        etName = (EditText) findViewById(R.id.room_add_et);
        btnConfirm = (Button) findViewById(R.id.room_add_btn);
        ivIcon0 = (ImageView) findViewById(R.id.room_add_icon_0);
        ivIcon1 = (ImageView) findViewById(R.id.room_add_icon_1);
        ivIcon2 = (ImageView) findViewById(R.id.room_add_icon_2);
        ivIcon3 = (ImageView) findViewById(R.id.room_add_icon_3);
        ivIcon4 = (ImageView) findViewById(R.id.room_add_icon_4);
        ivIcon5 = (ImageView) findViewById(R.id.room_add_icon_5);
        ivIcon6 = (ImageView) findViewById(R.id.room_add_icon_6);
        ivIcon7 = (ImageView) findViewById(R.id.room_add_icon_7);
        ivIcon8 = (ImageView) findViewById(R.id.room_add_icon_8);
        ivIcon9 = (ImageView) findViewById(R.id.room_add_icon_9);
        ivSet0 = (ImageView) findViewById(R.id.room_add_iv_0);
        ivSet1 = (ImageView) findViewById(R.id.room_add_iv_1);
        ivSet2 = (ImageView) findViewById(R.id.room_add_iv_2);
        ivSet3 = (ImageView) findViewById(R.id.room_add_iv_3);
        ivSet4 = (ImageView) findViewById(R.id.room_add_iv_4);
        ivSet5 = (ImageView) findViewById(R.id.room_add_iv_5);
        ivSet6 = (ImageView) findViewById(R.id.room_add_iv_6);
        ivSet7 = (ImageView) findViewById(R.id.room_add_iv_7);
        ivSet8 = (ImageView) findViewById(R.id.room_add_iv_8);
        ivSet9 = (ImageView) findViewById(R.id.room_add_iv_9);
        // Pre-selects icon 0 with the same styling setIconTrue applies, so confirming without
        // tapping any icon still sends "room_icon0"; the exactly-one-selected rule starts here.
        ivIcon0.setSelected(true);
        ivIcon0.setBackgroundResource(R.drawable.main_shape);
        ivIcon0.setPadding(32, 32, 32, 32);
        ivSet0.setVisibility(View.VISIBLE);
        // All ten icons and the confirm button share this activity as their listener, and onClick
        // tells them apart by view id.
        ivIcon0.setOnClickListener(this);
        ivIcon1.setOnClickListener(this);
        ivIcon2.setOnClickListener(this);
        ivIcon3.setOnClickListener(this);
        ivIcon4.setOnClickListener(this);
        ivIcon5.setOnClickListener(this);
        ivIcon6.setOnClickListener(this);
        ivIcon7.setOnClickListener(this);
        ivIcon8.setOnClickListener(this);
        ivIcon9.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each icon case selects its own pair and clears the other nine, which keeps exactly
            // one icon selected for the confirm branch to read. The order inside a case does not
            // matter because every call touches a different pair. Example: tapping icon 3 right
            // after start selects ivIcon3 and clears ivIcon0.
            case R.id.room_add_icon_0: {
                setIconTrue(ivIcon0, ivSet0);
                setIconFalse(ivIcon1, ivSet1);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_1: {
                setIconTrue(ivIcon1, ivSet1);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_2: {
                setIconTrue(ivIcon2, ivSet2);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon1, ivSet1);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_3: {
                setIconTrue(ivIcon3, ivSet3);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon1, ivSet1);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_4: {
                setIconTrue(ivIcon4, ivSet4);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon1, ivSet1);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_5: {
                setIconTrue(ivIcon5, ivSet5);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon1, ivSet1);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_6: {
                setIconTrue(ivIcon6, ivSet6);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon1, ivSet1);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_7: {
                setIconTrue(ivIcon7, ivSet7);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon1, ivSet1);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_8: {
                setIconTrue(ivIcon8, ivSet8);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon1, ivSet1);
                setIconFalse(ivIcon9, ivSet9);
            }
            break;
            case R.id.room_add_icon_9: {
                setIconTrue(ivIcon9, ivSet9);
                setIconFalse(ivIcon0, ivSet0);
                setIconFalse(ivIcon2, ivSet2);
                setIconFalse(ivIcon3, ivSet3);
                setIconFalse(ivIcon4, ivSet4);
                setIconFalse(ivIcon5, ivSet5);
                setIconFalse(ivIcon6, ivSet6);
                setIconFalse(ivIcon7, ivSet7);
                setIconFalse(ivIcon8, ivSet8);
                setIconFalse(ivIcon1, ivSet1);
            }
            break;
            // Whitespace-only input such as "   " trims to empty, so it is rejected with a prompt
            // toast and nothing is sent.
            case R.id.room_add_btn: {
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    ToastUtil.showToast(this, "请输入房间名称");
                    return;
                }
                // These are ten independent ifs rather than else-ifs. Because exactly one icon is
                // selected, exactly one assignment runs; if several were selected, the highest
                // index would win. Example: with ivIcon7 selected, icon becomes "room_icon7".
                if (ivIcon0.isSelected()) {
                    icon = "room_icon0";
                }
                if (ivIcon1.isSelected()) {
                    icon = "room_icon1";
                }
                if (ivIcon2.isSelected()) {
                    icon = "room_icon2";
                }
                if (ivIcon3.isSelected()) {
                    icon = "room_icon3";
                }
                if (ivIcon4.isSelected()) {
                    icon = "room_icon4";
                }
                if (ivIcon5.isSelected()) {
                    icon = "room_icon5";
                }
                if (ivIcon6.isSelected()) {
                    icon = "room_icon6";
                }
                if (ivIcon7.isSelected()) {
                    icon = "room_icon7";
                }
                if (ivIcon8.isSelected()) {
                    icon = "room_icon8";
                }
                if (ivIcon9.isSelected()) {
                    icon = "room_icon9";
                }
                // addRoom reads icon and the name field at call time, so they must be set before
                // this call.
                addRoom();
            }
            break;
        }
    }

    /**
     * 创建房间
     */
    private void addRoom() {
        // Builds the form: user id, access token and default gateway id come from getShareUtil;
        // the name is trimmed again, giving the same value that passed the empty check.
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        params.put("nickname", etName.getText().toString().trim());
        params.put("icon", icon);
        // Asynchronous POST. onStart shows the loading dialog and onFinish dismisses it, so the
        // dialog is bracketed around whichever of onFailure or onSuccess runs.
        AbHttpUtil.getInstance(this).post("https://api.homehub.example/api/app/room/add", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Shows the response content passed in by the HTTP library directly as the toast
                // text.
                showToast(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // A body that is not a JSON object throws JSONException, which is caught below
                    // and only printed. No toast is shown and the screen stays open.
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "addRoom object:" + object.toString());
                    // optString yields an empty string when "result" is missing, so a reply
                    // without that field takes the failure branch instead of throwing.
                    if (object.optString("result").equals("2003")) {
                        JSONObject info = object.optJSONObject("info");
                        showToast("操作成功！");
                        // Closes this screen only on success, returning to whatever activity
                        // started it.
                        finish();
                    } else {
                        showToast("操作失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 点击选中图片
     */
    private void setIconTrue(ImageView ivIcon, ImageView ivSet) {
        // Marks the icon as selected, which the confirm branch reads. It also switches the
        // background to main_shape and shows the paired marker.
        ivIcon.setSelected(true);
        ivIcon.setBackgroundResource(R.drawable.main_shape);
        // Padding is set again after the background change, so the icon keeps a 32-pixel inset on
        // every side in both states.
        ivIcon.setPadding(32, 32, 32, 32);
        ivSet.setVisibility(View.VISIBLE);
    }

    /**
     * 不选择时图片
     */
    private void setIconFalse(ImageView ivIcon, ImageView ivSet) {
        // Mirror of setIconTrue: clears the selected flag, switches the background to gray_shape
        // and removes the marker from the layout with GONE.
        ivIcon.setSelected(false);
        ivIcon.setBackgroundResource(R.drawable.gray_shape);
        ivIcon.setPadding(32, 32, 32, 32);
        ivSet.setVisibility(View.GONE);
    }
}
