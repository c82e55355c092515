// Stand-in for the app's MobileFirst server: answers the adapter procedures the app calls from a
// data file, and records what is posted to it. It hands out no SDK licence or signed SDK configuration.
package com.worklight.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * An HTTP server on 127.0.0.1. A request for .../adapters/&lt;procedure&gt; (any other path is taken
 * whole as the procedure) is answered from the data file: {procedure: {userHash: body, "*": body,
 * "@status": code}}. A procedure that ends with "/" also answers the
 * paths below it. The user hash is the first element of the form parameter params=[...] (a string,
 * or an object's userHash) or the userHash of a JSON body, else "*". Every POST is kept in
 * {@link #posted()} and appended to the log file as one JSON line.
 * Start: java com.worklight.server.AdapterServer [port=10080] [data=stubs/server-data.json] [log=target/server-posted.log]
 */
public class AdapterServer {
    private static final Pattern LICENCE_OR_SDK_CONFIG =
            Pattern.compile("(?i)(^|/)(sdk[-_]?)?(licen[cs]e|config|configuration)(/|$)");

    private final int port;
    private final JsonObject data;
    private final File logFile;
    private final List<JsonObject> posted = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public AdapterServer(int port, File dataFile, File logFile) throws IOException {
        this.port = port;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        this.logFile = logFile;
    }

    public static void main(String[] args) throws IOException {
        AdapterServer server = new AdapterServer(args.length > 0 ? Integer.parseInt(args[0]) : 10080,
                new File(args.length > 1 ? args[1] : "stubs/server-data.json"),
                new File(args.length > 2 ? args[2] : "target/server-posted.log"));
        System.out.println("MobileFirst server stand-in on http://127.0.0.1:" + server.start() + "/");
    }

    /** Starts listening (port 0 picks a free one) and returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What was posted, oldest first: {procedure, user, contentType, body}. */
    public List<JsonObject> posted() {
        synchronized (posted) {
            return new ArrayList<>(posted);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int adapters = path.indexOf("/adapters/");
        String procedure = adapters >= 0 ? path.substring(adapters + "/adapters/".length()) : path.substring(1);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = read(exchange.getRequestBody());
        String user = userHash(contentType, body);
        if ("POST".equals(exchange.getRequestMethod())) {
            record(procedure, user, contentType, body);
        }
        if (LICENCE_OR_SDK_CONFIG.matcher(procedure).find()) {
            reply(exchange, 403, error("Licences and SDK configurations are not handed out"));
            return;
        }
        JsonObject entry = entry(procedure);
        JsonElement answer = entry == null ? null : entry.has(user) ? entry.get(user) : entry.get("*");
        if (answer == null) {
            reply(exchange, 404, error("No data for " + procedure + " and user " + user));
        } else {
            reply(exchange, entry.has("@status") ? entry.get("@status").getAsInt() : 200, answer);
        }
    }

    private JsonObject entry(String procedure) {
        if (data.has(procedure)) {
            return data.getAsJsonObject(procedure);
        }
        String best = null;
        for (String key : data.keySet()) {
            if (key.endsWith("/") && procedure.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : data.getAsJsonObject(best);
    }

    private static String userHash(String contentType, String body) {
        try {
            JsonElement params = null;
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                String value = form(body, "params");
                params = value == null ? null : JsonParser.parseString(value);
            } else if (body.trim().startsWith("{")) {
                params = JsonParser.parseString(body);
            }
            if (params != null && params.isJsonArray() && params.getAsJsonArray().size() > 0) {
                params = params.getAsJsonArray().get(0);
            }
            if (params != null && params.isJsonPrimitive()) {
                return params.getAsString();
            }
            if (params != null && params.isJsonObject() && params.getAsJsonObject().has("userHash")) {
                return params.getAsJsonObject().get("userHash").getAsString();
            }
        } catch (RuntimeException e) {
            // a body that is not JSON names no user
        }
        return "*";
    }

    private static String form(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private void record(String procedure, String user, String contentType, String body) throws IOException {
        JsonObject entry = new JsonObject();
        entry.addProperty("procedure", procedure);
        entry.addProperty("user", user);
        entry.addProperty("contentType", contentType);
        entry.addProperty("body", body);
        posted.add(entry);
        File dir = logFile.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        synchronized (this) {
            Files.write(logFile.toPath(), (entry + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("isSuccessful", false);
        error.addProperty("errorMsg", message);
        return error;
    }

    /** A JSON string answer is sent as plain text, anything else as JSON. */
    private static void reply(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        boolean text = answer.isJsonPrimitive() && answer.getAsJsonPrimitive().isString();
        byte[] bytes = (text ? answer.getAsString() : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
