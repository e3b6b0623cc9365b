// Stand-in for the Kalle HTTP client: a small replacement written for this project from its callers.
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One performed request: runs the HTTP exchange on a background thread and posts the result to
 * the callback on the main thread.
 */
public class SimpleBodyRequest implements Runnable, Canceller {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    private final Api api;
    private final Map<String, String> headers;
    private final SimpleCallback<String> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;

    private SimpleBodyRequest(Api api, SimpleCallback<String> callback) {
        this.api = api;
        this.headers = Kalle.getGlobalHeaders();
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // Only sets a flag in this stub, so the HTTP exchange still runs to its end and only its
        // callback is skipped; Kalle's own cancel stops the running work and reports onCancel to
        // the callback.
        canceled = true;
    }

    @Override
    public void run() {
        try {
            final SimpleResponse<String, String> response = execute();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This stub calls only onResponse or onException, whereas Kalle's
                    // SimpleCallback also receives onStart and onEnd around every request.
                    if (!canceled) {
                        callback.onResponse(response);
                    }
                }
            });
        } catch (final IOException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        callback.onException(e);
                    }
                }
            });
        }
    }

    private SimpleResponse<String, String> execute() throws IOException {
        String url = api.url;
        boolean multipart = !api.files.isEmpty();
        if (!multipart && !api.params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + encode(api.params);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(api.method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (multipart) {
                String boundary = "----Boundary" + System.currentTimeMillis();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                writeMultipart(out, boundary);
                out.close();
            } else if (api.body != null) {
                connection.setRequestProperty("Content-Type", api.body.contentType());
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                api.body.writeTo(out);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                // The body is handed back as raw text in this stub, unlike Kalle, which passes the
                // response through its configured Converter to build the succeed and failed
                // values.
                return new SimpleResponse<>(code, read(connection.getInputStream()), null);
            }
            String error = read(connection.getErrorStream());
            if (error.isEmpty()) {
                error = code + " " + connection.getResponseMessage();
            }
            return new SimpleResponse<>(code, null, error);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Params as form fields first, then the files, each with its file name.
     */
    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, String> param : api.params.entrySet()) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + param.getValue() + "\r\n");
        }
        for (Map.Entry<String, File> file : api.files.entrySet()) {
            String fileName = file.getValue().getName();
            String type = URLConnection.guessContentTypeFromName(fileName);
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
            InputStream in = new FileInputStream(file.getValue());
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Builds a request; GET and POST share it. Params go into the query string, or become form
     * fields when files are sent (multipart/form-data); a body is sent as it is.
     */
    public static class Api {

        private final String method;
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private RequestBody body;

        public Api(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Api param(String key, Object value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Api params(Params params) {
            this.params.putAll(params.toMap());
            return this;
        }

        public Api body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Api file(String name, File file) {
            files.put(name, file);
            return this;
        }

        /**
         * Starts the request on a background thread; the global headers are taken now.
         */
        public Canceller perform(SimpleCallback<String> callback) {
            SimpleBodyRequest request = new SimpleBodyRequest(this, callback);
            EXECUTOR.execute(request);
            return request;
        }
    }
}
