// Stand-in for Elasticsearch: a local HTTP server answering multi_match prefix searches with Basic auth.
package local.elastic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

public class ElasticServer {
    private final String authorization;
    private final List<JsonObject> records = new ArrayList<>();
    private HttpServer server;

    public ElasticServer(String user, String password) {
        authorization = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Starts on a free port; returns the index URL, e.g. http://127.0.0.1:PORT/lotericas/. */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        // The index name in the path is not checked, since any POST path that ends in /_search is
        // searched.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lotericas/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds one document (a JSON object); its _id is its position, from "1". */
    public synchronized void add(String jsonRecord) {
        records.add(JsonParser.parseString(jsonRecord).getAsJsonObject());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Only POST is answered, while real Elasticsearch also accepts GET for _search.
            if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/_search")) {
                send(exchange, 404, error("not_found"));
            } else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"security\" charset=\"UTF-8\"");
                send(exchange, 401, error("security_exception"));
            } else {
                JsonObject body;
                try {
                    body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    send(exchange, 200, search(body));
                } catch (RuntimeException e) {
                    // Errors carry only a type, without the reason, root_cause and status fields
                    // of a real Elasticsearch error.
                    send(exchange, 400, error("parsing_exception"));
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** Matches records where, for some field, every query word is a prefix of a word of that attribute. */
    private synchronized JsonObject search(JsonObject body) {
        JsonObject multiMatch = body.getAsJsonObject("query").getAsJsonObject("multi_match");
        List<String> wanted = words(multiMatch.get("query").getAsString());
        List<String> attributes = new ArrayList<>();
        for (JsonElement f : multiMatch.getAsJsonArray("fields")) {
            attributes.add(f.getAsString().replaceFirst("\\.autocomplete$", ""));
        }
        // "from" and every other paging or sorting option are ignored, so hits always start with
        // the first match.
        int size = body.has("size") ? body.get("size").getAsInt() : 10;
        JsonArray hits = new JsonArray();
        int total = 0;
        for (int i = 0; i < records.size(); i++) {
            JsonObject record = records.get(i);
            // Matching is a plain word-prefix test with no scoring or analyzers, so hits come in
            // insertion order rather than by relevance as in real Elasticsearch.
            boolean match = attributes.stream().anyMatch(a -> {
                JsonElement v = record.get(a);
                if (v == null || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) return false;
                List<String> have = words(v.getAsString());
                return wanted.stream().allMatch(w -> have.stream().anyMatch(h -> h.startsWith(w)));
            });
            if (match && total++ < size) {
                JsonObject hit = new JsonObject();
                hit.addProperty("_id", String.valueOf(i + 1));
                hit.add("_source", record.deepCopy());
                hits.add(hit);
            }
        }
        JsonObject totalObject = new JsonObject();
        totalObject.addProperty("value", total);
        JsonObject hitsObject = new JsonObject();
        hitsObject.add("total", totalObject);
        hitsObject.add("hits", hits);
        JsonObject response = new JsonObject();
        // The response lacks took, timed_out, _shards, each hit's _index and _score, and
        // total.relation, all of which real Elasticsearch returns.
        response.add("hits", hitsObject);
        return response;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        return words;
    }

    private static JsonObject error(String type) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        JsonObject response = new JsonObject();
        response.add("error", error);
        return response;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
