// Stand-in for IBM MobileFirst's resource request (com.worklight.wlclient.api), which no registry serves.
package com.worklight.wlclient.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * An HTTP request to the MobileFirst server that WLClient names; a relative URI is resolved
 * against it. send(...) runs on a background thread and calls the listener there: status below
 * 400 reaches onSuccess, any other status or an I/O error reaches onFailure.
 */
public class WLResourceRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";
    private static final int DEFAULT_TIMEOUT = 30000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "WLResourceRequest");
        thread.setDaemon(true);
        return thread;
    });

    private final URI uri;
    private final String method;
    private int timeout;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public WLResourceRequest(URI uri, String method) {
        this(uri, method, DEFAULT_TIMEOUT);
    }

    public WLResourceRequest(URI uri, String method, int timeout) {
        this.uri = uri;
        this.method = method;
        this.timeout = timeout;
    }

    /** The scope names the security check of the real client; this stand-in sends no token. */
    public WLResourceRequest(URI uri, String method, String scope) {
        this(uri, method);
    }

    public WLResourceRequest(URI uri, String method, int timeout, String scope) {
        this(uri, method, timeout);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getMethod() {
        return method;
    }

    public URL getUrl() {
        WLClient client = WLClient.getInstance();
        try {
            return (client == null ? uri : client.resolve(uri)).toURL();
        } catch (Exception e) {
            return null;
        }
    }

    public void send(WLResponseListener listener) {
        send((byte[]) null, null, listener);
    }

    public void send(String body, WLResponseListener listener) {
        send(body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8", listener);
    }

    public void send(JSONObject json, WLResponseListener listener) {
        send(json.toString().getBytes(StandardCharsets.UTF_8), "application/json", listener);
    }

    /** Sends the parameters as an application/x-www-form-urlencoded body. */
    public void send(Map<String, String> formParameters, WLResponseListener listener) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : formParameters.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        send(form.toString().getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded", listener);
    }

    private void send(byte[] body, String contentType, WLResponseListener listener) {
        final WLClient client = WLClient.getInstance();
        EXECUTOR.execute(() -> {
            if (client == null) {
                listener.onFailure(new WLFailResponse(0, null, "WLClient.createInstance was not called"));
                return;
            }
            WLResponse response;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) client.resolve(uri).toURL().openConnection();
                SSLSocketFactory pinned = client.getSSLSocketFactory();
                if (pinned != null && connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(pinned);
                }
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestMethod(method);
                if (body != null && !headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in == null ? "" : read(in);
                response = status < 400 ? new WLResponse(status, text)
                        : new WLFailResponse(status, text, "HTTP " + status + " " + connection.getResponseMessage());
            } catch (IOException | RuntimeException e) {
                response = new WLFailResponse(0, null, String.valueOf(e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (response instanceof WLFailResponse) {
                listener.onFailure((WLFailResponse) response);
            } else {
                listener.onSuccess(response);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
