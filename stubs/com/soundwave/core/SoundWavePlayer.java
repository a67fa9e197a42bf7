package com.soundwave.core;

import android.os.Handler;
import android.os.Looper;

import com.garrafen.support.jdplay.api.JdPlay;

/**
 * Stand-in for the sound-wave library that plays text as tones for a speaker to hear (the vendor
 * library is not available here). Playing takes 50 ms per character; the listener hears
 * onPlayStart(length in ms) and onPlayEnd() on the main thread, and with loop the text is played
 * again after the interval until stop(). The sound reaches the simulated speakers of the speaker
 * SDK stand-in (JdPlay.hearSoundWave) when a pass ends.
 */
public class SoundWavePlayer {

    public interface Listener {
        void onPlayStart(int length);

        void onPlayEnd();
    }

    private static final int MS_PER_CHAR = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    /** bumped by play and stop, so passes of an earlier play end */
    private volatile int run;

    /** frequency (Hz), channels and sample rate of the tones */
    public SoundWavePlayer(int frequency, int channels, int sampleRate) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void play(final String text, final boolean loop, final int intervalMs) {
        final int myRun = ++run;
        final int length = text.length() * MS_PER_CHAR;
        Thread player = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (myRun == run) {
                        post(true, length);
                        Thread.sleep(length);
                        if (myRun != run) {
                            return;
                        }
                        JdPlay.getInstance().hearSoundWave(text);
                        post(false, length);
                        if (!loop) {
                            return;
                        }
                        Thread.sleep(intervalMs);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "soundwave");
        player.setDaemon(true);
        player.start();
    }

    public void stop() {
        run++;
    }

    private void post(final boolean start, final int length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (start) {
                        listener.onPlayStart(length);
                    } else {
                        listener.onPlayEnd();
                    }
                }
            }
        });
    }
}
