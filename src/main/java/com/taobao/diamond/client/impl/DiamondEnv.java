/*
 * Binds a list of server addresses to a local subscription cache. addListeners files listeners
 * under CacheData entries that the poller probes. publishSingle and getConfig are direct HTTP
 * calls on the config endpoint. Every entry point maps a null group to DEFAULT_GROUP so that
 * reads, writes and subscriptions agree on keys.
 */
package com.taobao.diamond.client.impl;

import com.taobao.diamond.manager.ManagerListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DiamondEnv {

    public static final Logger log = LoggerFactory.getLogger(DiamondEnv.class);

    final List<String> serverIps;
    final ClientCache cache = new ClientCache();

    public DiamondEnv(String... serverIps) {
        this.serverIps = Arrays.asList(serverIps);
    }

    public List<String> getServerUrls() {
        return serverIps;
    }

    public void addListeners(String dataId, String group, List<? extends ManagerListener> listeners) {
        CacheData cacheData = cache.addCacheDataIfAbsent(dataId, null2defaultGroup(group));
        for (ManagerListener listener : listeners) {
            // putIfAbsent keeps an already-registered listener's recorded MD5, so adding it again
            // does not replay current content.
            cacheData.listeners.putIfAbsent(listener, "");
        }
    }

    public boolean publishSingle(String dataId, String group, String content) {
        List<String> params = Arrays.asList("dataId", dataId, "group", null2defaultGroup(group), "content", content);
        try {
            // Any status other than 200, or an I/O failure, reports false.
            return 200 == HttpSimpleClient.httpPost(url("config"), null, params, "UTF-8", 3000L).code;
        }
        catch (IOException ioe) {
            log.warn("[publish] " + dataId + ", " + ioe, ioe);
            return false;
        }
    }

    // null when the server has none
    public String getConfig(String dataId, String group, long timeoutMs) throws IOException {
        List<String> params = Arrays.asList("dataId", dataId, "group", null2defaultGroup(group));
        HttpSimpleClient.HttpResult result = HttpSimpleClient.httpGet(url("config"), null, params, "UTF-8", timeoutMs);
        // Every non-200 status, not only 404, maps to null here.
        return 200 == result.code ? result.content : null;
    }

    String url(String path) {
        // Only the first address is used, with a fixed port and path; an env built with no
        // addresses throws IndexOutOfBoundsException here.
        return "http://" + serverIps.get(0) + ":8080/diamond-server/" + path;
    }

    static String null2defaultGroup(String group) {
        return null == group ? "DEFAULT_GROUP" : group;
    }
}
