// Stands in for the app's API and media server: JDK HttpServer answering every host name by path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it in-process with {@link #start(int)} (0 = any free port) and stop it with {@link #stop()},
 * or from the command line: {@code java -cp CLASSES:gson.jar stubserver.StubServer [PORT]}.
 * The app reaches it through the JVM proxy setting
 * ({@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT}), so requests arrive in absolute form
 * ({@code GET http://api.example/api/slide}); plain requests ({@code GET /api/slide}) work too.
 * The seed data is read from {@code stubs/server/data} under the working folder.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8089;

    private static HttpServer server;
    private static ExecutorService pool;
    private static Api api;

    /** Loads the seed data afresh and serves it; returns the bound port. A running instance is stopped first. */
    public static synchronized int start(int port) throws IOException {
        File dataDir = new File("stubs/server/data");
        stop();
        api = new Api(dataDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newFixedThreadPool(6, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", StubServer::serve);
        server.start();
        int bound = server.getAddress().getPort();
        System.out.println("[服务] 已启动，端口 " + bound + "，数据目录 " + dataDir.getAbsolutePath());
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
        }
    }

    /** The last captcha "texted" to this phone, or null. */
    public static String lastCaptcha(String phone) {
        return api == null ? null : api.lastCaptcha(phone);
    }

    /** The last new password "texted" to this phone by the password reset, or null. */
    public static String lastPassword(String phone) {
        return api == null ? null : api.lastPassword(phone);
    }

    /** The picks this phone sent in that event's web questionnaire, space-separated, or null. */
    public static String qaPicks(String phone, String huodongId) {
        return api == null ? null : api.qaPicks(phone, huodongId);
    }

    /** Sets the version code that /api/apk offers (the seed offers 2, above the app's 1). */
    public static void setApkVersionCode(int code) {
        api.setApkVersionCode(code);
    }

    /**
     * Keeps the first n of the carousel's slides ("slides"), of the events ("events": the first ten are the evaluation
     * block's open ones) or of the recommendations ("recommends").
     */
    public static void keep(String list, int n) {
        api.keep(list, n);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            Api.Reply reply = api.handle(ex.getRequestMethod(), path, params);
            System.out.println("[服务] " + ex.getRequestMethod() + " " + uri + " -> " + reply.status);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty() || raw.indexOf('=') < 0) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
