package com.belririo.secretpro.myutils;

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
 * when that is unset the environment variable SECRETPRO_BACKEND. When it is set and not empty, the scheme and host of every request URL whose host ends in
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
            String body = readBody(connection.getInputStream());
            return new JSONObject(body);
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
     * and the host ends in ".example", and with characters that may not stand in a URL (spaces
     * from device values, for instance) percent-encoded.
     */
    public static String resolveUrl(String url) {
        String result = url.trim();
        String backend = System.getProperty(BACKEND_PROPERTY, System.getenv(BACKEND_ENV));
        if (backend != null && !backend.trim().isEmpty()) {
            int schemeEnd = result.indexOf("://");
            if (schemeEnd > 0) {
                int authorityStart = schemeEnd + 3;
                int authorityEnd = result.length();
                for (int i = authorityStart; i < result.length(); i++) {
                    char c = result.charAt(i);
                    if (c == '/' || c == '?' || c == '#') {
                        authorityEnd = i;
                        break;
                    }
                }
                String host = result.substring(authorityStart, authorityEnd);
                int at = host.lastIndexOf('@');
                if (at >= 0) {
                    host = host.substring(at + 1);
                }
                int colon = host.indexOf(':');
                if (colon >= 0) {
                    host = host.substring(0, colon);
                }
                if (host.toLowerCase(java.util.Locale.ROOT).endsWith(".example")) {
                    String base = backend.trim();
                    while (base.endsWith("/")) {
                        base = base.substring(0, base.length() - 1);
                    }
                    result = base + result.substring(authorityEnd);
                }
            }
        }
        return encodeIllegalChars(result);
    }

    private static String encodeIllegalChars(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean validPercent = b == '%' && i + 2 < bytes.length
                    && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (validPercent || (b != '%' && isAllowed(b))) {
                sb.append((char) b);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
    }

    private static boolean isAllowed(int b) {
        if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
            return true;
        }
        return "-._~:/?#[]@!$&'()*+,;=".indexOf(b) >= 0;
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
