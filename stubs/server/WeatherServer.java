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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OpenWeatherMap API, which can't be reached here: on a free port of 127.0.0.1 it
 * answers data/2.5/weather and data/2.5/forecast/daily for the place of a data file nearest the
 * asked lat and lon, and img/w/CODE.png from the PNGs of a folder.
 */
public class WeatherServer {

    private final JsonArray places;
    private final Path images;

    private WeatherServer(String data, String images) throws IOException {
        places = JsonParser.parseString(Files.readString(Path.of(data))).getAsJsonArray();
        this.images = Path.of(images);
    }

    /**
     * Returns the port.
     */
    public static int start(String data, String images) throws IOException {
        WeatherServer weather = new WeatherServer(data, images);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", weather::handle);
        http.start();
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path image = images.resolve(path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/img/w/") && Files.isRegularFile(image)) {
            send(exchange, 200, "image/png", Files.readAllBytes(image));
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonObject();
        int status = 200;
        if (!query.containsKey("appid")) {
            status = 401;
            answer.addProperty("message", "Invalid API key");
        } else if (path.equals("/data/2.5/weather")) {
            JsonObject place = nearest(query);
            answer = place.getAsJsonObject("now").deepCopy();
            answer.add("coord", place.get("coord"));
            answer.add("name", place.get("name"));
            answer.getAsJsonObject("sys").add("country", place.get("country"));
        } else if (path.equals("/data/2.5/forecast/daily")) {
            JsonObject place = nearest(query);
            JsonArray days = place.getAsJsonArray("days");
            JsonArray list = new JsonArray();
            for (int i = 0; i < days.size() && i < Integer.parseInt(query.getOrDefault("cnt", "99")); i++) list.add(days.get(i));
            JsonObject city = new JsonObject();
            city.add("name", place.get("name"));
            city.add("country", place.get("country"));
            city.add("coord", place.get("coord"));
            answer.add("city", city);
            answer.addProperty("cnt", list.size());
            answer.add("list", list);
        } else {
            status = 404;
            answer.addProperty("message", "Not found");
        }
        answer.addProperty("cod", status);
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject nearest(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject coord = element.getAsJsonObject().getAsJsonObject("coord");
            double distance = Math.pow(coord.get("lat").getAsDouble() - lat, 2) + Math.pow(coord.get("lon").getAsDouble() - lon, 2);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = element.getAsJsonObject();
            }
        }
        return best;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
