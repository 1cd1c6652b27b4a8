/*
 * Performs one blocking HttpURLConnection request and returns its status code and its body decoded
 * in the caller's encoding. Both verbs go through request, which turns the name/value list into a
 * form string. That string is sent as the query for GET or as the body for POST.
 */
package com.taobao.diamond.client.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

// headers, paramValues: name, value, name, value...; either may be null
class HttpSimpleClient {

    static HttpResult httpGet(String url, List<String> headers, List<String> paramValues, String encoding,
            long readTimeoutMs) throws IOException {
        return request(false, url, headers, paramValues, encoding, readTimeoutMs);
    }

    static HttpResult httpPost(String url, List<String> headers, List<String> paramValues, String encoding,
            long readTimeoutMs) throws IOException {
        return request(true, url, headers, paramValues, encoding, readTimeoutMs);
    }

    static HttpResult request(boolean post, String url, List<String> headers, List<String> paramValues,
            String encoding, long readTimeoutMs) throws IOException {
        StringBuilder params = new StringBuilder();
        // Stepping by two with i + 1 < size drops a trailing unpaired element. Only values are
        // URL-encoded, so [dataId, a b, group, g] becomes dataId=a+b&group=g.
        for (int i = 0; null != paramValues && i + 1 < paramValues.size(); i += 2) {
            params.append(0 == i ? "" : "&").append(paramValues.get(i)).append('=')
                    .append(URLEncoder.encode(paramValues.get(i + 1), encoding));
        }
        String getUrl = 0 == params.length() ? url : url + "?" + params;
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : getUrl).openConnection();
        conn.setConnectTimeout(3000);
        // A read timeout of 0 waits indefinitely, per HttpURLConnection.
        conn.setReadTimeout((int) readTimeoutMs);
        for (int i = 0; null != headers && i + 1 < headers.size(); i += 2) {
            conn.addRequestProperty(headers.get(i), headers.get(i + 1));
        }
        if (post) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(params.toString().getBytes(encoding));
        }
        // getResponseCode sends the request, including any POST body, and waits for the status
        // line.
        int code = conn.getResponseCode();
        // getInputStream throws for 4xx and 5xx, so the error stream is read instead; it can be
        // null when there is no body, which gives empty content.
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new HttpResult(code, null == in ? "" : new String(in.readAllBytes(), encoding));
        }
    }

    static class HttpResult {
        final int code;
        final String content;

        HttpResult(int code, String content) {
            this.code = code;
            this.content = content;
        }
    }
}
