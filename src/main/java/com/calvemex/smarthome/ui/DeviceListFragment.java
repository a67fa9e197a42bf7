/*
 * Builds a tabbed device browser for the gateway that SharePreferenceUtil reports as the default.
 * initTopTab queries EYOpenSDK once for each entry of a fixed category array and creates one
 * AllDeviceFragment tab for each category that has at least one device. When the gateway has no
 * devices, it shows an add-device panel instead. Tabs are rebuilt from scratch on every onStart,
 * after an add-device result, and whenever a child AllDeviceFragment fires its init-tab callback.
 * currentPage is shared across rebuilds so the selected tab survives them: the pager's page
 * listener and onActivityResult write it, and initTopTab reads it.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andbase.library.view.tabpager.AbTabPagerView;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the devices of the default gateway in one tab per device category.
 */
public class DeviceListFragment extends Fragment {


    /**
     * Recreated on each onCreateView and re-added to linearLayout by every initTopTab call.
     */
    private AbTabPagerView tabPagerView;
    private LinearLayout linearLayout;
    /**
     * Inflated once and kept across onCreateView calls, so the same root view is returned when the
     * fragment's view is recreated.
     */
    private View view;
    /**
     * Index of the tab to select after the next rebuild; it is a position among the non-empty
     * categories, not a category id.
     */
    private int currentPage;

    public DeviceListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the cached root rather than inflating a new one; the tab pager is still replaced
        // below.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_list, container, false);
        }
        linearLayout = (LinearLayout) view.findViewById(R.id.layout_root);
        tabPagerView = new AbTabPagerView(this);
        // A cached view may still be attached to the container from the previous pass, and Android
        // throws when a view that has a parent is added again, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so only the items from fragment_devicelist
        // remain.
        menu.clear();
        inflater.inflate(R.menu.fragment_devicelist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_device) {
            SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getActivity());
            // A non-empty noGateWay preference sends the user to pick a gateway instead; otherwise
            // AddDeviceActivity starts with request code 1 and its result comes back to
            // onActivityResult.
            if (!TextUtils.isEmpty(sharePreferenceUtil.getString("noGateWay", ""))) {
                Intent intent = new Intent(getActivity(), SelectGatewayActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                startActivityForResult(intent, 1);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is acted on and the request code is not checked; the tabs are rebuilt
        // even when the extra holds no device.
        if (resultCode == 1) {
            DeviceInfo deviceInfo = (DeviceInfo) data.getSerializableExtra("addDevice");
            if (deviceInfo != null) {
                int category = deviceInfo.getCategoryId();
                // Must match the category array in initTopTab in content and order, so that an
                // index into listTmp equals a tab position there.
                int[] categoryType = new int[]{-1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 10, 13};
                List<Integer> listTmp = new ArrayList<Integer>();
                for (int i = 0; i < categoryType.length; i++) {
                    List<DeviceInfo> list = EYOpenSDK.getInstance().getAllDevices(new SharePreferenceUtil(getActivity()).getDefaultGatewayId(), categoryType[i]);
                    if (list.size() > 0) {
                        listTmp.add(categoryType[i]);
                    }
                }
                // select the tab of the newly added device's category
                for (int i = 0; i < listTmp.size(); i++) {
                    // Worked example: if only categories -1, 1 and 5 have devices, listTmp is [-1,
                    // 1, 5], and a new device of category 5 gives currentPage 2, the third tab.
                    if (category == listTmp.get(i)) {
                        currentPage = i;
                    }
                }
            }
            initTopTab();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the tabs each time the fragment starts, so the lists reflect changes made while
        // it was stopped; isAdded guards the getActivity and getResources calls inside initTopTab.
        if (isAdded()) {
            initTopTab();
        }
    }

    private void initTopTab() {
        // Takes the previous pager out of the container before the new one is added at the end, so
        // repeated calls never stack pagers.
        linearLayout.removeAllViews();
        tabPagerView.setTabMode(0);
        tabPagerView.getViewPager().setOffscreenPageLimit(1);
        final SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getActivity());
        final String gatewayId = sharePreferenceUtil.getDefaultGatewayId();
        List<Fragment> fragmentList = new ArrayList<>();
        List<Drawable[]> drawList = new ArrayList<Drawable[]>();
        // categoryType, tabTextstr and tabDrawable are parallel arrays: index i gives a category
        // id, its label and its icon, so all three must keep the same length and order.
        int[] categoryType = new int[]{-1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 10, 13};
        String[] tabTextstr = new String[]{
                getResources().getString(R.string.all_device),
                getResources().getString(R.string.switch_device), getResources().getString(R.string.window_door_device),
                getResources().getString(R.string.environmental_sensing_device), getResources().getString(R.string.safety_sensing_device),
                getResources().getString(R.string.thermostat), getResources().getString(R.string.scene_panel), getResources().getString(R.string.adjust_light_switch),
                getResources().getString(R.string.door_lock), getResources().getString(R.string.meter), getResources().getString(R.string.bgmusic),
                getResources().getString(R.string.gateway), getResources().getString(R.string.air_break_switch)
        };
        int[] tabDrawable = new int[]{
                R.mipmap.sub_tab_all,
                R.mipmap.sub_tab_switch, R.mipmap.sub_tab_window,
                R.mipmap.sub_tab_environmental_sensor, R.mipmap.sub_tab_safety_sensor,
                R.mipmap.sub_tab_thermostat,
                R.mipmap.sub_tab_scene_panel, R.mipmap.sub_tab_light, R.mipmap.sub_tab_door_lock,
                R.mipmap.sub_tab_meter,R.mipmap.sub_tab_bgmusic, R.mipmap.sub_tab_gateway, R.mipmap.sub_tab_air_break_switch
        };
        List<String> list = new ArrayList<>();
        // Only categories with at least one device get a tab, so tab positions shift when a
        // category becomes empty or gains its first device.
        for (int i = 0; i < categoryType.length; i++) {
            List<DeviceInfo> listDevice = EYOpenSDK.getInstance().getAllDevices(gatewayId, categoryType[i]);
            if (listDevice.size() > 0) {
                AllDeviceFragment allDeviceFragment = AllDeviceFragment.newInstance(gatewayId, categoryType[i]);
                fragmentList.add(allDeviceFragment);
                list.add(tabTextstr[i]);
                // The pair holds the same drawable twice.
                Drawable[] drawables = new Drawable[]{getResources().getDrawable(tabDrawable[i]), getResources().getDrawable(tabDrawable[i])};
                drawList.add(drawables);
                // Lets the child page ask for a full rebuild, which recomputes the set of
                // non-empty categories.
                allDeviceFragment.setInitTabListener(new AllDeviceFragment.InitTabListener() {
                    @Override
                    public void initTob() {
                        initTopTab();
                    }
                });
            }
        }
        final LinearLayout llAddDevice = (LinearLayout) view.findViewById(R.id.ll_add_device);
        view.findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as the add-device menu action.
                if (!TextUtils.isEmpty(sharePreferenceUtil.getString("noGateWay", ""))) {
                    Intent intent = new Intent(getActivity(), SelectGatewayActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // The -1 category, which is paired with the all-devices label, also decides whether the
        // gateway has any device; with none, the add-device panel replaces the tab area.
        List<DeviceInfo> deviceInfoList = EYOpenSDK.getInstance().getAllDevices(gatewayId, -1);
        if (deviceInfoList.size() == 0) {
            llAddDevice.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            tabPagerView.setVisibility(View.GONE);
        } else {
            llAddDevice.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            tabPagerView.setVisibility(View.VISIBLE);
        }
        tabPagerView.setTabTextSize(12);
        tabPagerView.setTabBackgroundResource(android.R.color.white);
        tabPagerView.setTabTextColors(new int[]{R.color.black, R.color.black});
        String[] arr = list.toArray(new String[list.size()]);
        tabPagerView.setTabs(arr, drawList, fragmentList);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(tabPagerView, mLayoutParams);
        // Guards against a stale index: if currentPage was 4 and only 3 tabs remain, the pager
        // keeps its default position.
        if (currentPage < arr.length) {
            tabPagerView.getViewPager().setCurrentItem(currentPage);
        }
        tabPagerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the user's choice so the next rebuild reopens the same tab position.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String id);
    }

}
