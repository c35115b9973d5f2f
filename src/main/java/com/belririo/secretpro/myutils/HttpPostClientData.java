package com.belririo.secretpro.myutils;

import android.net.Uri;

import com.ellanor.proaws.AmazonDataUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * All calls to the app's backend.
 * <p>
 * Setting: the Java system property "secretpro.backend" (for example http://127.0.0.1:8765), or
 * when that is unset or empty the environment variable SECRETPRO_BACKEND. When either is set, the scheme and host of every request URL whose host ends in
 * ".example" are replaced by it; path and query stay. Unset, URLs stay as written.
 */
public class HttpPostClientData {

    private static final String TAG = "HttpPostClientData";
    public static final String BACKEND_PROPERTY = "secretpro.backend";
    public static final String BACKEND_ENV = "SECRETPRO_BACKEND";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * GETs the URL and returns the body as a JSONObject; null on any failure (no connection,
     * status other than 2xx, body not a JSON object).
     */
    public static JSONObject doGetJsonFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                SBLogs.e(TAG, "doGetJsonFromUrl HTTP " + status);
                return null;
            }
            return new JSONObject(readBody(connection.getInputStream()));
        } catch (Exception e) {
            SBLogs.e(TAG, "doGetJsonFromUrl Exception: " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * POSTs the JSON as the request body and returns the response body; "" on any failure
     * (never null).
     */
    public static String doSendHttpPost(String url, JSONObject jsonBody) {
        HttpURLConnection connection = null;
        try {
            byte[] payload = (jsonBody == null ? "{}" : jsonBody.toString()).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(payload.length);
            OutputStream os = connection.getOutputStream();
            try {
                os.write(payload);
                os.flush();
            } finally {
                os.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                SBLogs.e(TAG, "doSendHttpPost HTTP " + status);
                return "";
            }
            return readBody(connection.getInputStream());
        } catch (Exception e) {
            SBLogs.e(TAG, "doSendHttpPost Exception: " + e.toString());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The URL that is really requested: pointed at the "secretpro.backend" setting when that is set
     * and the host ends in ".example", with spaces from device values percent-encoded.
     */
    public static String resolveUrl(String url) {
        String result = url.trim();
        String backend = AmazonDataUtil.setting(BACKEND_PROPERTY, BACKEND_ENV);
        String host = Uri.parse(result).getHost();
        if (backend != null && host != null && host.endsWith(".example")) {
            int pathStart = result.indexOf(host) + host.length();
            result = backend.replaceAll("/+$", "") + result.substring(pathStart);
        }
        return result.replace(" ", "%20");
    }

    private static String readBody(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }
}
