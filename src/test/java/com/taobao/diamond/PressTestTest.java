/*
 * Checks two workers built for indices 0 and 499, which share a dataId while index 500 does not.
 * Against the stub server on 8080, they must drive PressTest.receiveCount to exactly 2 after a
 * first publish and to 4 after a second.
 */
package com.taobao.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PressTestTest {

    @Test(timeout = 150000)
    public void subscribersOfOneDataIdReceiveEachPublish() throws Exception {
        System.setProperty("diamond.server", "127.0.0.1");
        StubServer.start();
        Worker first = new Worker(0);
        Worker last = new Worker(499);
        assertEquals(first.dataId, last.dataId);
        assertNotEquals(first.dataId, new Worker(500).dataId);

        publish(first, "first");
        for (Worker worker : new Worker[] { first, last }) {
            Thread thread = new Thread(worker);
            thread.setDaemon(true);
            thread.start();
        }
        awaitReceiveCount(2, 70000);
        publish(first, "second");
        awaitReceiveCount(4, 10000);
    }

    static void publish(Worker worker, String content) {
        // The nanoTime suffix makes each publish differ from anything a reused server already
        // holds, so its MD5 changes.
        PressTest.newContent = content + System.nanoTime();
        worker.env.publishSingle(worker.dataId, null, PressTest.newContent);
    }

    static void awaitReceiveCount(int expected, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (PressTest.receiveCount.get() < expected && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // The extra half second lets surplus deliveries arrive, so the exact equality also catches
        // over-notification.
        Thread.sleep(500);
        assertEquals(expected, PressTest.receiveCount.get());
    }
}
