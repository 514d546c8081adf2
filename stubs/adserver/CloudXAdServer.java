// Stand-in for the CloudX ad service's servers (an ad service is not rebuilt here; see README): a
// small HTTP server on this machine that the SDK is pointed at, answering from a config file the
// user writes. The file holds the SDK config the server hands out, plus two fields of its own:
// "appKey", the only key it accepts, and per ad unit "creative": {"file" (else the markup "adm"),
// "creativeType", "price" (CPM), "network", "playerConfig", "adapterExtras"}, what it bids for that
// unit, or a list of them, one bid each in that order. A URL field of the config that starts with
// "/" is on this server ("auctionEndpointURL": "/bid", telemetry endpoints), and so is a creative's
// ${AD_SERVER_URL} (as a VAST document's media file and tracking URLs).
//   POST /sdk (the config request): the config, 401 for another key
//   HEAD (prewarm): 200
//   POST to the auction endpoint: a bid for each of the ad unit's creatives; 204 for a unit with none
//   any other POST (telemetry): 204
//   GET /files/<name>: the file of that name beside the config (a video's media file), 404 for none
//   any other GET (an ad's tracking beacons): 204
// Each request prints one line, e.g. "[ad server] POST /sdk bearer=key -> 200".
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.cloudx.sdk.internal.testing.CXDebugConfig;
import io.cloudx.sdk.internal.testing.CXInitServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

@SuppressWarnings("deprecation")
public final class CloudXAdServer {
    private static int port;

    private final HttpServer server;
    private final Path configFile;
    private final String url;

    private CloudXAdServer(Path configFile) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), prepare()), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * Points the SDK at this machine, on a port kept free for the server, so that the SDK asks
     * here even before the server runs (it finds nobody listening then).
     */
    public static synchronized int prepare() throws IOException {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = probe.getLocalPort();
            }
            CXDebugConfig.INSTANCE.setInitServer(new CXInitServer.Custom("http://127.0.0.1:" + port + "/sdk"));
        }
        return port;
    }

    /** Starts the server with the config file at [path]. */
    public static CloudXAdServer start(String path) throws IOException {
        CloudXAdServer adServer = new CloudXAdServer(Paths.get(path));
        System.out.println("[ad server] listening on " + adServer.url + " with " + path);
        return adServer;
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String key = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        int code;
        String reply = null;
        try {
            JSONObject file = new JSONObject(new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8));
            if (method.equals("HEAD")) {
                code = 200;
            } else if (method.equals("GET")) {
                code = serveFile(exchange, path);
            } else if (!method.equals("POST")) {
                code = 405;
            } else if (!file.getString("appKey").equals(key)) {
                code = 401;
            } else if (path.equals("/sdk")) {
                code = 200;
                reply = config(file).toString();
            } else if (url(file.getJSONObject("config").getString("auctionEndpointURL")).equals(url + path)) {
                reply = bid(file, new JSONObject(body(exchange)));
                code = reply == null ? 204 : 200;
            } else {
                body(exchange);
                code = 204;
            }
        } catch (Exception e) {
            code = 500;
            reply = String.valueOf(e);
        }
        System.out.println("[ad server] " + method + " " + path + " bearer=" + key + " -> " + code);
        if (method.equals("GET") && code == 200) return;
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        if (reply != null) exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The SDK config: the file's, without the server's own fields, its URLs made whole. */
    private JSONObject config(JSONObject file) throws Exception {
        JSONObject config = new JSONObject(file.getJSONObject("config").toString());
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String name = keys.next();
            if (name.endsWith("URL") && config.get(name) instanceof String) config.put(name, url(config.getString(name)));
        }
        JSONArray units = config.getJSONArray("adUnits");
        for (int i = 0; i < units.length(); i++) units.getJSONObject(i).remove("creative");
        return config;
    }

    private String url(String value) {
        return value.startsWith("/") ? url + value : value;
    }

    /**
     * The bids for the requested ad unit's creatives, in the order given, each in the seat of its
     * network, or null (no fill) when it has none. Prints the bidder signals the request carries.
     */
    private String bid(JSONObject file, JSONObject request) throws Exception {
        JSONObject load = request.getJSONObject("load");
        String adUnitId = load.getString("adUnitId");
        if (load.has("bidderSignals")) System.out.println("[ad server] bidder signals " + load.get("bidderSignals"));
        JSONArray units = file.getJSONObject("config").getJSONArray("adUnits");
        Object creative = null;
        for (int i = 0; i < units.length(); i++) {
            if (units.getJSONObject(i).getString("id").equals(adUnitId)) creative = units.getJSONObject(i).opt("creative");
        }
        if (creative == null) return null;
        JSONArray creatives = creative instanceof JSONArray ? (JSONArray) creative : new JSONArray().put(creative);
        String auctionId = request.getString("id");
        JSONArray seats = new JSONArray();
        for (int i = 0; i < creatives.length(); i++) {
            JSONObject c = creatives.getJSONObject(i);
            String network = c.optString("network", "cloudx");
            String type = c.optString("creativeType", null);
            String adm = c.has("file")
                    ? new String(Files.readAllBytes(configFile.resolveSibling(c.getString("file"))), StandardCharsets.UTF_8)
                    .replace("${AD_SERVER_URL}", url)
                    : c.optString("adm");
            JSONObject bid = new JSONObject()
                    .put("id", auctionId + "-" + (i + 1))
                    .put("price", c.getDouble("price"))
                    .put("adm", adm)
                    .put("mtype", type == null ? null : type.equalsIgnoreCase("vast") ? 2 : 1)
                    .put("ext", new JSONObject()
                            .put("network", network)
                            .put("creativeType", type)
                            .put("networkPlacement", adUnitId)
                            .put("playerConfig", c.optJSONObject("playerConfig"))
                            .put("adapterExtras", c.optJSONObject("adapterExtras"))
                            .put("bidPayload", "bid:" + auctionId));
            seats.put(new JSONObject().put("seat", network).put("bid", new JSONArray().put(bid)));
        }
        return new JSONObject()
                .put("id", auctionId)
                .put("seatbid", seats)
                .put("ext", new JSONObject().put("auctionPayload", "auction:" + auctionId))
                .toString();
    }

    /** Sends the file beside the config that GET /files/<name> names (200), else answers 404 or, for a beacon, 204. */
    private int serveFile(HttpExchange exchange, String path) throws IOException {
        if (!path.startsWith("/files/")) return 204;
        String name = path.substring("/files/".length());
        Path file = configFile.resolveSibling(name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) return 404;
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return 200;
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
