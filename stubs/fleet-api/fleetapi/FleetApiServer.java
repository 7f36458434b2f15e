// Stand-in for the fleet API server (https://api.fleet.example/mobile_api/), which is not reachable
// here: a small HTTP server on 127.0.0.1 that answers alarm_api.php and snailtrail.php from the data
// in stubs/fleet-api/fleet_data.json, computing each answer from the request.
package fleetapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FleetApiServer {
    private static final long MAX_RANGE_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final Gson GSON = new Gson();
    private final JsonArray accounts;

    private FleetApiServer(JsonArray accounts) {
        this.accounts = accounts;
    }

    /**
     * Starts the server on a free port and returns the address that stands for
     * https://api.fleet.example/mobile_api/.
     */
    public static String start() throws IOException {
        JsonObject data;
        try (FileReader reader = new FileReader("stubs/fleet-api/fleet_data.json")) {
            data = GSON.fromJson(reader, JsonObject.class);
        }
        FleetApiServer api = new FleetApiServer(data.getAsJsonArray("accounts"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile_api/test/alarm_api.php", exchange -> reply(exchange, api.alarms(request(exchange))));
        server.createContext("/mobile_api/snailtrail.php", exchange -> reply(exchange, api.snailTrail(request(exchange))));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile_api/";
    }

    /** {"data":[…]}: the alarms of client_table and ucsi_num, only those of plateno when it is given. */
    private JsonElement alarms(JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (!account.get("client_table").equals(request.get("client_table"))
                    || !account.get("ucsi_num").equals(request.get("ucsi_num"))) {
                continue;
            }
            for (JsonElement alarm : account.getAsJsonArray("alarms")) {
                if (!request.has("plateno") || alarm.getAsJsonObject().get("plateno").equals(request.get("plateno"))) {
                    rows.add(alarm);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", rows);
        return reply;
    }

    /**
     * The points of client_table's vehicle platenum between datetimefrom and datetimeto, oldest
     * first; an object with an error message when the range can't be read or is longer than 7 days.
     */
    private JsonElement snailTrail(JsonObject request) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        long from, to;
        try {
            from = format.parse(request.get("datetimefrom").getAsString()).getTime();
            to = format.parse(request.get("datetimeto").getAsString()).getTime();
        } catch (ParseException | RuntimeException e) {
            return error("Invalid date range.");
        }
        if (to - from > MAX_RANGE_MILLIS) {
            return error("Date range is longer than 7 days.");
        }
        JsonArray points = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            JsonArray trail = account.getAsJsonObject("trails").getAsJsonArray(request.get("platenum").getAsString());
            if (!account.get("client_table").equals(request.get("client_table")) || trail == null) {
                continue;
            }
            // The data file lists each vehicle's points oldest first, each by its age in minutes.
            for (JsonElement stored : trail) {
                JsonObject point = stored.getAsJsonObject().deepCopy();
                Date at = new Date(now - point.remove("minutes_ago").getAsLong() * 60 * 1000);
                if (at.getTime() >= from && at.getTime() <= to) {
                    point.addProperty("date", new SimpleDateFormat("MM/dd/yyyy").format(at));
                    point.addProperty("time", new SimpleDateFormat("HH:mm:ss").format(at));
                    points.add(point);
                }
            }
        }
        return points;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply;
    }

    private static JsonObject request(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }

    private static void reply(HttpExchange exchange, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
