/*
 * Stand-in for the app's backend, which we can't have: a small working replacement on 127.0.0.1.
 * One port serves every host the app names (util/HttpUrl points them all here with the system
 * property lawyer.server):
 *   - servlet form POSTs with an "action" field on /cooperation/{app,service,ixtemex}/servlet.jspx
 *     and the SMS-code POSTs on /projects/<any>/common_servlet.jspx: plain-text or JSON replies;
 *   - the REST API under /v1/: {"data": ...} or {"error": {"message": ...}};
 *   - static files: stubs/server/files/ and the images uploaded while it runs.
 * Data lives in memory, seeded from stubs/server/data/*.json. Run: see README.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A servlet action or REST call: what it was sent. */
    public static class Call {
        public final String method;
        public final String path;
        /** For a REST prefix route, the rest of the path after the prefix. */
        public String tail = "";
        public final Map<String, String> params = new HashMap<>();
        /** Uploaded files by form field name: the path they are served under. */
        public final Map<String, String> files = new LinkedHashMap<>();

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A REST error: replied as {"error": {"message": ...}}. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    public interface Handler {
        /** A String is sent as text, anything else as JSON (servlet); REST wraps it in "data". */
        Object handle(Call call);
    }

    public final Store store;
    private final File filesDir;
    private final Map<String, Handler> actions = new HashMap<>();
    private final Map<String, Handler> rest = new LinkedHashMap<>();
    private final Map<String, Handler> pages = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer server;

    public StandInServer(File baseDir) throws IOException {
        store = new Store(new File(baseDir, "data"));
        filesDir = new File(baseDir, "files");
        AccountActions.register(this);
        CourseActions.register(this);
        FavouriteActions.register(this);
        NewsActions.register(this);
        ComplainActions.register(this);
        BookingActions.register(this);
        LawyerActions.register(this);
        ServeActions.register(this);
    }

    /** A servlet action, e.g. "#login"; the same name answers on every servlet path. */
    public void action(String name, Handler handler) {
        actions.put(name, handler);
    }

    /** A REST route: "GET /v1/news" exactly, or "GET /v1/news/comments/" for every path below it. */
    public void rest(String route, Handler handler) {
        rest.put(route, handler);
    }

    /** A generated HTML page for every GET path below the prefix, e.g. "/news/". */
    public void page(String prefix, Handler handler) {
        pages.put(prefix, handler);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Call call = new Call(exchange.getRequestMethod(), path);
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            readBody(exchange, call);
            if (path.endsWith("servlet.jspx")) {
                servlet(exchange, call);
            } else if (path.startsWith("/v1/")) {
                rest(exchange, call);
            } else if (!page(exchange, call)) {
                file(exchange, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void servlet(HttpExchange exchange, Call call) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains("JSESSIONID=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
        }
        Handler handler = actions.get(call.get("action"));
        if (handler == null) {
            send(exchange, 404, "text/plain", ("no action " + call.get("action")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object reply;
        synchronized (store) {
            reply = handler.handle(call);
        }
        if (reply instanceof String) {
            send(exchange, 200, "text/plain", ((String) reply).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", JSON.toJSONBytes(reply));
        }
    }

    private void rest(HttpExchange exchange, Call call) throws IOException {
        Handler handler = null;
        for (Map.Entry<String, Handler> route : rest.entrySet()) {
            String[] parts = route.getKey().split(" ", 2);
            if (!parts[0].equals(call.method)) {
                continue;
            }
            if (parts[1].equals(call.path) || parts[1].endsWith("/") && call.path.startsWith(parts[1])) {
                call.tail = call.path.substring(parts[1].length());
                handler = route.getValue();
                break;
            }
        }
        if (handler == null) {
            send(exchange, 404, "text/plain", ("no route " + call.method + " " + call.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            synchronized (store) {
                reply.put("data", handler.handle(call));
            }
        } catch (Fail e) {
            JSONObject error = new JSONObject();
            error.put("message", e.getMessage());
            reply.put("error", error);
        }
        send(exchange, 200, "application/json", JSON.toJSONBytes(reply));
    }

    private boolean page(HttpExchange exchange, Call call) throws IOException {
        for (Map.Entry<String, Handler> page : pages.entrySet()) {
            if (call.path.startsWith(page.getKey())) {
                call.tail = call.path.substring(page.getKey().length());
                Object html;
                synchronized (store) {
                    html = page.getValue().handle(call);
                }
                send(exchange, html == null ? 404 : 200, "text/html", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
                return true;
            }
        }
        return false;
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        byte[] data;
        synchronized (uploads) {
            data = uploads.get(path);
        }
        File file = new File(filesDir, path);
        if (data == null && file.isFile() && file.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
            data = Files.readAllBytes(file.toPath());
        }
        if (data == null) {
            send(exchange, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".gif") ? "image/gif" : path.endsWith(".xml") ? "text/xml"
                : path.endsWith(".html") ? "text/html" : "application/octet-stream";
        send(exchange, 200, type, data);
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    private String keepUpload(String name, byte[] data) {
        String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + suffix;
        synchronized (uploads) {
            uploads.put(path, data);
        }
        return path;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        boolean text = type.startsWith("text/") || type.equals("application/json");
        exchange.getResponseHeaders().set("Content-Type", text ? type + "; charset=UTF-8" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void readBody(HttpExchange exchange, Call call) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call);
        } else {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), call.params);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // the body starts with "--boundary": prefix CRLF so every part starts after a delimiter
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 <= data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int next = indexOf(data, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, headerEnd + 4, next);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                call.files.put(name, keepUpload(filename, content));
            } else if (name != null) {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** java standin.StandInServer [port] [stubs/server]: serves until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "stubs/server"));
        server.start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }
}
