/*
 * Simulates one virtual user. The constructor picks a data ID shared by a group of users and
 * counts itself in PressTest.subCount. run sleeps a random time, registers a listener that
 * increments PressTest.receiveCount when the received text equals PressTest.newContent, then
 * long-polls endlessly through ClientWorker.checkServerConfigInfo.
 */
package com.taobao.diamond;

import com.taobao.diamond.client.impl.ClientWorker;
import com.taobao.diamond.client.impl.DiamondEnv;
import com.taobao.diamond.manager.ManagerListenerAdapter;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

class Worker implements Runnable {

    final String dataId;

    @Override
    public void run() {
        // 随机休息，模拟虚拟用户间的速度差
        randomSleep();
        env.addListeners(dataId, null, Arrays.asList(new ManagerListenerAdapter() {
            @Override
            public void receiveConfigInfo(String configInfo) {
                // 收到正确的内容，就累加计数器
                if (null != configInfo && configInfo.equals(PressTest.newContent)) {
                    PressTest.receiveCount.incrementAndGet();
                }
            }
        }));
        // 循环执行长轮询
        while (true) {
            ClientWorker.checkServerConfigInfo(env);
        }
    }

    static void randomSleep() {
        try {
            // nextInt(60) yields 0 to 59; Math.max turns 0 into 1, so the sleep lasts 1 to 59
            // seconds.
            int seconds = new Random().nextInt(60);
            Thread.sleep(1000 * Math.max(1, seconds));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 每500个虚拟用户共用一个dataId
    Worker(int vuserId) {
        // Integer division groups users, for example vuserId 1234 gives suffix 2.
        dataId = PressTest.dataIdPreffix + (vuserId / 500);
        // putIfAbsent lets the first worker of a group create the counter; the next line then
        // increments it.
        PressTest.subCount.putIfAbsent(dataId, new AtomicInteger());
        PressTest.subCount.get(dataId).incrementAndGet();
    }

    /**
     * Each worker gets its own DiamondEnv.
     */
    final DiamondEnv env = new DiamondEnv(System.getProperty("diamond.server", "10.232.6.42"));
}
