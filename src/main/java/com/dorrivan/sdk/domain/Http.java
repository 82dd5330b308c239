/*
 * Performs a blocking GET with 10-second connect and read timeouts. On HTTP 200 it returns the
 * body text. Otherwise it returns a JSON object whose status is the HTTP code and whose info is
 * the response message, or status 0 with the exception message when anything throws.
 */
package com.dorrivan.sdk.domain;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class Http {

    private static final int TIMEOUT = 10 * 1000;
    static final int RESP_FAILED = 0;
    static final int RESP_SUCCESS = 1;

    public static String get(String urlPath) {
        int status;
        String info;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);

            int resp = conn.getResponseCode();
            if (resp == HttpURLConnection.HTTP_OK) {
                // 获取响应的输入流对象
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // InputStreamReader is built without a charset, so the body is decoded with the
                // platform default.
                BufferedReader br = new BufferedReader(new InputStreamReader(bis));
                String line;
                StringBuffer buffer = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    // readLine strips line breaks, so each line gets "\n" back, including the
                    // last: body "ok" returns "ok\n".
                    buffer.append(line).append("\n");
                }
                return buffer.toString();
            }
            // A code such as 404 becomes status 404, which never equals RESP_SUCCESS, so
            // DomainAction treats it as a failure.
            status = resp;
            info = conn.getResponseMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = RESP_FAILED;
            info = e.getMessage();
        } finally {
            if (conn != null) {
                // The finally block runs before the body is returned, so the connection is
                // released on every path.
                conn.disconnect();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
