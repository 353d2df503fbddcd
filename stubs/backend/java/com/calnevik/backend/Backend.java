/*
 * Requests enter through handle, which sends /registration/ and /tiles/ paths to their own
 * handlers and everything else to handleApi. handleApi strips the fixed API prefix, unpacks a gzip
 * body and parses the body as a JSON object. It then picks a case by the method, the first path
 * segment and the count of further segments, doing so under the instance's lock, which also guards
 * the in-memory lists. A thrown HttpError or NotFound becomes a JSON error with its status, and
 * any other runtime failure becomes a 400. Every answer goes out through send with its full
 * length.
 */
package com.calnevik.backend;

import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.core.CloudEndpointUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the Indooraendpoint server, which can't be had here. A small HTTP server on this
 * machine's loopback address, on a free port, serving the REST paths that the app's endpoint client
 * calls. It starts from the data file backend/data.json (fairs, users, notification messages,
 * levels with navigation graphs, the venue's map view and positioning settings and devices) and keeps what the calls change (users, favourites, business
 * cards, ratings, app users, exception logs) in memory for as long as it runs. Every answer is computed from the request and
 * that state; what it does not know answers 404. The SDK's licence calls (app registration and
 * the app's venue list) always refuse, with 401. Beside it, under /registration/, it is the fair's
 * registration system (a sign-in service, and each visitor's e-badge page) for the users in its data, and under /tiles/ it makes
 * each level's blueprint tile bundle on request, a zip around one plain background image.
 *
 * {@link #start()} also points the app at it, through the endpoint's and the registration
 * system's root URL settings.
 */
public class Backend implements HttpHandler {
    private static final String BASE = "/_ah/api/indooraendpoint/v1/";
    /** The fair's registration system (a sign-in service), which the app reaches by this setting. */
    private static final String REGISTRATION = "/registration/";
    /** Blueprint tile bundles: "{name}-v{version}-512.zip" holds the level's background image. */
    private static final String TILES = "/tiles/";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Set<Long>> favorites = new HashMap<>();
    private final List<JsonObject> businessCards = new ArrayList<>();
    private final List<JsonObject> ratings = new ArrayList<>();
    private final List<JsonObject> appUsers = new ArrayList<>();
    private final List<JsonObject> exceptionLogs = new ArrayList<>();
    private final List<Map<String, String>> registrations = new ArrayList<>();

    private Backend(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts a stand-in with the shipped data and sets the app's root URL to it. */
    public static Backend start() throws IOException {
        JsonObject data;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Backend backend = new Backend(server, data);
        server.createContext("/", backend);
        server.start();
        System.setProperty(CloudEndpointUtils.ROOT_URL_PROPERTY, backend.address("/_ah/api/"));
        System.setProperty(FairApplication.REGISTRATION_URL_PROPERTY, backend.address(REGISTRATION));
        return backend;
    }

    /** This server's address for the given path. */
    private String address(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The query parameters of each app registration asked for so far (all refused), in order. */
    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(REGISTRATION)) {
            handleRegistration(exchange);
        } else if (path.startsWith(TILES)) {
            handleTiles(exchange);
        } else {
            handleApi(exchange);
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), path, query, body);
            }
        } catch (HttpError e) {
            status = e.status;
            reply = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = error(400, String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(String method, String[] p, Map<String, String> query, JsonObject body) {
        String call = method + " " + p[0] + "/" + (p.length - 1);
        switch (call) {
            case "GET fair/0":
                return items(lightFairs());
            case "GET fair/1":
                return fair(id(p[1])).deepCopy();
            case "GET fairLight/1":
                return light(fair(id(p[1])));
            case "GET fairAppInitResponse/0": {
                JsonObject init = new JsonObject();
                init.add("fairs", lightFairs());
                return init;
            }
            case "GET user/1":
                return user(id(p[1]));
            case "POST user/0":
                return postUser(body);
            case "GET userFair/2":
                return userFair(id(p[1]), id(p[2]));
            case "POST favorite/4":
            case "DELETE favorite/4": {
                fair(id(p[1]));
                String key = favoriteKey(p[1], p[2], p[4]);
                if (!favorites.containsKey(key)) {
                    favorites.put(key, new LinkedHashSet<Long>());
                }
                Set<Long> ids = favorites.get(key);
                boolean changed = method.equals("POST") ? ids.add(id(p[3])) : ids.remove(id(p[3]));
                JsonObject result = new JsonObject();
                result.addProperty("value", changed);
                return result;
            }
            case "POST rating/4": {
                JsonObject rating = new JsonObject();
                rating.addProperty("ratingId", String.valueOf(ratings.size() + 1));
                rating.addProperty("appId", p[1]);
                rating.addProperty("fairId", fair(id(p[2])).get("fairId").getAsString());
                rating.addProperty("userId", user(id(p[3])).get("userId").getAsString());
                rating.addProperty("rating", Integer.parseInt(p[4]));
                rating.addProperty("comment", query.get("comment"));
                ratings.add(rating);
                return rating;
            }
            case "POST businessCard/3":
                return addBusinessCard(id(p[1]), id(p[2]), id(p[3]));
            case "PUT businessCard/0":
                return putBusinessCard(body);
            case "GET businessCard/2": {
                JsonArray cards = new JsonArray();
                for (JsonObject card : businessCards) {
                    if (id(card, "fairId") == id(p[1]) && id(card, "ownerUserId") == id(p[2])) {
                        cards.add(card);
                    }
                }
                return items(cards);
            }
            case "GET notificationMessage/1": {
                JsonArray messages = new JsonArray();
                for (JsonElement message : data.getAsJsonArray("notificationMessages")) {
                    if (id(message.getAsJsonObject(), "notificationMesseId") > id(p[1])) {
                        messages.add(message);
                    }
                }
                return items(messages);
            }
            case "POST registerApp/0":
                registrations.add(query);
                // falls through: refused as the venue list is
            case "POST listAppVenue/0":
                // The SDK's licence server: no app name and secret key are known here, so every
                // registration and venue list is refused.
                throw new HttpError(401, "AppAuthenticationError: unknown app name or secret key");
            case "POST appUser/0": {
                JsonObject appUser = body.deepCopy();
                appUser.addProperty("appUserId", String.valueOf(appUsers.size() + 1));
                appUsers.add(appUser);
                return appUser;
            }
            case "POST exceptionLog/0": {
                JsonObject log = body.deepCopy();
                log.addProperty("exceptionLogId", String.valueOf(exceptionLogs.size() + 1));
                exceptionLogs.add(log);
                return log;
            }
            case "GET mapViewInitResponse/2": {
                JsonObject bundle = find(data.getAsJsonArray("mapViews"), "venueRef", id(p[2]), "map view").deepCopy();
                bundle.add("venue", venueForMapView(0, 1, id(p[2])));
                return bundle;
            }
            case "GET venueForMapView/4":
                return venueForMapView(id(p[2]), Integer.parseInt(p[3]), id(p[4]));
            case "GET localizerInitResponse/4":
                return localizerInit(id(p[4]));
            case "POST classifyDistributionFull/0":
                return classify(body);
            case "GET navigate/6":
                return navigate(id(p[1]), id(p[3]), Float.parseFloat(p[5]), Float.parseFloat(p[6]));
            default:
                throw new NotFound("No such call: " + method + " " + String.join("/", p));
        }
    }

    /**
     * The registration system: "login?user=&password=" answers the visitor's registration record
     * (the fields the app's LoginResponse reads) for a known e-mail and password, "badge/{number}"
     * answers it for the visitor wearing that badge, and anything else gets the error record.
     */
    private void handleRegistration(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath().substring(REGISTRATION.length());
        if (path.equals("ebadge")) {
            handleEbadge(exchange, query.get("user"));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "32");
        reply.addProperty("message", "Register not found.");
        synchronized (this) {
            for (JsonElement element : data.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                boolean match = path.equals("login") && user.has("password")
                        && user.get("email").getAsString().equalsIgnoreCase(String.valueOf(query.get("user")))
                        && user.get("password").getAsString().equals(query.get("password"))
                        || user.has("badge") && path.equals("badge/" + user.get("badge").getAsString());
                if (match) {
                    reply = registrationRecord(user);
                }
            }
        }
        send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** "ebadge?user={registration id}": the visitor's entrance card, a page with name, company and badge. */
    private void handleEbadge(HttpExchange exchange, String registrationId) throws IOException {
        String page = null;
        synchronized (this) {
            for (JsonElement element : data.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("tuyapUserId").getAsString().equals(registrationId)) {
                    String badge = user.has("badge") ? user.get("badge").getAsString() : registrationId;
                    page = "<html><body><h2>" + user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()
                            + "</h2><p>" + user.get("company").getAsString() + "</p><p>Badge " + badge + "</p></body></html>";
                }
            }
        }
        send(exchange, page == null ? 404 : 200, "text/html; charset=UTF-8",
                (page == null ? "<html><body>No such visitor.</body></html>" : page).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject registrationRecord(JsonObject user) {
        JsonObject record = new JsonObject();
        record.addProperty("Userid", user.get("tuyapUserId").getAsString().replaceFirst("^AN", ""));
        String[][] fields = {{"Ad", "firstName"}, {"Soyad", "lastName"}, {"Firma", "company"}, {"Unvan", "profession"},
                {"Eposta", "email"}, {"Cep", "phoneNumber"}, {"KullaniciTipi", "userType"}, {"Adres", "summary"},
                {"OnerilenFirmaIdler", "suggestedExhibitors"}};
        for (String[] field : fields) {
            if (user.has(field[1])) {
                record.add(field[0], user.get(field[1]));
            }
        }
        return record;
    }

    // ---- fairs and users

    private JsonArray lightFairs() {
        JsonArray fairs = new JsonArray();
        for (JsonElement fair : data.getAsJsonArray("fairs")) {
            fairs.add(light(fair.getAsJsonObject()));
        }
        return fairs;
    }

    /** A fair without its long lists: exhibitors and events. */
    private static JsonObject light(JsonObject fair) {
        JsonObject light = fair.deepCopy();
        light.remove("exhibitors");
        light.remove("events");
        return light;
    }

    private JsonObject fair(long fairId) {
        return find(data.getAsJsonArray("fairs"), "fairId", fairId, "fair");
    }

    private JsonObject user(long userId) {
        return find(data.getAsJsonArray("users"), "userId", userId, "user");
    }

    /**
     * Stores a user: an unknown one gets the next free id; one whose id or badge id (tuyapUserId)
     * is known replaces that user's fields and keeps its id.
     */
    private JsonObject postUser(JsonObject user) {
        JsonArray users = data.getAsJsonArray("users");
        JsonObject known = null;
        long nextId = 1;
        for (JsonElement element : users) {
            JsonObject existing = element.getAsJsonObject();
            nextId = Math.max(nextId, id(existing, "userId") + 1);
            boolean sameId = user.has("userId") && id(user, "userId") == id(existing, "userId");
            boolean sameBadge = user.has("tuyapUserId") && existing.has("tuyapUserId")
                    && user.get("tuyapUserId").equals(existing.get("tuyapUserId"));
            if (sameId || sameBadge) {
                known = existing;
            }
        }
        if (known == null) {
            known = new JsonObject();
            known.addProperty("userId", String.valueOf(nextId));
            users.add(known);
        }
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            if (!field.getKey().equals("userId")) {
                known.add(field.getKey(), field.getValue());
            }
        }
        return known;
    }

    private JsonObject userFair(long fairId, long userId) {
        fair(fairId);
        user(userId);
        JsonObject userFair = new JsonObject();
        userFair.add("favoriteEvents", favoriteList(fairId, "Event", userId, "eventId"));
        userFair.add("favoriteExhibitors", favoriteList(fairId, "Exhibitor", userId, "exhibitorId"));
        userFair.add("favoriteProducts", favoriteList(fairId, "Product", userId, "productId"));
        userFair.add("favoriteProductCategories", favoriteList(fairId, "ProductCategory", userId, "productCategoryId"));
        return userFair;
    }

    private JsonArray favoriteList(long fairId, String type, long userId, String idKey) {
        JsonArray list = new JsonArray();
        for (long id : favorites.getOrDefault(favoriteKey(String.valueOf(fairId), type, String.valueOf(userId)), new HashSet<>())) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty(idKey, String.valueOf(id));
            list.add(favorite);
        }
        return list;
    }

    private static String favoriteKey(String fairId, String type, String userId) {
        return id(fairId) + "/" + type + "/" + id(userId);
    }

    // ---- business cards

    private JsonObject addBusinessCard(long fairId, long userId, long cardUserId) {
        fair(fairId);
        user(userId);
        JsonObject card = new JsonObject();
        card.addProperty("businessCardId", String.valueOf(businessCards.size() + 1));
        card.addProperty("fairId", String.valueOf(fairId));
        card.addProperty("ownerUserId", String.valueOf(userId));
        card.add("businessCardUser", user(cardUserId).deepCopy());
        card.addProperty("note", "");
        businessCards.add(card);
        return card;
    }

    /** Updates the note of a stored card; the card's owner and user stay as they are. */
    private JsonObject putBusinessCard(JsonObject update) {
        JsonObject card = find(jsonArray(businessCards), "businessCardId", id(update, "businessCardId"), "business card");
        if (update.has("note")) {
            card.add("note", update.get("note"));
        }
        return card;
    }

    // ---- map view

    /**
     * The venue in the span asked for: 1, its buildings and levels without their floors; 2, only
     * the given level (0: the first) with its floors, as the default level; 3, every level with
     * its floors. Blueprints point at this server's tile bundles.
     */
    private JsonObject venueForMapView(long levelId, int span, long venueRef) {
        JsonObject venue = find(data.getAsJsonArray("mapViews"), "venueRef", venueRef, "map view").getAsJsonObject("venue").deepCopy();
        JsonArray levels = new JsonArray();
        JsonObject shown = null;
        for (JsonElement element : data.getAsJsonArray("levels")) {
            JsonObject level = element.getAsJsonObject().deepCopy();
            level.remove("localGraph");
            level.getAsJsonObject("blueprint").addProperty("folderUrl", address(TILES));
            if (span == 1) {
                level.remove("floors");
            }
            if (shown == null || id(level, "id") == levelId) {
                shown = level;
            }
            levels.add(level);
        }
        if (span == 2) {
            levels = new JsonArray();
            levels.add(shown);
        }
        venue.add("levels", levels);
        venue.add("defaultLevel", shown);
        return venue;
    }

    private static void handleTiles(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(TILES.length()).replace("-512.zip", "");
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0xECEFF1));
        graphics.fillRect(0, 0, 256, 256);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(name + "_background.png"));
            ImageIO.write(image, "png", out);
            out.closeEntry();
        }
        send(exchange, 200, "application/zip", zip.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- positioning

    /** The venue's localizer settings, devices and levels (with their navigation graphs). */
    private JsonObject localizerInit(long venueId) {
        JsonObject init = find(data.getAsJsonArray("localizers"), "venueId", venueId, "localizer").deepCopy();
        init.remove("venueId");
        init.remove("accessPoints");
        init.addProperty("status", "Success");
        init.add("levels", data.getAsJsonArray("levels"));
        return init;
    }

    /**
     * A position from the readings sent: the level whose known beacons (or Wi-Fi access points)
     * were heard strongest, and on it the centre of those devices weighted by received power. The
     * answer carries it as the location, the correction and a one-point distribution.
     */
    private JsonObject classify(JsonObject request) {
        JsonObject localizer = find(data.getAsJsonArray("localizers"), "venueId", id(request, "venueId"), "localizer");
        Map<String, JsonObject> devices = new HashMap<>();
        for (JsonElement device : localizer.getAsJsonArray("bleDevices")) {
            JsonObject d = device.getAsJsonObject();
            devices.put(d.get("deviceAddress").getAsString(), d);
        }
        for (JsonElement point : localizer.getAsJsonArray("accessPoints")) {
            JsonObject d = point.getAsJsonObject().deepCopy();
            JsonObject level = new JsonObject();
            level.add("id", d.get("levelId"));
            d.add("parentLevel", level);
            devices.put(d.get("bssid").getAsString(), d);
        }
        Map<Long, double[]> byLevel = new HashMap<>();
        String[][] scans = {{"beaconScan", "beaconData", "deviceAddress", "rssi"}, {"wifiScan", "wifiData", "bssid", "level"}};
        for (String[] scan : scans) {
            if (!request.has(scan[0]) || !request.getAsJsonObject(scan[0]).has(scan[1])) {
                continue;
            }
            for (JsonElement element : request.getAsJsonObject(scan[0]).getAsJsonArray(scan[1])) {
                JsonObject reading = element.getAsJsonObject();
                JsonObject device = devices.get(reading.get(scan[2]).getAsString());
                if (device == null) {
                    continue;
                }
                double weight = Math.pow(10, reading.get(scan[3]).getAsDouble() / 10);
                long level = id(device.getAsJsonObject("parentLevel"), "id");
                if (!byLevel.containsKey(level)) {
                    byLevel.put(level, new double[3]);
                }
                double[] sum = byLevel.get(level);
                sum[0] += weight;
                sum[1] += weight * device.get("positionX").getAsDouble();
                sum[2] += weight * device.get("positionY").getAsDouble();
            }
        }
        JsonObject response = new JsonObject();
        if (byLevel.isEmpty()) {
            response.addProperty("status", "Fail");
            response.addProperty("errorMessage", "No known device was heard.");
            return response;
        }
        long levelId = -1;
        for (Map.Entry<Long, double[]> level : byLevel.entrySet()) {
            if (levelId == -1 || level.getValue()[0] > byLevel.get(levelId)[0]) {
                levelId = level.getKey();
            }
        }
        double[] sum = byLevel.get(levelId);
        float x = (float) (sum[1] / sum[0]);
        float y = (float) (sum[2] / sum[0]);
        JsonObject location = new JsonObject();
        location.addProperty("venueId", request.get("venueId").getAsString());
        location.addProperty("levelId", String.valueOf(levelId));
        location.addProperty("positionX", x);
        location.addProperty("positionY", y);
        JsonObject point = new JsonObject();
        point.addProperty("label", "centre");
        point.addProperty("x", x);
        point.addProperty("y", y);
        point.addProperty("prob", 1f);
        JsonArray distribution = new JsonArray();
        distribution.add(point);
        JsonObject pose = new JsonObject();
        pose.addProperty("x", x);
        pose.addProperty("y", y);
        response.addProperty("status", "Success");
        response.add("location", location);
        response.add("level", find(data.getAsJsonArray("levels"), "id", levelId, "level"));
        response.add("distribution", distribution);
        response.add("pose", pose);
        return response;
    }

    // ---- navigation

    /**
     * The shortest path over the levels' navigation graphs (joined by their staircases) from the
     * point of the level's edge nearest (x, y) to the nearest entry point of the destination region,
     * as a NavigationGraph whose vertices are the path in order and whose edges join each vertex to
     * the next.
     */
    private JsonObject navigate(long levelId, long destinationId, float x, float y) {
        JsonObject graph = find(data.getAsJsonArray("levels"), "id", levelId, "level").getAsJsonObject("localGraph");
        Map<Long, JsonObject> vertices = new LinkedHashMap<>();
        Map<Long, Map<Long, Double>> neighbours = new HashMap<>();
        for (JsonElement level : data.getAsJsonArray("levels")) {
            JsonObject levelGraph = level.getAsJsonObject().getAsJsonObject("localGraph");
            for (JsonElement v : levelGraph.getAsJsonArray("ngVertices")) {
                vertices.put(id(v.getAsJsonObject(), "ngVertexId"), v.getAsJsonObject());
            }
            for (JsonElement e : levelGraph.getAsJsonArray("ngEdges")) {
                long a = id(e.getAsJsonObject().getAsJsonObject("vertex1"), "ngVertexId");
                long b = id(e.getAsJsonObject().getAsJsonObject("vertex2"), "ngVertexId");
                double length = distance(vertices.get(a), vertices.get(b));
                join(neighbours, a, b, length);
                join(neighbours, b, a, length);
            }
        }
        // Vertices of two levels standing on the same point are the two ends of a staircase.
        for (JsonObject a : vertices.values()) {
            for (JsonObject b : vertices.values()) {
                if (!a.get("levelId").equals(b.get("levelId")) && distance(a, b) == 0) {
                    join(neighbours, id(a, "ngVertexId"), id(b, "ngVertexId"), 0d);
                }
            }
        }
        // The route starts where the position meets the nearest edge: vertex 0 there, joined to
        // both ends of that edge.
        long start = 0;
        double nearest = Double.MAX_VALUE;
        JsonObject origin = new JsonObject();
        for (JsonElement e : graph.getAsJsonArray("ngEdges")) {
            JsonObject a = vertices.get(id(e.getAsJsonObject().getAsJsonObject("vertex1"), "ngVertexId"));
            JsonObject b = vertices.get(id(e.getAsJsonObject().getAsJsonObject("vertex2"), "ngVertexId"));
            float ax = a.get("x").getAsFloat(), ay = a.get("y").getAsFloat();
            float dx = b.get("x").getAsFloat() - ax, dy = b.get("y").getAsFloat() - ay;
            float t = Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / (dx * dx + dy * dy)));
            double d = Math.hypot(ax + t * dx - x, ay + t * dy - y);
            if (d < nearest) {
                nearest = d;
                origin = a.deepCopy();
                origin.remove("vertexType");
                origin.remove("parentRegion");
                origin.addProperty("ngVertexId", "0");
                origin.addProperty("x", ax + t * dx);
                origin.addProperty("y", ay + t * dy);
                neighbours.put(start, new HashMap<>(Map.of(id(a, "ngVertexId"), distance(origin, a), id(b, "ngVertexId"), distance(origin, b))));
            }
        }
        vertices.put(start, origin);
        // Dijkstra from the start over the whole level.
        Map<Long, Double> dist = new HashMap<>();
        Map<Long, Long> previous = new HashMap<>();
        Set<Long> done = new HashSet<>();
        dist.put(start, 0d);
        while (true) {
            long current = -1;
            for (Map.Entry<Long, Double> entry : dist.entrySet()) {
                if (!done.contains(entry.getKey()) && (current == -1 || entry.getValue() < dist.get(current))) {
                    current = entry.getKey();
                }
            }
            if (current == -1) {
                break;
            }
            done.add(current);
            for (Map.Entry<Long, Double> next : neighbours.getOrDefault(current, new HashMap<>()).entrySet()) {
                double candidate = dist.get(current) + next.getValue();
                if (candidate < dist.getOrDefault(next.getKey(), Double.MAX_VALUE)) {
                    dist.put(next.getKey(), candidate);
                    previous.put(next.getKey(), current);
                }
            }
        }
        long target = -1;
        for (JsonObject v : vertices.values()) {
            long id = id(v, "ngVertexId");
            JsonObject region = v.getAsJsonObject("parentRegion");
            if (region != null && id(region, "id") == destinationId && dist.containsKey(id)
                    && (target == -1 || dist.get(id) < dist.get(target))) {
                target = id;
            }
        }
        if (target == -1) {
            throw new NotFound("No route to region " + destinationId + " from level " + levelId);
        }
        List<Long> path = new ArrayList<>();
        for (Long v = target; v != null; v = previous.get(v)) {
            path.add(0, v);
        }
        // A level change goes through an up/down staircase vertex on the level left, standing on
        // its stairs: the route's vertex just before the change, which the app's guidance passes over.
        List<JsonObject> steps = new ArrayList<>();
        for (Long v : path) {
            JsonObject last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
            if (last != null && !last.get("levelId").equals(vertices.get(v).get("levelId"))) {
                JsonObject staircase = last.deepCopy();
                staircase.remove("vertexType");
                staircase.remove("parentRegion");
                steps.add(staircase);
            }
            steps.add(vertices.get(v));
        }
        JsonArray pathVertices = new JsonArray();
        JsonArray pathEdges = new JsonArray();
        for (int i = 0; i < steps.size(); i++) {
            pathVertices.add(steps.get(i));
            if (i > 0) {
                JsonObject edge = new JsonObject();
                edge.add("vertex1", steps.get(i - 1));
                edge.add("vertex2", steps.get(i));
                pathEdges.add(edge);
            }
        }
        JsonObject route = new JsonObject();
        route.add("ngVertices", pathVertices);
        route.add("ngEdges", pathEdges);
        return route;
    }

    private static void join(Map<Long, Map<Long, Double>> neighbours, long from, long to, double length) {
        if (!neighbours.containsKey(from)) {
            neighbours.put(from, new HashMap<Long, Double>());
        }
        neighbours.get(from).put(to, length);
    }

    private static double distance(JsonObject a, JsonObject b) {
        return Math.hypot(a.get("x").getAsFloat() - b.get("x").getAsFloat(), a.get("y").getAsFloat() - b.get("y").getAsFloat());
    }

    // ---- helpers

    private static JsonObject find(JsonArray array, String key, long id, String what) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().has(key) && id(element.getAsJsonObject(), key) == id) {
                return element.getAsJsonObject();
            }
        }
        throw new NotFound("No " + what + " " + id);
    }

    private static JsonArray jsonArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject object : list) {
            array.add(object);
        }
        return array;
    }

    private static JsonObject items(JsonArray items) {
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        return result;
    }

    private static long id(JsonObject object, String key) {
        return id(object.get(key).getAsString());
    }

    private static long id(String value) {
        return Long.parseLong(value);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class NotFound extends HttpError {
        NotFound(String message) {
            super(404, message);
        }
    }
}
