/*
 * Shows the push-message log for the user's default gateway in a list that supports
 * pull-to-refresh and loading further pages. messageLog posts the stored user id, access token and
 * gateway id with a page number to the push-log endpoint, and appends each returned entry to
 * mList, the same list the adapter reads. The list's refresh and load callbacks go through the
 * handler, which either clears and reloads from page 1 or requests the next page. page is shared
 * state across requests: it is advanced before a load-more request and stepped back when that
 * request fails.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.MessageAdapter;
import com.calvemex.smarthome.bean.GatewayInfo;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理：推送日志
 */
public class MessageActivity extends BaseActivity implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

    private final String TAG = this.getClass().getSimpleName();

    private ImageView ivBack, ivSet;
    private AutoListView mAlv;
    private ArrayList<GatewayInfo> mList;
    private MessageAdapter mAdapter;
    /**
     * Last page requested; set back to 1 by the first load and by every refresh.
     */
    private int page = 1;

    private static final int ON_REFRESH = 100;
    private static final int ON_LOAD = 101;
    /**
     * Created with no Looper argument during construction, so messages run on the thread that
     * built the activity; ON_REFRESH and ON_LOAD are the only codes acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_REFRESH:
                    // The list is emptied before the new request is sent, so if that request fails
                    // the view stays empty until the next refresh.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    messageLog(false);
                    // Called right after the request is sent, not when the response arrives, so
                    // the refresh indicator ends before the data appears.
                    mAlv.onRefreshComplete();
                    break;

                case ON_LOAD:
                    messageLog(true);
                    mAlv.onLoadComplete();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.message_back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivSet = (ImageView) findViewById(R.id.message_iv);
        ivSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到消息管理设置列表
                Intent intent = new Intent(MessageActivity.this, MessageSetActivity.class);
                startActivity(intent);
            }
        });

        mAlv = (AutoListView) findViewById(R.id.message_alv);
        mList = new ArrayList<>();
        mAdapter = new MessageAdapter(this, mList);
        mAlv.setAdapter(mAdapter);
        mAlv.setOnLoadListener(this);
        mAlv.setOnRefreshListener(this);

        // First page load; runs after the adapter and listeners are attached so results land in
        // the shown list.
        messageLog(false);
    }

    /**
     * 推送日志
     */
    private void messageLog(final boolean isLoadMore) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());

        if (isLoadMore) {
            // With an empty list, page is not advanced and no page parameter is sent.
            if (mList.size() > 0) {
                // page is advanced before the response arrives and is rolled back only when the
                // request fails, so an empty load still moves the next load one page further on.
                page++;
                params.put("page", page);
            }
        } else {
            page = 1;
            params.put("page", page);
        }

        Log.e(TAG, "messageLog page:" + page);

        AbHttpUtil.getInstance(this).post("https://api.iot-cloud.example/api/app/user/push/log", params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "messageLog object:" + object.toString());

                    ArrayList<GatewayInfo> list = new ArrayList<>();

                    // Only result code 2003 counts as success; any other code shows a failure
                    // toast and leaves the list unchanged.
                    if (object.optString("result").equals("2003")) {
                        JSONArray array = object.optJSONArray("info");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            GatewayInfo bean = new GatewayInfo();
                            bean.setTimestamp(json.optString("timestamp"));
                            // The entry's content text is stored in the bean's id field, alongside
                            // its timestamp.
                            bean.setId(json.optString("content"));
                            list.add(bean);
                        }

                        // Appending to mList updates the adapter's data because the adapter was
                        // built on this same list.
                        mList.addAll(list);

                        // Passes the size of this batch alone, not the total list size.
                        mAlv.setResultSize(list.size());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(MessageActivity.this, "获取失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Undoes the increment from a failed load-more: at page 3 a failure sets page back
                // to 2, so the next load asks for 3 again. A failed refresh leaves page at 1.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // Load-more waits 1.5 seconds before its request, while refresh below is handled at once.
        handler.sendEmptyMessageDelayed(ON_LOAD, 1500);
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(ON_REFRESH);
    }
}
