/*
 * Stand-in for the app's server (https://api.rides.example/), for Google's Routes API (computeRoutes)
 * and for Google's place search that the Places stand-in asks. A JDK HttpServer with Gson; its state
 * lives in memory, seeded from stubs/server/seed.json (relative to the working directory, the project
 * root). Every answer is computed from the request and that state.
 * Run: java com.fenbetec.lostios.stubserver.StubServer <port>   (0 = any free port)
 */
package com.fenbetec.lostios.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class StubServer {

    private static final double EARTH_RADIUS_M = 6371000, ROAD_FACTOR = 1.3, SPEED_MPS = 40 / 3.6;
    private static final double NEARBY_M = 5000, METERS_PER_MILE = 1609.344;

    private record Trip(String pid, JsonObject driver, JsonObject data) {
    }

    private final HttpServer http;
    private final JsonArray passengers, vehicleTypes, drivers, places;
    private final Map<Integer, Trip> trips = new LinkedHashMap<>();
    private int nextTripId = 101;

    public static void main(String[] args) {
        StubServer server = start(Integer.parseInt(args[0]));
        System.out.println("Stub server listening on http://localhost:" + server.port() + "/");
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
        passengers = seed.getAsJsonArray("passengers");
        vehicleTypes = seed.getAsJsonArray("vehicleTypes");
        drivers = seed.getAsJsonArray("drivers");
        places = seed.getAsJsonArray("places");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            JsonObject in = "POST".equals(exchange.getRequestMethod())
                    ? JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    : query(exchange.getRequestURI().getRawQuery());
            switch (exchange.getRequestURI().getPath()) {
                case "/GetPassangerDetails": out = passengerDetails(in); break;
                case "/PriceApiTest1": out = prices(in); break;
                case "/GetFavLocationByCustId": out = favLocations(in); break;
                case "/DeleteFavLocationById": out = deleteFavLocation(in); break;
                case "/WalletRecharge": out = walletRecharge(in); break;
                case "/NearByDrivers": out = nearByDrivers(in); break;
                case "/CreateNewTrip": out = createNewTrip(in); break;
                case "/GetActiveTrip": out = activeTrip(in); break;
                case "/CancelTrip": out = cancelTrip(in); break;
                // No API key or X-Goog-FieldMask header is checked and every field comes back,
                // unlike the Routes API, which requires both and returns only the masked fields.
                case "/directions/v2:computeRoutes": out = computeRoutes(in); break;
                case "/places/autocomplete": out = autocomplete(in); break;
                case "/places/details":
                    out = placeDetails(in);
                    if (out == null) {
                        code = 404;
                        out = obj("error", "Place not found");
                    }
                    break;
                default:
                    code = 404;
                    out = obj("error", "Not found");
            }
        } catch (RuntimeException e) {
            code = 400;
            // The error is a bare string under "error", unlike Google's APIs, which nest a code, a
            // message and a status there.
            out = obj("error", String.valueOf(e));
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject passengerDetails(JsonObject in) {
        JsonObject p = find(passengers, "id", s(in, "passId"));
        if (p == null) return obj("message", "Passenger not found");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"passangerName", "passangerMiddleName", "passangerLastName", "contact", "profileImg", "email", "language"})
            data.addProperty(key, s(p, key));
        return obj("message", "success", "data", data);
    }

    private JsonObject prices(JsonObject in) {
        JsonArray data = new JsonArray();
        for (JsonElement e : vehicleTypes) {
            JsonObject type = e.getAsJsonObject();
            double cost = cost(type, d(in, "estDistanceinMiles"), d(in, "estTimeinMinutes")) + d(in, "esttollsAndFees");
            data.add(obj("name", s(type, "name"), "cost", money(cost)));
        }
        return obj("message", "success", "data", data);
    }

    private JsonObject favLocations(JsonObject in) {
        JsonObject p = find(passengers, "id", s(in, "id"));
        JsonArray data = new JsonArray();
        if (p != null)
            for (JsonElement e : p.getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                data.add(obj("id", s(place, "id"), "nickname", s(place, "nickname"), "lat", s(place, "lat"), "lng", s(place, "lng")));
            }
        return obj("message", "success", "data", data);
    }

    private JsonObject deleteFavLocation(JsonObject in) {
        for (JsonElement p : passengers) {
            JsonArray saved = p.getAsJsonObject().getAsJsonArray("places");
            for (int i = 0; i < saved.size(); i++)
                if (s(saved.get(i).getAsJsonObject(), "id").equals(s(in, "id"))) {
                    saved.remove(i);
                    return obj("message", "success");
                }
        }
        return obj("message", "Location not found");
    }

    private JsonObject walletRecharge(JsonObject in) {
        JsonObject p = find(passengers, "id", s(in, "custid"));
        if (p == null) return obj("status", "failed", "message", "Customer not found");
        double balance = d(p, "wallet") + d(in, "credit");
        p.addProperty("wallet", balance);
        return obj("status", "success", "message", money(d(in, "credit")) + " added (" + s(in, "note") + ")", "balance", money(balance));
    }

    private JsonObject nearByDrivers(JsonObject in) {
        JsonArray data = new JsonArray();
        for (JsonElement e : drivers) {
            JsonObject dr = e.getAsJsonObject();
            if (matches(s(in, "vtype"), s(dr, "type")) && meters(d(in, "lat"), d(in, "lng"), d(dr, "lat"), d(dr, "lng")) <= NEARBY_M)
                data.add(obj("driverid", s(dr, "id"), "lat", s(dr, "lat"), "lng", s(dr, "lng")));
        }
        return obj("status", "success", "data", data);
    }

    /**
     * Assigns the nearest driver of the asked vehicle type and driver gender ("Any" or empty: all).
     */
    private JsonObject createNewTrip(JsonObject in) {
        JsonObject p = find(passengers, "id", s(in, "userid"));
        if (p == null) return obj("status", "failed", "message", "Passenger not found");
        double lat = d(in, "picklat"), lng = d(in, "picklng");
        JsonObject best = null;
        double bestM = Double.MAX_VALUE;
        for (JsonElement e : drivers) {
            JsonObject dr = e.getAsJsonObject();
            double m = meters(lat, lng, d(dr, "lat"), d(dr, "lng"));
            if (matches(s(in, "vehicle"), s(dr, "type")) && matches(s(in, "driver_gender"), s(dr, "gender")) && m < bestM) {
                best = dr;
                bestM = m;
            }
        }
        if (best == null) return obj("status", "failed", "message", "No driver available");
        double tripM = meters(lat, lng, d(in, "droplat"), d(in, "droplng")) * ROAD_FACTOR;
        double estimate = cost(find(vehicleTypes, "name", s(best, "type")), tripM / METERS_PER_MILE, tripM / SPEED_MPS / 60);
        String tripId = String.valueOf(nextTripId++);
        JsonObject data = obj("tripid", tripId, "driverid", s(best, "id"), "driverName", s(best, "name"),
                "driverPhoneNumber", s(best, "phone"), "taxiPlateNumber", s(best, "plate"), "vehicleType", s(best, "type"),
                "vehicle_color", s(best, "color"), "vehicle_make", s(best, "make"), "payment_method", s(in, "payment_method"),
                "driver_gender", s(best, "gender"), "hourly_rate", s(in, "hourly_rate"), "fare_amount", s(in, "fare_amount"),
                "estimatedFare", money(estimate), "driverRating", s(best, "rating"));
        trips.put(Integer.parseInt(tripId), new Trip(s(p, "id"), best, data));
        return obj("status", "success", "tripid", tripId, "message", "Trip created");
    }

    /**
     * The passenger's latest trip that is not cancelled, with the driver's current position.
     */
    private JsonObject activeTrip(JsonObject in) {
        Trip found = null;
        for (Trip t : trips.values())
            if (t.pid().equals(s(in, "pid"))) found = t;
        if (found == null) return obj("status", "failed", "data", new JsonArray());
        found.data().addProperty("driverCurrentLat", s(found.driver(), "lat"));
        found.data().addProperty("driverCurrentLng", s(found.driver(), "lng"));
        return obj("status", "success", "data", arr(found.data()));
    }

    private JsonObject cancelTrip(JsonObject in) {
        if (trips.remove(in.get("tripid").getAsInt()) == null) return obj("status", "failed", "message", "Trip not found");
        return obj("status", "success", "message", "Trip cancelled");
    }

    /**
     * One route: great-circle distance times a road factor, duration at an average speed, and the
     * encoded polyline of points along the way (none when origin and destination are the same place).
     */
    private JsonObject computeRoutes(JsonObject in) {
        JsonObject from = latLng(in, "origin"), to = latLng(in, "destination");
        double lat1 = d(from, "latitude"), lng1 = d(from, "longitude"), lat2 = d(to, "latitude"), lng2 = d(to, "longitude");
        // Roads, travel mode and traffic play no part, unlike the Routes API, which measures along
        // the road network.
        double m = meters(lat1, lng1, lat2, lng2) * ROAD_FACTOR;
        StringBuilder polyline = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        // The points lie on a straight line from origin to destination, unlike a Routes API
        // polyline, which follows the roads.
        for (int i = 0, n = 10; m > 0 && i <= n; i++) {
            long lat = Math.round((lat1 + (lat2 - lat1) * i / n) * 1e5), lng = Math.round((lng1 + (lng2 - lng1) * i / n) * 1e5);
            encode(lat - prevLat, polyline);
            encode(lng - prevLng, polyline);
            prevLat = lat;
            prevLng = lng;
        }
        return obj("routes", arr(obj("distanceMeters", Math.round(m), "duration", Math.round(m / SPEED_MPS) + "s",
                "polyline", obj("encodedPolyline", polyline.toString()))));
    }

    private JsonObject autocomplete(JsonObject in) {
        String q = s(in, "input").toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        for (JsonElement e : places) {
            JsonObject pl = e.getAsJsonObject();
            // A case-insensitive substring match on name or address, returned in seed order and
            // without a limit, so an empty input matches every place; Google's search ranks its
            // predictions by relevance.
            if (s(pl, "name").toLowerCase(Locale.ROOT).contains(q) || s(pl, "address").toLowerCase(Locale.ROOT).contains(q))
                predictions.add(obj("placeId", s(pl, "id"), "primaryText", s(pl, "name"), "secondaryText", s(pl, "address"),
                        "fullText", s(pl, "name") + ", " + s(pl, "address")));
        }
        return obj("predictions", predictions);
    }

    private JsonObject placeDetails(JsonObject in) {
        JsonObject pl = find(places, "id", s(in, "placeId"));
        if (pl == null) return null;
        // Only a locality and a postal code, each with one type, unlike Google's details, which
        // list every address part with all of its types.
        JsonArray components = arr(obj("name", s(pl, "city"), "types", arr("locality")),
                obj("name", s(pl, "postalCode"), "types", arr("postal_code")));
        return obj("place", obj("id", s(pl, "id"), "name", s(pl, "name"), "lat", d(pl, "lat"), "lng", d(pl, "lng"),
                "addressComponents", components));
    }

    // Google's encoded polyline format: zig-zag signed value in 5-bit chunks, each + 63.
    private static void encode(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    private static double cost(JsonObject type, double miles, double minutes) {
        return d(type, "base") + d(type, "perMile") * miles + d(type, "perMinute") * minutes;
    }

    private static boolean matches(String wanted, String actual) {
        return wanted.isEmpty() || wanted.equalsIgnoreCase("Any") || wanted.equalsIgnoreCase(actual);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static JsonObject latLng(JsonObject in, String key) {
        return in.getAsJsonObject(key).getAsJsonObject("location").getAsJsonObject("latLng");
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items)
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static JsonObject query(String raw) {
        JsonObject params = new JsonObject();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return params;
    }

    private static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        return v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v));
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], json(keyValues[i + 1]));
        return o;
    }

    private static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(json(v));
        return a;
    }
}
