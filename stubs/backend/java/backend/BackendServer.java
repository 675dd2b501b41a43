/*
 * Stand-in for the maker's backend, which cannot be had here: a small HTTP server on loopback that
 * does the backend's work from a folder of files that whoever runs it provides:
 *   GET  /routes.txt                 the folder's routes.txt (lines "IP weight")
 *   POST /u/<name>.php with code     a start report: answers the folder's settings.json (one line)
 *   POST /u/<name>.php with hc       a heartbeat: taken and answered "ok"
 *   POST /u/scripts/send_review.php  a review: taken and answered "ok"
 *   GET  /ic/<size>/<file>.png       the folder's ic/<size>/<file>.png
 * It writes one line for each request it takes: method, path and form fields. The app's plain-HTTP
 * requests reach it through the JVM's proxy settings (proxyAll), whatever host they name.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    private final File folder;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public BackendServer(File folder) {
        this.folder = folder;
    }

    /** Starts listening on a free loopback port and points the JVM's plain-HTTP requests at it. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The lines written so far, one a request: "METHOD /path name=value ...". */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder(exchange.getRequestMethod() + " " + path);
        boolean report = false;
        for (String field : body.split("&")) {
            if (!field.isEmpty()) {
                line.append(' ').append(URLDecoder.decode(field, StandardCharsets.UTF_8));
                report |= field.startsWith("code=");
            }
        }
        System.out.println("backend: " + line);
        requests.add(line.toString());

        byte[] bytes = null;
        if (path.equals("/routes.txt")) {
            bytes = read("routes.txt");
        } else if (path.startsWith("/ic/")) {
            bytes = read(path.substring(1));
        } else if (path.startsWith("/u/")) {
            bytes = report ? read("settings.json") : "ok\n".getBytes(StandardCharsets.UTF_8);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** A file of the folder, or null when it has none of that name. */
    private byte[] read(String name) throws IOException {
        File file = new File(folder, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
