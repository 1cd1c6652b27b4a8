/*
 * Runs a long-polling load test. main starts one Worker thread per virtual user, with the count
 * taken from the first argument, then waits five minutes. After that it loops forever over the
 * subscribed data IDs: it publishes new content to each one and checks whether every subscriber
 * received it. Worker constructors fill subCount, and Worker listeners increment receiveCount, so
 * these static fields are how the two classes share state.
 */
package com.taobao.diamond;

import com.taobao.diamond.client.impl.DiamondEnv;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PressTest {

    /**
     * The start timestamp makes the data IDs distinct for each run.
     */
    static final String dataIdPreffix = "Diamond-longPulling-" + System.currentTimeMillis() + "-";
    /**
     * Maps each data ID to the number of workers subscribed to it; main compares receiveCount
     * against this number.
     */
    static final ConcurrentHashMap<String, AtomicInteger> subCount = new ConcurrentHashMap<String, AtomicInteger>();
    /**
     * Volatile so that listener threads compare against the most recently published content.
     */
    static volatile String newContent;
    static AtomicInteger receiveCount = new AtomicInteger(0);

    public static void main(String[] args) throws Exception {
        // A missing or non-numeric first argument throws before any thread starts.
        int vusers = Integer.parseInt(args[0]);
        DiamondEnv env = new DiamondEnv(System.getProperty("diamond.server", "10.232.6.42"));
        // 启动所有虚拟用户
        for (int i = 0; i < vusers; i++) {
            new Thread(new Worker(i)).start();
        }

        // 等一会儿，给所有虚拟用户准备时间，实际测试时需要根据虚拟用户量来定时间
        System.out.println("sleep for 5 minutes");
        // 300000 ms is five minutes, which is longer than any worker's random startup sleep of up
        // to 59 seconds.
        Thread.sleep(300000);

        System.out.println("wake up after sleep");

        // 开始无限循环
        while (true) {
            // For example, 1200 users give three IDs with subscriber counts of 500, 500 and 200.
            for (String modifyDataId : subCount.keySet()) {
                // The date suffix makes each round's content differ from the last, so listeners
                // count only this publish.
                newContent = // 生成新内容，这里用一个字符串，内容由一串数字重复而成
                        "111111111111111111111111111111111111111111111111111111111122222222222222222222222222222222222222222222222222222222223333333333333333333333333333333333333333333333333333333333444444444444444444444444444444444444444444444444444444444455555555555555555555555555555555555555555555555555555555556666666666666666666666666666666666666666666666666666666666666666666677777777777777777777777777777777777777777777777777777777777777777777788888888888888888888888888888888888888888888888888888888888888888888889999999999999999999999999999999999999999999999999999999999999999999999999900000000000000000000000000000000000000000000000000000000000000000000000000111111111111111111111111111111111111111111111111111111111111111111111111111" + //
                                new Date().toString();

                // 计数器清零
                receiveCount.set(0);

                // 发送这个内容
                env.publishSingle(modifyDataId, null, newContent);
                System.out.println("\n\nmodify " + modifyDataId);
                // The loop below ends when every subscriber has reported or 10000 ms have passed;
                // otherwise the result prints NOK.
                long waitBegin = System.currentTimeMillis();

                // 等待这个内容就绪，最多等待10秒
                while (receiveCount.get() != subCount.get(modifyDataId).get()
                        && System.currentTimeMillis() - waitBegin <= 10000) {
                    Thread.sleep(100);
                    System.out.println("receiveCount: " + receiveCount.get());
                }

                // 输出接收数量以及完整性
                System.out.println("receiveCount: " + receiveCount.get() + ", "
                        + (receiveCount.get() == subCount.get(modifyDataId).get() ? "OK" : "NOK"));

                // 给机器休息时间
                Thread.sleep(10000);
            }
        }
    }
}
