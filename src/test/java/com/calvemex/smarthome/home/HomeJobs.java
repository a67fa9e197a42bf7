package com.calvemex.smarthome.home;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvemex.smarthome.AppTestBase;
import com.calvemex.smarthome.ui.widget.PickerView;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home-area job tests: cloud setup as the signed-in user, list rows, popups and pickers. */
abstract class HomeJobs extends AppTestBase {

    /** Data rows of a list, without header and footer views. */
    protected static int rows(ListView lv) {
        // Returns 0 while no adapter is set, so waits can poll before the list is filled.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a picker just below its middle line: the next item comes to the middle and is reported. */
    protected static void tapNext(PickerView pv) {
        // The lowest pixel row lies below the middle line, e.g. height 300 gives y 299. Before
        // layout the height is 0, and y falls back to 1.
        float y = pv.getHeight() > 0 ? pv.getHeight() - 1 : 1;
        long t = android.os.SystemClock.uptimeMillis();
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // DOWN and UP land on the same point 50 ms apart, a tap rather than a drag.
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Every text shown under a view, depth first (e.g. the tab labels of a TabLayout). */
    protected static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the popup's content view. Returns null if the id is not in it.
     */
    protected static View find(PopupWindow w, int id) {
        return w.getContentView().findViewById(id);
    }
}
