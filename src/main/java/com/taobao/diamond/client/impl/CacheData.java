/*
 * Keeps the latest content of one dataId and group with its MD5, plus the listeners subscribed to
 * it and the MD5 each was last handed. setContent stores and hashes new content, then dispatches
 * it to every listener whose recorded MD5 differs, on that listener's executor or inline. The
 * poller reads md5 to build its probe.
 */
package com.taobao.diamond.client.impl;

import com.taobao.diamond.manager.ManagerListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class CacheData {

    final String dataId;
    final String group;
    volatile String content;
    volatile String md5 = "";
    // listener -> md5 it was last told of
    final ConcurrentHashMap<ManagerListener, String> listeners = new ConcurrentHashMap<ManagerListener, String>();

    CacheData(String dataId, String group) {
        this.dataId = dataId;
        this.group = group;
    }

    // each listener is told once of each new content
    void setContent(String newContent) {
        String newMd5 = getMd5(newContent);
        content = newContent;
        md5 = newMd5;
        for (Map.Entry<ManagerListener, String> entry : listeners.entrySet()) {
            ManagerListener listener = entry.getKey();
            // replace is a compare-and-set on the recorded MD5, so when two threads push the same
            // content at once only one wins and the listener is called once.
            if (!newMd5.equals(entry.getValue()) && listeners.replace(listener, entry.getValue(), newMd5)) {
                // A null executor runs the callback synchronously on the thread that called
                // setContent.
                Executor executor = null == listener.getExecutor() ? Runnable::run : listener.getExecutor();
                executor.execute(() -> listener.receiveConfigInfo(newContent));
            }
        }
    }

    // lowercase hex MD5 of the UTF-8 bytes, "" for none
    static String getMd5(String content) {
        try {
            return null == content ? "" : HexFormat.of().formatHex(
                    MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8)));
        }
        catch (NoSuchAlgorithmException e) {
            // Every Java SE platform must provide MD5, so this path is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
