// Stand-in for the app's outside servers (the b2c JSON-RPC backend, preplay/advert/media hosts, the
// licence server and the stats hit collectors), run on loopback by the tests and the start.
// Files under the class path folder backend/ are served by path ({{base}} in text files becomes this
// server's URL); POST /rpc/... is JSON-RPC 2.0; every request is recorded for the hit collectors.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import net.minidev.json.JSONValue;

public class Backend {
    /** A request as the server received it. */
    public static class Request {
        public final String method, path, query, body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
            }
            return null;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Properties catalogue = new Properties();
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    public Backend(int port) throws IOException {
        try (InputStream in = resource("catalogue.properties")) {
            if (in != null) catalogue.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start() throws IOException {
        return new Backend(0);
    }

    public void stop() {
        server.stop(0);
    }

    /** This server's URL for a path, e.g. url("/rpc/drm/"). Uses the name localhost. */
    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public List<Request> requests(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) if (r.path.startsWith(pathPrefix)) out.add(r);
        }
        return out;
    }

    /** Serves data at path (e.g. "/subs/test.stl") besides the files under backend/. */
    public void put(String path, byte[] data) {
        files.put(path, data);
    }

    /** The next count requests under pathPrefix answer 500. */
    public void failNext(String pathPrefix, int count) {
        synchronized (failures) {
            failures.put(pathPrefix, count);
        }
    }

    private boolean shouldFail(String path) {
        synchronized (failures) {
            for (Map.Entry<String, Integer> e : failures.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getValue() > 0) {
                    e.setValue(e.getValue() - 1);
                    return true;
                }
            }
        }
        return false;
    }

    private static InputStream resource(String name) {
        return Backend.class.getClassLoader().getResourceAsStream("backend/" + name);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        synchronized (requests) {
            requests.add(new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    new String(body, StandardCharsets.UTF_8), new HashMap<>(ex.getRequestHeaders())));
        }
        try {
            if (shouldFail(path)) {
                send(ex, 500, "text/plain", "failure".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/hit/")) {
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/rpc/") && "POST".equals(ex.getRequestMethod())) {
                send(ex, 200, "application/json", rpc(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        } finally {
            ex.close();
        }
    }

    private String rpc(String body) {
        JSONRPC2Request request;
        try {
            request = JSONRPC2Request.parse(body);
        } catch (JSONRPC2ParseException e) {
            return new JSONRPC2Response(JSONRPC2Error.PARSE_ERROR, null).toJSONString();
        }
        Object id = request.getID();
        Map<String, Object> params = request.getNamedParams();
        switch (request.getMethod()) {
            case "prePlayData": {
                String file = params == null ? null : catalogue.getProperty("cpid." + params.get("cpid"));
                if (file == null && params != null) file = catalogue.getProperty("media." + params.get("mediaId"));
                String json = file == null ? null : text(file);
                if (json == null) {
                    return new JSONRPC2Response(new JSONRPC2Error(13404, "Media not found",
                            JSONValue.parse("{\"type\":\"NOT_FOUND\",\"code\":13404,\"userMessage\":\"Media not found\"}")), id).toJSONString();
                }
                return new JSONRPC2Response(JSONValue.parse(json), id).toJSONString();
            }
            case "getPseudoLicense": {
                // A licence server: this stand-in refuses every request. A pseudo licence is
                // refused in the licence's own "resp" form (no licence, an error text).
                Map<String, Object> resp = new HashMap<>();
                resp.put("status", "error");
                resp.put("errcode", 13441);
                resp.put("err_text", "Licence refused for source " + (params == null ? null : params.get("sourceId")));
                Map<String, Object> result = new HashMap<>();
                result.put("resp", resp);
                return new JSONRPC2Response(result, id).toJSONString();
            }
            case "getWidevineLicense":
                // A licence server: this stand-in refuses every request.
                return new JSONRPC2Response(new JSONRPC2Error(13441, "Unauthorized",
                        JSONValue.parse("{\"type\":\"AUTH\",\"code\":13441,\"userMessage\":\"Licence refused\"}")), id).toJSONString();
            default:
                return new JSONRPC2Response(JSONRPC2Error.METHOD_NOT_FOUND, id).toJSONString();
        }
    }

    /** A text file of the catalogue with {{base}} replaced by this server's URL, or null. */
    public String text(String name) {
        try (InputStream in = resource(name)) {
            return in == null ? null : new String(readAll(in), StandardCharsets.UTF_8).replace("{{base}}", url(""));
        } catch (IOException e) {
            return null;
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        // An advert request carries its parameters as path segments after the placement
        // (".../video/key=a,b/aocodetype=1/..."): it gets the placement's file (".../video.xml").
        int adParams = path.indexOf("/key=");
        if (adParams > 0) path = path.substring(0, adParams) + ".xml";
        byte[] data = files.get(path);
        if (data == null) try (InputStream in = resource(path.substring(1))) {
            if (in == null || path.endsWith("/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            data = readAll(in);
        }
        String type = contentType(path);
        if (type.startsWith("text") || type.endsWith("json") || type.endsWith("xml") || type.endsWith("mpegurl")) {
            data = new String(data, StandardCharsets.UTF_8).replace("{{base}}", url("")).getBytes(StandardCharsets.UTF_8);
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = Integer.parseInt(se[0].trim());
            int end = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Integer.parseInt(se[1].trim()), data.length - 1) : data.length - 1;
            if (start >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(data, start, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, type, part);
        } else {
            send(ex, 200, type, data);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) return "application/json";
        if (path.endsWith(".xml")) return "application/xml";
        if (path.endsWith(".mpd")) return "application/dash+xml";
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.endsWith(".srt") || path.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
