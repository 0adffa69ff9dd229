// Stand-in for the maker's tracking server: computes every answer from the request and stubs/server/stub-data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small HTTP server answering the app's ApiService calls from a JSON data file. */
public class StubServer {

    static class Data { String timeZone; List<String> serverNames; List<User> users; List<Vehicle> vehicles; List<Place> places; List<Geofence> geofences; }
    static class User { String token; int userId; int companyId; }
    static class Place { String name; double lat, lon; }
    static class Geofence { int id, companyId; String name, type; double radius; double[][] points; }
    static class Vehicle {
        int id, alerts, interval; String number, type, imei, licenceExpire; boolean immobilize, security; double odometer;
        double[][] route; Map<String, String> device, ports; List<Map<String, String>> temperatures, drivers;
    }
    /** One point of a vehicle's timed track: day start, index of the day, time and positions. */
    record Point(Vehicle v, ZonedDateTime day, int k, long millis, double[] pos, double[] prev) {
        int speed() { return (int) Math.round(dist(prev, pos) * 3600.0 / v.interval); }
    }
    record Share(int vehicleId, long expires) { }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("dd-MM-uuuu HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);
    private static final Pattern VALIDITY = Pattern.compile("(\\d+) (Hour|Hours|Day|Days)");
    private static final List<String> VALIDITIES = List.of("1 Hour", "6 Hours", "12 Hours", "1 Day", "7 Days");
    private static final String[] PORTS = {"ACPORT", "GPSPORT", "DOORPORT", "FUELPORT", "POWERPORT", "SEATPORT"};

    private final Data data;
    private final ZoneId zone;
    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Boolean> geofenceTooltip = new ConcurrentHashMap<>();
    private final Map<String, boolean[]> tooltipSettings = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> tooltipCalls = new ConcurrentHashMap<>();
    private final Map<Integer, List<JsonObject>> trips = new ConcurrentHashMap<>();
    private final Map<String, Share> shares = new ConcurrentHashMap<>();
    private final AtomicInteger nextTripId = new AtomicInteger(1);

    private StubServer(Data data, int port) throws IOException {
        this.data = data;
        this.zone = ZoneId.of(data.timeZone);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        String path = System.getProperty("stub.data", "stubs/server/stub-data.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new StubServer(GSON.fromJson(reader, Data.class), port);
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not start from " + path + ": " + e.getMessage(), e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8280);
        System.out.println("Stub tracking server at " + s.url());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            answer = route(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            answer = fail("Server error: " + e);
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private JsonObject route(String path, Map<String, String> q) {
        if (path.equals("/service")) {
            String action = q.getOrDefault("action", "");
            switch (action) {
                case "getToConnectStatus": return connectStatus(q.get("serverName"));
                case "setGeofenceTooltip": return geofenceTooltip(q);
                case "getPlayBackData": return playback(q);
                default: return fail("Unknown action: " + action);
            }
        }
        if (path.startsWith("/share/")) return sharedPosition(path.substring("/share/".length()));
        User user = data.users.stream().filter(u -> u.token.equals(q.get("token"))).findFirst().orElse(null);
        if (!List.of("/tooltip", "/setTooltip", "/tripDetails", "/addTrip", "/shareLocation", "/geofences").contains(path))
            return fail("Unknown path: " + path);
        if (user == null) return fail("Invalid token");
        switch (path) {
            case "/tooltip": return tooltip(q);
            case "/setTooltip": return setTooltip(q);
            case "/tripDetails": return tripDetails(q);
            case "/addTrip": return addTrip(q);
            case "/shareLocation": return shareLocation(q);
            default: return geofences(q);
        }
    }

    // ---- /service actions ----

    private JsonObject connectStatus(String name) {
        if (name == null || !data.serverNames.contains(name)) return fail("Server name not found");
        return ok("Server found", obj("serverName", name, "serverUrl", url()));
    }

    private JsonObject geofenceTooltip(Map<String, String> q) {
        Integer userId = toInt(q.get("userId"));
        if (userId == null) return fail("Invalid userId");
        if (data.users.stream().noneMatch(u -> u.userId == userId)) return fail("User not found");
        Boolean show = toBool(q.get("show"));
        if (show == null) return fail("Invalid show value");
        geofenceTooltip.put(userId, show);
        return ok("Geofence tooltip setting saved", obj("show", show));
    }

    private JsonObject playback(Map<String, String> q) {
        if (toInt(q.get("userId")) == null) return fail("Invalid userId");
        Vehicle v = vehicle(q.get("vehicleId"));
        if (v == null) return fail("Vehicle not found");
        ZonedDateTime from = parseDate(q.get("from")), to = parseDate(q.get("to"));
        if (from == null || to == null) return fail("Invalid date, expected dd-MM-yyyy HH:mm:ss");
        if (to.isBefore(from)) return fail("To date is before from date");
        if (from.plusDays(31).isBefore(to)) return fail("Date range longer than 31 days");
        List<Point> pts = new ArrayList<>();
        for (LocalDate day = from.toLocalDate(); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
            ZonedDateTime start = day.atStartOfDay(zone);
            for (int k = 0, n = pointsPerDay(v, start); k < n; k++) {
                Point p = point(v, start, k);
                if (p.millis >= millis(from) && p.millis <= millis(to)) pts.add(p);
            }
        }
        if (pts.isEmpty()) return fail("No data for the selected range");
        JsonArray path = new JsonArray();
        double[] cum = new double[pts.size()];
        for (int i = 0; i < pts.size(); i++) {
            Point p = pts.get(i);
            cum[i] = i == 0 ? 0 : cum[i - 1] + dist(pts.get(i - 1).pos, p.pos);
            path.add(obj("lat", p.pos[0], "lng", p.pos[1], "spd", String.valueOf(p.speed()), "time", fmt(p.millis)));
        }
        Point first = pts.get(0), last = pts.get(pts.size() - 1);
        long t0 = first.millis;
        String total = km(cum[cum.length - 1]), totalDur = hhmm(last.millis - t0);
        JsonArray stops = new JsonArray();
        stops.add(stop("Start", first.pos, t0, t0, 0, t0, total, totalDur));
        int no = 0;
        for (int i = 0; i < pts.size(); ) {
            int j = i;
            while (j + 1 < pts.size() && same(pts.get(j + 1).pos, pts.get(i).pos)) j++;
            boolean continued = i == 0 && same(first.prev, first.pos);
            if (j > i || continued) {
                long arrival = pts.get(i).millis;
                if (continued) { // walk back along the track to the real arrival
                    Point p = first;
                    for (int s = 0; s < v.route.length && same(p.prev, p.pos); s++) {
                        p = p.k > 0 ? point(v, p.day, p.k - 1) : point(v, p.day.minusDays(1), pointsPerDay(v, p.day.minusDays(1)) - 1);
                    }
                    arrival = p.millis;
                }
                stops.add(stop(continued ? "Continue" : String.valueOf(++no), pts.get(i).pos, arrival, pts.get(j).millis, cum[i], t0, total, totalDur));
            }
            i = j + 1;
        }
        stops.add(stop("End", last.pos, last.millis, last.millis, cum[cum.length - 1], t0, total, totalDur));
        return ok(pts.size() + " points, " + no + " stops", obj("path", path, "stops", stops));
    }

    private JsonObject stop(String no, double[] pos, long arrival, long departure, double distance, long t0, String total, String totalDur) {
        long driven = Math.max(0, arrival - t0), parked = departure - arrival;
        return obj("STOPNO", no, "LAT", pos[0], "LON", pos[1], "ARRIVAL", fmt(arrival), "DEPARTURE", fmt(departure),
                "PARKING", String.format(Locale.US, "%d:%02d", parked / 3_600_000, parked / 60_000 % 60), "DURATION", hhmm(driven),
                "DISTANCE", km(distance), "AVGSPEED", String.valueOf(driven == 0 ? 0 : Math.round(distance * 3_600_000.0 / driven)),
                "LOCATION", location(pos), "NOOFALERT", "0", "TOTALDISTANCE", total, "TOTALDURATION", totalDur, "spdUnit", "km/h",
                "millis", String.valueOf(arrival));
    }

    // ---- token endpoints ----

    private JsonObject tooltip(Map<String, String> q) {
        Vehicle v = vehicle(q.get("vehicleId"));
        if (v == null) return fail("Vehicle not found");
        int calls = tooltipCalls.computeIfAbsent(v.id, id -> new AtomicInteger()).getAndIncrement();
        Point now = current(v);
        Point p = point(v, now.day, now.k + calls);
        // the day's statistics up to this point
        double dist = 0, runDist = 0; int maxSpd = 0, moving = 0, stopped = 0, run = 0, park = 0; boolean wasMoving = false;
        for (int j = 1; j <= p.k; j++) {
            Point s = point(v, p.day, j);
            double d = dist(s.prev, s.pos);
            if (d > 0) {
                if (!wasMoving) { run = 0; runDist = 0; }
                moving++; run++; runDist += d; dist += d; maxSpd = Math.max(maxSpd, s.speed());
            } else {
                if (wasMoving) park = 0;
                stopped++; park++;
            }
            wasMoving = d > 0;
        }
        boolean running = p.speed() > 0;
        long step = 1000L * v.interval;
        JsonObject o = obj("VEHICLE_ID", v.id, "LAT", p.pos[0], "LON", p.pos[1], "ANGLE", String.valueOf(heading(v, p)),
                "SPEED", String.valueOf(p.speed()), "SPEEDUNIT", "km/h", "IMEINO", v.imei, "ISIMMOBILIZE", v.immobilize ? "TRUE" : "FALSE",
                "ISSECURITY", v.security ? "TRUE" : "FALSE", "VEHICLETYPE", v.type, "VEHICLESTATUS", running ? "RUNNING" : "STOP",
                "VEHICLE_NUMBER", v.number, "LOCATION", location(p.pos), "DATA_RECEIVED_TIME", p.millis, "ODOMETER", km(v.odometer + dist),
                "TRAVELDURATION", hhmm(moving * step), "TRAVELDISTANCE", km(dist), "STOPDURATION", hhmm(stopped * step),
                "AVG_SPEED", String.valueOf(moving == 0 ? 0 : Math.round(dist * 3_600_000.0 / (moving * step))), "MAX_SPEED", String.valueOf(maxSpd),
                "ALERT", String.valueOf(v.alerts), "LASTRUNNINGDURATION", hhmm(run * step), "LASTPARKDURATION", hhmm(park * step),
                "LASTRUNNINGDISTANCE", km(runDist), "VEHICLE_LICENCE_EXPIRE", v.licenceExpire == null ? "--" : v.licenceExpire,
                "IGNITIONPORT", running ? "ON" : "OFF");
        for (String key : List.of("FUEL", "INTERNALBATTERYPERCENTAGE", "INTERNALBATTERYVOLTAGE", "BATTERYPERCENT", "DEVICEMODEL"))
            o.addProperty(key, v.device == null ? "--" : v.device.getOrDefault(key, "--"));
        for (String port : PORTS) o.addProperty(port, v.ports == null ? "NA" : v.ports.getOrDefault(port, "NA"));
        o.add("TEMPERATURE_DATA", GSON.toJsonTree(v.temperatures == null ? List.of() : v.temperatures));
        o.add("DRIVER_INFO", GSON.toJsonTree(v.drivers == null ? List.of() : v.drivers));
        JsonArray d = new JsonArray();
        d.add(o);
        return ok("Tooltip of " + v.number, d);
    }

    private JsonObject setTooltip(Map<String, String> q) {
        Boolean mobile = toBool(q.get("mobile")), email = toBool(q.get("email"));
        if (mobile == null || email == null) return fail("mobile and email must be true or false");
        tooltipSettings.put(q.get("token"), new boolean[]{mobile, email});
        return ok("Tooltip setting saved", obj("mobile", mobile, "email", email));
    }

    private JsonObject tripDetails(Map<String, String> q) {
        Vehicle v = vehicle(q.get("vehicleId"));
        if (v == null) return fail("Vehicle not found");
        JsonArray list = new JsonArray();
        trips.getOrDefault(v.id, List.of()).forEach(list::add);
        return ok(list.size() + " trips", obj("vehicleId", v.id, "trips", list));
    }

    private JsonObject addTrip(Map<String, String> q) {
        Vehicle v = vehicle(q.get("vehicleId"));
        if (v == null) return fail("Vehicle not found");
        Long start = toLong(q.get("startTime"));
        if (start == null) return fail("startTime must be a number");
        String description = q.getOrDefault("description", "").trim();
        if (description.isEmpty()) return fail("Description is required");
        int id = nextTripId.getAndIncrement();
        trips.computeIfAbsent(v.id, k -> new CopyOnWriteArrayList<>()).add(obj("tripId", id, "startTime", start, "description", description));
        return ok("Trip added", obj("tripId", id));
    }

    private JsonObject shareLocation(Map<String, String> q) {
        Vehicle v = vehicle(q.get("vehicleId"));
        if (v == null) return fail("Vehicle not found");
        String validity = q.getOrDefault("validity", "");
        Matcher m = VALIDITY.matcher(validity);
        if (!VALIDITIES.contains(validity) || !m.matches()) return fail("Invalid validity: " + validity);
        if (!q.getOrDefault("coordinates", "").matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) return fail("Invalid coordinates");
        long expires = System.currentTimeMillis() + Long.parseLong(m.group(1)) * (m.group(2).startsWith("Hour") ? 3_600_000L : 86_400_000L);
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        shares.put(token.toString(), new Share(v.id, expires));
        String mobile = q.getOrDefault("mobile", "").trim(), email = q.getOrDefault("email", "").trim();
        return ok("Location shared", obj("link", url() + "share/" + token, "expires", expires,
                "mobileMessage", mobile.isEmpty() ? "--" : "Sent to " + mobile, "emailMessage", email.isEmpty() ? "--" : "Sent to " + email));
    }

    private JsonObject sharedPosition(String token) {
        Share share = shares.get(token);
        if (share == null) return fail("Share link not found");
        if (System.currentTimeMillis() > share.expires()) return fail("Share link expired");
        Vehicle v = vehicle(String.valueOf(share.vehicleId()));
        Point p = current(v);
        return ok("Shared position", obj("vehicleId", v.id, "vehicleNumber", v.number, "lat", p.pos[0], "lon", p.pos[1],
                "speed", String.valueOf(p.speed()), "location", location(p.pos), "time", fmt(p.millis), "expires", share.expires()));
    }

    private JsonObject geofences(Map<String, String> q) {
        Integer companyId = toInt(q.get("companyId")), geoId = toInt(q.getOrDefault("geoId", "0"));
        if (companyId == null || geoId == null) return fail("companyId and geoId must be numbers");
        JsonArray list = new JsonArray();
        for (Geofence g : data.geofences) {
            if (g.companyId != companyId || (geoId != 0 && g.id != geoId)) continue;
            JsonArray pts = new JsonArray();
            for (double[] pt : g.points) pts.add(obj("lat", pt[0], "lon", pt[1]));
            list.add(obj("geoname", g.name, "geotype", g.type, "region", g.radius, "geopoint", pts));
        }
        return ok(list.size() + " geofences", list);
    }

    // ---- track ----

    private int pointsPerDay(Vehicle v, ZonedDateTime day) {
        long seconds = (millis(day.plusDays(1)) - millis(day)) / 1000;
        return (int) ((seconds + v.interval - 1) / v.interval);
    }

    /** Point k of the day starting at day; the previous position comes from the day before for k = 0. */
    private Point point(Vehicle v, ZonedDateTime day, int k) {
        int n = v.route.length;
        double[] prev = k > 0 ? v.route[(k - 1) % n] : v.route[(pointsPerDay(v, day.minusDays(1)) - 1) % n];
        return new Point(v, day, k, millis(day) + k * 1000L * v.interval, v.route[k % n], prev);
    }

    private Point current(Vehicle v) {
        ZonedDateTime day = LocalDate.now(zone).atStartOfDay(zone);
        return point(v, day, (int) ((System.currentTimeMillis() - millis(day)) / 1000 / v.interval));
    }

    /** Heading from the last track point at another position, in whole degrees. */
    private int heading(Vehicle v, Point p) {
        int n = v.route.length, i = p.k;
        double[] from = p.prev;
        for (int s = 1; s < n && same(from, p.pos); s++) from = v.route[Math.floorMod(i - 1 - s, n)];
        if (same(from, p.pos)) return 0;
        double f1 = Math.toRadians(from[0]), f2 = Math.toRadians(p.pos[0]), dl = Math.toRadians(p.pos[1] - from[1]);
        double y = Math.sin(dl) * Math.cos(f2), x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    private String location(double[] pos) {
        Place best = null;
        for (Place pl : data.places) if (best == null || dist(pos, new double[]{pl.lat, pl.lon}) < dist(pos, new double[]{best.lat, best.lon})) best = pl;
        if (best == null) return "--";
        double d = dist(pos, new double[]{best.lat, best.lon});
        return d > 5 ? "--" : String.format(Locale.US, "%s (%.1f km)", best.name, d);
    }

    /** Haversine distance in km. */
    static double dist(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    // ---- helpers ----

    private Vehicle vehicle(String id) {
        Integer vid = toInt(id);
        return vid == null ? null : data.vehicles.stream().filter(v -> v.id == vid).findFirst().orElse(null);
    }

    private ZonedDateTime parseDate(String s) {
        try { return s == null ? null : LocalDateTime.parse(s.trim(), FMT).atZone(zone); } catch (RuntimeException e) { return null; }
    }

    private String fmt(long millis) { return FMT.format(java.time.Instant.ofEpochMilli(millis).atZone(zone)); }

    private static long millis(ZonedDateTime t) { return t.toInstant().toEpochMilli(); }

    private static boolean same(double[] a, double[] b) { return a[0] == b[0] && a[1] == b[1]; }

    private static String km(double km) { return String.format(Locale.US, "%.1f", km); }

    private static String hhmm(long millis) { return String.format(Locale.US, "%02d:%02d", millis / 3_600_000, millis / 60_000 % 60); }

    private static Integer toInt(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static Long toLong(String s) {
        try { return s == null ? null : Long.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static Boolean toBool(String s) {
        return "true".equalsIgnoreCase(s) ? Boolean.TRUE : "false".equalsIgnoreCase(s) ? Boolean.FALSE : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), val = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A JSON object from alternating keys and values (strings, numbers, booleans, JSON elements). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) { return answer("SUCCESS", message, data); }

    private static JsonObject fail(String message) { return answer("FAILURE", message, null); }

    private static JsonObject answer(String result, String message, JsonElement data) {
        // A failure carries no data at all: the app reads data as an object.
        return data == null ? obj("result", result, "message", message) : obj("result", result, "message", message, "data", data);
    }
}
