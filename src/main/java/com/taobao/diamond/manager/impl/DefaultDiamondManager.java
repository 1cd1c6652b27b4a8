/*
 * Serves one dataId and group from the host named by the diamond.server system property. Given a
 * listener, the constructor registers it and starts a daemon thread that long-polls without end.
 * Without one, content is only fetched on demand.
 */
package com.taobao.diamond.manager.impl;

import com.taobao.diamond.client.impl.ClientWorker;
import com.taobao.diamond.client.impl.DiamondEnv;
import com.taobao.diamond.manager.DiamondManager;
import com.taobao.diamond.manager.ManagerListener;

import java.io.IOException;
import java.util.Arrays;

public class DefaultDiamondManager implements DiamondManager {

    /**
     * The property is read per instance at construction, so it must be set before the manager is
     * created.
     */
    final DiamondEnv env = new DiamondEnv(System.getProperty("diamond.server", "127.0.0.1"));
    final String group;
    final String dataId;

    public DefaultDiamondManager(String group, String dataId, ManagerListener managerListener) {
        this.group = group;
        this.dataId = dataId;
        if (null != managerListener) {
            env.addListeners(dataId, group, Arrays.asList(managerListener));
            // Rounds follow each other with no pause; the server's hold on each poll paces the
            // loop.
            Thread poller = new Thread(() -> {
                while (true) {
                    ClientWorker.checkServerConfigInfo(env);
                }
            });
            poller.setDaemon(true);
            poller.start();
        }
    }

    @Override
    public String getAvailableConfigureInfomation(long timeout) {
        try {
            return env.getConfig(dataId, group, timeout);
        }
        catch (IOException ioe) {
            DiamondEnv.log.warn("[get-config] " + dataId + ", " + group + ", " + ioe, ioe);
            return null;
        }
    }
}
