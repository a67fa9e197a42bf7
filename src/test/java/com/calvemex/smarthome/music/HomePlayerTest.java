/*
 * Tests the speaker page of the home screen, after MusicJobs has picked the living-room speaker.
 * The play/pause test checks the button icon switching between play and pause and the playing
 * state of the simulated speaker. The next/previous test checks song title, singer and song index.
 * The volume test lays out the window, taps the seek bar at 80% of its track and checks that the
 * speaker's volume follows.
 */
package com.calvemex.smarthome.music;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calvemex.smarthome.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Playing the picked speaker from the home page's speaker page (HomeTopMusicFragment). */
public class HomePlayerTest extends MusicJobs {

    @Test
    public void playAndPause() {
        View page = pickLivingRoom();
        ImageView play = page.findViewById(R.id.iv_music_play);
        // The icon is identified by the resource it was created from, so the page must start by
        // showing the play icon.
        assertEquals(R.mipmap.jd_music_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        click(play);
        waitUntil("playing", () -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.mipmap.jd_music_pause);
        assertEquals(true, speaker(LIVING).isPlaying());

        click(play);
        waitUntil("paused", () -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.mipmap.jd_music_play);
        assertEquals(false, speaker(LIVING).isPlaying());
    }

    @Test
    public void nextAndPreviousSong() {
        View page = pickLivingRoom();
        click(page.findViewById(R.id.iv_music_next));
        waitUntil("next song", () -> "海边".equals(text(page, R.id.tv_music_song)));
        assertEquals("阿木", text(page, R.id.tv_music_singer));
        // Moving to the next song also starts playback, and the speaker's song index goes from 0
        // to 1.
        assertEquals(1, speaker(LIVING).getSongIndex());
        assertEquals(true, speaker(LIVING).isPlaying());

        click(page.findViewById(R.id.iv_music_prev));
        waitUntil("previous song", () -> "清晨".equals(text(page, R.id.tv_music_song)));
        assertEquals(0, speaker(LIVING).getSongIndex());
    }

    @Test
    public void volume_followsTheBarWhenLetGo() {
        View page = pickLivingRoom();
        SeekBar bar = page.findViewById(R.id.sb_music_volume);
        waitUntil("speaker volume shown", () -> bar.getProgress() == 40);

        // Measuring and laying out the window at 480×800 gives the bar a real width; without that,
        // getWidth is 0 and the tap would land on the left padding.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // x is the left padding plus 80% of the track width; with padding 20 on each side and
        // width 440, x = 20 + 400 × 0.8 = 340.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.8f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        settle();

        // The bar has to move away from the starting 40, and the speaker must then report the
        // bar's value, which is within 2 of 80.
        assertNotEquals(40, bar.getProgress());
        waitUntil("speaker volume", () -> speaker(LIVING).getVolume() == bar.getProgress());
        assertEquals(80, speaker(LIVING).getVolume(), 2);
    }
}
