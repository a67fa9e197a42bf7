/*
 * Tests three tools reached from the gateway screen: the information screen and its time sync, the
 * paged gateway log, and Wi-Fi scanning and setup. The tests check screen text, toasts and the
 * requests recorded by the simulated gateway, and read list rows through fresh adapter views.
 */
package com.calvemex.smarthome.gateway;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.GatewayActivity;
import com.calvemex.smarthome.ui.GatewayInfoActivity;
import com.calvemex.smarthome.ui.GatewayLogActivity;
import com.calvemex.smarthome.ui.GatewayWifiActivity;
import com.calvemex.smarthome.ui.widget.AutoListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Gateway information and time, the gateway log, and the gateway's Wi-Fi. */
public class GatewayToolsTest extends GatewayJobs {

    @Test
    public void info_showsAndSyncsTheGatewayTime() {
        GatewayInfoActivity info = open(gatewayScreen(), R.id.gateway_ll_info);
        assertEquals(gatewayId, text(info, R.id.gateway_info_address));
        assertEquals("1.0.0", text(info, R.id.gateway_info_version));
        // The gateway time must appear in the form yyyy-MM-dd HH:mm:ss.
        waitUntil("gateway time", () -> text(info, R.id.gateway_info_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        click(info, R.id.gateway_info_ll);
        waitUntil("synced", () -> "同步网关时间成功！".equals(lastToast()));
        // The sync must be the last request recorded, with type 0x1c and a time that starts with
        // today's date. Locale.US keeps the date digits in ASCII.
        JSONObject last = gateway.requests().get(gateway.requests().size() - 1);
        assertEquals(0x1c, last.optInt("type"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(last.optJSONObject("devinfo").optString("time").startsWith(today));
    }

    @Test
    public void log_opensRefreshesAndLoadsMore() {
        // Eleven entries give a first page of 10 rows and one more on load-more.
        for (int i = 0; i < 11; i++) cloud.addGatewayLog(gatewayId, "1");
        GatewayLogActivity log = open(gatewayScreen(), R.id.gateway_ll_log);
        AutoListView lv = log.findViewById(R.id.gateway_alv);
        waitUntil("first page", () -> rows(lv) == 10);
        assertTrue(rowTexts(lv).contains("网关上线"));

        lv.loadMore();
        // The main looper is advanced by 1500 ms, so any work delayed by up to that long runs
        // before the wait.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitUntil("second page", () -> rows(lv) == 11);

        // A newer entry with value 0. The refresh must go back to 10 rows, with this entry on top
        // as the offline text.
        cloud.addGatewayLog(gatewayId, "0");
        lv.refresh();
        waitUntil("refreshed", () -> rows(lv) == 10 && "网关离线".equals(firstRow(lv)));
    }

    private static int rows(ListView lv) {
        // Counts data rows only, so 12 items with one header and one footer give 10. This
        // overloads the list-activity rows of GatewayJobs.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String firstRow(ListView lv) {
        // The first data row sits right after the header views.
        int at = lv.getHeaderViewsCount();
        return texts(lv.getAdapter().getView(at, null, lv)).get(0);
    }

    @Test
    public void wifi_readsScansAndSetsTheNetwork() {
        GatewayActivity g = gatewayScreen();
        GatewayWifiActivity wifi = open(g, R.id.gateway_ll_wifi);
        ListView lv = wifi.findViewById(R.id.gateway_wifi_lv);
        // Both conditions must hold together: three networks listed and the current-network name
        // filled.
        waitUntil("networks found", () -> lv.getAdapter().getCount() == 3 && !text(wifi, R.id.wifi_name).isEmpty());
        assertEquals("Office-2G", texts(lv.getAdapter().getView(1, null, lv)).get(0));

        pull(wifi.findViewById(R.id.refreshLayout));
        waitUntil("rescanned", () -> lv.getAdapter().getCount() == 3);

        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // The password field is found as the first EditText under the dialog's decor view.
        EditText pwd = find(lastDialog().getWindow().getDecorView());
        pwd.setText("secret123");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("Wi-Fi set", wifi::isFinishing);
        assertEquals("网关开始WIFI设置", lastToast());

        GatewayWifiActivity again = open(g, R.id.gateway_ll_wifi);
        // Reopening the screen must show the network chosen above as the current one.
        waitUntil("current network", () -> "Office-2G".equals(text(again, R.id.wifi_name)));
    }

    private static EditText find(View v) {
        // A depth-first search for the first EditText under v, returning null if there is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
