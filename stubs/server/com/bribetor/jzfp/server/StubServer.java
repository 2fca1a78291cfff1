/*
 * Binds an HttpServer to the loopback address and sends every path to serve. serve strips leading
 * slashes and looks up a handler by the full path. If that fails it tries the path without its
 * first segment, so "app/x" and "x" reach the same handler, and then the "files" route for any
 * path containing "files/". Each handler runs while holding the store's lock, so requests change
 * the shared data one at a time. Req decodes the query string before the body, so body values
 * replace query values of the same name, and a JSON "param" field is unpacked last. A null result
 * gives an empty 404, and an exception gives a 500 with a fail body.
 */
package com.bribetor.jzfp.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: a small HTTP server on the JDK's com.sun.net.httpserver.
 * Every path the app calls is routed to a handler that answers from the in-memory {@link Store}
 * (loaded from the seed files in stubs/server/data, or the folder named by -Dstub.data).
 * Parameters may come as a query string, a url-encoded or multipart form, or a JSON object body.
 */
public class StubServer {

    /** Answers one request; returns a Map/List (sent as JSON), a String (sent as text), a File (its bytes) or null (404). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final ObjectMapper JSON = new ObjectMapper();
    /** The segment the app's paths are served under, as in src/main/assets/config.properties. */
    static final String APP = "app/";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> sqlKeys = new HashMap<>();
    final Store store;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        route("dataService/doExec", r -> {
            Handler h = sqlKeys.get(r.s("sqlKey"));
            return h == null ? Api.fail("未知的sqlKey：" + r.s("sqlKey")) : h.handle(r);
        });
        SysApi.register(this);
        AccountApi.register(this);
        FamilyApi.register(this);
        VillageApi.register(this);
        LogApi.register(this);
        MonitoredApi.register(this);
        MeasureApi.register(this);
        CountyApi.register(this);
        HouseholdApi.register(this);
        HouseholdSubApi.register(this);
        AnalysisApi.register(this);
        FpcxApi.register(this);
        SignApi.register(this);
        WorkStatApi.register(this);
        QualityApi.register(this);
        ZpfpApi.register(this);
    }

    /** Starts a server on the given port (0 = any free port) with the seed data. */
    public static StubServer start(int port) throws IOException {
        String dir = System.getProperty("stub.data", "stubs/server/data");
        StubServer s = new StubServer(port, new Store(new File(dir)));
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app is pointed at, of the shipped setting's form (…/app/); paths are also answered at the root. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/" + APP;
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** The handler of a path, or null (so a group can answer some requests of a path and pass on the rest). */
    Handler handler(String path) {
        return routes.get(path);
    }

    void sqlKey(String key, Handler h) {
        sqlKeys.put(key, h);
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        int slash = path.indexOf('/');
        if (h == null && slash > 0) {
            h = routes.get(path.substring(slash + 1));
        }
        if (h == null && path.contains("files/")) {
            h = routes.get("files");
        }
        return h;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Handler h = find(path);
            if (h == null) {
                status = 404;
                out = JSON.writeValueAsBytes(Api.fail("无此接口：" + path));
            } else {
                Req r = new Req(path, ex);
                Object res;
                synchronized (store) {
                    res = h.handle(r);
                }
                if (res == null) {
                    status = 404;
                    out = new byte[0];
                } else if (res instanceof File) {
                    out = Files.readAllBytes(((File) res).toPath());
                    type = Files.probeContentType(((File) res).toPath());
                    type = type == null ? "application/octet-stream" : type;
                } else if (res instanceof String) {
                    out = ((String) res).getBytes(StandardCharsets.UTF_8);
                    type = ((String) res).startsWith("<") ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8";
                } else {
                    out = JSON.writeValueAsBytes(res);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = JSON.writeValueAsBytes(Api.fail("服务器内部错误：" + e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One decoded request: all parameters as strings, uploaded files by field name. */
    public static class Req {
        public final String path;
        /** The server's base URL as the client reached it (ends with "/"). */
        public final String base;
        public final Map<String, String> p = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        Req(String path, HttpExchange ex) throws IOException {
            this.path = path;
            this.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + (path.startsWith(APP) ? APP : "");
            form(ex.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (ct.startsWith("multipart/")) {
                multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (ct.contains("json") || text.startsWith("{")) {
                json(text);
            } else {
                form(text);
            }
            if (p.containsKey("param") && p.get("param").trim().startsWith("{")) {
                json(p.get("param"));
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void json(String s) throws IOException {
            Map<?, ?> m = JSON.readValue(s, Map.class);
            for (Map.Entry<?, ?> e : m.entrySet()) {
                Object v = e.getValue();
                p.put(String.valueOf(e.getKey()), v == null ? null
                        : v instanceof Map || v instanceof java.util.List ? JSON.writeValueAsString(v) : String.valueOf(v));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String delim = "--" + boundary;
            int pos = all.indexOf(delim);
            while (pos >= 0) {
                int start = pos + delim.length();
                if (all.startsWith("--", start)) {
                    break;
                }
                int next = all.indexOf("\r\n" + delim, start);
                if (next < 0) {
                    break;
                }
                String part = all.substring(start + 2, next);
                int sep = part.indexOf("\r\n\r\n");
                String head = part.substring(0, Math.max(sep, 0));
                byte[] data = part.substring(sep + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    String fn = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    files.put(name, new Upload(new String(fn.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), data));
                } else {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }

        /** The value, or "" when missing, null or the text "null" (the app sends all three for "no filter"). */
        public String s(String key) {
            String v = p.get(key);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        public String s(String key, String def) {
            String v = s(key);
            return v.isEmpty() ? def : v;
        }

        public int i(String key, int def) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String name;
        public final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** Runs the server standalone: java ... StubServer [port] (default 18080, the port of the shipped server.url setting). */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server at " + s.getUrl());
    }
}
