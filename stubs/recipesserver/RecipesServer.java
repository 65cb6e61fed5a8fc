/*
 * Stand-in for the recipes server (api.recipes-service.example): serves the data version, the
 * revisions and the images from a data folder, on this machine's loopback address.
 *
 *   java stubs/recipesserver/RecipesServer.java PORT DATA_DIR
 *
 * The app's host is pointed at it with the JVM's http.proxyHost / http.proxyPort.
 * version.json answers {"data": <highest revision in DATA_DIR/revisions>, "lock": false};
 * .../revisions/<anything>/N.json answers DATA_DIR/revisions/N.json; any other path answers that
 * file under DATA_DIR (images/...). What it doesn't hold answers 404.
 */
package recipesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RecipesServer {

    private final HttpServer server;
    private final File dataDir;

    public RecipesServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.endsWith("/version.json")) {
            body = ("{\"data\": " + highestRevision() + ", \"lock\": false}").getBytes(StandardCharsets.UTF_8);
        } else if (!path.contains("..")) {
            File file = path.contains("/revisions/")
                    ? new File(new File(dataDir, "revisions"), new File(path).getName())
                    : new File(dataDir, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private int highestRevision() {
        int highest = 0;
        for (String name : new File(dataDir, "revisions").list()) {
            highest = Math.max(highest, Integer.parseInt(name.replace(".json", "")));
        }
        return highest;
    }

    public static void main(String[] args) throws IOException {
        RecipesServer server = new RecipesServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Recipes server stand-in on " + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + server.getPort());
    }
}
