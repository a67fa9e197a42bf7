/*
 * Shows the push log for one linkage. The linkage id arrives as the "linkageid" intent extra. On
 * create and on each pull-to-refresh, the id is posted to the log endpoint together with the
 * stored user id and access token. The response callback empties the shared list when the request
 * starts and fills it with one SceneLogBean per "info" entry. It then stops both the list view's
 * loading and refreshing indicators.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.LinkageLogAdapter;
import com.calvemex.smarthome.bean.SceneLogBean;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkagePushLogActivity extends BaseActivity implements AutoListView.OnLoadListener,
        AutoListView.OnRefreshListener {
    private AutoListView mAlv;
    private ArrayList<SceneLogBean> mList;
    private LinkageLogAdapter mAdapter;
    private SharePreferenceUtil sharePreferenceUtil;
    private String linkageid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_push_log);
        configToolbar();
        sharePreferenceUtil = getShareUtil(this);
        linkageid = getIntent().getStringExtra("linkageid");
        mAlv = (AutoListView) findViewById(R.id.alv_linkage_log);
        mAlv.setOnLoadListener(this);
        mAlv.setOnRefreshListener(this);
        mList = new ArrayList<>();
        // The request starts before the adapter exists, which is why onStart checks mAdapter for
        // null. The adapter wraps this same mList, so entries added later show up through it.
        messageLog();
        mAdapter = new LinkageLogAdapter(this, mList);
        mAlv.setAdapter(mAdapter);
    }


    @Override
    public void onRefresh() {
        // Refreshing replaces the rows rather than appending to them, because messageLog's onStart
        // empties mList first.
        messageLog();
    }

    @Override
    public void onLoad() {

    }

    private void messageLog() {
        String url = "https://api.homehub.example/api/app/gateway/linkage/log";
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("linkageid", linkageid);
        AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                // Clearing here means a failed request leaves the list empty; the adapter, once
                // set, is notified straight away.
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jSONObj = new JSONObject(content);
                    SceneLogBean bean;
                    ArrayList<SceneLogBean> list = new ArrayList<SceneLogBean>();
                    // Only a result string of "2003" is treated as success. Any other value, or a
                    // missing field, shows the failure toast and leaves the list empty.
                    if (jSONObj.optString("result").equals("2003")) {
                        JSONArray messageArr = jSONObj.optJSONArray("info");
                        // A missing "info" array makes optJSONArray return null, and the loop then
                        // adds nothing.
                        for (int i = 0; messageArr != null && i < messageArr.length(); i++) {
                            JSONObject messageObj = messageArr.getJSONObject(i);
                            bean = new SceneLogBean();
                            bean.setTimestamp(messageObj.optString("timestamp"));
                            bean.setPhone(messageObj.optString("phone"));
                            // The linkage name goes into the bean's scene-name field.
                            bean.setScenename(messageObj.optString("linkagename"));
                            list.add(bean);
                        }
                        // Beans are first gathered in a local list and then added in one step, so
                        // the adapter is notified once per response.
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(LinkagePushLogActivity.this, "获取日志失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Both indicators are ended because the same request serves the first load and
                // refresh, and the callback cannot tell which one started it.
                mAlv.onLoadComplete();
                mAlv.onRefreshComplete();
            }
        });
    }
}
