/*
 * Stand-in for the platform server (the game's server): an in-process HTTP server on 127.0.0.1 at a
 * free port. It keeps its state in memory and answers each `mid` the SDK posts from the request's
 * fields. Pages (the micro-end game page and others) are served by GET from `pages`.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class PlatformServer {
    /** One platform action: its answer to the posted fields (error_code 0 is added when absent). */
    public interface Mid {
        JSONObject answer(Map<String, String> fields) throws Exception;
    }

    public final Map<String, Mid> mids = new ConcurrentHashMap<String, Mid>();
    /** Every posted request's fields, in order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Path (without the leading slash) to page text served by GET. */
    public final Map<String, String> pages = new ConcurrentHashMap<String, String>();
    /** Path (without the leading slash) to PNG bytes served by GET. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    /** Orders the platform created, by order_sn: create_time (seconds), pay_amount, get_payment (1 when paid). */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    /** The player of a uid on a server, as update_played_server told it: key uid + "/" + server id. */
    public final Map<String, String> players = new ConcurrentHashMap<String, String>();
    public final String url;
    private final HttpServer server;
    private int nextId = 1;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        PackageMids.register(this);
        PayMids.register(this);
        NotificationMids.register(this);
        StartupMids.register(this);
        GooglePayMids.register(this);
        ExtrasMids.register(this);
        AccountMids.register(this);
    }

    public void stop() {
        server.stop(0);
    }

    /** A new id, unique within this server, such as "uid-3". */
    public synchronized String newId(String prefix) {
        return prefix + "-" + (nextId++);
    }

    /** The fields of the last request with this mid, or null. */
    public Map<String, String> last(String mid) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (mid.equals(requests.get(i).get("mid"))) return requests.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body = null;
        String type = "application/json; charset=utf-8";
        String path = exchange.getRequestURI().getPath().substring(1);
        if (images.containsKey(path)) {
            type = "image/png";
        } else if ("POST".equals(exchange.getRequestMethod()) && path.isEmpty()) {
            Map<String, String> fields = parseForm(read(exchange.getRequestBody()));
            requests.add(fields);
            body = answer(fields).toString();
        } else if (pages.containsKey(path)) {
            body = pages.get(path);
            type = "text/html; charset=utf-8";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body == null ? images.get(path) : body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject answer(Map<String, String> fields) {
        try {
            Mid mid = mids.get(String.valueOf(fields.get("mid")));
            if (mid == null) return error(404, "unknown mid " + fields.get("mid"));
            JSONObject json = mid.answer(fields);
            if (!json.has("error_code")) json.put("error_code", 0);
            return json;
        } catch (Exception e) {
            return error(500, String.valueOf(e.getMessage()));
        }
    }

    public static JSONObject error(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", code);
            json.put("error_msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** A 32x32 PNG of one solid colour (0xRRGGBB). */
    public static byte[] solidPng(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        return out.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }
}
