// Stand-in for the config server, for local runs and tests: the client's wire format on port 8080,
// content kept in memory. Start it with: java stubs/DiamondServer.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DiamondServer {

    // "dataId group" -> content; also the monitor that polls wait on and publishes notify
    static final Map<String, String> configs = new HashMap<String, String>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(8080), 1024);
        server.createContext("/diamond-server/", DiamondServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String form = "POST".equals(method) ? new String(exchange.getRequestBody().readAllBytes(), UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (null == form ? "" : form).split("&")) {
            String[] nameValue = (pair + "=").split("=", -1);
            params.put(nameValue[0], URLDecoder.decode(nameValue[1], UTF_8));
        }
        System.out.println(method + " " + path + " " + params.get("dataId"));
        String key = params.get("dataId") + " " + params.get("group");
        String body = "";
        synchronized (configs) {
            if (path.endsWith("/version.txt")) {
                body = "stub-1.0";
            } else if (path.endsWith("/config") && "POST".equals(method)) {
                configs.put(key, params.get("content"));
                configs.notifyAll();
            } else if (path.endsWith("/config")) {
                body = configs.get(key);
            } else if (path.endsWith("/poll")) {
                body = poll(params.get("probe"), System.currentTimeMillis() + 30000);
            }
        }
        byte[] bytes = null == body ? new byte[0] : body.getBytes(UTF_8);
        exchange.sendResponseHeaders(null == body ? 404 : 200, 0 == bytes.length ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // Lines "dataId group" whose md5 differs from the probe's; waits for a publish until the deadline.
    static String poll(String probe, long deadline) {
        try {
            while (true) {
                StringBuilder changed = new StringBuilder();
                for (String line : probe.split("\n")) {
                    String[] f = line.split(" ", -1);
                    if (3 == f.length && !f[2].equals(md5(configs.get(f[0] + " " + f[1])))) {
                        changed.append(f[0]).append(' ').append(f[1]).append('\n');
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (changed.length() > 0 || left <= 0) {
                    return changed.toString();
                }
                configs.wait(left);
            }
        }
        catch (Exception e) {
            return "";
        }
    }

    static String md5(String content) throws Exception {
        return null == content ? "" : HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content.getBytes(UTF_8)));
    }
}
