/*
 * Serves HTTP on the loopback address, turning each exchange into a Req from the query string and
 * a body that is either multipart or URL-encoded, and answering with a Res. Every request is
 * routed while holding the Store's lock, so handlers run one at a time even though the cached pool
 * accepts requests concurrently. Paths under /app/ go to NewApi, and /onlineconfig returns the
 * store's online config as JSON. Anything else goes to OldApi, and if OldApi returns null, media
 * answers from the store's uploads first and then from files under the media directory. Any
 * exception becomes a 500 text reply, and HEAD requests get headers without a body.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement backend for both generations of the app: the old API (api.jokes.example,
 * records.example:9080, media hosts), the new app's /app/* lists and likes, and the online
 * parameters (/onlineconfig). Requests come in origin form or, through an HTTP proxy setting, in
 * absolute form; both are routed by path.
 * Run from the project root:
 * javac -cp gson-2.10.1.jar -d out stubs/server/java/stubserver/*.java, then
 * java -cp out:gson-2.10.1.jar stubserver.ReplacementServer [port] [dataDir]
 * (defaults 18080 and stubs/server/data; listens on 127.0.0.1 only).
 */
public class ReplacementServer {

    /** One parsed request: query, form and multipart values together. */
    static class Req {
        String method, path, host;
        boolean absoluteForm;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String param(String name) {
            String v = params.get(name);
            return v == null || v.equals("null") ? null : v;
        }

        Integer intParam(String name, Integer def) {
            String v = param(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer: status, content type and body. */
    static class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Res json(String s) {
            return new Res(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Res text(int code, String s) {
            return new Res(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final OldApi oldApi;
    private final NewApi newApi;

    private ReplacementServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        oldApi = new OldApi(store);
        newApi = new NewApi(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static ReplacementServer start(int port, Path dataDir) {
        try {
            ReplacementServer s = new ReplacementServer(port, dataDir);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        ReplacementServer s = start(port, dataDir);
        System.out.println("ReplacementServer listening on 127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = parse(ex);
            synchronized (store) {
                res = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(res.code, head ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(res.body);
        }
    }

    private Res route(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("/app/")) return newApi.handle(r);
        if (path.equals("/onlineconfig")) return Res.json(new Gson().toJson(store.data.onlineConfig));
        Res old = oldApi.handle(r);
        if (old != null) return old;
        String rel = path.startsWith("/media/") ? path.substring(7) : path.substring(1);
        return media(rel);
    }

    /** Static files: uploads first, then data/media; "docs.example/help" style paths without a name. */
    private Res media(String rel) throws IOException {
        rel = URLDecoder.decode(rel, StandardCharsets.UTF_8);
        byte[] up = store.uploads.get(rel);
        if (up != null) return new Res(200, contentType(rel), up);
        Path f = store.mediaDir.resolve(rel).normalize();
        if (!f.startsWith(store.mediaDir.normalize()) || rel.isEmpty()) return Res.text(404, "not found");
        if (Files.isDirectory(f)) f = f.resolve("index.html");
        if (!Files.isRegularFile(f)) return Res.text(404, "not found: " + rel);
        return new Res(200, contentType(f.getFileName().toString()), Files.readAllBytes(f));
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".htm") || n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        r.absoluteForm = uri.getScheme() != null;
        String authority = r.absoluteForm ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
        r.host = authority == null ? "localhost" : authority;
        r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        parseForm(uri.getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && ct != null && ct.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, ct, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * multipart/form-data: a part with a filename, or with a non-text Content-Type, is a file;
     * the others are text values (UTF-8).
     */
    static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(body, start, end, r);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Req r) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int sep = 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            sep = 2;
        }
        if (headerEnd < 0 || headerEnd > end) return;
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                filename = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim().toLowerCase();
            }
        }
        if (name == null) return;
        byte[] value = new byte[end - (headerEnd + sep)];
        System.arraycopy(body, headerEnd + sep, value, 0, value.length);
        if (filename != null || (type != null && !type.startsWith("text/"))) r.files.put(name, value);
        else r.params.put(name, new String(value, StandardCharsets.UTF_8));
    }

    private static String attr(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) return piece.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
