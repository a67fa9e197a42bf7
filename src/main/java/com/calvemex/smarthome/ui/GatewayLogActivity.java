/*
 * Shows the default gateway's event log as a paged list with pull-to-refresh and load-more. Both
 * gestures go through the handler: refresh clears the list and reloads page 1, and load-more waits
 * 1.5 seconds, then requests the next page. gatewayLog owns the page counter, and each successful
 * response appends its entries to mList, which the adapter displays.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.GatewayLogAdapter;
import com.calvemex.smarthome.bean.GatewayInfo;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayLogActivity extends BaseActivity implements AutoListView.OnLoadListener,
        AutoListView.OnRefreshListener {

    private final String TAG = getClass().getSimpleName();
    private ArrayList<GatewayInfo> mList;
    private GatewayLogAdapter mAdapter;
    private AutoListView mAlv;
    /**
     * Message codes the handler uses to tell a refresh from a load-more.
     */
    private final static int ON_REFRESH = 100;
    private final static int ON_LOAD = 101;
    /**
     * 1-based page of the last log request. gatewayLog resets it on refresh and advances it on
     * load-more.
     */
    private int page = 1;

    /**
     * Runs on the thread that created the activity. In both branches the list view's completion
     * call runs as soon as the request is posted, before its reply arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_REFRESH:
                    // Cleared before requesting page 1, because onSuccess only appends.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    gatewayLog(false);
                    mAlv.onRefreshComplete();
                    break;
                case ON_LOAD:
                    gatewayLog(true);
                    mAlv.onLoadComplete();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_log);
        initView();
        gatewayLog(false);
    }

    private void initView() {
        configToolbar();
        mAlv = (AutoListView) findViewById(R.id.gateway_alv);
        mList = new ArrayList<>();
        mAdapter = new GatewayLogAdapter(GatewayLogActivity.this, mList);
        mAlv.setAdapter(mAdapter);
        mAlv.setOnLoadListener(this);
        mAlv.setOnRefreshListener(this);
    }

    @Override
    public void onLoad() {
        // Delays the load-more by 1500 ms before the request is sent.
        handler.sendEmptyMessageDelayed(ON_LOAD, 1500);
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(ON_REFRESH);
    }

    private void gatewayLog(final boolean isLoadMore) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(GatewayLogActivity.this).getUserId());
        params.put("accesstoken", getShareUtil(GatewayLogActivity.this).getAccessToken());
        params.put("gatewayid", getShareUtil(GatewayLogActivity.this).getDefaultGatewayId());
        // Load-more advances the page only when the list already has entries. With an empty list,
        // page stays as it is and no page parameter is sent. Example: after page 1 holds entries,
        // a load-more sends page 2.
        if (isLoadMore) {
            if (mList.size() > 0) {
                page++;
                params.put("page", page);
            }
        } else {
            page = 1;
            params.put("page", page);
        }
        Log.e(TAG, "gatewayLog page:" + page);
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(GatewayLogActivity.this);
        String url = "https://api.homehub.example/api/app/gateway/log";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Steps the page back by one when a load-more fails with page above 1, so after an
                // increment the next load-more asks for that page again.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "gatewayLog object:" + object.toString());
                    JSONArray mJSONArray;
                    JSONObject mJSONObject;
                    ArrayList<GatewayInfo> mMoreList = new ArrayList<GatewayInfo>();
                    if (object.optString("result").equals("2003")) {
                        mJSONArray = object.optJSONArray("info");
                        // Each log entry keeps only its timestamp and its "type" value, which is
                        // stored in the entry's id field.
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            mJSONObject = mJSONArray.getJSONObject(i);
                            GatewayInfo mChatItem = new GatewayInfo();
                            mChatItem.setTimestamp(mJSONObject.optString("timestamp"));
                            mChatItem.setId(mJSONObject.optString("type"));
                            mMoreList.add(mChatItem);
                        }
                        mList.addAll(mMoreList);
                        // Passes the number of entries this page returned to the list view.
                        mAlv.setResultSize(mMoreList.size());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(GatewayLogActivity.this, "获取失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
