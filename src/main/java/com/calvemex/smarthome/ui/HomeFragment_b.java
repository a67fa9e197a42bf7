/*
 * Shows a home screen with a top pager of three child fragments, four quick-scene buttons, and a
 * pager with one tab per room, or an add-device panel in place of the room tabs. Each start posts
 * two requests with the stored user id, access token and default gateway id. The scene reply fills
 * the scene labels and ids. The room reply fills roomList, and when that request finishes,
 * initTopTab builds the room tabs and chooses between the tabs and the panel by the SDK's device
 * count for the gateway. A receiver registered in onStart and unregistered in onStop rebuilds the
 * tabs on device reports while the panel is showing.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andbase.library.app.adapter.AbFragmentPagerAdapter;
import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.RoomInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.wsdkCamera.HomeTopCamera2Fragment;
import com.calvemex.smarthome.ui.wsdkCamera.HomeTopCameraFragment;
import com.calvemex.smarthome.util.Constant;
import com.calvemex.smarthome.util.IconUtil;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;
import com.calvemex.smarthome.utils.SystemValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：首页
 */
public class HomeFragment_b extends Fragment implements ViewPager.OnPageChangeListener, HomeBroadcastReceiver.IDeviceStatusListener {
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Root view kept across onCreateView calls so the layout is inflated only once per fragment
     * instance.
     */
    private View view;
    private ViewPager viewPager;
    /**
     * Pager for the three top pages; its adapter is built over fragmentTopList, which onStart
     * refills in place.
     */
    private ViewPager homeTopViewPager;
    /**
     * ViewPager顶部
     */
    private TabLayout tabLayout;
    /**
     * Tab titles, one per room; its length is the tab count that getTabView and the drawable check
     * compare against.
     */
    private String[] tabTexts;
    //标签文字的颜色
    private int[] tabTextColors;
    /**
     * Tab text views, added in tab order by getTabView so index i matches tab i in onPageSelected.
     */
    private List<TextView> tabTextViewList;
    /**
     * Tab icon views, added alongside tabTextViewList so both lists share the same index.
     */
    private List<ImageView> tabImageViewList;
    /**
     * Per-tab icon pair: index 0 is the normal drawable and index 1 the selected one.
     */
    private List<Drawable[]> tabDrawableList;
    /**
     * Rooms from the last successful room-list reply with empty rooms left out; it is cleared and
     * refilled only when the reply's result code matches.
     */
    private List<RoomInfo> roomList;
    private LinearLayout llAddDevice;
    /**
     * Layout params of the top pager inside the AppBarLayout; the scroll flags set on it decide
     * whether the top area scrolls away.
     */
    private AppBarLayout.LayoutParams params;
    //scene
    private LinearLayout llSceneOne;
    private LinearLayout llSceneTwo;
    private LinearLayout llSceneThr;
    private LinearLayout llSceneFour;
    private TextView tvRobot1;
    private TextView tvRobot2;
    private TextView tvRobot3;
    private TextView tvRobot4;
    private ImageView ivRobot1;
    private ImageView ivRobot2;
    private ImageView ivRobot3;
    private ImageView ivRobot4;
    /**
     * 顶部的 viewpager
     */
    private List<Fragment> fragmentTopList;
    private AbFragmentPagerAdapter adapter;
    /**
     * Scene ids for the four quick-scene buttons; while one is null or empty, its button only
     * shows a toast.
     */
    private String sceneId1, sceneId2, sceneId3, sceneId4;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * A new receiver is made on each onStart, and onStop unregisters that same instance, so the
     * two calls must stay paired.
     */
    private HomeBroadcastReceiver homeBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is reused instead of inflating again, so the view lookups
        // below find the same widgets.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_home_backup, container, false);
        }
        // A reused view may still be attached to the container from an earlier pass; it is
        // detached first, because a view with a parent cannot be added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        setHasOptionsMenu(true);
        // Created once and shared by the click handlers and both requests to read the user id,
        // token, gateway id and flags.
        if (sharePreferenceUtil == null)
            sharePreferenceUtil = new SharePreferenceUtil(getActivity().getApplicationContext());
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        homeTopViewPager = (ViewPager) view.findViewById(R.id.home_top_viewpager);
        // Keeps one page on each side alive, so with the middle page selected all three top pages
        // stay created.
        homeTopViewPager.setOffscreenPageLimit(1);
        fragmentTopList = new ArrayList<>();
        fragmentTopList.clear();
        // Initial order of the top pages; onStart rebuilds the list in the same order, so index 1
        // and index 2 mean the same pages there.
        fragmentTopList.add(new HomeTopMusicFragment());
        fragmentTopList.add(new HomeTopWeatherFragment());
        fragmentTopList.add(new HomeTopCameraFragment());
        adapter = new AbFragmentPagerAdapter(getChildFragmentManager(), fragmentTopList);
        homeTopViewPager.setAdapter(adapter);
        // Opens on index 1, the middle page of the three.
        homeTopViewPager.setCurrentItem(1);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tvRobot1 = (TextView) view.findViewById(R.id.tv_robot1);
        ivRobot1 = (ImageView) view.findViewById(R.id.iv_robot1);
        tvRobot2 = (TextView) view.findViewById(R.id.tv_robot2);
        ivRobot2 = (ImageView) view.findViewById(R.id.iv_robot2);
        tvRobot3 = (TextView) view.findViewById(R.id.tv_robot3);
        ivRobot3 = (ImageView) view.findViewById(R.id.iv_robot3);
        tvRobot4 = (TextView) view.findViewById(R.id.tv_robot4);
        ivRobot4 = (ImageView) view.findViewById(R.id.iv_robot4);
        llSceneOne = (LinearLayout) view.findViewById(R.id.ll_scene_one);
        llSceneTwo = (LinearLayout) view.findViewById(R.id.ll_scene_two);
        llSceneThr = (LinearLayout) view.findViewById(R.id.ll_scene_thr);
        llSceneFour = (LinearLayout) view.findViewById(R.id.ll_scene_four);
        // Each of the four scene buttons runs the scene whose id getScene stored for its slot, on
        // the default gateway, and passes true to executeScene.
        llSceneOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //每个场景点击执行时需要的gatewayid;
                if (!TextUtils.isEmpty(sceneId1))
                    EYOpenSDK.getInstance().executeScene(sceneId1, true, sharePreferenceUtil.getDefaultGatewayId());
                else
                    ToastUtil.showToast(getActivity(),"该场景尚未设置！");
            }
        });
        llSceneTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(sceneId2))
                    EYOpenSDK.getInstance().executeScene(sceneId2, true, sharePreferenceUtil.getDefaultGatewayId());
                else
                    ToastUtil.showToast(getActivity(),"该场景尚未设置！");
            }
        });
        llSceneThr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(sceneId3))
                    EYOpenSDK.getInstance().executeScene(sceneId3, true, sharePreferenceUtil.getDefaultGatewayId());
                else
                    ToastUtil.showToast(getActivity(),"该场景尚未设置！");
            }
        });
        llSceneFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(sceneId4))
                    EYOpenSDK.getInstance().executeScene(sceneId4, true, sharePreferenceUtil.getDefaultGatewayId());
                else
                    ToastUtil.showToast(getActivity(),"该场景尚未设置！");
            }
        });
        roomList = new ArrayList<>();
        llAddDevice = (LinearLayout) view.findViewById(R.id.ll_add_device);
        // A non-empty "noGateWay" preference sends the user to gateway selection first; otherwise
        // the button opens device adding directly.
        view.findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (!TextUtils.isEmpty(sharePreferenceUtil.getString("noGateWay", ""))) { //无网关状态下
                    intent = new Intent(getActivity(), SelectGatewayActivity.class);
                    startActivity(intent);
                } else
                    startActivity(new Intent(getActivity(), AddDeviceActivity.class));
            }
        });
        /* AppBarLayout.LayoutParams 为AppBarLayout子控件父容器布局属性 */
        params = (AppBarLayout.LayoutParams) homeTopViewPager.getLayoutParams();
        // Initial layout before any room data: with the "noGateWay" flag set, scroll flags 0 pin
        // the top pager and only the add-device panel shows. Otherwise flag 1 (the scroll flag)
        // lets it scroll, and the room tabs and pager show.
        if (!TextUtils.isEmpty(sharePreferenceUtil.getString("noGateWay", ""))) {
            params.setScrollFlags(0);
            llAddDevice.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            params.setScrollFlags(1);
            llAddDevice.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both requests need the activity for their context and for toasts, so they are sent only
        // while the fragment is attached.
        if (isAdded()) {
            roomList();
            getScene();
        }
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        homeBroadcastReceiver.setDeviceStatusListener(this);
        // Listens for the SDK's report action; onDeviceStatusReport is called through the listener
        // set above.
        getActivity().registerReceiver(homeBroadcastReceiver, new IntentFilter("com.calvemex.sdk.android.action.REPORT"));
        // Camera type "2" from the "camera" preferences picks the second camera fragment for the
        // third page; any other value, including a missing one, keeps the first camera fragment.
        if (getContext().getSharedPreferences("camera", 0).getString("type", "").equals("2")) {
            fragmentTopList.clear();
            fragmentTopList.add(new HomeTopMusicFragment());
            fragmentTopList.add(new HomeTopWeatherFragment());
            fragmentTopList.add(new HomeTopCamera2Fragment());
        } else {
            fragmentTopList.clear();
            fragmentTopList.add(new HomeTopMusicFragment());
            fragmentTopList.add(new HomeTopWeatherFragment());
            fragmentTopList.add(new HomeTopCameraFragment());
        }
        // The adapter is set again after its list is refilled so the pager rebuilds its pages from
        // the new fragments.
        homeTopViewPager.setAdapter(adapter);
        // Right after entering the app the third page (index 2) is shown once; the flag is then
        // cleared, so later starts show index 1.
        if (SystemValue.isEnterApp) {
            homeTopViewPager.setCurrentItem(2);
            SystemValue.isEnterApp = false;
        } else {
            homeTopViewPager.setCurrentItem(1);
            SystemValue.isEnterApp = false;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver registered in the matching onStart; calling this without that
        // registration would throw.
        getActivity().unregisterReceiver(homeBroadcastReceiver);
    }

    /**
     * 网关的设备存入SDK后（房间列表可能先到），"还没有设备"换成房间列表
     */
    @Override
    public void onDeviceStatusReport(String message) {
        // Only acts while the add-device panel is visible; initTopTab rebuilds the tabs from the
        // current roomList and rechecks the SDK device count, so rooms that arrived before the
        // devices become visible once devices exist.
        if (llAddDevice.getVisibility() == View.VISIBLE) {
            initTopTab();
        }
    }

    private void getScene() {
        // Same three credentials as roomList, sent as form parameters of a POST.
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("gatewayid", sharePreferenceUtil.getDefaultGatewayId());

        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(getActivity());
        String url = "https://api.homecontrol.example/api/app/index/scene/get";
        abHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            // Reply handling: the result code must match or a failure toast is shown; the info
            // array's length decides how many labels are set.
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "getScene object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        JSONArray info = object.optJSONArray("info");
                        // With one to three entries only the label texts change; scene ids and the
                        // shared Constant names are set only when exactly four entries arrive, and
                        // any other length changes nothing.
                        switch (info.length()) {
                            case 1:
                                tvRobot1.setText(info.optJSONObject(0).optString("scenename"));
                                break;
                            case 2:
                                tvRobot1.setText(info.optJSONObject(0).optString("scenename"));
                                tvRobot2.setText(info.optJSONObject(1).optString("scenename"));
                                break;
                            case 3:
                                tvRobot1.setText(info.optJSONObject(0).optString("scenename"));
                                tvRobot2.setText(info.optJSONObject(1).optString("scenename"));
                                tvRobot3.setText(info.optJSONObject(2).optString("scenename"));
                                break;
                            case 4:
                                // Slot 1 of four: a non-empty name becomes the label. An empty
                                // name shows a fixed default label while the id and the empty name
                                // are still stored. Slots 2 to 4 below follow the same rule with
                                // their own defaults.
                                if (!TextUtils.isEmpty(info.optJSONObject(0).optString("scenename"))) {
                                    tvRobot1.setText(info.optJSONObject(0).optString("scenename"));
                                    Constant.SceneName1 = info.optJSONObject(0).optString("scenename");
                                    sceneId1 = info.optJSONObject(0).optString("sceneid");
                                } else {
                                    tvRobot1.setText("回家");
                                    Constant.SceneName1 = info.optJSONObject(0).optString("scenename");
                                    sceneId1 = info.optJSONObject(0).optString("sceneid");
                                }
                                if (!TextUtils.isEmpty(info.optJSONObject(1).optString("scenename"))) {
                                    tvRobot2.setText(info.optJSONObject(1).optString("scenename"));
                                    Constant.SceneName2 = info.optJSONObject(1).optString("scenename");
                                    sceneId2 = info.optJSONObject(1).optString("sceneid");
                                } else {
                                    tvRobot2.setText("睡眠");
                                    Constant.SceneName2 = info.optJSONObject(1).optString("scenename");
                                    sceneId2 = info.optJSONObject(1).optString("sceneid");
                                }
                                if (!TextUtils.isEmpty(info.optJSONObject(2).optString("scenename"))) {
                                    tvRobot3.setText(info.optJSONObject(2).optString("scenename"));
                                    Constant.SceneName3 = info.optJSONObject(2).optString("scenename");
                                    sceneId3 = info.optJSONObject(2).optString("sceneid");
                                } else {
                                    tvRobot3.setText("起床");
                                    Constant.SceneName3 = info.optJSONObject(2).optString("scenename");
                                    sceneId3 = info.optJSONObject(2).optString("sceneid");
                                }
                                if (!TextUtils.isEmpty(info.optJSONObject(3).optString("scenename"))) {
                                    tvRobot4.setText(info.optJSONObject(3).optString("scenename"));
                                    Constant.SceneName4 = info.optJSONObject(3).optString("scenename");
                                    sceneId4 = info.optJSONObject(3).optString("sceneid");
                                } else {
                                    tvRobot4.setText("离家");
                                    Constant.SceneName4 = info.optJSONObject(3).optString("scenename");
                                    sceneId4 = info.optJSONObject(3).optString("sceneid");
                                }
                                break;
                        }
                    } else {
                        // Any other result code leaves the earlier labels and scene ids as they
                        // were.
                        ToastUtil.showToast(getActivity(), "获取快捷场景失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化 viewpager
     */
    private void initTopTab() {
        Log.d(TAG, "initTopTab: start");
        // Scrollable mode lets many room tabs overflow horizontally instead of being squeezed into
        // the width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        String gatewayid = sharePreferenceUtil.getDefaultGatewayId();

        // Holds a color resource id, not a color value; getTabView turns it into a two-entry array
        // of resolved colors the first time it runs after this reset.
        tabTextColors = new int[]{
                R.color.orange_calvemex
        };
        tabTextViewList = new ArrayList<>();
        tabImageViewList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        tabDrawableList = new ArrayList<>();
        // Sized from roomList at this moment; if roomList is empty, there are no tabs and the
        // pager gets an empty adapter.
        tabTexts = new String[roomList.size()];

        fragmentList.clear();
        for (int i = 0; i < roomList.size(); i++) {
            // One device fragment per room, bound to the default gateway and that room's id, at
            // the same index as its title and drawables.
            RoomDeviceFragment1 fragment = RoomDeviceFragment1.newInstance(gatewayid, roomList.get(i).getRoom_id());
            fragmentList.add(i, fragment);
            tabTexts[i] = roomList.get(i).getNickname();
            // Icon pair for the room's icon key: false gives the normal resource and true the
            // selected one, stored at index 0 and 1.
            int res_normal = IconUtil.getRoomIcon(roomList.get(i).getIcon(), false);
            int res_selected = IconUtil.getRoomIcon(roomList.get(i).getIcon(), true);

            Drawable[] allDrawable = new Drawable[2];
            allDrawable[0] = getResources().getDrawable(res_normal);
            allDrawable[1] = getResources().getDrawable(res_selected);
            tabDrawableList.add(allDrawable);
            /** 重新加载房间列表 */
            fragment.setInitTabListener(new RoomDeviceFragment1.InitHomeTabListener() {
                @Override
                public void initHomeTob() {
                    roomList();
                }
            });
        }
        // A new adapter is built on each rebuild, so old room fragments are replaced rather than
        // updated.
        AbFragmentPagerAdapter fragmentPagerAdapter = new AbFragmentPagerAdapter(getChildFragmentManager(), tabTexts, fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) exists for each
        // title. Each tab gets a custom view, which also fills the parallel text and icon lists in
        // order.
        for (int i = 0; i < tabTexts.length; i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
        // 当前网关下是否有设备，有显示房间列表，没有显示添加设备界面
        if (EYOpenSDK.getInstance().getAllDevices(gatewayid, -1).size() == 0) {
            params.setScrollFlags(0);
            llAddDevice.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            params.setScrollFlags(1);
            llAddDevice.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the custom view for tab position. Its text and icon views are appended to the
     * parallel lists, so calls must come in position order starting at 0 after the lists are
     * reset.
     */
    public View getTabView(int position) {
        //新建一个view，每个Tab的显示布局
        View view = View.inflate(getActivity(), R.layout.item_tab_view, null);
        TextView tabText = (TextView) view.findViewById(R.id.tab_text);
        tabText.setText(tabTexts[position]);
        tabText.setTextSize(12);
        tabTextViewList.add(tabText);
        //标签图标的显示
        ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
        // Icons show only when there is one drawable pair per title; otherwise the icon is hidden,
        // though it is still added to the list to keep indices aligned.
        if (tabDrawableList != null && tabDrawableList.size() == tabTexts.length) {
            tabIcon.setVisibility(View.VISIBLE);
            Drawable[] allDrawable = tabDrawableList.get(position);
            if (position == 0) {
                //默认选中第一个
                tabIcon.setImageDrawable(allDrawable[1]);
            } else {
                tabIcon.setImageDrawable(allDrawable[0]);
            }
        } else {
            tabIcon.setVisibility(View.GONE);
        }
        tabImageViewList.add(tabIcon);
        //标签文字颜色值显示
        if (tabTextColors == null || tabTextColors.length < 2) {
            tabTextColors = new int[]{
                    getResources().getColor(R.color.gray_content),
                    getResources().getColor(tabTextColors[0])
            };
        }
        //默认选中第一个
        if (position == 0) {
            tabText.setTextColor(tabTextColors[1]);
        } else {
            tabText.setTextColor(tabTextColors[0]);
        }
        return view;
    }

    /**
     * Fetches the gateway's rooms. Parsing fills roomList, and the finish callback always calls
     * initTopTab afterwards, so the tabs are rebuilt even when the reply brings no rooms.
     */
    private void roomList() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("gatewayid", sharePreferenceUtil.getDefaultGatewayId());

        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(getActivity());
        String url = "https://api.homecontrol.example/api/app/room/list";
        abHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Rebuilds from whatever roomList holds, so a failed or rejected request redraws
                // the previous rooms.
                initTopTab();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {


            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "roomList object:" + object.toString());
                    // Rooms are collected in a local list first, so roomList is only filled once
                    // every entry has parsed; a parse error partway leaves it cleared but empty.
                    ArrayList<RoomInfo> list = new ArrayList<RoomInfo>();
                    if (object.optString("result").equals("2003")) {
                        roomList.clear();
                        JSONArray info = object.optJSONArray("info");
                        // A missing info array is treated as zero rooms.
                        for (int i = 0; info != null && i < info.length(); i++) {
                            JSONObject json = info.getJSONObject(i);
                            RoomInfo roomInfo = new RoomInfo();
                            roomInfo.setRoom_id(json.optInt("id"));
                            roomInfo.setUser_id(json.optString("user_id"));
                            roomInfo.setNickname(json.optString("nickname"));
                            roomInfo.setIcon(json.optString("icon"));
                            // A room whose isnull field is 1 is marked empty and skipped; any
                            // other value or a missing field keeps it.
                            roomInfo.setEmpty(json.optInt("isnull") == 1);
                            if (!roomInfo.isEmpty())
                                list.add(roomInfo);
                        }
                        roomList.addAll(list);
                    } else {
                        ToastUtil.showToast(getActivity(), "获取房间列表失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Null until the first initTopTab. After that, each tab index gets the selected color and
        // drawable when it matches position and the normal ones otherwise. This relies on the icon
        // and drawable lists having at least as many entries as the text list, and on the colors
        // being already expanded to two entries.
        if (tabTextViewList != null) {
            for (int i = 0; i < tabTextViewList.size(); i++) {
                TextView textView = tabTextViewList.get(i);
                ImageView tabIcon = tabImageViewList.get(i);
                if (position == i) {
                    textView.setTextColor(tabTextColors[1]);
                    Drawable drawable = tabDrawableList.get(i)[1];
                    tabIcon.setImageDrawable(drawable);
                } else {
                    textView.setTextColor(tabTextColors[0]);
                    Drawable drawable = tabDrawableList.get(i)[0];
                    tabIcon.setImageDrawable(drawable);

                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
