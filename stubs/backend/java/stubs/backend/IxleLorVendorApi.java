// Stand-in for the overlay vendor's REST API (the IxleLor SDK's RestApi and PlayerSync, and the app's
// IxleLorConfigValidator), for tests and the start command; not the real service. Served by
// BackendServer under /ixlelor/{vendor host}/api/v1/..., which is where the system property
// "ixlelor.hostPrefix" = "<backend base URL>ixlelor/" sends the SDK's and the validator's hosts.
// Projects and the static program come from data/ixlelor.json, each MiLB game's program from the
// backend's catalog; player sync sessions are kept in memory.
package stubs.backend;

import static stubs.backend.Json.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IxleLorVendorApi {
    /** Prefix of every path, followed by the vendor host the client meant. */
    static final String PREFIX = "/ixlelor/([^/]+)/api/v1";

    /** The vendor's host forms; group 1 is the account id. */
    private static final Pattern[] HOSTS = {
        Pattern.compile("(.+)-cdn\\.cloud\\.sdk-vendor\\.example"),
        Pattern.compile("(.+)\\.cloud\\.sdk-vendor\\.example"),
        Pattern.compile("(.+)\\.dev\\.staging-vendor\\.example"),
        Pattern.compile("(.+)-staging-cdn\\.cloud\\.ixlelor\\.tv"),
        Pattern.compile("(.+)-cdn\\.cloud\\.ixlelor\\.tv"),
    };

    interface VendorHandler {
        BackendServer.Resp handle(BackendServer.Req r) throws IOException;
    }

    interface Registrar {
        void add(String method, String regex, VendorHandler handler);
    }

    private record Sync(String id, String account, long timecode, String state, double speed, Instant updated) {}

    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, Sync> syncs = new ConcurrentHashMap<>();
    private final Catalog catalog;
    private final String baseUrl;

    IxleLorVendorApi(Catalog catalog, String baseUrl) {
        this.catalog = catalog;
        this.baseUrl = baseUrl;
        for (JsonObject a : Json.objects(Json.load("/ixlelor.json"), "accounts")) accounts.put(Json.str(a, "id"), a);
    }

    /** Called by BackendServer.defineRoutes with its route method. */
    void register(Registrar routes) {
        routes.add("GET", PREFIX + "/projects/live/([^/]+)", this::project);
        routes.add("GET", PREFIX + "/programs/live/([^/]+)", this::program);
        routes.add("POST", PREFIX + "/sync/player", this::createSync);
        routes.add("POST", PREFIX + "/sync/player/([^/]+)", this::postSync);
        routes.add("GET", PREFIX + "/sync/player/([^/]+)", this::getSync);
    }

    /** The account the host names; a "staging-" account is the same account's staging side. */
    private JsonObject account(BackendServer.Req r) {
        String host = r.match.group(1);
        for (Pattern p : HOSTS) {
            Matcher m = p.matcher(host);
            if (!m.matches()) continue;
            String id = m.group(1);
            if (id.startsWith("staging-")) id = id.substring("staging-".length());
            JsonObject a = accounts.get(id);
            if (a != null) return a;
            break;
        }
        throw new BackendServer.ApiError(404, "Unknown host " + host);
    }

    private static boolean staging(BackendServer.Req r) {
        String host = r.match.group(1);
        return host.contains("staging");
    }

    /** GET /projects/live/{id}[?env=]: the project as the environment (prod when none) sees it. */
    private BackendServer.Resp project(BackendServer.Req r) {
        JsonObject account = account(r);
        String id = r.match.group(2);
        String env = r.q("env");
        if (env == null || env.isBlank()) env = staging(r) ? "staging" : "prod";
        JsonObject project = find(account, "projects", id);
        if (project == null) return notFound("Project " + id + " not found");
        JsonObject fields = project.deepCopy();
        fields.remove("envs");
        if (!env.equals("prod")) {
            JsonObject envs = project.getAsJsonObject("envs");
            if (envs == null || !envs.has(env)) return notFound("Project " + id + " has no environment " + env);
            for (Map.Entry<String, JsonElement> e : envs.getAsJsonObject(env).entrySet()) fields.add(e.getKey(), e.getValue());
        }
        JsonObject metadata = obj("status", Json.str(fields, "status"), "secondScreen", fields.get("secondScreen"));
        // The web app's host goes where the hosts of this API go (the "ixlelor.hostPrefix" setting).
        String webappUrl = Json.str(fields, "webappUrl").replaceFirst("^https://", baseUrl + "ixlelor/");
        return BackendServer.Resp.ok(obj("id", id, "name", Json.str(fields, "name"), "accountId", Json.str(account, "id"),
                "env", env, "webappUrl", webappUrl, "metadata", metadata));
    }

    /** GET /programs/live/{id}: a program of the data (always live), else a game's. */
    private BackendServer.Resp program(BackendServer.Req r) {
        JsonObject account = account(r);
        String id = r.match.group(2);
        JsonObject program = find(account, "programs", id);
        if (program == null) return game(account, id, r.now);
        return BackendServer.Resp.ok(obj("id", id, "projectId", Json.str(program, "projectId"),
                "name", Json.str(program, "name"), "state", "live", "startTime", null, "endTime", null,
                "metadata", obj("status", Json.str(program, "status"))));
    }

    /** The program of a MiLB game of the catalog (its id is the game id), in the account's first project. */
    private BackendServer.Resp game(JsonObject account, String id, Instant now) {
        for (Catalog.Prog p : catalog.statics(now)) {
            if (p.game() == null || !String.valueOf(p.game().id()).equals(id)) continue;
            Catalog.Phase phase = Catalog.phase(p, now);
            String state = phase == Catalog.Phase.UPCOMING ? "upcoming" : phase == Catalog.Phase.ON_AIR ? "live" : "ended";
            return BackendServer.Resp.ok(obj("id", id, "projectId", Json.str(Json.objects(account, "projects").get(0), "id"),
                    "name", p.title(), "state", state, "startTime", p.start(), "endTime", p.end(),
                    "metadata", obj("status", "enabled")));
        }
        return notFound("Program " + id + " not found");
    }

    /** POST /sync/player: opens a sync session. */
    private BackendServer.Resp createSync(BackendServer.Req r) {
        JsonObject account = account(r);
        Sync s = new Sync(UUID.randomUUID().toString(), Json.str(account, "id"), 0, "paused", 1, r.now);
        syncs.put(s.id(), s);
        return BackendServer.Resp.ok(syncJson(s, r.now));
    }

    /** POST /sync/player/{id} with {timecode, state, speed}: the player's position now. */
    private BackendServer.Resp postSync(BackendServer.Req r) throws IOException {
        JsonObject account = account(r);
        Sync old = sync(r, account);
        JsonObject body = r.body();
        Long timecode = Json.lng(body, "timecode");
        String state = Json.str(body, "state");
        double speed = body.has("speed") ? body.get("speed").getAsDouble() : old.speed();
        Sync s = new Sync(old.id(), old.account(), timecode != null ? timecode : old.timecode(),
                state != null ? state : old.state(), speed, r.now);
        syncs.put(s.id(), s);
        return BackendServer.Resp.ok(syncJson(s, r.now));
    }

    /** GET /sync/player/{id}: the position a second screen should show now. */
    private BackendServer.Resp getSync(BackendServer.Req r) {
        return BackendServer.Resp.ok(syncJson(sync(r, account(r)), r.now));
    }

    private Sync sync(BackendServer.Req r, JsonObject account) {
        Sync s = syncs.get(r.match.group(2));
        if (s == null || !s.account().equals(Json.str(account, "id"))) {
            throw new BackendServer.ApiError(404, "Sync " + r.match.group(2) + " not found");
        }
        return s;
    }

    /** A playing session's timecode runs on with the clock at its speed. */
    private static JsonObject syncJson(Sync s, Instant now) {
        long timecode = s.timecode();
        if ("playing".equals(s.state()) && timecode > 0) {
            timecode += (long) (Duration.between(s.updated(), now).toMillis() * s.speed());
        }
        return obj("id", s.id(), "timecode", timecode, "state", s.state(), "speed", s.speed(), "updatedAt", s.updated());
    }

    private static JsonObject find(JsonObject account, String key, String id) {
        for (JsonObject o : Json.objects(account, key)) if (id.equals(Json.str(o, "id"))) return o;
        return null;
    }

    private static BackendServer.Resp notFound(String message) {
        return BackendServer.Resp.json(404, obj("error", "Not Found", "message", message, "statusCode", 404));
    }
}
