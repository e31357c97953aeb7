/*
 * Stand-in for the shop's server: a small HTTP server on 127.0.0.1 (port: the setting shop.port,
 * default 18080) that answers the app's api/... calls from the state in Store and serves the
 * placeholder images under /images/.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Starts, stops and routes the server. Tests call {@link #start()} once and may {@link #reset()}
 * the state and look at it through {@link #store()}.
 */
public class ShopServer {

    public static final int PORT = Integer.getInteger("shop.port", 18080);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static volatile Store store = Store.load();

    /** Starts the server in this process unless it is already running. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        // Requests are answered side by side; Store's synchronized methods keep its state whole.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Reloads the seed data. */
    public static void reset() {
        store = Store.load();
    }

    public static Store store() {
        return store;
    }

    /** The latest SMS code sent to mobile for type ("register" or "findpwd"), or null. */
    public static String lastCode(String mobile, String type) {
        return store.codes.get(mobile + "/" + type);
    }

    public static void main(String[] args) {
        start();
        System.out.println("Shop server stand-in on http://127.0.0.1:" + PORT + "/ (demo user 13800138000 / 123456)");
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = read(ex.getRequestBody());
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/images/") && !path.contains("..")) {
            InputStream res = ShopServer.class.getResourceAsStream(path);
            code = res == null ? 404 : 200;
            out = res == null ? new byte[0] : read(res);
            type = "image/png";
        } else {
            Map<String, Object> reply;
            try {
                if (path.equals("/api/up_image")) {
                    reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), in);
                } else {
                    reply = path.startsWith("/api/") ? store.call(path.substring(5), body(in)) : null;
                }
            } catch (RuntimeException e) {
                System.err.println("[shop server] " + path + ": " + e);
                reply = Store.err("请求有误");
            }
            code = reply == null ? 404 : 200;
            out = GSON.toJson(reply == null ? Store.err("接口不存在") : reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The app builds its JSON by hand; an empty body is an empty object. */
    @SuppressWarnings("deprecation")
    private static JsonObject body(byte[] in) {
        String text = new String(in, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = new JsonParser().parse(text);
        return e.getAsJsonObject();
    }

    /** multipart/form-data with fields user_id, type and the file part "file". */
    private static Map<String, Object> upload(String contentType, byte[] in) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps every byte to one char, so the file bytes survive the split.
        String all = new String(in, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (String part : all.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, part.length() - 2);
            if (key.equals("file")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return store.upload(fields.get("user_id"), fields.get("type"), file);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
