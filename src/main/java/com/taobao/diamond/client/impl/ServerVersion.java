/*
 * Fetches the server version for an environment over HTTP and caches it per environment. It
 * requests version.txt on port 8080 from the first server URL, decoding as GBK with a 1000 ms
 * timeout. No servers, a non-200 status or an IOException all cache an empty string, so later
 * calls return that cached value without retrying.
 */
package com.taobao.diamond.client.impl;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ServerVersion {

    // 按环境缓存服务端版本，获取失败时缓存空串
    static Map<DiamondEnv, String> envVersions = new HashMap<DiamondEnv, String>();


    public static String getServerVersion(final DiamondEnv env) {
        String version = envVersions.get(env);
        if (null != version) {
            return version;
        }

        List<String> serverIps = env.getServerUrls();
        if (serverIps.isEmpty()) {
            envVersions.put(env, "");
            return "";
        }
        // Only the first listed server is asked.
        String url = "http://" + serverIps.get(0) + ":8080/diamond-server/version.txt";
        try {

            HttpSimpleClient.HttpResult httpResult = HttpSimpleClient.httpGet(url, null, null, "GBK", 1000L);

            if (200 == httpResult.code) {
                envVersions.put(env, httpResult.content);
                return httpResult.content;
            }

        }
        catch (IOException ioe) {
            DiamondEnv.log.warn("get diamond version fail," + url + ", " + ioe.toString(), ioe);
        }
        envVersions.put(env, "");
        return "";
    }
}
