// Replacement for the polling-site web service, which cannot be had here. GET /pollingsite/<id>
// looks the ID up in voters.tsv beside this file (its header names the JSON keys) and answers with
// that voter's site, or with the service's error keys for an ID it does not hold.
// Start it on its own with: java -cp target/classes pollingservice.PollingSiteServer [port]
package pollingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PollingSiteServer {

    public static final String PATH = "/pollingsite/";

    private final HttpServer server;
    private final String[] keys;
    private final Map<String, String[]> voters = new HashMap<>();

    public PollingSiteServer(int port) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                PollingSiteServer.class.getResourceAsStream("voters.tsv"), StandardCharsets.UTF_8));
        keys = reader.readLine().split("\t");
        for (String line; (line = reader.readLine()) != null; ) {
            String[] values = line.split("\t", -1);
            voters.put(values[0], values);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(PATH.length());
        String[] voter = voters.get(id);
        StringBuilder json = new StringBuilder("{");
        if (voter == null) {
            json.append("\"error\":true,\"mensaje\":").append(quote("No se encontró la cédula " + id + "."));
        } else {
            for (int i = 1; i < keys.length; i++) {
                json.append(i > 1 ? "," : "").append(quote(keys[i])).append(':').append(quote(voter[i]));
            }
        }
        byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        PollingSiteServer server = new PollingSiteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Polling-site service on http://localhost:" + server.getPort() + PATH);
    }
}
