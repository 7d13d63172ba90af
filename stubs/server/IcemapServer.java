// Stand-in (stubs/) for the image server www.icemap.example, which can't be had here: a static file
// server over stubs/icemap/ (request path /N/2026/12/17/20261217.list gives the file
// stubs/icemap/N/2026/12/17/20261217.list), 404 for what is missing. The program reaches it as its
// HTTP proxy, so its URLs stay as written:
//   java stubs/server/IcemapServer.java 8080
//   java -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8080 -jar target/interactive.jar
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class IcemapServer {
    public static HttpServer start(int port, Path root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            // A proxy request names the absolute URL; its path is the file under root.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path root = Path.of(args.length > 1 ? args[1] : "stubs/icemap").toAbsolutePath();
        start(port, root);
        System.out.println("Serving " + root + " on port " + port);
    }
}
