// Stand-in for the app's backend, the maker's server, which can't be had here: a small HTTP
// server on loopback that does the work of the endpoints this code calls, over backend.json.
// Start: BackendServer <port>. An error answers {"errorCode": ..., "message": ...}.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class BackendServer {

    private final HttpServer server;
    private final JsonObject data;
    private final JsonArray passwordResets = new JsonArray();
    private final JsonArray leads = new JsonArray();
    private final JsonArray remoteLogs = new JsonArray();

    private BackendServer(int port, InputStream dataFile) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server over backend.json on the loopback port; 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        return start(port, BackendServer.class.getResourceAsStream("backend.json"));
    }

    public static BackendServer start(int port, InputStream dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.getPort() + "/");
    }

    /** An answer: its HTTP status and JSON body. */
    private static class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply error(int status, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", code);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        JsonObject query = new JsonObject();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.addProperty(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        Reply reply;
        synchronized (this) {
            reply = route(exchange.getRequestMethod() + " " + path[0], path, query,
                    body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(),
                    patientOf(exchange.getRequestHeaders().getFirst("Authorization")));
        }
        byte[] answer = new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The patient whose token the "Bearer" header sends, or null. */
    private JsonObject patientOf(String authorization) {
        for (JsonElement patient : data.getAsJsonArray("patients")) {
            if (("Bearer " + patient.getAsJsonObject().get("token").getAsString()).equals(authorization)) {
                return patient.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply route(String request, String[] path, JsonObject query, JsonObject body, JsonObject patient) {
        if (request.equals("POST passwords") && path.length == 1) {
            for (JsonElement known : data.getAsJsonArray("patients")) {
                if (known.getAsJsonObject().get("email").equals(body.get("email"))) {
                    passwordResets.add(body);
                    return new Reply(201, body);
                }
            }
            return error(404, 404, "No patient has this email.");
        }
        if (request.equals("GET branded-apps") && path.length == 2) {
            JsonElement brand = data.getAsJsonObject("brands").get(path[1]);
            return brand != null ? new Reply(200, brand) : error(404, 404, "No such brand.");
        }
        if (request.equals("POST branded-apps") && path.length == 3 && path[2].equals("leads")) {
            if (!data.getAsJsonObject("brands").has(path[1])) return error(404, 404, "No such brand.");
            body.addProperty("objectId", "lead-" + (leads.size() + 1));
            leads.add(body);
            return new Reply(201, body);
        }
        if (request.equals("POST remote-logs") && path.length == 1) {
            body.addProperty("objectId", "log-" + (remoteLogs.size() + 1));
            body.add("parameters", query);
            remoteLogs.add(body);
            return new Reply(201, body);
        }
        if (request.equals("GET episodes") || request.equals("POST exercise-sets")) {
            if (patient == null) return error(401, 401, "No valid session.");
        }
        if (request.equals("GET episodes") && path.length == 1) {
            return new Reply(200, patient.get("episodes"));
        }
        if (request.equals("POST exercise-sets") && path.length == 3 && path[2].equals("workouts")) {
            for (JsonElement episode : patient.getAsJsonArray("episodes")) {
                JsonElement sets = episode.getAsJsonObject().get("exerciseSets");
                for (JsonElement set : sets.isJsonArray() ? sets.getAsJsonArray() : new JsonArray()) {
                    JsonObject exerciseSet = set.getAsJsonObject();
                    if (exerciseSet.get("objectId").getAsString().equals(path[1])) {
                        exerciseSet.add("lastExerciseTime", body.get("finished"));
                        exerciseSet.addProperty("workoutsToday", exerciseSet.get("workoutsToday").getAsInt() + 1);
                        return new Reply(201, body);
                    }
                }
            }
            return error(404, 1118482, "No such exercise set.");
        }
        return error(404, 404, "No such endpoint.");
    }
}
