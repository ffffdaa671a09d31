// Stand-in for Mixpanel's ingestion API, for tests and the start command; not the real service. The
// app's Mixpanel SDK posts here when the setting mixpanel.serverUrl is "<base URL>mixpanel": events
// to /track/, profile and group updates to /engage/ and /groups/, each a form whose "data" is the
// Base64 of a JSON array. The events it took can be read back, as Mixpanel's own reports show them.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class MixpanelApi {
    interface Handler {
        BackendServer.Resp handle(BackendServer.Req r) throws IOException;
    }

    interface Registrar {
        void add(String method, String regex, Handler handler);
    }

    private final JsonArray events = new JsonArray();

    /** Called by BackendServer.defineRoutes with its route method. */
    void register(Registrar routes) {
        routes.add("POST", "/mixpanel/(track|engage|groups)/", this::take);
        routes.add("GET", "/mixpanel/events", r -> {
            synchronized (events) {
                return BackendServer.Resp.ok(events.deepCopy());
            }
        });
    }

    private BackendServer.Resp take(BackendServer.Req r) throws IOException {
        String form;
        try (InputStream in = r.ex.getRequestBody()) {
            form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String data = BackendServer.parseQuery(form).get("data");
        if (data == null) throw new BackendServer.ApiError(400, "Form field 'data' is required");
        JsonArray records = JsonParser.parseString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8))
                .getAsJsonArray();
        if (r.match.group(1).equals("track")) {
            synchronized (events) {
                for (JsonElement e : records) events.add(e);
            }
        }
        return new BackendServer.Resp(200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
    }
}
