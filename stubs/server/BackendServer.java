// Stand-in for the app's back end, which can't be had: the config WebSocket (ws://127.0.0.1:18080, also AutoRide's 301)
// and the HTTPS REST commands (https://127.0.0.1:18443/QTIP_API/<CODE> and /Qmapp_api/<CODE>,
// form field "data", reply "CODE~payload") over an in-memory Store; Google's maps paths also over plain
// HTTP (http://127.0.0.1:18081/maps/api/, for the app's Apache client). Its TLS key is read from
// -Djavax.net.ssl.keyStore / keyStorePassword; clients trust it through -Djavax.net.ssl.trustStore.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    public static final String HOST = "127.0.0.1";
    public static final int WS_PORT = 18080, HTTP_PORT = 18081, HTTPS_PORT = 18443;
    public static final String BASE = "https://" + HOST + ":" + HTTPS_PORT;

    /** A command: gets the form field "data", returns the payload after "CODE~". */
    public interface Command {
        String reply(Store store, String data);
    }

    /** commands under /QTIP_API/ and under /Qmapp_api/, by code */
    public static final Map<String, Command> QTIP = new ConcurrentHashMap<>(), QMAP = new ConcurrentHashMap<>();
    /** NEMT calls (NemtServer: .../RydeLogApi.ashx/NEMT?cmd=CMD&...), by cmd: the command gets the query, its reply is the body */
    public static final Map<String, Command> NEMT = new ConcurrentHashMap<>();
    /** the bus tracker's GETs under /Qmapp_api/ (GetAllRoutes?data=...): the command gets data, its reply is the body */
    public static final Map<String, Command> QMAP_GET = new ConcurrentHashMap<>();

    static {
        AccountCommands.register();
        HomeCommands.register();
        CommunityCommands.register();
        SigninCommands.register();
        TrackingCommands.register();
        TripsCommands.register();
        BookingCommands.register();
        QbeatsCommands.register();
        SettingsCommands.register();
        PaymentsCommands.register();
    }

    private static volatile Store store = new Store(BASE);
    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService executor;
    private static WebSocketServer config;
    /** The JVM-wide mark of the copy of this class whose servers hold the ports, and how that copy stops them. */
    private static final String RUNNING = "server.BackendServer.running";
    private static final Runnable STOP = BackendServer::stop;

    private BackendServer() {
    }

    public static Store store() {
        return store;
    }

    /** A fresh store, seeded as at start (each test starts from one). */
    public static synchronized Store reset() {
        return store = new Store(BASE);
    }

    /** Starts both servers on the fixed ports; does nothing when they already run. */
    public static synchronized void start() throws Exception {
        Object owner = System.getProperties().get(RUNNING);
        if (owner == STOP) return;
        // a copy of this class in another Robolectric sandbox (another graphics mode) holds the ports: it lets them go first
        if (owner != null) ((Runnable) owner).run();
        startConfig();
        try {
            startHttps();
        } catch (Exception e) {
            stop();
            throw e;
        }
        System.getProperties().put(RUNNING, STOP);
    }

    public static synchronized void stop() {
        System.getProperties().remove(RUNNING, STOP);
        NemtServer.stop();
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            executor.shutdownNow();
            https = null;
        }
        if (config != null) {
            try {
                config.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            config = null;
        }
    }

    /** The config handshake: "QRALL2_T|B|L~Android" gets the website, QTIP and QMAP addresses and AutoRide's socket. */
    static String configReply(String message) {
        if (message == null || !message.matches("QRALL2_[TBL]~Android")) return "Unknown Request";
        String hostPort = HOST + "," + HTTPS_PORT;
        return "WEB~" + BASE + ";QTIP~" + hostPort + ";QMAP~" + hostPort + ";SMS~" + HOST + "," + WS_PORT;
    }

    private static void startConfig() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final Exception[] failure = new Exception[1];
        config = new WebSocketServer(new InetSocketAddress(HOST, WS_PORT)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send(message.startsWith("301~") ? SettingsCommands.bookAuto(store, message.substring(4)) : configReply(message));
                // Java-WebSocket's selector, as it ends a write, sets the key back to reading only and can so drop the
                // demand that send() has just made: the reply would wait for a read that never comes. Demand till it is out.
                for (int i = 0; i < 200 && conn.hasBufferedData(); i++) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    onWriteDemand(conn);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) {
                    failure[0] = ex;
                    started.countDown();
                }
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        config.setReuseAddr(true);
        config.start();
        if (!started.await(10, TimeUnit.SECONDS) || failure[0] != null) {
            config = null;
            throw new IOException("config WebSocket could not start on port " + WS_PORT, failure[0]);
        }
    }

    private static void startHttps() throws Exception {
        String path = System.getProperty("javax.net.ssl.keyStore");
        String password = System.getProperty("javax.net.ssl.keyStorePassword", "");
        if (path == null) throw new IllegalStateException("set -Djavax.net.ssl.keyStore to the server's key store");
        KeyStore keys = KeyStore.getInstance(new File(path), password.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(HOST, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/QTIP_API/", ex -> command(ex, QTIP));
        https.createContext("/Qmapp_api/", ex -> command(ex, QMAP));
        https.createContext("/maps/api/", BackendServer::maps);
        https.createContext("/", BackendServer::page);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-https");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(executor);
        https.start();
        http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/maps/api/", BackendServer::maps);
        http.setExecutor(executor);
        http.start();
        NemtServer.start(tls);
    }

    /** POST /QTIP_API/CODE with form field data: always HTTP 200, body "CODE~payload" (unknown code: NOK). */
    private static void command(HttpExchange ex, Map<String, Command> commands) throws IOException {
        String path = ex.getRequestURI().getPath();
        String code = path.substring(path.lastIndexOf('/') + 1);
        String data = "";
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.startsWith("data=")) data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
        }
        Command get = commands == QMAP ? QMAP_GET.get(code) : null;
        if (get != null) data = param(ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery(), "data");
        Command command = get != null ? get : commands.get(code);
        Store s = store;
        String payload;
        synchronized (s) {
            payload = command == null ? "NOK" : command.reply(s, data);
        }
        send(ex, "text/plain; charset=utf-8", get != null ? payload : code + "~" + payload);
    }

    /** Google's maps paths (QbeatsCommands.maps): their JSON. */
    private static void maps(HttpExchange ex) throws IOException {
        send(ex, "application/json; charset=utf-8", QbeatsCommands.maps(ex.getRequestURI()));
    }

    /** A parameter of a decoded query string, or "". */
    public static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    /** The web pages (url_website + website version): a plain page naming the one asked for. */
    private static void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        send(ex, "text/html; charset=utf-8", "<html><head><title>RenreLio</title></head><body><h1>"
                + name.replace("<", "&lt;") + "</h1></body></html>");
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
