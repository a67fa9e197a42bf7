/*
 * Pages through the run log of the scene named by the sceneid extra on the default gateway. The
 * first load and pull-to-refresh call sceneLog(1), and reaching the end calls it with page + 1.
 * page advances only when a reply with result 2003 arrives, so a failed load-more asks for the
 * same page next time.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.SceneLogAdapter;
import com.calvemex.smarthome.bean.SceneLogBean;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.util.HttpConfig;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 场景执行记录: the runs of one scene ("sceneid"), newest first, a page at a time.
 */
public class SceneLogActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {
    private AutoListView mAlv;
    /**
     * The same list object handed to the adapter; rows change only by clearing and adding,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<SceneLogBean> mList;
    private SceneLogAdapter mAdapter;
    private SharePreferenceUtil shareUtil;
    private String sceneId;
    /**
     * Last page loaded successfully, starting at 1 to match the first request made in onCreate.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_log);
        configToolbar();
        shareUtil = getShareUtil(this);
        sceneId = getIntent().getStringExtra("sceneid");
        mList = new ArrayList<>();
        mAdapter = new SceneLogAdapter(this, mList);
        mAlv = (AutoListView) findViewById(R.id.alv_scene_log);
        mAlv.setAdapter(mAdapter);
        mAlv.setOnRefreshListener(this);
        mAlv.setOnLoadListener(this);
        sceneLog(1);
    }

    @Override
    public void onRefresh() {
        sceneLog(1);
    }

    @Override
    public void onLoad() {
        // With page 2 loaded this requests page 3; page itself stays 2 until that reply succeeds.
        sceneLog(page + 1);
    }

    /**
     * Page 1 replaces the list, a later page is added to its end.
     */
    private void sceneLog(final int requestPage) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", shareUtil.getUserId());
        params.put("accesstoken", shareUtil.getAccessToken());
        params.put("gatewayid", shareUtil.getDefaultGatewayId());
        params.put("sceneid", sceneId);
        // Sent as the page wanted, not the stored page, so refresh and load-more can share this
        // method.
        params.put("page", requestPage);
        AbHttpUtil.getInstance(this).post(HttpConfig.gateway_scene_log, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.optString("result").equals("2003")) {
                        JSONArray info = object.optJSONArray("info");
                        // Rows are collected in a separate list first, so a JSON error halfway
                        // through adds none of this page.
                        ArrayList<SceneLogBean> more = new ArrayList<>();
                        for (int i = 0; info != null && i < info.length(); i++) {
                            JSONObject jo = info.getJSONObject(i);
                            SceneLogBean bean = new SceneLogBean();
                            bean.setScenename(jo.optString("scenename"));
                            bean.setTimestamp(jo.optString("timestamp"));
                            bean.setPhone(jo.optString("phone"));
                            bean.setIsvoluntary(jo.optString("isvoluntary"));
                            more.add(bean);
                        }
                        // Updated only here, after a good reply; a refused or broken reply leaves
                        // page unchanged.
                        page = requestPage;
                        if (requestPage == 1) {
                            mList.clear();
                        }
                        mList.addAll(more);
                        // Passes how many rows this page brought, for example 0 once the log is
                        // exhausted.
                        mAlv.setResultSize(more.size());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // The list keeps its rows; only the fixed failure toast is shown.
                        ToastUtil.showToast(SceneLogActivity.this, "获取日志失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure is silent: no toast, and the list stays as it was.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onFinish() {
                // Both completion calls are made on every request, whether it came from refresh or
                // from load-more.
                mAlv.onRefreshComplete();
                mAlv.onLoadComplete();
            }
        });
    }
}
