/*
 * Runs one apk download per start intent on the IntentService worker thread. onHandleIntent reads
 * the url and target path extras. download streams the HTTP body into a ".part" file beside the
 * target and then renames it into place. A Handler on the main looper finally shows a success or
 * failure toast, because toasts must be shown from the main thread.
 */
package com.calvemex.smarthome.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvemex.smarthome.util.Constant;
import com.calvemex.smarthome.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app's apk (extra Constant.EXTRA_APK_URL) to the file given in Constant.EXTRA_FILE_PATH. The
 * download runs on the service's worker thread; the outcome is shown as a toast.
 */
public class AppUpdateService extends IntentService {
    private static final String TAG = "AppUpdateService";

    public AppUpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String url = intent.getStringExtra(Constant.EXTRA_APK_URL);
        String path = intent.getStringExtra(Constant.EXTRA_FILE_PATH);
        boolean ok = false;
        try {
            // A missing path extra makes new File throw a NullPointerException, which is not
            // caught here; a missing or malformed url instead surfaces as an IOException and leads
            // to the failure toast.
            download(url, new File(path));
            ok = true;
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " failed", e);
        }
        final String message = ok ? "新版本下载完成" : "新版本下载失败";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), message);
            }
        });
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status other than 200 counts as failure, e.g. 206 or 404.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            // Writing to a side file means the target name is given only to a file whose transfer
            // finished; a broken transfer leaves just the .part file.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            // renameTo signals failure by returning false, so that result is turned into an
            // IOException to reach the failure toast.
            if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        } finally {
            conn.disconnect();
        }
    }
}
