package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.InnerException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the camera cloud SDK's live player (replaces the vendor class). It plays a
 * simulated camera of EZOpenSDK: startRealPlay connects on its own thread and answers through the
 * handler with what=102 (playing) or what=103 with an ErrorInfo (400901 camera offline, 400035
 * verify code needed, 400036 wrong verify code, or the camera's queued nextPlayError). While
 * playing it draws 10 frames a second (serial, clock and video level on a colour that tells the
 * level) into the current SurfaceHolder. A local recording holds one JPEG frame a second, one
 * after another, not an MP4 stream.
 */
public class EZPlayer {
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 180;
    private static final long CONNECT_MILLIS = 300;
    private static final long FRAME_MILLIS = 100;

    private final EZOpenSDK.SimDevice device;
    private final int cameraNo;
    private volatile Handler handler;
    private volatile SurfaceHolder surfaceHolder;
    private volatile String verifyCode;
    private Thread playThread;
    private volatile boolean playing;
    private volatile boolean soundOn = true;
    private volatile boolean talking;
    private volatile int framesDrawn;
    private final Object frameLock = new Object();
    private Bitmap frame;
    private OutputStream recordStream;
    private String recordPath;

    EZPlayer(EZOpenSDK.SimDevice device, int cameraNo) {
        this.device = device;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public synchronized boolean startRealPlay() {
        stopPlayThread();
        Thread thread = new Thread("EZPlayer-" + device.serial + "-" + cameraNo) {
            @Override
            public void run() {
                play(this);
            }
        };
        playThread = thread;
        thread.start();
        return true;
    }

    public synchronized boolean stopRealPlay() {
        stopPlayThread();
        stopLocalRecord();
        return true;
    }

    /** Stops playing and lets go of the handler and surface; the player is not used again. */
    public synchronized void release() {
        stopRealPlay();
        handler = null;
        surfaceHolder = null;
    }

    private void stopPlayThread() {
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
        playing = false;
        talking = false;
    }

    private void play(Thread me) {
        try {
            Thread.sleep(CONNECT_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        ErrorInfo error = null;
        if (device.status != 1) {
            error = new ErrorInfo(400901, "设备不在线");
        } else if (device.isEncrypt == 1 && verifyCode == null) {
            error = new ErrorInfo(400035, "设备已加密，需要验证码");
        } else if (device.isEncrypt == 1 && !verifyCode.equals(device.verifyCode)) {
            error = new ErrorInfo(400036, "验证码错误");
        } else if (device.nextPlayError != 0) {
            error = new ErrorInfo(device.nextPlayError, "播放失败");
            device.nextPlayError = 0;
        }
        synchronized (this) {
            if (playThread != me) {
                return;
            }
            if (error != null) {
                playThread = null;
                send(MSG_REALPLAY_PLAY_FAIL, error);
                return;
            }
            playing = true;
            send(MSG_REALPLAY_PLAY_SUCCESS, null);
        }
        while (true) {
            synchronized (this) {
                if (playThread != me) {
                    return;
                }
            }
            drawFrame();
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void send(int what, Object obj) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }

    private void drawFrame() {
        synchronized (frameLock) {
            if (frame == null) {
                frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            }
            EZConstants.EZVideoLevel level = EZConstants.EZVideoLevel.getVideoLevel(device.videoLevel);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(level == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD ? Color.rgb(30, 58, 95)
                    : level == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED ? Color.rgb(46, 94, 58) : Color.rgb(90, 90, 90));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            int x = (framesDrawn * 8) % FRAME_WIDTH;
            canvas.drawRect(x, FRAME_HEIGHT - 12, x + 24, FRAME_HEIGHT - 4, paint);
            paint.setTextSize(18);
            canvas.drawText(device.serial, 12, 28, paint);
            canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), 12, 56, paint);
            canvas.drawText(level.name(), 12, 84, paint);
            framesDrawn++;
            if (recordStream != null && framesDrawn % 10 == 0) {
                try {
                    frame.compress(Bitmap.CompressFormat.JPEG, 70, recordStream);
                } catch (RuntimeException e) {
                    // a frame that cannot be encoded is left out of the recording
                }
            }
            SurfaceHolder holder = surfaceHolder;
            if (holder == null) {
                return;
            }
            Canvas target = null;
            try {
                target = holder.lockCanvas();
                if (target != null) {
                    target.drawBitmap(frame, null, new Rect(0, 0, target.getWidth(), target.getHeight()), null);
                }
            } catch (RuntimeException e) {
                // the surface went away between frames
            } finally {
                if (target != null) {
                    holder.unlockCanvasAndPost(target);
                }
            }
        }
    }

    /** A new bitmap holding the frame on screen now; the caller owns it. */
    public Bitmap capturePicture() throws InnerException {
        synchronized (frameLock) {
            if (!playing || frame == null) {
                throw new InnerException("没有正在播放的画面");
            }
            return frame.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public boolean startLocalRecordWithFile(String path) {
        if (!playing) {
            return false;
        }
        synchronized (frameLock) {
            closeRecord();
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            try {
                recordStream = new BufferedOutputStream(new FileOutputStream(file));
                recordPath = path;
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    public boolean stopLocalRecord() {
        synchronized (frameLock) {
            return closeRecord();
        }
    }

    private boolean closeRecord() {
        if (recordStream == null) {
            return false;
        }
        try {
            recordStream.close();
        } catch (IOException e) {
            // the frames written so far stay in the file
        }
        recordStream = null;
        recordPath = null;
        return true;
    }

    /** The time shown on the stream while it plays, else null. */
    public Calendar getOSDTime() {
        // This stub gives the phone's own clock at the moment of the call. The SDK reads the time
        // shown on the camera's stream, so that time can differ from the phone's.
        return playing ? Calendar.getInstance() : null;
    }

    /**
     * Only sets the flag that isSoundOn reports; this stub plays no audio at all, unlike the SDK's
     * player, where opening sound makes the live stream's audio heard.
     */
    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    /**
     * Talk counts as on only while the stream is playing, and nothing more happens: no microphone
     * audio is captured or sent, unlike the SDK's voice talk, which opens an audio channel to the
     * camera.
     */
    public boolean startVoiceTalk() {
        talking = playing;
        return talking;
    }

    public boolean stopVoiceTalk() {
        talking = false;
        return true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getFramesDrawn() {
        return framesDrawn;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isTalking() {
        return talking;
    }

    public String getRecordPath() {
        synchronized (frameLock) {
            return recordPath;
        }
    }
}
