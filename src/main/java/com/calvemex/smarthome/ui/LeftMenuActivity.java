/*
 * Side menu screen: its header shows the signed-in user's avatar, nickname and phone, and its rows
 * open the user, room, gateway, service, about and profile screens. The header is reloaded on
 * every onResume by posting the stored user id and access token to the profile endpoint. A
 * successful reply fills the views, and any other outcome leaves them as they were. Choosing exit
 * opens the login screen and finishes this one.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.widget.CircleImageView;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftMenuActivity extends BaseActivity {

    /**
     * Log tag is taken from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private LinearLayout llGateway, llRoom, llAlarm, llService, llUs, llUser, llExit;
    private TextView tvName, tvPhone;
    private  CircleImageView civIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_menu);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here rather than in onCreate refreshes the header each time the menu comes
        // back to the front, including after returning from the screens it opens.
        getInfo();
    }

    private void initView() {
        configToolbar();
        civIcon = (CircleImageView) findViewById(R.id.left_civ);
        tvName = (TextView) findViewById(R.id.left_nickname);
        tvPhone = (TextView) findViewById(R.id.left_phone);
        llUser = (LinearLayout) findViewById(R.id.left_user);
        llGateway = (LinearLayout) findViewById(R.id.left_gateway);
        llRoom = (LinearLayout) findViewById(R.id.left_room);
        llAlarm = (LinearLayout) findViewById(R.id.left_alarm);
        llService = (LinearLayout) findViewById(R.id.left_service);
        llUs = (LinearLayout) findViewById(R.id.left_us);
        llExit = (LinearLayout) findViewById(R.id.left_exit);
        // Tapping the avatar opens the profile screen, while the user row opens a separate user
        // screen.
        civIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeftMenuActivity.this, PersonCenterActivity.class);
                startActivity(intent);
            }
        });
        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeftMenuActivity.this, UserActivity.class);
                startActivity(intent);
            }
        });
        llRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeftMenuActivity.this, RoomControlActivity.class);
                startActivity(intent);
            }
        });
        llAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeftMenuActivity.this, ServiceActivity.class);
                startActivity(intent);
            }
        });
        llUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeftMenuActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this menu, so Back from the login screen does not land on it.
                Intent intent = new Intent(LeftMenuActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        llGateway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeftMenuActivity.this, GatewayActivity.class);
                startActivity(intent);
            }
        });
    }


    private void getInfo() {
        AbRequestParams params = new AbRequestParams();
        // The user id and token are read afresh on each call and sent as form parameters with the
        // request.
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        AbHttpUtil.getInstance(this).post("https://api.smarthome.example/api/app/user/profile", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "getInfo object:" + object.toString());
                    // Only a result field equal to the string "2003" is treated as success.
                    // optString yields "" for a missing field, so a reply without it fails this
                    // check and changes nothing.
                    if (object.optString("result").equals("2003")) {
                        JSONObject info = object.optJSONObject("info");
                        // headimg is a relative path; it is appended to the service's base address
                        // below to form the full image URL.
                        String path = info.optString("headimg");
                        tvPhone.setText(info.optString("phone"));
                        tvName.setText(info.optString("nickname"));
                        // The avatar is loaded asynchronously by the shared image loader, using
                        // the display options defined in SharePreferenceUtil.
                        ImageLoader.getInstance().displayImage("https://api.smarthome.example/" + path, civIcon, SharePreferenceUtil.options);
                    }
                } catch (JSONException e) {
                    // Unparsable content is logged and otherwise ignored, so the header keeps its
                    // previous values.
                    e.printStackTrace();
                }
            }
        });
    }
}
