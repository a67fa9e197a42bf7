/*
 * Drives the home page's camera panel against the simulated cloud-camera SDK and checks both
 * sides: the icons and texts of the controls in the view, and the state that the simulated device
 * and its last player record. Each test owns its cameras, enters the main screen, takes the camera
 * page and gets the simulated device from playing; then each click is followed by checks on the
 * player, toasts, popups or dialogs. The pick helper goes through the camera list screen and hands
 * its result back to the main screen. The files helper counts what snapshots and recordings left
 * on external storage.
 */
package com.calvemex.smarthome.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.cameraCommon.CameraListActivity;
import com.calvemex.smarthome.ui.wsdkCamera.HomeTopCameraFragment;
import com.videogo.openapi.EZConstants.EZVideoLevel;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home page's live view of a cloud camera (HomeTopCameraFragment). */
public class LiveViewTest extends CameraJobs {

    @Test
    public void liveView_playsStopsAndSwitchesSoundAndQuality() {
        ownCamera("C10000001", "门口", "1");
        View v = cameraPage(enterMain()).getView();
        // While the stream plays, the iv_play overlay is gone. It shows again on pause and after a
        // failed play.
        EZOpenSDK.SimDevice cam = playing("C10000001");
        assertEquals("门口", text(v, R.id.tv_device_name));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_camera).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.iv_play).getVisibility());

        // One button both pauses and resumes. The first click stops the player and swaps the icon
        // to camera_play; the second plays again and shows camera_pause.
        click(v.findViewById(R.id.realplay_play_btn));
        assertFalse(cam.lastPlayer.isPlaying());
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_play).getVisibility());
        assertEquals(R.mipmap.camera_play, background(v.findViewById(R.id.realplay_play_btn)));
        click(v.findViewById(R.id.realplay_play_btn));
        playing("C10000001");
        assertEquals(R.mipmap.camera_pause, background(v.findViewById(R.id.realplay_play_btn)));

        // Turning the sound off shows camera_novoice. Turning it back on is checked only on the
        // player.
        click(v.findViewById(R.id.realplay_sound_btn));
        assertFalse(cam.lastPlayer.isSoundOn());
        assertEquals(R.mipmap.camera_novoice, background(v.findViewById(R.id.realplay_sound_btn)));
        click(v.findViewById(R.id.realplay_sound_btn));
        assertTrue(cam.lastPlayer.isSoundOn());

        click(v.findViewById(R.id.realplay_quality_btn));
        View choices = popup().getContentView();
        assertFalse(choices.findViewById(R.id.quality_hd_btn).isEnabled()); // the level it streams at
        click(choices.findViewById(R.id.quality_balanced_btn));
        // The quality label changes after the switch completes, so the test waits for the balanced
        // label rather than checking right after the click.
        waitUntil("balanced quality", () -> "均衡".equals(text(v, R.id.realplay_quality_btn)));
        assertEquals(EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel(), cam.videoLevel);
        // Picking a level closes the popup.
        assertFalse(popup().isShowing());
        playing("C10000001"); // the stream starts again at the new level

        // With failVideoLevel set, the device refuses the change. A toast appears and videoLevel
        // stays at balanced.
        cam.failVideoLevel = true;
        click(v.findViewById(R.id.realplay_quality_btn));
        click(popup().getContentView().findViewById(R.id.quality_hd_btn));
        waitUntil("quality refused", () -> "切换视频质量失败".equals(lastToast()));
        assertEquals(EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel(), cam.videoLevel);
    }

    @Test
    public void liveView_snapshotTalkAndRecord() {
        ownCamera("C10000001", "门口", "1");
        View v = cameraPage(enterMain()).getView();
        EZPlayer player = playing("C10000001").lastPlayer;
        // Snapshots and recordings are looked for in the CapturePicture and Records folders under
        // an EZOpenSDK folder on external storage.
        File media = new File(Environment.getExternalStorageDirectory(), "EZOpenSDK");

        click(v.findViewById(R.id.realplay_previously_btn));
        waitUntil("snapshot saved", () -> "保存到相册".equals(lastToast()));
        // files counts only non-empty files, so an empty capture would fail this check.
        assertEquals(1, files(new File(media, "CapturePicture")));

        // Talking turns the player's sound off while the talk button shows camera_talking.
        click(v.findViewById(R.id.realplay_talk_btn));
        assertTrue(player.isTalking());
        assertFalse(player.isSoundOn());
        assertEquals(R.mipmap.camera_talking, background(v.findViewById(R.id.realplay_talk_btn)));
        click(v.findViewById(R.id.realplay_talk_btn));
        assertFalse(player.isTalking());
        assertEquals(R.mipmap.camera_talk, background(v.findViewById(R.id.realplay_talk_btn)));

        // Starting a recording shows its toast at once and gives the player a record path.
        // Stopping the recording sets the path back to null.
        click(v.findViewById(R.id.realplay_video_btn));
        assertEquals("录像成功", lastToast());
        assertNotNull(player.getRecordPath());
        assertEquals(R.mipmap.camera_videoing, background(v.findViewById(R.id.realplay_video_btn)));
        // The timer is compared as text. Zero-padded mm:ss strings sort like times, so both
        // "00:03" and "00:10" compare at or above "00:02".
        waitUntil("recording time counts", () -> v.findViewById(R.id.tv_video_time).getVisibility() == View.VISIBLE
                && text(v, R.id.tv_video_time).compareTo("00:02") >= 0);
        click(v.findViewById(R.id.realplay_video_btn));
        assertNull(player.getRecordPath());
        assertEquals(View.GONE, v.findViewById(R.id.tv_video_time).getVisibility());
        assertEquals(R.mipmap.camera_video, background(v.findViewById(R.id.realplay_video_btn)));
        assertEquals(1, files(new File(media, "Records")));

        click(v.findViewById(R.id.realplay_video_btn)); // a second recording counts from 0 again
        waitUntil("second recording time shown", () -> v.findViewById(R.id.tv_video_time).getVisibility() == View.VISIBLE);
        // The timer text doubles as the failure message. Any value at or past "00:02" would mean
        // the count carried over from the first recording.
        assertTrue(text(v, R.id.tv_video_time), text(v, R.id.tv_video_time).compareTo("00:02") < 0);
    }

    @Test
    public void liveView_playFailureAndVerifyCodePrompt() {
        ownCamera("C10000002", "书房", "1"); // its video is encrypted
        HomeTopCameraFragment page = cameraPage(enterMain());
        View v = page.getView();
        // Playing the encrypted camera asks for a verify code in a dialog, and the play overlay
        // stays visible while the dialog waits.
        waitUntil("verify code asked", () -> lastDialog() != null && lastDialog().isShowing());
        AlertDialog ask = lastDialog();
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_play).getVisibility());

        typeInDialog(ask, "AAAAAA");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // A wrong code brings up a new dialog. The check therefore looks for a different instance
        // from ask, not for ask still showing.
        waitUntil("asked again after a wrong code", () -> lastDialog() != ask && lastDialog().isShowing());
        typeInDialog(lastDialog(), "QWERTY");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        EZOpenSDK.SimDevice cam = playing("C10000002");
        assertEquals(1, cam.isEncrypt); // the right code plays; the video stays encrypted

        // Pausing first makes the overlay appear so it can be tapped. nextPlayError then makes the
        // next play attempt fail.
        click(v.findViewById(R.id.realplay_play_btn));
        cam.nextPlayError = 400034;
        click(v.findViewById(R.id.iv_play));
        waitUntil("play failure shown", () -> "播放失败，连接设备异常".equals(lastToast()));
        assertFalse(cam.lastPlayer.isPlaying());
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_play).getVisibility());
        // The retry plays, because the test expects the error to hit a single attempt.
        click(v.findViewById(R.id.iv_play));
        playing("C10000002");
    }

    @Test
    public void pickAnotherCamera_showsIt() {
        ownCamera("C10000001", "门口", "1");
        ownCamera("C10000003", "车库", "1"); // offline
        ownCamera("C10000004", "阳台", "1");
        MainActivity main = enterMain();
        HomeTopCameraFragment page = cameraPage(main);
        View v = page.getView();
        playing("C10000001");

        // Position 1 is the second camera owned. Picking it stops the first camera's player, and
        // because this camera is offline, deviceOffOnline shows with no play overlay.
        pick(main, page, 1, "车库");
        waitUntil("offline camera shown", () -> v.findViewById(R.id.deviceOffOnline).getVisibility() == View.VISIBLE);
        assertEquals("车库", text(v, R.id.tv_device_name));
        assertEquals(View.GONE, v.findViewById(R.id.iv_play).getVisibility());
        assertFalse(EZOpenSDK.simDevice("C10000001").lastPlayer.isPlaying());

        pick(main, page, 2, "阳台");
        playing("C10000004");
        assertEquals("阳台", text(v, R.id.tv_device_name));
        assertEquals(View.GONE, v.findViewById(R.id.deviceOffOnline).getVisibility());
        // kept for the page built again when the home page restarts
        assertEquals("C10000004", main.getSharedPreferences("camera", 0).getString("deviceSerial", ""));
        // After page(main, 3), the camera page is taken again and must name the camera stored
        // under deviceSerial.
        page(main, 3);
        View rebuilt = cameraPage(main).getView();
        waitUntil("rebuilt page names the picked camera", () -> "阳台".equals(text(rebuilt, R.id.tv_device_name)));
    }

    /** Taps the camera at position in "my cameras", opened from the camera page, and returns to the page. */
    private void pick(MainActivity main, HomeTopCameraFragment page, int position, String name) {
        CameraListActivity list = cameraList(main, page, 3);
        assertEquals(name, text(row(list, position), R.id.tv_camera_name));
        ListView lv = list.findViewById(R.id.lv_camera);
        // performItemClick gets the row view, the position, and the position again as the row id.
        lv.performItemClick(row(list, position), position, position);
        // Picking a row finishes the list. finishWithResult then delivers the list's result to
        // main.
        assertTrue(list.isFinishing());
        finishWithResult(list, main);
    }

    /**
     * Counts non-empty files under dir at any depth. listFiles gives null for a missing folder,
     * which counts as 0. For example, a folder holding one 20 KB picture and an empty subfolder
     * counts 1.
     */
    private static int files(File dir) {
        int n = 0;
        File[] children = dir.listFiles();
        for (File f : children == null ? new File[0] : children) n += f.isDirectory() ? files(f) : f.length() > 0 ? 1 : 0;
        return n;
    }
}
