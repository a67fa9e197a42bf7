/*
 * Fetches the default gateway's users from the server, keeps them as maps in the list behind a
 * SimpleAdapter, and redraws on each successful load. A long press on a sub-user row asks for
 * confirmation, then posts a delete; a successful delete reloads the whole list rather than
 * removing the row locally. Both requests send the same user id, access token and gateway id from
 * shared preferences, built by gatewayParams.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.HttpConfig;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users of the default gateway, the administrator first; the administrator removes a sub-user
 * with a long press.
 */
public class UserActivity extends BaseActivity {

    /**
     * Each map holds user_id, nickname, phone, isSubuser and a display role. The adapter shows
     * nickname, phone and role and keeps this list's reference, so the list is changed in place,
     * not replaced.
     */
    private final List<Map<String, String>> users = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        configToolbar();
        ListView lv = (ListView) findViewById(R.id.user_lv);
        adapter = new SimpleAdapter(this, users, R.layout.item_gateway_user,
                new String[]{"nickname", "phone", "role"},
                new int[]{R.id.user_item_nickname, R.id.user_item_phone, R.id.user_item_role});
        lv.setAdapter(adapter);
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Final so the dialog callback can read this row's user_id when the confirm button
                // is tapped.
                final Map<String, String> user = users.get(position);
                // Only rows with isSubuser "1" can be deleted; for others the long press is left
                // unconsumed.
                if (!"1".equals(user.get("isSubuser"))) {
                    return false;
                }
                new AlertDialog.Builder(UserActivity.this)
                        .setTitle("删除用户 " + user.get("phone"))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteUser(user.get("user_id"));
                            }
                        }).show();
                // Returning true consumes the long press once the dialog is shown.
                return true;
            }
        });
        userList();
    }

    /**
     * A new params object is built on each call, so deleteUser can add subuserid without touching
     * the list request.
     */
    private AbRequestParams gatewayParams() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        return params;
    }

    private void userList() {
        AbHttpUtil.getInstance(this).post(HttpConfig.gateway_user_list, gatewayParams(), new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The raw response body is shown as the error text.
                showToast(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // Any result other than "2003" is shown as an error with the response's msg,
                    // and the current rows stay as they are.
                    if (!object.optString("result").equals("2003")) {
                        ToastUtil.showToast(UserActivity.this, object.optString("msg"));
                        return;
                    }
                    // getJSONArray throws when info is missing; the exception is caught below
                    // before the list is cleared, so the old rows remain.
                    JSONArray info = object.getJSONArray("info");
                    users.clear();
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject jo = info.getJSONObject(i);
                        Map<String, String> user = new HashMap<>();
                        user.put("user_id", jo.optString("user_id"));
                        user.put("nickname", jo.optString("nickname"));
                        user.put("phone", jo.optString("phone"));
                        user.put("isSubuser", jo.optString("isSubuser"));
                        // The role text comes from isSubuser: "1" is a sub-user, and any other
                        // value, including empty, is shown as administrator.
                        user.put("role", "1".equals(jo.optString("isSubuser")) ? "子用户" : "管理员");
                        users.add(user);
                    }
                    // The adapter holds the same list, so notifying is enough to redraw.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteUser(String subUserId) {
        AbRequestParams params = gatewayParams();
        // subuserid is the only field added to the shared gateway params.
        params.put("subuserid", subUserId);
        AbHttpUtil.getInstance(this).post(HttpConfig.delete_subuser, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.optString("result").equals("2003")) {
                        ToastUtil.showToast(UserActivity.this, "删除成功！");
                        // The list is fetched again so the removed user disappears and the order
                        // follows the server.
                        userList();
                    } else {
                        ToastUtil.showToast(UserActivity.this, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
