// Stand-in for the app's REST backend, for tests and the start command; not the real service.
// Serves every endpoint of feature/data/network/ApiService.kt on 127.0.0.1 from the data files
// in stubs/backend/data (read from the class path root) and from per-user state kept in memory,
// and beside it the live-updates websocket (ViewerCountSocket) on a port of its own.
package stubs.backend;

import static stubs.backend.Json.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import stubs.backend.Catalog.Channel;
import stubs.backend.Catalog.Phase;
import stubs.backend.Catalog.Player;
import stubs.backend.Catalog.Prog;
import stubs.backend.Catalog.Team;
import stubs.backend.Catalog.View;

public final class BackendServer {
    /** The JWT claim that carries the user's global id (the one feature/data/auth/JwtDecoder reads). */
    static final String GLOBAL_ID_CLAIM = "https://ballylive.com/global_id";
    private static final Map<String, String> CMS_TYPES = Map.of("linear", "linear", "live", "live", "zone", "milb_zone",
            "milb_zone", "milb_zone");

    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Catalog catalog = new Catalog();
    private final ViewerCountSocket liveUpdates = new ViewerCountSocket(catalog);
    private final Users users = new Users();
    private final Instant startedAt = Instant.now();
    private final List<Map.Entry<String, Integer>> failures = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> e) {
            return size() > 200;
        }
    };

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        defineRoutes();
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static BackendServer start() {
        return start(0);
    }

    static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            s.liveUpdates.startPushing();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", ending in "/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** The live-updates websocket: "ws://127.0.0.1:PORT/api/v3". */
    public String liveUpdatesUrl() {
        return liveUpdates.url();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try {
            liveUpdates.shutDown();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next request whose path starts with pathPrefix gets this HTTP status and an error body. */
    public void failNext(String pathPrefix, int status) {
        synchronized (failures) {
            failures.add(Map.entry(pathPrefix, status));
        }
    }

    /** Starts the server (on the port given as the first argument, else a free one) and prints its URL. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ── Routing ──────────────────────────────────────────────────────────────

    private interface Handler {
        Resp handle(Req r) throws IOException;
    }

    private record Route(String method, Pattern path, Handler handler) {}

    record Resp(int status, String contentType, byte[] body) {
        static Resp json(int status, JsonElement body) {
            return new Resp(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Resp ok(JsonElement body) {
            return json(200, body);
        }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query;
        final Instant now = Instant.now();
        Matcher match;
        Users.State user;
        private JsonObject body;

        Req(HttpExchange ex) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = ex.getRequestURI().getPath();
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
        }

        String q(String name) {
            return query.get(name);
        }

        String required(String name) {
            String v = query.get(name);
            if (v == null || v.isBlank()) throw new ApiError(400, "Query parameter '" + name + "' is required");
            return v;
        }

        Integer intParam(String name) {
            String v = query.get(name);
            if (v == null || v.isBlank()) return null;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Query parameter '" + name + "' must be an integer");
            }
        }

        boolean flag(String name, boolean def) {
            String v = query.get(name);
            if (v == null || v.isBlank()) return def;
            return v.equals("1") || v.equalsIgnoreCase("true");
        }

        JsonObject body() throws IOException {
            if (body == null) {
                byte[] bytes;
                try (InputStream in = ex.getRequestBody()) {
                    bytes = in.readAllBytes();
                }
                String text = new String(bytes, StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) {
                    body = new JsonObject();
                } else {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        if (!e.isJsonObject()) throw new ApiError(400, "Request body must be a JSON object");
                        body = e.getAsJsonObject();
                    } catch (JsonParseException e) {
                        throw new ApiError(400, "Request body is not valid JSON");
                    }
                }
            }
            return body;
        }

        View view(boolean stats) {
            return new View(baseUrl, now, q("platform"), stats, user);
        }
    }

    private void route(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req(ex);
            resp = dispatch(r);
        } catch (ApiError e) {
            resp = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            resp = error(500, "Internal error: " + e);
        }
        try (ex) {
            ex.getResponseHeaders().set("Content-Type", resp.contentType());
            boolean empty = resp.body().length == 0 || resp.status() == 204;
            ex.sendResponseHeaders(resp.status(), empty ? -1 : resp.body().length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(resp.body());
                }
            }
        }
    }

    private Resp dispatch(Req r) throws IOException {
        Integer injected = takeFailure(r.path);
        if (injected != null) return error(injected, "Injected failure for " + r.path);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equals(r.method)) continue;
            r.match = m;
            if (needsAuth(r.path)) {
                r.user = authenticate(r);
            } else if (r.ex.getRequestHeaders().getFirst("Authorization") != null) {
                // A public call with a usable token answers for that user (e.g. the prospects they follow).
                try {
                    r.user = authenticate(r);
                } catch (ApiError e) {
                    r.user = null;
                }
            }
            return route.handler().handle(r);
        }
        return pathKnown ? error(405, "Method " + r.method + " not allowed on " + r.path)
                : error(404, "No endpoint " + r.path);
    }

    private Integer takeFailure(String path) {
        synchronized (failures) {
            for (Iterator<Map.Entry<String, Integer>> it = failures.iterator(); it.hasNext(); ) {
                Map.Entry<String, Integer> f = it.next();
                if (path.startsWith(f.getKey())) {
                    it.remove();
                    return f.getValue();
                }
            }
        }
        return null;
    }

    private static boolean needsAuth(String path) {
        return path.startsWith("/api/") && !path.startsWith("/api/v3/public/") && !path.equals("/api/v3/internal/health");
    }

    /**
     * The user of the bearer JWT's global id claim (the signature is not checked); a new user keeps
     * the token's phone_number. 401 when the token is missing or unusable.
     */
    private Users.State authenticate(Req r) {
        String header = r.ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw new ApiError(401, "Missing bearer token");
        }
        String[] parts = header.substring(7).trim().split("\\.", -1);
        if (parts.length != 3) throw new ApiError(401, "Malformed JWT");
        JsonObject claims;
        try {
            byte[] payload = Base64.getUrlDecoder().decode(parts[1].replace("=", ""));
            claims = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(401, "Unreadable JWT payload");
        }
        JsonElement exp = claims.get("exp");
        if (exp != null && exp.isJsonPrimitive() && exp.getAsJsonPrimitive().isNumber()
                && exp.getAsLong() < r.now.getEpochSecond()) {
            throw new ApiError(401, "JWT has expired");
        }
        JsonElement id = claims.get(GLOBAL_ID_CLAIM);
        if (id == null || !id.isJsonPrimitive() || id.getAsString().isBlank()) {
            throw new ApiError(401, "JWT lacks the claim " + GLOBAL_ID_CLAIM);
        }
        return users.forGlobalId(id.getAsString(), Json.str(claims, "phone_number"), r.now);
    }

    private static Resp error(int status, String message) {
        return Resp.json(status, obj("error", reason(status), "message", message, "statusCode", status));
    }

    private static String reason(int status) {
        return switch (status) {
            case 400 -> "Bad Request";
            case 401 -> "Unauthorized";
            case 403 -> "Forbidden";
            case 404 -> "Not Found";
            case 405 -> "Method Not Allowed";
            case 409 -> "Conflict";
            case 429 -> "Too Many Requests";
            case 503 -> "Service Unavailable";
            default -> status >= 500 ? "Server Error" : "Error";
        };
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }

    // ── Endpoints ────────────────────────────────────────────────────────────

    private void defineRoutes() {
        route("GET", "/api/v3/public/catalog/programs", this::programs);
        route("GET", "/api/v3/public/catalog/programs/([^/]+)", this::program);
        route("GET", "/api/v3/catalog/programs/([^/]+)", this::program);
        route("GET", "/api/v3/public/catalog/channels", this::channels);
        route("GET", "/api/v3/(?:public/)?catalog/watch-now", this::watchNow);
        route("GET", "/api/v3/(?:public/)?catalog/upcoming", this::upcoming);
        route("GET", "/api/v3/catalog/recently-watched", this::recentlyWatched);
        route("GET", "/api/v3/catalog/for-you", this::forYou);
        route("GET", "/api/v3/public/catalog/epg", this::epg);
        route("GET", "/api/v3/public/catalog/prospects", this::prospects);
        route("GET", "/api/v3/(?:public/)?catalog/prospect-by-team", this::prospectsByTeam);
        route("GET", "/api/v3/public/catalog/cms/page", this::cmsPage);
        route("GET", "/api/v3/public/catalog/(faq|privacy-policy|terms-and-conditions)",
                r -> Resp.ok(catalog.legalPage(r.match.group(1))));
        route("GET", "/api/v3/catalog/saved", this::savedPrograms);
        route("POST", "/api/v3/catalog/saved", this::saveProgram);
        route("DELETE", "/api/v3/catalog/saved/([^/]+)", this::unsaveProgram);
        route("GET", "/api/v3/rewards/coins/balance",
                r -> Resp.ok(obj("balance", Json.integer(r.user.data, "coins", 0))));
        route("GET", "/api/v3/users/profile/statistics", this::statistics);
        route("GET", "/api/v3/users/profile/([^/]+)", this::profile);
        route("GET", "/api/v3/public/users/countries", this::countries);
        route("GET", "/api/v3/user/([^/]+)/favorite-teams", this::favoriteTeams);
        route("POST", "/api/v3/favorite-teams", r -> changeTeams(r, true));
        route("DELETE", "/api/v3/favorite-teams", r -> changeTeams(r, false));
        route("GET", "/api/v3/user/([^/]+)/favorite-players", this::favoritePlayers);
        route("POST", "/api/v3/favorite-players", r -> changePlayers(r, true));
        route("DELETE", "/api/v3/favorite-players", r -> changePlayers(r, false));
        route("POST", "/api/v3/activity/program-watch", this::programWatch);
        route("POST", "/api/v3/chat/grant", this::chatGrant);
        route("POST", "/api/v3/public/chat/grant", this::guestChatGrant);
        route("POST", "/api/v3/notifications/authToken",
                r -> Resp.ok(obj("token", liveUpdates.issue("ws-auth." + r.user.userId + "." + UUID.randomUUID()))));
        route("POST", "/api/v3/public/notifications/authToken",
                r -> Resp.ok(obj("token", liveUpdates.issue("ws-public." + UUID.randomUUID()))));
        route("GET", "/api/v3/public/utilities/qr", this::qr);
        route("GET", "/api/v3/internal/health", r -> Resp.ok(obj("status", "ok", "time", r.now,
                "uptimeSeconds", Duration.between(startedAt, r.now).getSeconds())));
        route("GET", "/(?:api/v3/public/catalog/)?images/(.+)", this::image);
        route("GET", "/streams/([^/]+)/(master|vod)\\.m3u8", this::stream);
        route("GET", "/streams/([^/]+)/seg(\\d+)\\.ts", r -> media("seg" + Long.parseLong(r.match.group(2)) % SEGMENTS + ".ts", "video/mp2t"));
        route("GET", "/streams/([^/]+)/clip\\.mp4", r -> media("clip.mp4", "video/mp4"));
        new IxleLorVendorApi(catalog, baseUrl).register((method, regex, h) -> route(method, regex, h::handle));
        new BelsarioConfigApi().register((method, regex, h) -> route(method, regex, h::handle));
        new MixpanelApi().register((method, regex, h) -> route(method, regex, h::handle));
    }

    /** GET /api/v3/public/catalog/programs with the filters ApiService.getPrograms declares. */
    private Resp programs(Req r) {
        List<Prog> statics = catalog.statics(r.now);
        List<Prog> pool = new ArrayList<>();
        Set<String> ids = csv(r.q("id"));
        if (!ids.isEmpty()) {
            for (String id : ids) {
                Prog p = catalog.resolve(id, r.now);
                if (p != null) pool.add(p);
            }
        } else {
            Instant from = r.q("start_date") != null ? windowStart(r.q("start_date")) : r.now.minus(Duration.ofHours(3));
            Instant to = r.q("end_date") != null ? windowEnd(r.q("end_date")) : r.now.plus(Duration.ofHours(24));
            checkWindow(from, to);
            for (Prog p : statics) if (r.q("start_date") == null || Catalog.overlaps(p, from, to)) pool.add(p);
            for (Channel c : catalog.channels) {
                for (Prog p : catalog.timeline(c, from, to, statics)) if (Catalog.LINEAR.equals(p.type())) pool.add(p);
            }
        }
        Set<String> types = csv(r.q("broadcast_type") != null ? r.q("broadcast_type") : r.q("type"));
        Integer until = r.intParam("until");
        Map<String, String> q = r.query;
        // A request that names no ids, window or state asks for what is on air now.
        boolean onAirOnly = ids.isEmpty() && r.q("start_date") == null && r.q("end_date") == null
                && Stream.of("status", "is_viewable", "is_airing", "is_live", "is_upcoming", "until").noneMatch(q::containsKey);
        List<Prog> out = new ArrayList<>();
        for (Prog p : pool) {
            Phase ph = Catalog.phase(p, r.now);
            if (onAirOnly && ph != Phase.ON_AIR) continue;
            if (!types.isEmpty() && !types.contains(p.type())) continue;
            if (q.containsKey("is_viewable") && r.flag("is_viewable", false) != Catalog.viewable(p, r.now)) continue;
            if (q.containsKey("is_airing") && r.flag("is_airing", false) != (ph == Phase.ON_AIR)) continue;
            if (q.containsKey("is_live") && r.flag("is_live", false) != (ph == Phase.ON_AIR)) continue;
            if (q.containsKey("is_upcoming") && r.flag("is_upcoming", false) != (ph == Phase.UPCOMING)) continue;
            if (until != null && !p.start().isBefore(r.now.plus(Duration.ofHours(until)))) continue;
            if (q.containsKey("status") && !Catalog.status(p, r.now).equalsIgnoreCase(q.get("status"))) continue;
            if (!matchesChannel(p, q.get("channel_uuid")) || !matchesChannel(p, q.get("on_channel"))) continue;
            if (q.containsKey("brand_id") && !String.valueOf(catalog.brandOf(p)).equals(q.get("brand_id"))) continue;
            if (q.containsKey("title") && !lower(p.title()).contains(lower(q.get("title")))) continue;
            if (q.containsKey("event_id") && !p.id().equals(q.get("event_id"))) continue;
            if (q.containsKey("asset_id") && !p.id().equals(q.get("asset_id"))) continue;
            if (q.containsKey("game_id") && (p.game() == null || !String.valueOf(p.game().id()).equals(q.get("game_id")))) continue;
            if (!matchesTeam(p, q.get("team"), true, true) || !matchesTeam(p, q.get("home_team"), true, false)
                    || !matchesTeam(p, q.get("away_team"), false, true)) continue;
            if (!matchesTeamField(p, q.get("level"), t -> normLevel(t.level()), BackendServer::normLevel)
                    || !matchesTeamField(p, q.get("league"), t -> lower(t.league()), BackendServer::lower)
                    || !matchesTeamField(p, q.get("division"), t -> lower(t.division()), BackendServer::lower)) continue;
            if (q.containsKey("venue") && (p.game() == null
                    || !lower(catalog.team(p.game().home()).venue()).equals(lower(q.get("venue"))))) continue;
            out.add(p);
        }
        out.sort(Catalog.byRelevance(r.now));
        Integer perPage = r.intParam("per_page") != null ? r.intParam("per_page") : r.intParam("limit");
        return Resp.ok(paged(out, perPage, r.q("cursor"), 50, p -> catalog.program(p, r.view(false)), "data"));
    }

    /** GET one program, public or signed-in; the signed-in path adds the user's watch progress. */
    private Resp program(Req r) {
        Prog p = catalog.resolve(r.match.group(1), r.now);
        if (p == null) throw new ApiError(404, "Program not found: " + r.match.group(1));
        return Resp.ok(catalog.program(p, r.view(false)));
    }

    private Resp channels(Req r) {
        String uuid = r.q("uuid") != null ? r.q("uuid") : r.q("channel_uuid");
        List<Channel> out = new ArrayList<>();
        for (Channel c : catalog.channels) {
            if (r.q("id") != null && !csv(r.q("id")).contains(String.valueOf(c.id()))) continue;
            if (uuid != null && !csv(uuid).contains(String.valueOf(c.uuid()))) continue;
            if (r.q("name") != null && !lower(c.name()).contains(lower(r.q("name")))) continue;
            if (r.q("has_chat") != null && r.flag("has_chat", false) == (c.chatId() == null || c.chatId().isBlank())) continue;
            out.add(c);
        }
        Integer limit = r.intParam("limit");
        if (limit != null && limit >= 0 && limit < out.size()) out = out.subList(0, limit);
        JsonArray data = new JsonArray();
        for (Channel c : out) data.add(catalog.channel(c, r.view(false)));
        return Resp.ok(obj("data", data));
    }

    /** Programs on air now: live events and MiLB games by viewers, then what each channel airs. */
    private Resp watchNow(Req r) {
        r.required("platform");
        Set<String> types = feedTypes(r);
        List<Prog> statics = catalog.statics(r.now);
        List<Prog> out = new ArrayList<>(statics.stream()
                .filter(p -> types.contains(p.type()) && Catalog.phase(p, r.now) == Phase.ON_AIR)
                .sorted(Comparator.comparingInt(Prog::viewers).reversed()).toList());
        if (types.contains(Catalog.LINEAR)) {
            for (Channel c : catalog.channels) {
                Prog p = catalog.onChannel(c, r.now, statics, false);
                if (p != null && Catalog.LINEAR.equals(p.type())) out.add(p);
            }
        }
        return feed(r, out);
    }

    /** Programs that have not started: the next week's events and games, and each channel's next show. */
    private Resp upcoming(Req r) {
        r.required("platform");
        Set<String> types = feedTypes(r);
        List<Prog> statics = catalog.statics(r.now);
        List<Prog> out = new ArrayList<>(statics.stream()
                .filter(p -> types.contains(p.type()) && Catalog.phase(p, r.now) == Phase.UPCOMING
                        && p.start().isBefore(r.now.plus(Duration.ofDays(7)))).toList());
        if (types.contains(Catalog.LINEAR)) {
            for (Channel c : catalog.channels) {
                Prog p = catalog.onChannel(c, r.now, statics, true);
                if (p != null && Catalog.LINEAR.equals(p.type())) out.add(p);
            }
        }
        out.sort(Comparator.comparing(Prog::start));
        return feed(r, out);
    }

    /** The signed-in user's watch history, latest first, with the resume offset of unfinished ones. */
    private Resp recentlyWatched(Req r) {
        r.required("platform");
        Set<String> types = feedTypes(r);
        List<Prog> out = new ArrayList<>();
        for (Users.Progress pr : r.user.history()) {
            Prog p = catalog.resolve(pr.programId(), r.now);
            if (p != null && types.contains(p.type())) out.add(p);
        }
        return feed(r, out);
    }

    /**
     * Games of the user's favourite teams (and of their favourite players' teams) first, then what
     * else is on air, then, with includeSavedPrograms, saved programs that can still be watched.
     */
    private Resp forYou(Req r) {
        r.required("platform");
        Set<Long> teams = new LinkedHashSet<>(r.user.teams());
        for (String id : r.user.players()) {
            Player p = parsePlayer(id);
            if (p != null) teams.add(p.teamId());
        }
        List<Prog> statics = catalog.statics(r.now);
        LinkedHashSet<Prog> out = new LinkedHashSet<>(statics.stream()
                .filter(p -> Catalog.gameTeams(p).stream().anyMatch(teams::contains)
                        && (Catalog.phase(p, r.now) != Phase.ENDED || Catalog.replayable(p, r.now)))
                .sorted(Catalog.byRelevance(r.now)).toList());
        statics.stream().filter(p -> Catalog.phase(p, r.now) == Phase.ON_AIR)
                .sorted(Comparator.comparingInt(Prog::viewers).reversed()).forEach(out::add);
        if (r.flag("includeSavedPrograms", false)) {
            for (String id : r.user.saved()) {
                Prog p = catalog.resolve(id, r.now);
                if (p != null && (Catalog.phase(p, r.now) != Phase.ENDED || Catalog.replayable(p, r.now))) out.add(p);
            }
        }
        return feed(r, new ArrayList<>(out));
    }

    private Resp feed(Req r, List<Prog> items) {
        View v = r.view(r.flag("includeStats", true));
        return Resp.ok(paged(items, r.intParam("limit"), r.q("cursor"), 20, p -> catalog.program(p, v), "data"));
    }

    /** The channels' timelines overlapping [start_date, end_date], ordered by start, paged by cursor. */
    private Resp epg(Req r) {
        Instant from = windowStart(r.required("start_date"));
        Instant to = windowEnd(r.required("end_date"));
        checkWindow(from, to);
        List<Prog> statics = catalog.statics(r.now);
        List<Map.Entry<Channel, Prog>> entries = new ArrayList<>();
        for (Channel c : catalog.channels) {
            for (Prog p : catalog.timeline(c, from, to, statics)) entries.add(Map.entry(c, p));
        }
        entries.sort(Comparator.comparing((Map.Entry<Channel, Prog> e) -> e.getValue().start())
                .thenComparingInt(e -> e.getKey().order()));
        JsonObject page = paged(entries, r.intParam("limit"), r.q("cursor"), 100,
                e -> catalog.epgEntry(e.getValue(), e.getKey(), r.now, baseUrl), "data");
        Set<Long> onPage = new LinkedHashSet<>();
        for (JsonElement e : page.getAsJsonArray("data")) onPage.add(e.getAsJsonObject().get("channel_uuid").getAsLong());
        JsonArray channels = new JsonArray();
        for (Channel c : catalog.channels) if (onPage.contains(c.uuid())) channels.add(catalog.channel(c, r.view(false)));
        page.add("channels", channels);
        return Resp.ok(page);
    }

    /** Rehab players first, then prospects by overall rank, with the games their teams play. */
    private Resp prospects(Req r) {
        r.required("platform");
        List<Player> all = catalog.players.values().stream()
                .sorted(Comparator.comparing((Player p) -> !"rehab".equals(p.type()))
                        .thenComparing(p -> p.overallRank() == null ? Integer.MAX_VALUE : p.overallRank()))
                .toList();
        List<Prog> statics = catalog.statics(r.now);
        Map<Long, List<Prog>> gamesByTeam = new HashMap<>();
        JsonObject page = paged(all, r.intParam("limit"), r.q("cursor"), 10, p -> catalog.prospect(p,
                gamesByTeam.computeIfAbsent(p.teamId(), t -> catalog.gamesOf(t, r.now, statics)), baseUrl), "players");
        Set<String> gameIds = new LinkedHashSet<>();
        for (JsonElement e : page.getAsJsonArray("players")) {
            e.getAsJsonObject().getAsJsonArray("game_ids").forEach(id -> gameIds.add(id.getAsString()));
        }
        JsonArray games = new JsonArray();
        View v = r.view(true);
        for (String id : gameIds) games.add(catalog.prospectGame(catalog.resolve(id, r.now), v));
        page.add("games", games);
        return Resp.ok(page);
    }

    private Resp prospectsByTeam(Req r) {
        long teamId;
        try {
            teamId = Long.parseLong(r.required("team_id").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "team_id must be a number");
        }
        JsonArray data = new JsonArray();
        catalog.players.values().stream().filter(p -> p.teamId() == teamId)
                .sorted(Comparator.comparing(p -> p.teamRank() == null ? Integer.MAX_VALUE : p.teamRank()))
                .forEach(p -> data.add(catalog.teamPlayer(p, r.user, baseUrl)));
        return Resp.ok(obj("data", data));
    }

    private Resp cmsPage(Req r) {
        String type = r.required("type");
        JsonElement page = catalog.cms.get(type);
        if (page == null || type.startsWith("_")) throw new ApiError(404, "No CMS page of type " + type);
        return Resp.ok(obj("data", page));
    }

    private Resp savedPrograms(Req r) {
        JsonArray data = new JsonArray();
        for (String id : r.user.saved()) {
            Prog p = catalog.resolve(id, r.now);
            if (p != null) data.add(catalog.program(p, r.view(false)));
        }
        return Resp.ok(obj("data", data));
    }

    private Resp saveProgram(Req r) throws IOException {
        String id = Json.str(r.body(), "programId");
        if (id == null || id.isBlank()) throw new ApiError(400, "programId is required");
        if (catalog.resolve(id, r.now) == null) throw new ApiError(404, "Program not found: " + id);
        boolean added = r.user.save(id);
        return Resp.json(added ? 201 : 200, obj("programId", id, "saved", true));
    }

    private Resp unsaveProgram(Req r) {
        String id = r.match.group(1);
        if (!r.user.unsave(id)) throw new ApiError(404, "Program is not saved: " + id);
        return new Resp(204, "application/json; charset=utf-8", new byte[0]);
    }

    private Resp profile(Req r) {
        Users.State s = users.find(r.match.group(1), r.now);
        if (s == null) throw new ApiError(404, "User not found: " + r.match.group(1));
        JsonObject d = s.data;
        String code = Json.str(d, "country");
        JsonObject country = null;
        for (JsonObject c : catalog.countries) {
            if (c.get("code").getAsString().equals(code)) {
                country = obj("name", Json.str(c, "name"), "code", code, "flag", flag(code),
                        "dialCode", Json.str(c, "dial_code"));
            }
        }
        // Watching: a progress report in the last two minutes on a program that is not finished.
        Users.Progress last = s.history().stream().findFirst().orElse(null);
        Prog watching = last != null && !last.finished()
                && last.updatedAt().isAfter(r.now.minus(Duration.ofMinutes(2)))
                ? catalog.resolve(last.programId(), r.now) : null;
        String plain = s.globalId.replaceAll("[^A-Za-z0-9]", "");
        String nickname = Json.str(d, "nickname") != null ? Json.str(d, "nickname")
                : "fan-" + plain.substring(0, Math.min(6, plain.length()));
        return Resp.ok(obj(
                "userId", s.userId,
                "nickname", nickname,
                "firstName", Json.str(d, "firstName"),
                "lastName", Json.str(d, "lastName"),
                "avatar", baseUrl + "images/avatar-" + s.userId + ".png",
                "country", country,
                "numberId", Json.lng(d, "numberId"),
                "createdAt", s.createdAt,
                "isFriend", false,
                "isOnline", s == r.user || watching != null,
                "isWatching", watching != null,
                "watchingChannelName", watching == null ? null
                        : watching.channel() != null ? watching.channel().name() : watching.title(),
                "watchingChannelId", watching == null ? null
                        : watching.channel() != null ? String.valueOf(watching.channel().uuid()) : watching.id(),
                "email", s == r.user ? Json.str(d, "email") : null,
                "phoneNumber", s == r.user ? Json.str(d, "phoneNumber") : null,
                "birthDate", s == r.user ? Json.str(d, "birthDate") : null));
    }

    private Resp statistics(Req r) {
        JsonObject st = r.user.data.has("statistics") ? r.user.data.getAsJsonObject("statistics") : new JsonObject();
        JsonObject out = new JsonObject();
        for (String k : List.of("gamesPlayed", "correctPicks", "position", "points", "countWeeklyWinner", "countMonthlyWinner")) {
            out.addProperty(k, Json.integer(st, k, 0));
        }
        return Resp.ok(out);
    }

    private Resp countries(Req r) {
        boolean all = r.flag("returnAll", false);
        JsonArray data = new JsonArray();
        for (JsonObject c : catalog.countries) {
            if (!all && !Json.bool(c, "supported")) continue;
            String code = Json.str(c, "code");
            data.add(obj("code", code, "name", Json.str(c, "name"), "dial_code", Json.str(c, "dial_code"), "flag", flag(code)));
        }
        return Resp.ok(obj("data", data));
    }

    /** The flag emoji of a two-letter country code. */
    private static String flag(String code) {
        StringBuilder sb = new StringBuilder();
        for (char ch : code.toUpperCase(Locale.ROOT).toCharArray()) sb.appendCodePoint(0x1F1E6 + (ch - 'A'));
        return sb.toString();
    }

    private Users.State pathUser(Req r) {
        Users.State s = users.find(r.match.group(1), r.now);
        if (s == null) throw new ApiError(404, "User not found: " + r.match.group(1));
        return s;
    }

    private Resp favoriteTeams(Req r) {
        JsonArray data = new JsonArray();
        for (long id : pathUser(r).teams()) {
            Team t = catalog.teams.get(id);
            if (t != null) data.add(catalog.favoriteTeam(t, baseUrl));
        }
        return Resp.ok(obj("data", data));
    }

    private Resp favoritePlayers(Req r) {
        JsonArray data = new JsonArray();
        for (String id : pathUser(r).players()) {
            Player p = parsePlayer(id);
            if (p != null) data.add(catalog.favoritePlayer(p, baseUrl));
        }
        return Resp.ok(obj("data", data));
    }

    /** POST {"teamIds": [...]} adds; DELETE {"teamId": "..."} (or "teamIds") removes. Ids must be known teams. */
    private Resp changeTeams(Req r, boolean add) throws IOException {
        List<String> ids = idList(r.body(), add ? "teamIds" : "teamId", add ? "teamId" : "teamIds");
        int changed = 0;
        for (String raw : ids) {
            long id;
            try {
                id = Long.parseLong(raw.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Not a team id: " + raw);
            }
            if (!catalog.teams.containsKey(id)) throw new ApiError(400, "Unknown team id: " + raw);
            if (add ? r.user.addTeam(id) : r.user.removeTeam(id)) changed++;
        }
        return Resp.ok(obj("message", (add ? "Added " : "Removed ") + changed + " favorite team(s)"));
    }

    /** POST adds and DELETE removes the players in {"playerIds": [...]}. Ids must be known players. */
    private Resp changePlayers(Req r, boolean add) throws IOException {
        List<String> ids = idList(r.body(), "playerIds", "playerId");
        int changed = 0;
        for (String id : ids) {
            if (parsePlayer(id) == null) throw new ApiError(400, "Unknown player id: " + id);
            if (add ? r.user.addPlayer(id.trim()) : r.user.removePlayer(id.trim())) changed++;
        }
        return Resp.ok(obj("message", (add ? "Added " : "Removed ") + changed + " favorite player(s)"));
    }

    private static List<String> idList(JsonObject body, String key, String altKey) {
        List<String> out = new ArrayList<>();
        for (String k : List.of(key, altKey)) {
            JsonElement e = body.get(k);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
            else out.add(e.getAsString());
        }
        if (out.isEmpty()) throw new ApiError(400, "Body must name at least one id in '" + key + "'");
        return out;
    }

    private Player parsePlayer(String id) {
        try {
            return catalog.players.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** POST {"events": [{"type", "programId", "offsetSeconds"}], "platform"}: records watch progress. */
    private Resp programWatch(Req r) throws IOException {
        JsonElement events = r.body().get("events");
        if (events == null || !events.isJsonArray() || events.getAsJsonArray().isEmpty()) {
            throw new ApiError(400, "events must be a non-empty array");
        }
        for (JsonElement e : events.getAsJsonArray()) {
            JsonObject ev = e.getAsJsonObject();
            String type = Json.str(ev, "type");
            String id = Json.str(ev, "programId") != null ? Json.str(ev, "programId") : Json.str(ev, "id");
            Integer offset = Json.integer(ev, "offsetSeconds") != null ? Json.integer(ev, "offsetSeconds")
                    : Json.integer(ev, "startOffset");
            if (!"PROGRAM_WATCH_UPDATE".equals(type) && !"FINISHED_PROGRAM".equals(type)) {
                throw new ApiError(400, "Unknown event type: " + type);
            }
            if (id == null) throw new ApiError(400, "programId is required");
            Prog p = catalog.resolve(id, r.now);
            // A channel's id stands for the program it airs now.
            Channel c = p == null ? catalog.channels.stream().filter(ch -> id.equals(String.valueOf(ch.id())))
                    .findFirst().orElse(null) : null;
            if (c != null) p = catalog.onChannel(c, r.now, catalog.statics(r.now), false);
            if (p == null) throw new ApiError(404, "Program not found: " + id);
            if (offset != null && offset < 0) throw new ApiError(400, "offsetSeconds must not be negative");
            r.user.watched(p.id(), offset, "FINISHED_PROGRAM".equals(type), r.now);
        }
        return Resp.ok(obj("lastSeenAt", r.now, "success", true));
    }

    private Resp chatGrant(Req r) throws IOException {
        Users.Grant g = r.user.chatGrant(Json.bool(r.body(), "refresh"), r.now, catalog.chatChannels());
        return Resp.ok(obj("token", g.token(), "expirationDate", g.expires()));
    }

    private Resp guestChatGrant(Req r) throws IOException {
        String guest = Json.str(r.body(), "guestUserId");
        if (guest == null || guest.isBlank()) throw new ApiError(400, "guestUserId is required");
        Users.Grant g = users.guestGrant(guest, Json.bool(r.body(), "refresh"), r.now, catalog.chatChannels());
        return Resp.ok(obj("token", g.token(), "expirationDate", g.expires()));
    }

    private Resp qr(Req r) {
        String url = r.required("url");
        String type = r.q("type") == null ? "png" : r.q("type");
        if (!type.equalsIgnoreCase("png")) throw new ApiError(400, "Unsupported QR type: " + type);
        return new Resp(200, "image/png", Pngs.qr(url));
    }

    /** Any image path: a placeholder PNG for the name; w and h (or height) choose the size. */
    private Resp image(Req r) {
        String name = r.match.group(1);
        boolean square = name.contains("logo") || name.contains("square") || name.startsWith("team-")
                || name.startsWith("avatar-");
        boolean portrait = name.startsWith("players/");
        int dw = square ? 256 : portrait ? 300 : 640, dh = square ? 256 : portrait ? 400 : 360;
        Integer qh = r.intParam("h") != null ? r.intParam("h") : r.intParam("height");
        int h = clamp(qh, dh);
        int w = clamp(r.intParam("w"), qh == null ? dw : Math.max(1, h * dw / dh));
        String key = name + "@" + w + "x" + h;
        byte[] png;
        synchronized (images) {
            png = images.get(key);
        }
        if (png == null) {
            png = Pngs.placeholder(name, w, h);
            synchronized (images) {
                images.put(key, png);
            }
        }
        return new Resp(200, "image/png", png);
    }

    /** Segments of the shipped clip (stubs/backend/data/media): SEGMENTS of SEGMENT_SECONDS each. */
    private static final int SEGMENTS = 6;
    private static final int SEGMENT_SECONDS = 2;
    /** Segments of a live window (3 minutes) and of a VOD (5 minutes), the clip repeated. */
    private static final int LIVE_WINDOW_SEGMENTS = 90;
    private static final int VOD_SEGMENTS = 150;

    /**
     * An HLS playlist over the shipped segments, the clip repeating with a discontinuity at each
     * wrap: a closed list of VOD_SEGMENTS for vod; for master a live window of LIVE_WINDOW_SEGMENTS
     * that ends at the clock's present and moves with it.
     */
    private Resp stream(Req r) {
        if (catalog.offline.contains(r.match.group(1))) throw new ApiError(404, "Stream offline");
        boolean vod = r.match.group(2).equals("vod");
        int count = vod ? VOD_SEGMENTS : LIVE_WINDOW_SEGMENTS;
        long first = vod ? 0 : r.now.getEpochSecond() / SEGMENT_SECONDS - count + 1;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
        sb.append(vod ? "#EXT-X-PLAYLIST-TYPE:VOD\n" : "").append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        if (!vod) sb.append("#EXT-X-DISCONTINUITY-SEQUENCE:").append(first / SEGMENTS).append('\n');
        for (long n = first; n < first + count; n++) {
            if (n > first && n % SEGMENTS == 0) sb.append("#EXT-X-DISCONTINUITY\n");
            sb.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(n).append(".ts\n");
        }
        if (vod) sb.append("#EXT-X-ENDLIST\n");
        return new Resp(200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Resp media(String name, String type) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/media/" + name)) {
            if (in == null) throw new ApiError(404, "No media " + name);
            return new Resp(200, type, in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** One page of items under key, with "pagination": {nextCursor, hasMore}. */
    private static <T> JsonObject paged(List<T> items, Integer limit, String cursor, int def,
                                        Function<T, JsonElement> render, String key) {
        int size = limit == null || limit <= 0 ? def : Math.min(limit, 200);
        int from = 0;
        if (cursor != null && !cursor.isBlank()) {
            try {
                String c = new String(Base64.getUrlDecoder().decode(cursor.trim()), StandardCharsets.UTF_8);
                if (!c.startsWith("o:")) throw new IllegalArgumentException();
                from = Integer.parseInt(c.substring(2));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "Invalid cursor");
            }
            if (from < 0) throw new ApiError(400, "Invalid cursor");
        }
        int to = Math.min(items.size(), from + size);
        JsonArray data = new JsonArray();
        for (int i = Math.min(from, items.size()); i < to; i++) data.add(render.apply(items.get(i)));
        boolean more = to < items.size();
        String next = more ? Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("o:" + to).getBytes(StandardCharsets.UTF_8)) : null;
        JsonObject out = new JsonObject();
        out.add(key, data);
        out.add("pagination", obj("nextCursor", next, "hasMore", more));
        return out;
    }

    /** The type filter of a feed: the API names (linear, milb_zone, live) or the CMS ones (zone). */
    private static Set<String> feedTypes(Req r) {
        Set<String> out = new LinkedHashSet<>();
        for (String t : csv(r.required("type"))) {
            String mapped = CMS_TYPES.get(t);
            if (mapped != null) out.add(mapped);
        }
        if (out.isEmpty()) throw new ApiError(400, "type names no known broadcast type: " + r.q("type"));
        return out;
    }

    private static Set<String> csv(String raw) {
        if (raw == null || raw.isBlank()) return Set.of();
        return Arrays.stream(raw.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * A window bound: an ISO date-time is exact; a bare date (yyyy-MM-dd, as the app sends it in the
     * device's zone) covers that whole calendar day in any zone, from its start at UTC+14 to its end
     * at UTC-12.
     */
    private static Instant windowStart(String v) {
        return bound(v, true);
    }

    private static Instant windowEnd(String v) {
        return bound(v, false);
    }

    private static Instant bound(String v, boolean start) {
        try {
            if (v.length() == 10) {
                LocalDate d = LocalDate.parse(v);
                return start ? d.atStartOfDay(ZoneOffset.ofHours(14)).toInstant()
                        : d.plusDays(1).atStartOfDay(ZoneOffset.ofHours(-12)).toInstant();
            }
            try {
                return Instant.parse(v);
            } catch (DateTimeParseException e) {
                return OffsetDateTime.parse(v).toInstant();
            }
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "Not a date or ISO date-time: " + v);
        }
    }

    private static void checkWindow(Instant from, Instant to) {
        if (!to.isAfter(from)) throw new ApiError(400, "end_date must be after start_date");
        if (Duration.between(from, to).toDays() > 15) throw new ApiError(400, "The window may span at most 15 days");
    }

    private static boolean matchesChannel(Prog p, String v) {
        if (v == null) return true;
        return p.channel() != null && (String.valueOf(p.channel().uuid()).equals(v.trim())
                || p.channel().name().equalsIgnoreCase(v.trim()));
    }

    private boolean matchesTeam(Prog p, String v, boolean home, boolean away) {
        if (v == null) return true;
        if (p.game() == null) return false;
        return home && teamMatches(catalog.team(p.game().home()), v) || away && teamMatches(catalog.team(p.game().away()), v);
    }

    private static boolean teamMatches(Team t, String v) {
        String s = v.trim();
        return String.valueOf(t.id()).equals(s) || t.abbreviation().equalsIgnoreCase(s) || t.name().equalsIgnoreCase(s)
                || t.shortName().equalsIgnoreCase(s) || t.clubName().equalsIgnoreCase(s);
    }

    private boolean matchesTeamField(Prog p, String v, Function<Team, String> field, Function<String, String> norm) {
        if (v == null) return true;
        if (p.game() == null) return false;
        Set<String> wanted = csv(v).stream().map(norm).collect(Collectors.toSet());
        return wanted.contains(field.apply(catalog.team(p.game().home())))
                || wanted.contains(field.apply(catalog.team(p.game().away())));
    }

    static String normLevel(String level) {
        return level == null ? "" : level.trim().toUpperCase(Locale.ROOT).replace(" ", "-");
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).trim();
    }

    private static int clamp(Integer v, int def) {
        return v == null ? def : Math.max(1, Math.min(1280, v));
    }
}
