/*
 * Sends blocking HTTP requests with HttpURLConnection and returns the reply body as a string.
 * doPost, doPut and get all go through request. It writes a JSON body only when one is given,
 * raises ApiException for any status other than 200, and reads the whole reply into memory.
 * Android refuses network calls on the main thread, so callers run these calls elsewhere.
 */
package com.valtetro.goodstudent.hight.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;

/**
 * 与服务器交换 JSON 文本
 */
public class HttpUtils {

    /** 服务器没有给出 200 应答 */
    public static class ApiException extends IOException {
        public ApiException(String message) {
            super(message);
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. Returns null
     * when there is none or when enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String doPost(String url, String json) throws IOException {
        return request("POST", url, json);
    }

    public static String doPut(String url, String json) throws IOException {
        return request("PUT", url, json);
    }

    public static String get(String url) throws ApiException, IOException {
        return request("GET", url, null);
    }

    private static String request(String method, String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Allows ten seconds each for connecting and for waiting on a read, so a stalled server
        // ends in SocketTimeoutException, an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // GET passes null and so sends no body. setDoOutput must come before getOutputStream.
        if (json != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
        }
        // Statuses such as 201 or 204 also take this branch. getResponseCode itself sends the
        // request when no body was written.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new ApiException(method + " " + url + ": " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the reply in chunks of up to 4096 bytes until read returns -1 at the end of the
        // stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decodes as UTF-8 whatever charset the reply declares.
        return bytes.toString("UTF-8");
    }
}
