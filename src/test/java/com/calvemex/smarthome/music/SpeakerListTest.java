/*
 * Exercises the music page's speaker list in Robolectric tests built on the MusicJobs helpers.
 * Each test opens the list from the home page's music page, taps rows or buttons, and checks
 * toasts, row text, the selected speaker and the speaker records that speaker(...) returns. The
 * first test starts with no selection, has two picks refused, then picks the online living-room
 * speaker. The second test sets up the offline bedroom speaker by sound wave with typed Wi-Fi
 * details.
 */
package com.calvemex.smarthome.music;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.JdDeviceListActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The speaker list (JdDeviceListActivity) opened from the home page's speaker page. */
public class SpeakerListTest extends MusicJobs {

    @Test
    public void pickSpeaker_showsItOnTheHomePage() {
        View page = musicPage();
        assertEquals("未选择音箱", text(page, R.id.tv_music_device));
        JdDeviceListActivity list = speakerList(page);
        assertEquals("客厅音箱", text(row(list, 0), R.id.device_name));
        assertEquals("在线", text(row(list, 0), R.id.device_status));
        assertEquals("卧室音箱", text(row(list, 1), R.id.device_name));
        assertEquals("离线", text(row(list, 1), R.id.device_status));

        // The settings icon is refused while nothing is picked, and the offline row is refused
        // too, so selected() is still null after both taps.
        click(row(list, 0).findViewById(R.id.im_set));
        assertEquals("请先选择设备", lastToast());
        click(row(list, 1).findViewById(R.id.device_item));
        assertEquals("设备离线", lastToast());
        assertNull(selected());

        click(row(list, 0).findViewById(R.id.device_item));
        // A valid pick makes the list finish itself. The song and singer reach the home page
        // later, so the test waits for the song before it reads the other fields.
        assertTrue(list.isFinishing());
        backToMain();
        waitUntil("song shown", () -> "清晨".equals(text(page, R.id.tv_music_song)));
        assertEquals(LIVING, selected());
        assertEquals("客厅音箱  在线", text(page, R.id.tv_music_device));
        assertEquals("小林", text(page, R.id.tv_music_singer));
    }

    @Test
    public void soundWave_setsUpTheOfflineSpeakerOnTheHomeWifi() {
        JdDeviceListActivity list = speakerList(musicPage());
        click(list, R.id.activity_sound_wave);
        List<EditText> wifi = fields(lastDialog());
        wifi.get(0).setText("MyHome");
        wifi.get(1).setText("pass1234");
        // The first dialog field takes the SSID and the second the password. The positive button
        // starts the sound-wave setup.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Setup runs asynchronously and the success toast is the signal. After it, the bedroom
        // speaker is online on the typed SSID and becomes the selection, and its row refreshes
        // while the list stays open.
        waitUntil("set up", () -> "配网成功".equals(lastToast()));
        assertTrue(speaker(BEDROOM).isOnline());
        assertEquals("MyHome", speaker(BEDROOM).getWifiSsid());
        assertEquals(BEDROOM, selected());
        assertEquals("在线", text(row(list, 1), R.id.device_status));
        assertFalse(list.isFinishing());
    }
}
