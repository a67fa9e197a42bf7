/*
 * Lets the user rename a room and pick one of ten icons, then posts both to the server. onCreate
 * reads the room id, name and icon key from the launching Intent, and initView marks the matching
 * icon as chosen. Each icon tap goes through onClick, which selects that icon and clears the other
 * nine with setIconTrue and setIconFalse, so the selected flag on the icon views is the only
 * record of the choice. The confirm button checks the name, maps the selected icon back to its key
 * string and calls modifyRoom. On a 2003 result the activity returns to RoomControlActivity and
 * finishes.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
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
 * 修改房间
 */
public class RoomModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefilled with the current room name; its trimmed text is checked on confirm and sent as the
     * new name.
     */
    private EditText etName;
    private Button btnConfirm;
    /**
     * The ten pickable icons. Index n pairs with the key string "room_iconn" and with the marker
     * view ivSetn, and the icon's selected flag is what confirm reads back.
     */
    private ImageView ivIcon0;
    private ImageView ivIcon1;
    private ImageView ivIcon2;
    private ImageView ivIcon3;
    private ImageView ivIcon4;
    private ImageView ivIcon5;
    private ImageView ivIcon6;
    private ImageView ivIcon7;
    private ImageView ivIcon8;
    private ImageView ivIcon9;
    /**
     * Markers that sit beside the icons; only the chosen icon's marker is VISIBLE, the others are
     * GONE.
     */
    private ImageView ivSet0;
    private ImageView ivSet1;
    private ImageView ivSet2;
    private ImageView ivSet3;
    private ImageView ivSet4;
    private ImageView ivSet5;
    private ImageView ivSet6;
    private ImageView ivSet7;
    private ImageView ivSet8;
    private ImageView ivSet9;
    /**
     * Values passed in by the launching screen; roomId is sent back unchanged as the room to edit.
     */
    private String roomName;
    private String roomId;
    private String roomIcon;
    private final String TAG = getClass().getSimpleName();
    /**
     * Key of the chosen icon, filled in on confirm just before modifyRoom reads it; it stays null
     * until the first confirm.
     */
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_room);
        // The extra keys roomId, roomName and roomIcon must match those the launching code puts
        // into the Intent.
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        roomName = intent.getStringExtra("roomName");
        roomIcon = intent.getStringExtra("roomIcon");
        // Runs after the extras are read, because initView uses roomName and roomIcon.
        initView();
    }

    private void initView() {
        configToolbar();//工具栏样式
        etName = (EditText) findViewById(R.id.room_modify_et);
        etName.setText(roomName);
        btnConfirm = (Button) findViewById(R.id.room_modify_btn);
        ivIcon0 = (ImageView) findViewById(R.id.room_modify_icon_0);
        ivIcon1 = (ImageView) findViewById(R.id.room_modify_icon_1);
        ivIcon2 = (ImageView) findViewById(R.id.room_modify_icon_2);
        ivIcon3 = (ImageView) findViewById(R.id.room_modify_icon_3);
        ivIcon4 = (ImageView) findViewById(R.id.room_modify_icon_4);
        ivIcon5 = (ImageView) findViewById(R.id.room_modify_icon_5);
        ivIcon6 = (ImageView) findViewById(R.id.room_modify_icon_6);
        ivIcon7 = (ImageView) findViewById(R.id.room_modify_icon_7);
        ivIcon8 = (ImageView) findViewById(R.id.room_modify_icon_8);
        ivIcon9 = (ImageView) findViewById(R.id.room_modify_icon_9);
        ivSet0 = (ImageView) findViewById(R.id.room_modify_iv_0);
        ivSet1 = (ImageView) findViewById(R.id.room_modify_iv_1);
        ivSet2 = (ImageView) findViewById(R.id.room_modify_iv_2);
        ivSet3 = (ImageView) findViewById(R.id.room_modify_iv_3);
        ivSet4 = (ImageView) findViewById(R.id.room_modify_iv_4);
        ivSet5 = (ImageView) findViewById(R.id.room_modify_iv_5);
        ivSet6 = (ImageView) findViewById(R.id.room_modify_iv_6);
        ivSet7 = (ImageView) findViewById(R.id.room_modify_iv_7);
        ivSet8 = (ImageView) findViewById(R.id.room_modify_iv_8);
        ivSet9 = (ImageView) findViewById(R.id.room_modify_iv_9);

        // Marks only the icon matching the passed key; the other nine keep their look from the
        // layout, since setIconFalse is not called here. For example "room_icon3" selects ivIcon3
        // and shows ivSet3. A key outside the ten leaves no icon selected.
        switch (roomIcon) {
            case "room_icon0":
                setIconTrue(ivIcon0, ivSet0);
                break;
            case "room_icon1":
                setIconTrue(ivIcon1, ivSet1);
                break;
            case "room_icon2":
                setIconTrue(ivIcon2, ivSet2);
                break;
            case "room_icon3":
                setIconTrue(ivIcon3, ivSet3);
                break;
            case "room_icon4":
                setIconTrue(ivIcon4, ivSet4);
                break;
            case "room_icon5":
                setIconTrue(ivIcon5, ivSet5);
                break;
            case "room_icon6":
                setIconTrue(ivIcon6, ivSet6);
                break;
            case "room_icon7":
                setIconTrue(ivIcon7, ivSet7);
                break;
            case "room_icon8":
                setIconTrue(ivIcon8, ivSet8);
                break;
            case "room_icon9":
                setIconTrue(ivIcon9, ivSet9);
                break;
        }
        // The ten icons and the confirm button share this activity as their listener, and onClick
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
    public void onClick(View v) {
        // Each icon case selects the tapped icon and clears the other nine, so at most one icon is
        // selected after any tap. The order of the clear calls differs between cases, but every
        // case covers all ten icons.
        switch (v.getId()) {
            case R.id.room_modify_icon_0:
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
                break;
            case R.id.room_modify_icon_1:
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
                break;
            case R.id.room_modify_icon_2:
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
                break;
            case R.id.room_modify_icon_3:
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
                break;
            case R.id.room_modify_icon_4:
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
                break;
            case R.id.room_modify_icon_5:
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
                break;
            case R.id.room_modify_icon_6:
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
                break;
            case R.id.room_modify_icon_7:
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
                break;
            case R.id.room_modify_icon_8:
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
                break;
            case R.id.room_modify_icon_9:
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
                break;
            case R.id.room_modify_btn:
                // Trimming first means a name of only spaces counts as empty: "  " shows the toast
                // and sends no request.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    showToast("请输入房间名称");
                } else {
                    // The checks run from 0 to 9 and each match overwrites icon, so if more than
                    // one icon were selected the highest index would win. If none is selected,
                    // icon keeps whatever it held before.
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
                    // Reached only with a non-empty name; modifyRoom reads the icon field set
                    // above and the name field again.
                    modifyRoom();
                }
                break;
        }

    }

    /**
     * Posts a form with the user id, access token and default gateway id from the shared
     * preferences helper, plus the trimmed name as nickname, the icon key and the room id. The
     * loading dialog is shown in onStart and dismissed in onFinish, so it closes on both success
     * and failure.
     */
    private void modifyRoom() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("nickname", etName.getText().toString().trim());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        params.put("icon", icon);
        params.put("roomid", roomId);
        AbHttpUtil.getInstance(this).post("https://api.home-service.example/api/app/room/name/edit", params, new AbStringHttpResponseListener() {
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
                // The failure content from the HTTP layer is shown to the user as is.
                showToast(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JSONObject object = null;
                try {
                    object = new JSONObject(content);
                    Log.e(TAG, "modifyRoom object:" + object.toString());
                    // The result is compared as a string. optString returns an empty string when
                    // the key is missing, so a reply without result takes the failure branch
                    // rather than throwing.
                    if(object.optString("result").equals("2003")){
                        JSONObject info = object.optJSONObject("info");
                        ToastUtil.showToast(RoomModifyActivity.this, "操作成功！");
                        Intent intent = new Intent(RoomModifyActivity.this, RoomControlActivity.class);
                        // With CLEAR_TOP, if RoomControlActivity is already in the back stack, the
                        // activities above it are removed and that instance is brought forward
                        // instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishes this screen too, so back from RoomControlActivity does not
                        // return here.
                        finish();
                    }else{
                        ToastUtil.showToast(RoomModifyActivity.this, "操作失败！");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the user sees no toast and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks one icon as chosen: selected flag on, highlighted background, marker shown. The
     * padding is set after the background because setting a background can replace the view's
     * padding with the drawable's own.
     */
    private void setIconTrue(ImageView ivIcon, ImageView ivSet) {
        ivIcon.setSelected(true);
        ivIcon.setBackgroundResource(R.drawable.main_shape);
        ivIcon.setPadding(20, 20, 20, 20);
        ivSet.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setIconTrue: flag off, gray background, marker hidden. It applies the same
     * 20-pixel padding so the icon keeps the same size in both states.
     */
    private void setIconFalse(ImageView ivIcon, ImageView ivSet) {
        ivIcon.setSelected(false);
        ivIcon.setBackgroundResource(R.drawable.gray_shape);
        ivIcon.setPadding(20, 20, 20, 20);
        ivSet.setVisibility(View.GONE);

    }
}
