package com.taobao.diamond.manager;

import java.util.concurrent.Executor;

public interface ManagerListener {

    // null: called on the polling thread
    Executor getExecutor();

    /**
     * Receives the new content, or null when the server has none.
     */
    void receiveConfigInfo(String configInfo);
}
