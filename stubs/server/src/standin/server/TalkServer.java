// Stand-in for the app's own HTTP server (the API under Constant.BASE_URL): an in-memory server on
// com.sun.net.httpserver. This file holds start/stop, routing, form and multipart parsing, the JSON
// writer, GET serving of uploaded files and the market page that MarketVersionChecker reads.
// Every answer is computed from the state in Store; see the area files for the endpoints.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class TalkServer {

    /** One endpoint: answers a Map (sent as JSON) or a String (sent as plain text). */
    interface Api {
        Object call(Store s, Req r);
    }

    /** A request's params (query string, form or multipart text parts) and uploaded files. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        /** A missing param is "" (AQuery leaves null values out). */
        String p(String key) {
            return params.getOrDefault(key, "");
        }
    }

    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** While true the server is out of reach, as with no network: each connection closes unanswered. */
    public static volatile boolean offline;
    /** Connections closed unanswered while offline. */
    public static final AtomicInteger refused = new AtomicInteger();

    private static final Map<String, Api> ROUTES = new HashMap<>();
    private static HttpServer http;
    private static ExecutorService pool;
    private static Store store;

    static {
        MemberApi.register();
        FriendApi.register();
        PeopleApi.register();
        PointApi.register();
        SettingApi.register();
        ChatApi.register();
        SingoApi.register();
    }

    private TalkServer() {
    }

    /** Paths are registered without a trailing slash; both forms are served. */
    static void route(String path, Api api) {
        ROUTES.put(path, api);
    }

    /** Starts on 127.0.0.1 with a fresh Store (settings read now); port 0 picks a free port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new Store();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "talkserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", TalkServer::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** The running server's state, for tests that set what the app cannot (e.g. suspension). */
    public static synchronized Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("talkserver.port", 8080);
        System.out.println("http://127.0.0.1:" + start(port));
    }

    private static void handle(HttpExchange ex) throws IOException {
        if (offline) {
            refused.incrementAndGet();
            ex.close();
            return;
        }
        try {
            answer(ex);
        } catch (RuntimeException e) {
            // A fault of this stand-in: shown on the console and as a 500, never hidden.
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Req req = parse(ex);
        Store s = store();
        Api api = ROUTES.get(path);
        if (api != null) {
            Object answer;
            synchronized (s) {
                answer = api.call(s, req);
            }
            if (answer instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                StringBuilder sb = new StringBuilder();
                json(sb, answer);
                send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/market/details")) {
            // The setting talkserver.market_version is read on each request, so a test can change it.
            String page = "<html><body><div><span itemprop=\"softwareVersion\">"
                    + System.getProperty("talkserver.market_version", "1.0")
                    + "</span></div></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] file;
            synchronized (s) {
                file = s.files.get(path);
            }
            if (file != null) {
                send(ex, 200, imageType(file), file);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) {
            return "image/jpeg";
        }
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    // ---- request parsing ----

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        form(req, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().contains("multipart/form-data")) {
            multipart(req, body, boundary(type));
        } else if (body.length > 0) {
            form(req, new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void form(Req req, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** AQuery sends "multipart/form-data;charset=utf-8;boundary=*****". */
    private static String boundary(String type) {
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                return part.substring(9).replace("\"", "");
            }
        }
        return "*****";
    }

    private static void multipart(Req req, byte[] raw, String boundary) {
        // A leading CRLF lets the first delimiter be found like the others.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write('\r');
        buf.write('\n');
        buf.writeBytes(raw);
        byte[] body = buf.toByteArray();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null) {
                    req.files.put(name, new Upload(fileName, data));
                } else if (name != null) {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        String lower = head.toLowerCase();
        int i = -1;
        do {
            i = lower.indexOf(key + "=\"", i + 1);
        } while (i > 0 && Character.isLetter(lower.charAt(i - 1)));
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 2;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- JSON writing ----

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> result(boolean ok) {
        return obj("result", ok ? "true" : "false");
    }

    /** {"result":"true", key:[], ...}: the parallel arrays of a list, filled by row(). */
    static Map<String, Object> cols(String... keys) {
        Map<String, Object> m = result(true);
        for (String k : keys) {
            m.put(k, new ArrayList<>());
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static void row(Map<String, Object> cols, Object... values) {
        int i = 0;
        for (Object v : cols.values()) {
            if (v instanceof List) {
                ((List<Object>) v).add(values[i++]);
            }
        }
    }

    /** Never writes JSON null: a missing value is "". */
    static void json(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                sb.append(sep);
                json(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            String s = v == null ? "" : v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
