/* Stand-in for afinal (not served by Maven Central): FinalHttp, an HttpURLConnection client run on
   AsyncTask's thread pool. post() sends the AjaxParams urlencoded, or as multipart/form-data when
   it holds files; download() GETs into a file, resuming with a Range header. Callbacks arrive on
   the main looper. */
package net.tsz.afinal;

import android.os.AsyncTask;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FinalHttp {

    private int timeout = 10 * 1000;
    private String charset = "UTF-8";
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configCharset(String charSet) {
        if (charSet != null && charSet.trim().length() > 0) {
            this.charset = charSet;
        }
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        // afinal builds the request body at once, so later changes to params do not reach this post
        AjaxParams copy = new AjaxParams();
        if (params != null) {
            for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                copy.put(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
                try {
                    copy.put(f.getKey(), f.getValue());
                } catch (java.io.FileNotFoundException e) {
                    // checked when it was put; a file deleted since then is left out
                }
            }
        }
        new Request(url, copy, null, false, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns nothing, so a download cannot be stopped, whereas afinal's download hands back a
     * handler whose stop() cancels it.
     */
    public void download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        new Request(url, null, target, isResume, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static final class Failure {
        final Throwable error;
        final int status;
        final String message;

        Failure(Throwable error, int status, String message) {
            this.error = error;
            this.status = status;
            this.message = message;
        }
    }

    private final class Request extends AsyncTask<Void, Long, Object> {
        private final String url;
        private final AjaxParams params;
        private final String target;
        private final boolean resume;
        private final AjaxCallBack<?> callback;
        private long lastNotice;

        Request(String url, AjaxParams params, String target, boolean resume, AjaxCallBack<?> callback) {
            this.url = url;
            this.params = params;
            this.target = target;
            this.resume = resume;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Void... nothing) {
            publishProgress();
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                File file = target == null ? null : new File(target);
                long existing = resume && file != null && file.isFile() ? file.length() : 0;
                if (params != null) {
                    sendForm(conn);
                } else if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int status = conn.getResponseCode();
                if (status >= 300) {
                    String msg = "response status error code:" + status;
                    if (status == 416 && resume) {
                        msg += " \n maybe you have download complete.";
                    }
                    return new Failure(new IOException(status + " " + conn.getResponseMessage()), status, msg);
                }
                boolean append = file != null && status == HttpURLConnection.HTTP_PARTIAL;
                long count = conn.getContentLengthLong();
                if (file == null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), body, count, 0);
                    return new String(body.toByteArray(), charset);
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long start = append ? existing : 0;
                copy(conn.getInputStream(), new FileOutputStream(file, append), count < 0 ? -1 : count + start, start);
                return file;
            } catch (Throwable e) {
                return new Failure(e, 0, e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void sendForm(HttpURLConnection conn) throws IOException {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            List<Object> parts = new ArrayList<Object>();
            if (params.getFileParams().isEmpty()) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), charset))
                            .append('=').append(URLEncoder.encode(p.getValue(), charset));
                }
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                parts.add(body.toString().getBytes(charset));
            } else {
                String boundary = "----afinal" + Long.toHexString(System.nanoTime());
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                    parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                            + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(charset));
                }
                for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
                    parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                            + "\"; filename=\"" + f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream"
                            + "\r\nContent-Transfer-Encoding: binary\r\n\r\n").getBytes(charset));
                    parts.add(f.getValue());
                    parts.add("\r\n".getBytes(charset));
                }
                parts.add(("--" + boundary + "--\r\n").getBytes(charset));
            }
            long length = 0;
            for (Object part : parts) {
                length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
            }
            conn.setFixedLengthStreamingMode(length);
            OutputStream out = conn.getOutputStream();
            try {
                for (Object part : parts) {
                    if (part instanceof File) {
                        InputStream in = new FileInputStream((File) part);
                        try {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                    } else {
                        out.write((byte[]) part);
                    }
                }
            } finally {
                out.close();
            }
        }

        /** Copies the reply, noticing progress at most once a second and once at the end. */
        private void copy(InputStream in, OutputStream out, long count, long current) throws IOException {
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    current += n;
                    if (SystemClock.uptimeMillis() - lastNotice >= 1000) {
                        lastNotice = SystemClock.uptimeMillis();
                        publishProgress(count, current);
                    }
                }
                publishProgress(count, current);
            } finally {
                in.close();
                out.close();
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            if (callback == null) {
                return;
            }
            if (values.length == 0) {
                callback.onStart();
            } else {
                callback.onLoading(values[0], values[1]);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            if (callback == null) {
                return;
            }
            if (result instanceof Failure) {
                Failure f = (Failure) result;
                callback.onFailure(f.error, f.status, f.message);
            } else {
                ((AjaxCallBack<Object>) callback).onSuccess(result);
            }
        }
    }
}
