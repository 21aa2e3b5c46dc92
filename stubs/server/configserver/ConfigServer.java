package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Replacement for the app's config server, which can't be had here; written from the app's
 * callers. GET /api/v2/initial-request answers with data/<X-BUNDLE>.json (404 for a bundle
 * without a file), where ${base} stands for this server's own address; GET /files/<name> serves
 * files/<name> with its Content-Length.
 * Run alone: java stubs/server/configserver/ConfigServer.java [port] [folder]
 */
public class ConfigServer {

    public static final int PORT = 8765;

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/v2/initial-request", exchange -> {
            String bundle = exchange.getRequestHeaders().getFirst("X-BUNDLE");
            Path data = bundle == null ? null : file(folder, "data", bundle + ".json");
            if (data == null) {
                send(exchange, 404, new byte[0]);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, Files.readString(data).replace("${base}", base).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/files/", exchange -> {
            Path file = file(folder, "files", exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, Files.readAllBytes(file));
            }
        });
        server.start();
        return server;
    }

    /** folder/sub/name when that is a file right inside folder/sub, else null. */
    private static Path file(Path folder, String sub, String name) {
        Path file = folder.resolve(sub).resolve(name);
        return file.getParent().equals(folder.resolve(sub)) && Files.isRegularFile(file) ? file : null;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        start(port, folder);
        System.out.println("Config server on http://127.0.0.1:" + port + "/ serving " + folder);
    }
}
