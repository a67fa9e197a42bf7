/*
 * Shows a paged history of log entries for one device endpoint, fetched over HTTP and listed in an
 * AutoListView. newInstance packs the device's identifying fields into the arguments, onCreate
 * copies them into fields, and messageLog sends them with a page number in each request. Refresh
 * clears the list and requests page 1, while load-more requests the next page and appends it. A
 * device status broadcast that matches this device's address, command class and attribute triggers
 * the same reload as refresh. The list callbacks, the broadcast callback and the HTTP response
 * share the list, the adapter and the page counter.
 */
package com.calvemex.smarthome.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.DeviceLogAdapter;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DeviceLogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeviceLogFragment extends Fragment implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener, HomeBroadcastReceiver.IDeviceStatusListener {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private ArrayList<DeviceInfo> mList;
    /**
     * Last page requested. messageLog resets it to 1 on refresh, increments it on load-more, and
     * rolls it back when a load-more request fails.
     */
    private int page = 1;
    private AutoListView mAlv;
    private DeviceLogAdapter mAdapter;
    /**
     * Copied from the arguments in onCreate; without arguments they stay 0, the strings stay null,
     * and those values are sent as they are.
     */
    private int userid, nodeid, epid, generic, spec, cls, attr, category, deviceType;
    private String accesstoken, gatewayid, unit;
    private HomeBroadcastReceiver homeBroadcastReceiver;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param deviceInfo the device whose log is shown
     * @return A new instance of fragment DeviceLogFragment.
     */
    public static DeviceLogFragment newInstance(int userid, String accesstoken, DeviceInfo deviceInfo) {
        DeviceLogFragment fragment = new DeviceLogFragment();
        // Kept in the arguments Bundle so the framework can restore them when it recreates the
        // fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putInt("userid", userid);
        args.putString("accesstoken", accesstoken);
        args.putString("gatewayid", deviceInfo.getGatewayId());
        args.putInt("nodeid", deviceInfo.getNodeid());
        args.putInt("epid", deviceInfo.getEndpointId());
        args.putInt("generic", deviceInfo.getGeneric());
        args.putInt("spec", deviceInfo.getSpecific());
        args.putInt("cls", deviceInfo.getCommandClass());
        args.putInt("attr", deviceInfo.getAttr());
        args.putInt("category", deviceInfo.getCategoryId());
        args.putInt("deviceType", deviceInfo.getDeviceType());
        args.putString("unit", deviceInfo.getUnit());
        fragment.setArguments(args);
        return fragment;
    }

    public DeviceLogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accesstoken = getArguments().getString("accesstoken");
            gatewayid = getArguments().getString("gatewayid");
            userid = getArguments().getInt("userid");
            nodeid = getArguments().getInt("nodeid");
            epid = getArguments().getInt("epid");
            generic = getArguments().getInt("generic");
            spec = getArguments().getInt("spec");
            cls = getArguments().getInt("cls");
            attr = getArguments().getInt("attr");
            category = getArguments().getInt("category");
            deviceType = getArguments().getInt("deviceType");
            unit = getArguments().getString("unit");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_log, container, false);
        mAlv = (AutoListView) view.findViewById(R.id.alv_device_log);
        mAlv.setOnLoadListener(this);
        mAlv.setOnRefreshListener(this);
        // mList must exist before messageLog runs, because the response handler appends to it and
        // the adapter wraps the same list object.
        mList = new ArrayList<>();
        messageLog(false);
        mAdapter = new DeviceLogAdapter(mContext, mList);
        mAlv.setAdapter(mAdapter);
        // Paired with the unregister in onDestroyView, so each created view adds one registration
        // and each destroyed view removes it.
        registerReceiver();
        return view;
    }

    private void registerReceiver() {
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        // Makes this fragment the listener for status reports on the action below.
        homeBroadcastReceiver.setDeviceStatusListener(this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REPORT");
        getActivity().registerReceiver(homeBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Keeps the context used for the adapter, the HTTP calls and the toasts; onAttach runs
        // before onCreateView, so it is set by then.
        mContext = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(homeBroadcastReceiver);
    }

    /**
     *
     * @param isLoadMore 是否是load more
     */
    private void messageLog(final boolean isLoadMore) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", userid);
        params.put("accesstoken", accesstoken);
        params.put("gatewayid", gatewayid);
        params.put("nodeid",nodeid);
        params.put("epid",epid);
        params.put("generic",generic);
        params.put("spec",spec);
        params.put("cls",cls);
        params.put("attr",attr);
        // On load-more with an empty list, page is neither advanced nor sent, so the request
        // carries no page parameter.
        if (isLoadMore) {
            if (mList.size() > 0) {
                page++;
                params.put("page", page);
            }
        } else {
            // Refresh always restarts at page 1: after loading pages 1 to 3, a refresh requests
            // page 1 and the next load-more requests page 2.
            page = 1;
            params.put("page", page);
        }
        Log.d(TAG, "messageLog page:" + page);
        AbHttpUtil.getInstance(mContext).post("https://api.smarthome.example/api/app/gateway/device/log", params, new
                AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure, ending whichever of the load-more
                        // or refresh indicators is active.
                        mAlv.onLoadComplete();
                        mAlv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // Undoes this load-more's increment so the same page is asked for again
                        // next time; a failed refresh leaves page at 1.
                        if (isLoadMore && page > 1) {
                            page--;
                        }
                        ToastUtil.showToast(mContext, "获取日志失败！");
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        JSONObject object;
                        try {
                            object = new JSONObject(content);
                            Log.e(TAG, "messageLog object:" + object.toString());
                            ArrayList<DeviceInfo> list = new ArrayList<>();
                            //获取日志回复
                            if (object.optString("result").equals("2003")) {
                                JSONArray jsonArray = object.optJSONArray("info");
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject jsonObjectTmp = jsonArray.getJSONObject(index);
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    // entries of type 0x13 carry a phone number
                                    if (jsonObjectTmp.optInt("type") == 0x13) {
                                        deviceInfo.setPhone(jsonObjectTmp.optString("phone"));
                                    }
                                    deviceInfo.setValue(jsonObjectTmp.optInt("devinfo_value"));
                                    // Stores the unit as the decimal text of the integer field, so
                                    // a vtype_unit of 3 becomes "3".
                                    deviceInfo.setUnit(jsonObjectTmp.optInt("vtype_unit") + "");
                                    deviceInfo.setTime(jsonObjectTmp.optString("timestamp"));
                                    deviceInfo.setDecimalPlace(jsonObjectTmp.optInt("vtype_precision"));
                                    // Device type and category come from this fragment's arguments
                                    // rather than from the entry.
                                    deviceInfo.setDeviceType(deviceType);
                                    deviceInfo.setUpdateType(jsonObjectTmp.optInt("type"));
                                    deviceInfo.setCategoryId(category);
                                    list.add(deviceInfo);
                                }
                                // Appends rather than replaces, so the paths that reload from page
                                // 1 clear mList before calling.
                                mList.addAll(list);
                                mAlv.setResultSize(list.size());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(mContext, "获取日志失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onLoad() {
        // Fetches the page after the current one and appends it.
        messageLog(true);
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the request empties the list on screen while page 1 is
        // fetched.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        messageLog(false);
    }

    @Override
    public void onDeviceStatusReport(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // reload the log when a report for this device's node/endpoint arrives
            int addtmp = (nodeid << 8) | epid;
            int attrTmp = jsonObject.optInt("attr");
            // All three of address, command class and attribute must match, so reports for other
            // endpoints or attributes are ignored; a missing addr counts as 0.
            if (addtmp == jsonObject.optInt("addr", 0) && cls == jsonObject.optInt("cmd") && attr == attrTmp) {
                Log.e(TAG, json);
                mList.clear();
                mAdapter.notifyDataSetChanged();
                messageLog(false);
            }
        } catch (JSONException e) {
            // A report that is not valid JSON is logged and otherwise ignored.
            e.printStackTrace();
        }
    }

}
