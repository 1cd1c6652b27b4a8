/*
 * Publishes to a fresh dataId and reads it back through a DefaultDiamondManager with no listener,
 * then expects null for a dataId never published.
 */
package com.taobao.diamond.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.diamond.StubServer;
import com.taobao.diamond.client.impl.DiamondEnv;
import org.junit.Test;

public class DefaultDiamondManagerTest {

    @Test
    public void returnsPublishedContentOrNull() throws Exception {
        System.setProperty("diamond.server", "127.0.0.1");
        StubServer.start();
        String dataId = "manager-" + System.nanoTime();
        // Non-ASCII text, a space, = and & check that URL encoding round-trips through both client
        // and server.
        new DiamondEnv("127.0.0.1").publishSingle(dataId, "g", "内容 a=b&c");
        assertEquals("内容 a=b&c", new DefaultDiamondManager("g", dataId, null).getAvailableConfigureInfomation(3000L));
        assertNull(new DefaultDiamondManager("g", "unknown", null).getAvailableConfigureInfomation(3000L));
    }
}
