package com.calvemex.smarthome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.ui.GatewayListActivity;
import com.calvemex.smarthome.ui.LoginActivity;
import com.calvemex.smarthome.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import standin.gateway.GatewayServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would (Application, launcher, clicks) against the cloud and gateway stand-ins,
 * which run once per JVM on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every subclass in the JVM shares one pair of servers, reset before each test.
     */
    protected static CloudServer cloud;
    protected static GatewayServer gateway;
    private static int users;
    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.HashMap<>();

    protected String phone;
    protected String password = "abc12345";
    protected int userId;
    protected String gatewayId;
    private String token;

    @BeforeClass
    public static void servers() throws Exception {
        // The servers start once. The properties are set again every class because EYOpenSDKTest
        // clears gateway.host and gateway.port.
        if (cloud == null) {
            cloud = CloudServer.start(0);
            gateway = GatewayServer.start(0);
            // the gateway reports its scenes, linkages, devices and scene runs to the cloud, as the real one does
            gateway.reportTo(s -> cloud.reportScene(GatewayServer.GATEWAY_ID, s), l -> cloud.reportLinkage(GatewayServer.GATEWAY_ID, l),
                    d -> cloud.reportDevice(GatewayServer.GATEWAY_ID, d), r -> cloud.reportSceneRun(GatewayServer.GATEWAY_ID, r));
        }
        System.setProperty("cloud.base", cloud.baseUrl());
        System.setProperty("gateway.host", "127.0.0.1");
        System.setProperty("gateway.port", String.valueOf(gateway.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.getPort()));
    }

    @Before
    public void newUser() {
        // "139" plus 8 digits: (seconds % 100000) * 1000 + user count % 1000. Example: seconds
        // ending 12345 and the third user give 13912345003.
        phone = String.format("139%08d", (System.currentTimeMillis() / 1000 % 100000) * 1000 + ++users % 1000);
        // Reset first so the test starts with only this user and its bound gateway.
        cloud.reset();
        gateway.reset();
        userId = cloud.addUser(phone, password);
        gatewayId = gateway.getGatewayId();
        cloud.bindGateway(gatewayId, userId, "我的网关");
    }

    @After
    public void closeGateway() {
        EYOpenSDK.getInstance().stop(gatewayId);
        settle();  // what the gateway and cloud still answer reaches this test's screens, not the next one's
    }

    protected LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in through the login screen; returns the gateway list. */
    protected GatewayListActivity login() {
        LoginActivity login = launch();
        type(login, R.id.edt_username, phone);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        // Waits for the started intent without consuming it; next takes it.
        waitUntil("gateway list after login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Logs in and taps the bound gateway; returns the main screen as it first shows. */
    protected MainActivity openMain() {
        GatewayListActivity list = login();
        ListView lv = list.findViewById(R.id.gateway_list_lv);
        waitUntil("gateway listed", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        return next(list);
    }

    /** Logs in and taps the bound gateway; returns the main screen with the gateway's devices loaded. */
    protected MainActivity enterMain() {
        MainActivity main = openMain();
        waitUntil("devices loaded", () -> !EYOpenSDK.getInstance().getAllDevices(gatewayId, -1).isEmpty());
        settle();
        return main;
    }

    /** Shows one of the main screen's pages (0 home, 1 devices, 2 scenes, 3 security) and returns it. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F page(MainActivity main, int tab) {
        // Index order matches the page doc. Any other index throws.
        int[] tabs = {R.id.rb_home, R.id.rb_device, R.id.rb_scene, R.id.rb_safety};
        click(main, tabs[tab]);
        settle();
        return (F) main.getFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Starts the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            // Kept so resume can drive the lifecycle. resume works only for activities started
            // through next or nextForResult.
            controllers.put(controller.get(), controller);
            T started = controller.setup().get();
            settle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that {@code from} started last for a result, with {@code from} as its caller. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T nextForResult(Activity from) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null) {
            fail(from.getClass().getSimpleName() + " started nothing for a result");
        }
        // The same start is also queued as a plain start. This drops it so a later next does not
        // launch it again.
        shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, started.intent);
            // Gives the child a caller, so getCallingActivity in it is not null.
            shadowOf(controller.get()).setCallingActivity(from.getComponentName());
            controllers.put(controller.get(), controller);
            T activity = controller.setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Brings {@code a} back to the front (stopped, then started again), as when the screen it opened closes. */
    protected void resume(Activity a) {
        controllers.get(a).pause().stop().restart().resume();
        settle();
    }

    /** Hands the result {@code child} set back to {@code parent}, as Android does when the child finishes. */
    protected void finishWithResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected void waitUntil(String what, BooleanSupplier cond) {
        // The condition is checked before every 20 ms tick, for at most 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            tick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets posted work and background replies run for a moment. */
    protected void settle() {
        // 15 ticks is about 300 ms on both clocks.
        for (int i = 0; i < 15; i++) {
            tick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** 20 ms on the main looper's clock (so delayed posts come due) and in real time (for background replies). */
    private static void tick() {
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts to the cloud stand-in as this test's user on the bound gateway (what other screens or devices did). */
    protected com.google.gson.JsonObject cloudAs(String path, String... keyValues) {
        if (token == null) {
            // Fetched once per test instance. cloud.reset between tests makes an older token
            // useless.
            token = cloud.login(phone).get("accesstoken").getAsString();
        }
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("userid", String.valueOf(userId));
        p.put("accesstoken", token);
        p.put("gatewayid", gatewayId);
        // keyValues are name/value pairs; an odd count throws on the last name.
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        com.google.gson.JsonObject r = cloud.call(path, p);
        // Every call made here must answer result 2003.
        org.junit.Assert.assertEquals(path + " " + r, 2003, r.get("result").getAsInt());
        return r;
    }

    protected void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected void click(View v) {
        if (v == null) {
            // fail throws, so performClick is never reached with null.
            fail("no view to click");
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected AlertDialog lastDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected Dialog lastAnyDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void clickDialogButton(int which) {
        lastDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Writes what the activity shows to target/screens/NAME.png (needs NATIVE graphics for real pixels). */
    protected void screenshot(Activity a, String name) {
        View root = a.getWindow().getDecorView();
        // Always laid out at 480 x 800, whatever the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
