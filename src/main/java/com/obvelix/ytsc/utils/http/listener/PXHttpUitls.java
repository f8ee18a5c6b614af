/*
 * Performs synchronous GET and JSON POST requests with HttpURLConnection. The outcome is packed
 * into an HttpLogResp and returned as a JSON string via JSONUtil rather than thrown. Both methods
 * read the body only on status 200; other statuses record the server's "error" header. Exceptions
 * record their message, with httpStatus left at 0. streamToString drains the response stream for
 * either method.
 */
package com.obvelix.ytsc.utils.http.listener;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class PXHttpUitls {

    private static final String TAG = "PXHttpUitls";

    public static String METHOD_GET = "GET";

    /**
     * Milliseconds: 20 s to connect, 30 s to read.
     */
    private static final int connectTimeout = 20000;
    private static final int readTimeout = 30000;

    public static String get(String url,
                             HashMap<String, String> params) {
        HttpLogResp httpResult = new HttpLogResp();
        try {

            // Each map entry is appended, encoded, to any query already in the URL; for example, a
            // URL ending ?a=1 with params {b=2} becomes ...?a=1&b=2.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }

            url = builder.toString();


            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            httpResult.httpStatus = conn.getResponseCode();

            // Only exactly 200 reads a body, so a 201 or 204 is reported without one.
            if (httpResult.httpStatus == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                httpResult.result = streamToString(is);
            } else {
                httpResult.headers.put("error",
                        conn.getHeaderField("error"));
            }
            conn.disconnect();
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout or an I/O error, lands here.
            httpResult.error = e.getMessage();
        }
        return JSONUtil.toJSONString(httpResult);
    }

    public static String postJson(String url, String postStr) {
        HttpLogResp httpResult = new HttpLogResp();
        try {

            byte[] entity = postStr.getBytes();

            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            // The body is written after connect, and the stream is closed before getResponseCode,
            // which sends the request and waits for the reply.
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(entity);
            out.flush();
            out.close();

            httpResult.httpStatus = conn.getResponseCode();

            if (httpResult.httpStatus == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                httpResult.result = streamToString(is);
            } else {
                httpResult.headers.put("error",
                        conn.getHeaderField("error"));
            }

            conn.disconnect();
        } catch (Exception e) {
            httpResult.error = e.getMessage();
        }
        return JSONUtil.toJSONString(httpResult);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes with the platform
     * default charset.
     */
    private static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 将输入流转移到baos输出流中
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            return new String(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure yields null, so a 200 result can still carry a null body.
            return null;
        }
    }
}
