/*
 * Builds HTTP connections to paths under Constant.IpAddress, form-encoding a parameter map as
 * key=value pairs joined with '&'. sendPostRequest writes the body and returns the connection for
 * the caller to read and disconnect; sendGetRequest2 only configures a GET with the query
 * appended; read2String drains and closes a response stream as UTF-8 text.
 */
package com.meltalix.meltalix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 与服务器交互：路径接在 Constant.IpAddress 之后，参数按表单编码
 */
public class HttpRequestUtil {

    //POST 请求，返回连接，由调用者读取结果
    public static URLConnection sendPostRequest(String path, Map<String, String> params, String encoding) throws IOException {
        // A null encoding means UTF-8, both for the body bytes and for URLEncoder.
        if (encoding == null) {
            encoding = "UTF-8";
        }
        byte[] data = buildQuery(params, encoding).getBytes(encoding);
        HttpURLConnection conn = (HttpURLConnection) new URL(Constant.IpAddress + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.close();
        return conn;
    }

    //GET 请求，参数放在查询串中
    public static URLConnection sendGetRequest2(String path, Map<String, String> params, String encoding) throws IOException {
        if (encoding == null) {
            encoding = "UTF-8";
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(Constant.IpAddress + path + "?"
                + buildQuery(params, encoding)).openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        return conn;
    }

    private static String buildQuery(Map<String, String> params, String encoding) throws IOException {
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (buf.length() > 0) {
                buf.append('&');
            }
            // Only values are URL-encoded and keys go in raw, e.g. state "1 2" gives state=1+2; an
            // empty map yields an empty string, so a GET URL then ends in a bare '?'.
            buf.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encoding));
        }
        return buf.toString();
    }

    //读取全部返回内容
    public static String read2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
        // Bytes are collected first and decoded once, so multi-byte UTF-8 characters split across
        // 1024-byte reads stay intact.
        return new String(out.toByteArray(), "UTF-8");
    }
}
