// Stand-in for the afinal library's HTTP client, download only: fetches the URL with
// HttpURLConnection on a background thread into the target file and reports onStart, onLoading
// (at most every 200 ms and at the end), then onSuccess(File) or onFailure on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing here, whereas afinal's download returns an HttpHandler through which the
     * transfer can be stopped.
     */
    public void download(String url, String target, boolean isResume, AjaxCallBack callBack) {
        download(url, null, target, isResume, callBack);
    }

    /** params and isResume: the app passes none and false; each download starts the file afresh. */
    public void download(final String url, Object params, final String target, boolean isResume,
            final AjaxCallBack callBack) {
        new Thread("FinalHttp") {
            @Override
            public void run() {
                fetch(url, new File(target), callBack);
            }
        }.start();
    }

    private void fetch(String url, File file, final AjaxCallBack callBack) {
        handler.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection connection = null;
        int status = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            final long count = Math.max(connection.getContentLength(), 0);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            // The file is always overwritten; afinal, given isResume true, appends to an existing
            // partial file and asks the server only for the rest with a Range header.
            OutputStream out = new FileOutputStream(file);
            long current = 0;
            long lastReport = 0;
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (SystemClock.uptimeMillis() - lastReport >= 200) {
                        lastReport = SystemClock.uptimeMillis();
                        loading(callBack, count, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            loading(callBack, count, current);
            final File done = file;
            handler.post(new Runnable() {
                @SuppressWarnings("unchecked")
                public void run() {
                    callBack.onSuccess(done);
                }
            });
        } catch (final Exception e) {
            final int errorNo = status;
            handler.post(new Runnable() {
                public void run() {
                    callBack.onFailure(e, errorNo, e.getMessage());
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void loading(final AjaxCallBack callBack, final long count, final long current) {
        handler.post(new Runnable() {
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }
}
