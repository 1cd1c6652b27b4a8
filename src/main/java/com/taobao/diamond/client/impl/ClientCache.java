/*
 * Keeps one CacheData per dataId and group pair in a concurrent map keyed by GroupKey.getKey, and
 * logs subscribe and unsubscribe events. addCacheDataIfAbsent uses putIfAbsent so that concurrent
 * callers for the same pair get the stored entry.
 */
package com.taobao.diamond.client.impl;

import com.taobao.diamond.client.Diamond;
import com.taobao.diamond.common.GroupKey;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ClientCache {
    public CacheData getCache(String dataId, String group) {
        if (null == dataId || null == group) {
            throw new IllegalArgumentException();
        }
        return cacheMap.get(GroupKey.getKey(dataId, group));
    }


    /**
     * The unsubscribe line is logged even when no entry existed for the pair.
     */
    void removeCache(String dataId, String group) {
        cacheMap.remove(GroupKey.getKey(dataId, group));
        Diamond.log.info("[unsubscribe] " + dataId + ", " + group);
    }


    public CacheData addCacheDataIfAbsent(String dataId, String group) {
        CacheData cache = getCache(dataId, group);
        if (null != cache) {
            return cache;
        }

        String key = GroupKey.getKey(dataId, group);
        cache = new CacheData(dataId, group);

        // If another thread inserted first, our new CacheData is dropped and the re-read returns
        // the entry already stored.
        if (null == cacheMap.putIfAbsent(key, cache)) {
            Diamond.log.info("[subscribe] " + dataId + ", " + group);
            return cache;
        } else {
            return getCache(dataId, group);
        }
    }


    /**
     * The same dataId under several groups becomes one set element, and the set is a new copy
     * apart from the map.
     */
    public Set<String> getSubscribeDataIds() {
        Set<String> dataIds = new HashSet<String>(cacheMap.size());
        for (CacheData cache : cacheMap.values()) {
            dataIds.add(cache.dataId);
        }
        return dataIds;
    }

    final ConcurrentHashMap<String/* groupKey */, CacheData> cacheMap = new ConcurrentHashMap<String, CacheData>();

}
