// Stand-in for the andbase library's com.andbase.library.http.AbHttpUtil: posts form fields over HTTP on
// a background thread and reports on the main thread. The system property "cloud.base" (read at each
// post), e.g. "http://127.0.0.1:18080", replaces the scheme, host and port of the URL.
package com.andbase.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {
    /** Status passed to onFailure when no HTTP answer came (connection failed or timed out). */
    private static final int CONNECT_FAILURE_CODE = 600;

    private static AbHttpUtil instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AbHttpUtil(Context context) {
        this.context = context;
    }

    /** One instance for the app, holding the application context. */
    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * POSTs {@code params} (may be null) as application/x-www-form-urlencoded UTF-8. The listener hears,
     * on the main thread and only after this call has returned: onStart, then onSuccess for a 2xx answer
     * or onFailure otherwise (also on timeout), then onFinish.
     */
    public void post(String url, AbRequestParams params, final AbStringHttpResponseListener listener) {
        final String target = rebase(url, System.getProperty("cloud.base"));
        final String body = params == null ? "" : params.getParamString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = CONNECT_FAILURE_CODE;
                String content;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    connection.setFixedLengthStreamingMode(bytes.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes);
                    }
                    status = connection.getResponseCode();
                    boolean ok = status >= 200 && status < 300;
                    content = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    if (!ok) {
                        error = new IOException("HTTP " + status + " from " + target);
                        content = "服务器错误（" + status + "）";
                    }
                } catch (SocketTimeoutException e) {
                    error = e;
                    content = "连接超时";
                } catch (IOException | RuntimeException e) {
                    error = e;
                    content = "网络连接失败";
                }
                final int finalStatus = status;
                final String finalContent = content;
                final Throwable finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalError == null) {
                                listener.onSuccess(finalStatus, finalContent);
                            } else {
                                listener.onFailure(finalStatus, finalContent, finalError);
                            }
                        } finally {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    /** {@code url} with its scheme, host and port replaced by {@code base} (path and query kept). */
    static String rebase(String url, String base) {
        if (base == null || base.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
