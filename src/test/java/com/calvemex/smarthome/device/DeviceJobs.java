/*
 * Shared helpers for the device tests. They find the device page's tab pager by walking its views,
 * read the tab titles, and locate rows by node, command class and attribute in order to build, tap
 * or long-press them. Requests received by the simulated gateway are matched by type and devinfo,
 * and the app's own device store supplies the set of nodes. Rows are rebuilt from the adapter on
 * each call, so polling with waitUntil sees data that changed since the last check.
 */
package com.calvemex.smarthome.device;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andbase.library.app.adapter.AbFragmentPagerAdapter;
import com.andbase.library.view.tabpager.AbTabPagerView;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.AppTestBase;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.DeviceListFragment;
import com.calvemex.smarthome.ui.MainActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Shared steps of the device-area job tests: the device page, its tabs and rows, gateway requests. */
abstract class DeviceJobs extends AppTestBase {
    /**
     * Request types compared against the type field of each gateway request in sent.
     */
    static final int REPORT = 0x04, CONTROL = 0x13;

    /** The device page of the main screen with its tabs built. */
    DeviceListFragment devices(MainActivity main) {
        DeviceListFragment f = (DeviceListFragment) page(main, 1);
        // The tabs are built after the page shows, so this waits for both the pager and its
        // adapter. pager returns null until the tab view exists.
        waitUntil("device tabs", () -> pager(f) != null && pager(f).getAdapter() != null);
        settle();
        return f;
    }

    static ViewPager pager(Fragment f) {
        AbTabPagerView tabs = find(f.getView(), AbTabPagerView.class);
        return tabs == null ? null : tabs.getViewPager();
    }

    static List<String> tabs(Fragment f) {
        List<String> out = new ArrayList<>();
        // The titles are the texts of every TextView under the tab view's first child, collected
        // depth first in child order.
        collect(((ViewGroup) find(f.getView(), AbTabPagerView.class)).getChildAt(0), out);
        return out;
    }

    /** The device list of the tab shown. */
    static ListView list(Fragment f) {
        ViewPager vp = pager(f);
        Fragment page = ((AbFragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
        return page.getView().findViewById(R.id.lv_device);
    }

    /** Position of the row of node/command class, or -1. */
    static int row(ListView lv, int nodeid, int cls) {
        return row(lv, nodeid, cls, -1);
    }

    /** Position of the row of node/command class/attribute (-1: any), or -1. */
    static int row(ListView lv, int nodeid, int cls, int attr) {
        // A linear scan that returns the first match. An attr below 0 accepts any attribute, so
        // row(lv, 3, 49) returns whichever of attributes 1 and 5 comes first.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            DeviceInfo d = (DeviceInfo) lv.getAdapter().getItem(i);
            if (d.getNodeid() == nodeid && d.getCommandClass() == cls && (attr < 0 || d.getAttr() == attr)) return i;
        }
        return -1;
    }

    static View rowView(ListView lv, int nodeid, int cls) {
        int p = row(lv, nodeid, cls);
        if (p < 0) fail("no row for node " + nodeid);
        // getView with a null convert view builds a new row from the adapter's current data rather
        // than returning the one on screen. The new row carries the listeners the adapter binds.
        return lv.getAdapter().getView(p, null, lv);
    }

    static void tapRow(ListView lv, int nodeid, int cls) {
        int p = row(lv, nodeid, cls);
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
    }

    static void pressRow(ListView lv, int nodeid, int cls) {
        int p = row(lv, nodeid, cls);
        // Calls the long-click listener directly with the built row instead of going through a
        // touch on the list.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(p, null, lv), p, p);
    }

    static String rowText(ListView lv, int nodeid, int cls, int id) {
        return ((TextView) rowView(lv, nodeid, cls).findViewById(id)).getText().toString();
    }

    /** Whether the gateway got a request of this type whose devinfo matches. */
    static boolean sent(int type, Predicate<JSONObject> devinfo) {
        // optInt gives 0 for a missing field, and optJSONObject gives null for a missing devinfo,
        // which the predicate then receives.
        return gateway.requests().stream().anyMatch(r -> r.optInt("type") == type && devinfo.test(r.optJSONObject("devinfo")));
    }

    /** The nodes of the app's device rows. */
    java.util.Set<Integer> nodes() {
        // A TreeSet, so devices sharing a node count once and sets compare equal regardless of
        // order.
        java.util.Set<Integer> out = new java.util.TreeSet<>();
        for (DeviceInfo d : EYOpenSDK.getInstance().getAllDevices(gatewayId, -1)) out.add(d.getNodeid());
        return out;
    }

    static boolean hasNode(String gatewayId, int nodeid) {
        return !EYOpenSDK.getInstance().getDeviceByNodeId(nodeid, gatewayId).isEmpty();
    }

    String dialogTitle() {
        // String.valueOf turns a missing title into the text "null" instead of throwing.
        return String.valueOf(org.robolectric.Shadows.shadowOf(lastDialog()).getTitle());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        // Searches depth first. Returns the starting view itself if it has the class, and null if
        // nothing under it does.
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
