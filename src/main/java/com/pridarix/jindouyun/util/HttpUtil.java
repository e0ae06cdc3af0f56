/*
 * Sends form-encoded requests through HttpURLConnection. httpCall puts the parameters in a POST
 * body and httpGet appends them to the URL; both go through request. Parameters are URL-encoded as
 * UTF-8 and joined with '&'. A status other than 200, or any exception, yields null, and the
 * response body is read with FileAccessUtil.readStream. Calls block, so callers such as
 * LoginActivity run them on a worker thread.
 */
package com.pridarix.jindouyun.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：httpCall 以 UTF-8 表单 POST 参数，httpGet 把参数放进查询串；
 * 都返回应答内容，请求失败时返回 null
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    /**
     * 15 seconds, applied to both connect and read.
     */
    private static final int TIMEOUT = 15000;

    public static String httpCall(String url, Map<String, String> params) {
        return request(url, "POST", encode(params));
    }

    public static String httpGet(String url, Map<String, String> params) {
        String query = encode(params);
        if (!query.equals("")) {
            // Adds '&' if the URL already has a query, else '?'; for example 'a?x=1' with {y: 2}
            // becomes 'a?x=1&y=2'.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        // A null body means nothing is written and no content type is set.
        return request(url, "GET", null);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                    // A null value is sent as the bare key and '='; for example {k: null} encodes
                    // to 'k='.
                    if (entry.getValue() != null) {
                        sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
            } catch (Exception e) {
                // After an encoding error, the partly built string is returned.
                LogUtil.e(TAG, e.toString());
            }
        }
        return sb.toString();
    }

    private static String request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts as success; 201 and 404, for example, both return null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return FileAccessUtil.readStream(conn.getInputStream());
        } catch (Exception e) {
            LogUtil.e(TAG, url + " " + e);
            return null;
        } finally {
            // Disconnect runs on every path, including the early return and exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
