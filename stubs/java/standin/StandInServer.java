/*
 * Stand-in for the maker's servers (statistics, health reports, AB tests, ad images). One small HTTP server
 * on loopback, at the address of the setting "server.address" (a system property, set in pom.xml for the
 * tests and the start). It keeps every request it gets, so a test or the launcher can see what arrived,
 * and answers each path from its routes; a path with no route gets an empty 200.
 * Routes it has from the start: "/abtest" (AB configs from stubs/data/abtest/<id>.json for the ids asked,
 * in the AB server's form) and "/adimage" (the stand-in ads' placeholder image, stubs/data/ad-image.png).
 * The stand-ins' reports ("/adstat", "/abstat") come through post().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    /** One request the server got. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.length == 0 ? "" : " " + text());
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        final int status;
        final String type;
        public final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Answers the requests of one path. */
    public interface Route {
        Response answer(Request request) throws IOException;
    }

    private static HttpServer server;
    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<Request>());
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();

    static {
        ROUTES.put("/abtest", StandInServer::abTest);
        ROUTES.put("/adimage", request -> new Response(200, "image/png", Files.readAllBytes(Paths.get("stubs/data/ad-image.png"))));
    }

    private StandInServer() {
    }

    /**
     * The AB server: {"success":true,"datas":{"infos":{..}}} for one id asked ("sid"), "infos_<id>" for
     * each of several; an id with no file in stubs/data/abtest is left out.
     */
    public static Response abTest(Request request) throws IOException {
        String ids = "";
        for (String pair : (request.query == null ? "" : request.query).split("&")) {
            if (pair.startsWith("sid=")) {
                ids = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        String[] sids = ids.isEmpty() ? new String[0] : ids.split(",");
        StringBuilder datas = new StringBuilder();
        for (String sid : sids) {
            Path file = Paths.get("stubs/data/abtest", sid.trim() + ".json");
            if (Files.isRegularFile(file)) {
                datas.append(datas.length() == 0 ? "" : ",").append(sids.length == 1 ? "\"infos\"" : "\"infos_" + sid.trim() + "\"")
                        .append(':').append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim());
            }
        }
        String body = "{\"success\":true,\"datas\":{" + datas + "}}";
        return new Response(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The address every client of the stand-in server reads: the setting "server.address". */
    public static String address() {
        return System.getProperty("server.address");
    }

    /** Posts a report to a path at {@link #address()} on a thread of its own; the answer is not read. */
    public static void post(final String path, final String body) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address() + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException ignored) {
            }
        }, "report " + path).start();
    }

    /** Starts the server once, at the port of {@link #address()}; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(address());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    /** Adds or replaces the route of one path (its first segment, as "/ins"). */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** A copy of every request received so far, in order. */
    public static List<Request> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    public static void clear() {
        RECEIVED.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(),
                readAll(exchange.getRequestBody()));
        RECEIVED.add(request);
        String first = uri.getPath().replaceFirst("^(/[^/]*).*", "$1");
        Route route = ROUTES.get(first);
        Response response = route == null ? new Response(200, "text/plain", new byte[0]) : route.answer(request);
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
