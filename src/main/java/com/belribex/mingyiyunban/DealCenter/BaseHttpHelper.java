/*
 * Sends the app's form POSTs and returns the replies as text. Each url first goes through
 * serverUrl, so one system property can point every request at another server. Any failure, from a
 * bad url to a status other than 200, ends as null once the connection is closed, so callers check
 * for null instead of catching.
 */
package com.belribex.mingyiyunban.DealCenter;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseHttpHelper {

    /** The setting that sends the app's requests and pages to another server: scheme, host and port, e.g. http://127.0.0.1:8786. */
    public static final String SERVER_PROPERTY = "lifetree.server";

    /** Puts the server of the setting in place of the scheme, host and port that the url names; unset, the url stays. */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /** POSTs the form body (UTF-8) to the url and returns the reply's text, or null when the request fails. */
    public static String postDownloadJson(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            // The connect and read timeouts are 10 s each; a timeout lands in the catch below and
            // gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // The body is written and closed before getResponseCode reads the status of the reply.
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies up to 4096 bytes per pass until read reports the end. The text is decoded
            // only after the whole reply is in, so a multi-byte UTF-8 character split across two
            // reads stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            // Logs the url as the caller gave it, not the rewritten one.
            Log.e("BaseHttpHelper", url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
