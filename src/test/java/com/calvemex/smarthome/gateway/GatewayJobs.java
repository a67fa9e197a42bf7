/*
 * Shared helpers for the gateway and account tests, built on AppTestBase. They open screens by
 * clicking a view and taking the activity started from it, read list rows and every text under a
 * view, simulate a pull-to-refresh drag and reach the latest popup window. nextClass takes the
 * started activity off Robolectric's queue, so each started activity can be read only once.
 * userWithoutGateway overwrites the inherited phone and userId fields, so it must run before login
 * for later steps to use the new account.
 */
package com.calvemex.smarthome.gateway;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvemex.smarthome.AppTestBase;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.GatewayActivity;
import com.calvemex.smarthome.ui.GatewayListActivity;
import com.calvemex.smarthome.ui.LeftMenuActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the gateway and account job tests. */
abstract class GatewayJobs extends AppTestBase {

    /** Switches this test to a new account that has no gateway; returns its user id. */
    protected int userWithoutGateway() {
        // This keeps the length and the last digits and swaps the first three for 137, so
        // 13912345678 becomes 13712345678.
        phone = "137" + phone.substring(3);
        userId = cloud.addUser(phone, password);
        return userId;
    }

    /** Main screen, then the left menu through its toolbar entry. */
    protected LeftMenuActivity leftMenu() {
        Activity main = enterMain();
        click(main, R.id.main_left_menu);
        LeftMenuActivity menu = next(main);
        // The menu counts as ready only once its phone text is non-empty.
        waitUntil("profile shown", () -> !text(menu, R.id.left_phone).isEmpty());
        return menu;
    }

    /** The gateway screen: left menu → 网关管理. */
    protected GatewayActivity gatewayScreen() {
        GatewayActivity g = open(leftMenu(), R.id.left_gateway);
        waitUntil("gateway info", () -> !text(g, R.id.gateway_tv_name).isEmpty());
        return g;
    }

    /** The user comes back to {@code a} from a screen above it. */
    protected void comeBack(Activity a) {
        try {
            // The instrumentation is fetched by reflection through the AndroidX test registry.
            // Pausing and then resuming a replays what happens to it when a screen above closes.
            android.app.Instrumentation instrumentation = (android.app.Instrumentation) Class
                    .forName("androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation").invoke(null);
            instrumentation.callActivityOnPause(a);
            instrumentation.callActivityOnResume(a);
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of being ignored.
            throw new AssertionError(e);
        }
        settle();
    }

    /** Opens the screen behind a view of {@code from}. */
    protected <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return next(from);
    }

    protected Class<?> nextClass(Activity from) {
        // Peeking first returns null on an empty queue without consuming anything. Otherwise the
        // started activity is taken off the queue, so a second call sees the next one or null.
        return shadowOf(from).peekNextStartedActivity() == null ? null
                : classOf(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected GatewayListActivity listOf(GatewayListActivity list, int rows) {
        waitUntil(rows + " gateway rows", () -> rows(list) == rows);
        return list;
    }

    protected static int rows(Activity list) {
        // This uses the full adapter count, with no header or footer subtracted.
        ListView lv = list.findViewById(R.id.gateway_list_lv);
        return lv.getAdapter().getCount();
    }

    /** Texts of a list's data rows. */
    protected static List<String> rowTexts(ListView lv) {
        List<String> out = new ArrayList<>();
        // Each row's view is built fresh from the adapter, so rows off screen are read too, and
        // their texts are joined in row order.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // The walk is depth-first, with a view's own text before its children's, and any TextView
        // subclass such as a Button or EditText counts.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** A downward drag on a pull-to-refresh view, released far enough to refresh. */
    protected void pull(View v) {
        // This is a 390-pixel drag: down at y 10, moves to 200 and 400, then up at 400, all at x
        // 20 and 20 ms apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 20, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, 400, 0));
        settle();
    }

    protected static PopupWindow popup() {
        // This is the latest popup of the whole application, not of one activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected void clickInPopup(int id) {
        click(popup().getContentView().findViewById(id));
    }
}
