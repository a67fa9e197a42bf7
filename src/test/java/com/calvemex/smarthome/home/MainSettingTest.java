/*
 * Tests the home-page settings screen that opens from the settings button of the main screen.
 * Three flows are covered. Sensors and scenes are chosen through popup pickers and saved to the
 * cloud. A city is chosen through a dialog of number wheels. The update check either toasts that
 * the app is current or offers a newer version and starts the download service. choose() reopens a
 * row's picker with one more step each round until the row shows the wanted text, so it does not
 * rely on where that item sits in the picker.
 */
package com.calvemex.smarthome.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.service.AppUpdateService;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.MainSettingActivity;
import com.calvemex.smarthome.ui.widget.PickerView;
import com.calvemex.smarthome.util.Constant;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Home-page settings (MainSettingActivity) and the app update check started from it. */
public class MainSettingTest extends HomeJobs {

    /**
     * Enters the main screen, taps its settings button and returns the activity that button
     * started.
     */
    private MainSettingActivity openSettings() {
        MainActivity main = enterMain();
        click(main, R.id.main_setting);
        return next(main);
    }

    /** Opens a row's picker and confirms the item {@code steps} below the preselected one, until the row shows target. */
    private void choose(MainSettingActivity set, int row, int shown, String target) {
        // Steps run from 1 to 49, and the loop stops as soon as the row shows target; if no round
        // gets there, the assertion after the loop fails.
        for (int steps = 1; steps < 50 && !target.equals(text(set, shown)); steps++) {
            final int n = steps;
            // The row is clicked again on each check until the latest popup is showing, and only
            // then are its picker and confirm button used.
            waitUntil("picker of the row", () -> {
                click(set, row);
                return popup() != null && popup().isShowing();
            });
            PopupWindow w = popup();
            // Each tapNext moves the picker one item past the middle, so n taps confirm the item n
            // places further on.
            for (int i = 0; i < n; i++) tapNext((PickerView) find(w, R.id.pv_main));
            click(find(w, R.id.tv_confirm_main));
        }
        assertEquals(target, text(set, shown));
    }

    /**
     * Collects every view of the given type depth first, the root included, so the dialog's wheels
     * and buttons can be reached without ids.
     */
    private static List<View> all(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    @Test
    public void mainSettings_sensorsAndScenesChosenAndSaved() {
        String tag = String.valueOf(userId);
        cloud.putScene(gatewayId, "s" + tag, "场景" + tag);
        MainSettingActivity set = openSettings();
        // Sensors are picked by their display name, so a change in list order does not break this
        // step.
        choose(set, R.id.ll_tem, R.id.tv_tem, "温控器");   // the thermostat's room temperature (21.5 °C)
        choose(set, R.id.ll_scene_one, R.id.tv_scene_one, "场景" + tag);
        click(set, R.id.main_setting_save);
        waitUntil("saved", set::isFinishing);
        JsonObject g = cloud.gateway(gatewayId);
        // The thermostat's 21.5 °C reading comes back from the cloud status as the integer 215.
        assertEquals(215, cloudAs("index/sensor/status/get").getAsJsonObject("info").getAsJsonObject("temperature").get("value").getAsInt());
        // The chosen scene id has to land in the first entry of the gateway's sceneSlots.
        assertEquals("s" + tag, g.getAsJsonArray("sceneSlots").get(0).getAsString());

        MainSettingActivity again = openSettings();   // confirming the preselected sensor keeps it
        waitUntil("picker of the row", () -> {
            click(again, R.id.ll_tem);
            return popup() != null && popup().isShowing();
        });
        // The picker is confirmed without any taps, so the preselected item must be the sensor
        // saved before.
        click(find(popup(), R.id.tv_confirm_main));
        assertEquals("温控器", text(again, R.id.tv_tem));
    }

    @Test
    public void mainSettings_cityChosenFromTheCityList() {
        MainSettingActivity set = openSettings();
        waitUntil("city picker", () -> {
            click(set, R.id.ll_city_set);
            // Clicking is repeated until the latest dialog is showing and holds NumberPicker
            // wheels, since another dialog could be the latest one.
            Dialog d = lastAnyDialog();
            return d != null && d.isShowing() && !all(d.getWindow().getDecorView(), NumberPicker.class).isEmpty();
        });
        View picker = lastAnyDialog().getWindow().getDecorView();
        List<View> wheels = all(picker, NumberPicker.class);
        ((NumberPicker) wheels.get(1)).setValue(1);
        ((NumberPicker) wheels.get(2)).setValue(0);
        // Dialog buttons have no ids here, so the confirm button is found by its label.
        for (View b : all(picker, Button.class))
            if ("确定".equals(((Button) b).getText().toString())) click(b);
        waitUntil("city shown", () -> "上海".equals(text(set, R.id.tv_city)));
        JsonObject user = cloud.user(phone);
        assertEquals("310000", user.get("provinceid").getAsString());
        assertEquals("310100", user.get("cityid").getAsString());
    }

    @Test
    public void updateCheck_offersANewerVersionAndSaysWhenCurrent() {
        MainSettingActivity set = openSettings();
        String url = cloud.baseUrl() + "/download/smarthome-2.apk";
        try {
            // With version 1 on the cloud, the check must toast that the app is already current.
            cloud.setAppVersion(1, url);
            click(set, R.id.tv_check_update);
            waitUntil("same version", () -> "当前已是最新版本".equals(lastToast()));

            // Version 2 counts as newer, so the check opens a dialog titled 版本更新, and its positive
            // button must start AppUpdateService with the apk URL extra.
            cloud.setAppVersion(2, url);
            click(set, R.id.tv_check_update);
            waitUntil("update offered", () -> lastDialog() != null && lastDialog().isShowing()
                    && "版本更新".equals(String.valueOf(shadowOf(lastDialog()).getTitle())));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Intent download = shadowOf(set.getApplication()).getNextStartedService();
            assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
            assertEquals(url, download.getStringExtra(Constant.EXTRA_APK_URL));
        } finally {
            // The finally block restores the version-1 entry even if an assertion fails, so later
            // tests find the app current.
            cloud.setAppVersion(1, "https://api.update.example/download/smarthome-1.apk");
        }
    }
}
