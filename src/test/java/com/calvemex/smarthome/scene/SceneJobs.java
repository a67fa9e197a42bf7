package com.calvemex.smarthome.scene;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.AppTestBase;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.SceneFragment;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/** Shared steps of the scene and linkage job tests: the scene page, picker rows, gateway requests. */
abstract class SceneJobs extends AppTestBase {
    static final int SCENE = 0x20, TIMING = 0x22;

    /** The scene page's current child (the scene list first, or the linkage list). */
    Fragment sceneChild(MainActivity main) {
        SceneFragment f = page(main, 2);
        settle();
        return f.getChildFragmentManager().findFragmentById(R.id.content);
    }

    /** Row of the action-capable device (as the picker lists them) of node/command class. */
    static View actionRow(Activity a, int nodeid, int cls) {
        List<DeviceInfo> all = EYOpenSDK.getInstance().getActionDevice();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getNodeid() == nodeid && all.get(i).getCommandClass() == cls) {
                return ((RecyclerView) a.findViewById(R.id.rlv_device)).getChildAt(i);
            }
        }
        throw new AssertionError("no action row for node " + nodeid);
    }

    /** The last request of that type the gateway got. */
    static JSONObject lastRequest(int type) {
        List<JSONObject> all = gateway.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).optInt("type") == type) return all.get(i).optJSONObject("devinfo");
        }
        fail("gateway got no request of type " + type);
        return null;
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Pulls the list down far enough to refresh it. */
    static void pull(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}}) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        }
    }
}
