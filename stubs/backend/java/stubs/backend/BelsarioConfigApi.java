// Stand-in for the second-screen SDK's config service (tv/belsario ConfigFetcher), for tests and the
// start command; not the real service. Paths are "/belsario/<host the SDK meant>/v1/...", which is
// where the SDK sends them when the setting belsario.configHostPrefix is "<base URL>belsario/".
// The config of each app id comes from data/belsario.json.
package stubs.backend;

import static stubs.backend.Json.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class BelsarioConfigApi {
    /** Prefix of every config service path, followed by the host the SDK meant. */
    static final String PREFIX = "/belsario/([^/]+)/v1";
    /** Where the served config sends the SDK's metrics events. */
    static final String METRICS_PATH = "/belsario/metrics/track";

    interface ConfigHandler {
        BackendServer.Resp handle(BackendServer.Req r) throws IOException;
    }

    interface Registrar {
        void add(String method, String regex, ConfigHandler handler);
    }

    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    private final Map<String, JsonObject> applets = new LinkedHashMap<>();
    private final Instant startedAt = Instant.now();

    BelsarioConfigApi() {
        JsonObject data = Json.load("/belsario.json");
        for (JsonObject a : Json.objects(data, "apps")) apps.put(Json.str(a, "appId"), a);
        for (JsonObject a : Json.objects(data, "applets")) applets.put(Json.str(a, "appletId"), a);
    }

    /** Called by BackendServer.defineRoutes with its route method. */
    void register(Registrar routes) {
        routes.add("GET", PREFIX + "/config", this::config);
        routes.add("GET", PREFIX + "/applets/([^/]+)", this::applet);
        routes.add("GET", PREFIX + "/ip", this::ip);
        routes.add("GET", METRICS_PATH, this::track);
    }

    /** The config response the SDK's ConfigResponseParser reads, for the app id asked for. */
    private BackendServer.Resp config(BackendServer.Req r) {
        JsonObject app = app(r.required("appId"));
        JsonObject metrics = app.getAsJsonObject("metricsParams").deepCopy();
        metrics.addProperty("belsario_url", baseUrl(r) + METRICS_PATH.substring(1));

        JsonObject item = obj(
                "allowedScreenDevices", app.get("allowedScreenDevices"),
                "metricsParams", metrics,
                "channelKeys", app.get("channelKeys"),
                "features", app.get("features"),
                "systemConfig", app.get("systemConfig"),
                "uiConfig", app.get("uiConfig"),
                "tips", app.get("tips"),
                "syncInfo", obj("channel", app.get("syncChannel")));
        JsonArray items = new JsonArray();
        items.add(item);
        return BackendServer.Resp.ok(obj(
                "externalIpAddress", callerAddress(r),
                "data", obj("kind", "belsario#config", "updated", Json.iso(startedAt), "items", items)));
    }

    private BackendServer.Resp applet(BackendServer.Req r) {
        JsonObject applet = applets.get(r.match.group(2));
        if (applet == null) throw new BackendServer.ApiError(404, "Unknown applet " + r.match.group(2));
        JsonObject body = applet.deepCopy();
        body.remove("appletId");
        return BackendServer.Resp.ok(body);
    }

    private BackendServer.Resp ip(BackendServer.Req r) {
        return BackendServer.Resp.ok(obj("externalIpAddress", callerAddress(r)));
    }

    /** Takes one metrics event: "data" is the Base64 of {"event": ..., "properties": {...}}. */
    private BackendServer.Resp track(BackendServer.Req r) {
        try {
            String json = new String(Base64.getDecoder().decode(r.required("data")), StandardCharsets.UTF_8);
            JsonElement event = JsonParser.parseString(json);
            if (!event.isJsonObject() || Json.str(event.getAsJsonObject(), "event") == null) {
                throw new BackendServer.ApiError(400, "data must name an event");
            }
        } catch (IllegalArgumentException | JsonParseException e) {
            throw new BackendServer.ApiError(400, "data is not Base64 of a JSON object");
        }
        return BackendServer.Resp.ok(obj("status", 1));
    }

    /** An app id may carry a version suffix after a dot ("id.v2"); the part before it names the app. */
    private JsonObject app(String appId) {
        JsonObject app = apps.get(appId);
        if (app == null) app = apps.get(appId.replaceAll("\\..*$", ""));
        if (app == null) throw new BackendServer.ApiError(404, "Unknown app id " + appId);
        return app;
    }

    private static String callerAddress(BackendServer.Req r) {
        return r.ex.getRemoteAddress().getAddress().getHostAddress();
    }

    private static String baseUrl(BackendServer.Req r) {
        return "http://127.0.0.1:" + r.ex.getLocalAddress().getPort() + "/";
    }
}
