/*
 * Stand-in for a Wi-Fi module, a device this machine lacks: one small program on loopback that
 * answers as the app needs.
 * - Its web interface (HTTP, basic authentication admin/admin): GET /networks lists the networks
 *   it sees as a JSON array, POST /config stores the form's ssid and key, POST /reset clears them.
 *   A wrong login gets 401.
 * - LAN discovery on UDP 48899: the read request gets "IP,MAC,SN" in a 100-byte beacon.
 * - Smart link on its own UDP port: the key that arrives is kept, and the sender gets the MAC as
 *   six bytes.
 */
package module;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class ModuleServer {
    public static final int DISCOVERY_PORT = 48899;
    public static final String SN = "MOD2026000017";
    public static final byte[] MAC = {(byte) 0xac, (byte) 0xcf, 0x23, 0x12, 0x34, 0x56};
    private static final String LOGIN = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
    private static final String[] NETWORKS = {"HomeNet", "Office-2G", "Guest"};

    private final HttpServer http;
    private final DatagramSocket discovery;
    private final DatagramSocket smartLink;
    private volatile String ssid;
    private volatile String key;
    private volatile String smartLinkKey;

    /** Starts the web interface and the smart-link listener on the given loopback ports (0 picks one). */
    public ModuleServer(int httpPort, int smartLinkPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        discovery = new DatagramSocket(new InetSocketAddress(loopback, DISCOVERY_PORT));
        smartLink = new DatagramSocket(new InetSocketAddress(loopback, smartLinkPort));
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        listen(discovery, false);
        listen(smartLink, true);
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getSmartLinkPort() {
        return smartLink.getLocalPort();
    }

    /** The network name and key last configured, null after a reset. */
    public String getSsid() {
        return ssid;
    }

    public String getKey() {
        return key;
    }

    /** The key last received by smart link. */
    public String getSmartLinkKey() {
        return smartLinkKey;
    }

    public void stop() {
        http.stop(0);
        discovery.close();
        smartLink.close();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply = "OK";
        int status = 200;
        if (!LOGIN.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            reply = "Unauthorized";
        } else if (path.equals("/networks")) {
            reply = "[\"" + String.join("\",\"", NETWORKS) + "\"]";
        } else if (path.equals("/config") && exchange.getRequestMethod().equals("POST")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                if (kv[0].equals("ssid")) {
                    ssid = value;
                } else if (kv[0].equals("key")) {
                    key = value;
                }
            }
        } else if (path.equals("/reset") && exchange.getRequestMethod().equals("POST")) {
            ssid = null;
            key = null;
        } else {
            status = 404;
            reply = "Not found";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private void listen(final DatagramSocket socket, final boolean isSmartLink) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                        socket.receive(request);
                        byte[] reply;
                        if (isSmartLink) {
                            smartLinkKey = new String(buffer, 0, request.getLength(), StandardCharsets.UTF_8);
                            reply = MAC;
                        } else if (new String(buffer, 0, request.getLength(), StandardCharsets.US_ASCII).equals("WIFIKIT-214028-READ")) {
                            String mac = String.format("%02X%02X%02X%02X%02X%02X", MAC[0], MAC[1], MAC[2], MAC[3], MAC[4], MAC[5]);
                            reply = Arrays.copyOf(("127.0.0.1," + mac + "," + SN).getBytes(StandardCharsets.US_ASCII), 100);
                        } else {
                            continue;
                        }
                        socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "module-" + socket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }
}
