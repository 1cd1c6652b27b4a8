/*
 * Runs one long-poll round. It posts a probe of every cached dataId, group and MD5, then
 * re-fetches each entry named in the reply and hands it to that CacheData, which notifies
 * listeners. I/O failures are logged and end the round.
 */
package com.taobao.diamond.client.impl;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ClientWorker {

    // one long poll: fetches what changed and tells the listeners
    public static void checkServerConfigInfo(DiamondEnv env) {
        StringBuilder probe = new StringBuilder();
        for (CacheData cache : env.cache.cacheMap.values()) {
            probe.append(cache.dataId).append(' ').append(cache.group).append(' ').append(cache.md5).append('\n');
        }
        try {
            // the server holds a poll up to 30 s
            List<String> params = Arrays.asList("probe", probe.toString());
            // The 40 s read timeout exceeds the hold, so a quiet round ends with an empty reply.
            for (String line : HttpSimpleClient.httpPost(env.url("poll"), null, params, "UTF-8", 40000L).content.split("\n")) {
                String[] key = line.split(" ");
                // Reply lines that do not split into exactly two fields are skipped.
                CacheData cache = 2 == key.length ? env.cache.getCache(key[0], key[1]) : null;
                if (null != cache) {
                    // A 404 makes getConfig return null, which is stored like any other content.
                    cache.setContent(env.getConfig(key[0], key[1], 3000L));
                }
            }
        }
        catch (IOException ioe) {
            DiamondEnv.log.warn("[long-polling] " + ioe, ioe);
        }
    }
}
