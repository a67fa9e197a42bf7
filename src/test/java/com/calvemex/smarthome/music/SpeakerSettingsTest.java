/*
 * Drives the living-room speaker's settings screen and the three screens it opens. Each test first
 * picks the living-room speaker, gets its settings activity, and then follows taps into the
 * details, power or mode screens. Results are checked in the views and through the speaker(LIVING)
 * record, which shows what reached the speaker. Changes that need a reply from the speaker are
 * awaited with waitUntil before they are asserted.
 */
package com.calvemex.smarthome.music;

import android.view.View;
import android.widget.ListView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.JdPlayGetDeviceDetailsActivity;
import com.calvemex.smarthome.ui.JdPlaySetDevicesActivity;
import com.calvemex.smarthome.ui.JdPlaySettingModeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker's settings (JdPlaySetDevicesActivity) and the screens it opens: details, power, mode. */
public class SpeakerSettingsTest extends MusicJobs {

    @Test
    public void details_showTheSpeakerAndRenameIt() {
        JdPlaySetDevicesActivity set = settings(pickLivingRoom());
        click(set, R.id.tv_play_set_details);
        // next(set) returns the activity that the settings screen started, already cast to the
        // expected type.
        JdPlayGetDeviceDetailsActivity details = next(set);
        assertEquals("客厅音箱", text(details, R.id.ed_tooch_name));
        assertEquals("在线", text(details, R.id.tv_device_onoff_line));
        assertEquals("Linux", text(details, R.id.tv_pingtai));
        assertEquals("1.0.0", text(details, R.id.tv_version));

        // The version check compares against the version shown on screen and reports it as current
        // in a toast.
        click(details, R.id.bt_check_version);
        assertEquals("当前版本 1.0.0，已是最新版本", lastToast());

        // The name field doubles as the rename input, and the new nickname reaches the speaker
        // record only after the success toast.
        type(details, R.id.ed_tooch_name, "书房音箱");
        click(details, R.id.bt_change_tooch);
        waitUntil("renamed", () -> "设置成功".equals(lastToast()));
        assertEquals("书房音箱", speaker(LIVING).getNickName());
    }

    @Test
    public void power_offAndOnAgain() {
        JdPlaySetDevicesActivity set = settings(pickLivingRoom());
        View power = set.findViewById(R.id.device_onoff);
        // The switch's state is read from the resource its background drawable was created from,
        // because the view holds no checked flag.
        assertEquals(R.mipmap.bg_switch_on, shadowOf(power.getBackground()).getCreatedFromResId());

        click(power);
        // Each tap flips the switch only after the speaker answers, so both the icon change and
        // the record's power flag are awaited in turn.
        waitUntil("switch off", () -> shadowOf(power.getBackground()).getCreatedFromResId() == R.mipmap.bg_switch_off);
        assertFalse(speaker(LIVING).isPowerOn());

        click(power);
        waitUntil("switch on", () -> shadowOf(power.getBackground()).getCreatedFromResId() == R.mipmap.bg_switch_on);
        assertTrue(speaker(LIVING).isPowerOn());
    }

    @Test
    public void mode_listsModesAndSwitches() {
        JdPlaySetDevicesActivity set = settings(pickLivingRoom());
        click(set, R.id.tv_play_set_switch);
        JdPlaySettingModeActivity modes = next(set);
        ListView lv = modes.findViewById(R.id.list);
        // The mode list fills asynchronously and is expected to hold exactly three modes.
        waitUntil("modes listed", () -> lv.getAdapter().getCount() == 3);
        assertEquals("WiFi", text(lv.getAdapter().getView(0, null, lv), R.id.name));
        assertEquals("蓝牙", text(lv.getAdapter().getView(1, null, lv), R.id.name));
        // Each row's right view marks the current mode by its selected state, and WiFi starts out
        // selected.
        assertTrue(lv.getAdapter().getView(0, null, lv).findViewById(R.id.right).isSelected());

        // A click moves the mark to Bluetooth at once in the list. The speaker reports its mode as
        // bt only afterwards, hence the wait.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertTrue(lv.getAdapter().getView(1, null, lv).findViewById(R.id.right).isSelected());
        assertFalse(lv.getAdapter().getView(0, null, lv).findViewById(R.id.right).isSelected());
        waitUntil("speaker in Bluetooth mode", () -> "bt".equals(speaker(LIVING).getCurrentMode()));
    }
}
