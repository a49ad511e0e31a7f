// Stand-in for the brokerages' NEMT servers (https://127.0.0.1:18444/.../RydeLogApi.ashx/NEMT?cmd=CMD&...):
// a bare HTTPS listener, as their queries carry characters (^) that the JDK's HttpServer refuses. The app
// POSTs an empty form; each cmd is answered from BackendServer.NEMT over the store, the reply is the body.
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

final class NemtServer {

    static final int PORT = 18444;
    static final String BASE = "https://" + BackendServer.HOST + ":" + PORT;
    private static ServerSocket socket;

    private NemtServer() {
    }

    static synchronized void start(SSLContext tls) throws IOException {
        socket = tls.getServerSocketFactory().createServerSocket(PORT, 50, InetAddress.getByName(BackendServer.HOST));
        final ServerSocket listening = socket;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket connection = listening.accept();
                    Thread t = new Thread(() -> serve(connection), "backend-nemt");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "backend-nemt-accept");
        accept.setDaemon(true);
        accept.start();
    }

    static synchronized void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
    }

    private static void serve(Socket connection) {
        try (Socket c = connection; OutputStream out = c.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            String target = in.readLine().split(" ")[1];
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            }
            String query = target.contains("?") ? URLDecoder.decode(target.substring(target.indexOf('?') + 1), StandardCharsets.UTF_8) : "";
            BackendServer.Command command = BackendServer.NEMT.get(BackendServer.param(query, "cmd"));
            Store store = BackendServer.store();
            String payload;
            synchronized (store) {
                payload = command == null ? "NOK~NO_DATA_FOUND" : command.reply(store, query);
            }
            byte[] body = payload.getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
