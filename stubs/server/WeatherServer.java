/*
 * Starts an HTTP server on a free loopback port and returns the port, and handle routes each
 * request by its path.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OpenWeatherMap API, which can't be reached here: weather and daily forecast for
 * the place of a data file nearest the asked point, and icons from a folder of PNGs.
 */
public class WeatherServer {

    public static int start(String data, String images) throws IOException {
        JsonArray places = JsonParser.parseString(Files.readString(Path.of(data))).getAsJsonArray();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> handle(exchange, places, Path.of(images)));
        http.start();
        return http.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange, JsonArray places, Path images) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/w/")) {
            send(exchange, 200, Files.readAllBytes(images.resolve(path.substring(7))));
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            query.put(pair.replaceAll("=.*", ""), pair.replaceAll("^[^=]*=?", ""));
        }
        JsonObject answer = new JsonObject();
        int status = 200;
        // Any appid value is accepted here, even an empty one, whereas OpenWeatherMap answers 401
        // for a key it does not know.
        if (!query.containsKey("appid")) {
            status = 401;
            answer.addProperty("message", "Invalid API key");
        } else if (path.equals("/data/2.5/weather")) {
            JsonObject place = nearest(places, query), city = place.getAsJsonObject("city");
            answer = place.getAsJsonObject("now").deepCopy();
            answer.add("coord", city.get("coord"));
            answer.add("name", city.get("name"));
            answer.getAsJsonObject("sys").add("country", city.get("country"));
        } else if (path.equals("/data/2.5/forecast/daily")) {
            JsonObject place = nearest(places, query);
            JsonArray days = place.getAsJsonArray("days");
            JsonArray list = new JsonArray();
            for (int i = 0; i < days.size() && i < Integer.parseInt(query.getOrDefault("cnt", "99")); i++) list.add(days.get(i));
            answer.add("city", place.get("city"));
            answer.addProperty("cnt", list.size());
            answer.add("list", list);
        } else {
            status = 404;
            answer.addProperty("message", "Not found");
        }
        answer.addProperty("cod", status);
        send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject nearest(JsonArray places, Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject coord = element.getAsJsonObject().getAsJsonObject("city").getAsJsonObject("coord");
            double distance = Math.hypot(coord.get("lat").getAsDouble() - lat, coord.get("lon").getAsDouble() - lon);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = element.getAsJsonObject();
            }
        }
        return best;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
