package com.taobao.diamond;

import java.net.Socket;

// starts stubs/DiamondServer.java once a test run, unless 8080 already answers
public class StubServer {

    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        Process stub = new ProcessBuilder("java", "stubs/DiamondServer.java").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        // Waits at most 300 × 100 ms, about 30 s, and returns silently even if the port never
        // opens.
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 8080)) {
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
