// Stand-in for the app's REST backend, for tests and the start command; not the real service.
// Users from users.json and the per-user state the server keeps in memory: favourite teams and
// players, saved programs, watch progress and chat grants.
package stubs.backend;

import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import stubs.pubnub.Grants;

final class Users {
    static final Duration GRANT_TTL = Duration.ofHours(1);

    record Progress(String programId, int offsetSeconds, Instant updatedAt, boolean finished) {}

    record Grant(String token, Instant expires) {}

    /** One user: the profile fields from users.json (or made up for an unknown token) and their state. */
    static final class State {
        final String globalId;
        final String userId;
        final JsonObject data;
        final Instant createdAt;
        private final Set<Long> teams = new LinkedHashSet<>();
        private final Set<String> players = new LinkedHashSet<>();
        private final Set<String> saved = new LinkedHashSet<>();
        private final Map<String, Progress> progress = new LinkedHashMap<>();
        private Grant chat;
        private int grants;

        State(String globalId, String userId, JsonObject data, Instant createdAt) {
            this.globalId = globalId;
            this.userId = userId;
            this.data = data;
            this.createdAt = createdAt;
        }

        synchronized boolean hasTeam(long id) { return teams.contains(id); }
        synchronized boolean hasPlayer(String id) { return players.contains(id); }
        synchronized List<Long> teams() { return new ArrayList<>(teams); }
        synchronized List<String> players() { return new ArrayList<>(players); }
        synchronized boolean addTeam(long id) { return teams.add(id); }
        synchronized boolean removeTeam(long id) { return teams.remove(id); }
        synchronized boolean addPlayer(String id) { return players.add(id); }
        synchronized boolean removePlayer(String id) { return players.remove(id); }
        synchronized List<String> saved() { return new ArrayList<>(saved); }
        synchronized boolean isSaved(String id) { return saved.contains(id); }
        synchronized boolean save(String id) { return saved.add(id); }
        synchronized boolean unsave(String id) { return saved.remove(id); }
        synchronized Progress progress(String programId) { return progress.get(programId); }

        /** Progress entries, the latest update first. */
        synchronized List<Progress> history() {
            List<Progress> out = new ArrayList<>(progress.values());
            out.sort(Comparator.comparing(Progress::updatedAt).reversed());
            return out;
        }

        synchronized void watched(String programId, Integer offsetSeconds, boolean finished, Instant at) {
            Progress old = progress.get(programId);
            int offset = offsetSeconds != null ? offsetSeconds : old != null ? old.offsetSeconds() : 0;
            progress.put(programId, new Progress(programId, finished ? 0 : offset, at, finished));
        }

        /** The current chat grant, or a new one when asked to refresh or when it has expired. */
        synchronized Grant chatGrant(boolean refresh, Instant now, List<String> channels) {
            if (refresh || chat == null || !chat.expires().isAfter(now)) {
                chat = newGrant(globalId, false, ++grants, now, channels);
            }
            return chat;
        }
    }

    private final Map<String, JsonObject> known = new LinkedHashMap<>();
    private final Map<String, State> byGlobalId = new ConcurrentHashMap<>();
    private final Map<String, Grant> guestGrants = new ConcurrentHashMap<>();
    private final Map<String, Integer> guestSerials = new ConcurrentHashMap<>();

    Users() {
        for (JsonObject u : Json.objects(Json.load("/users.json"), "users")) known.put(Json.str(u, "globalId"), u);
    }

    /**
     * The user behind a token's global id; a global id not in users.json gets a fresh user with
     * only the token's [phone] (null when it has none).
     */
    State forGlobalId(String globalId, String phone, Instant now) {
        return byGlobalId.computeIfAbsent(globalId, g -> {
            JsonObject u = known.get(g);
            if (u == null) return new State(g, g, Json.obj("phoneNumber", phone), now);
            State s = new State(g, Json.str(u, "userId"), u, Instant.parse(Json.str(u, "createdAt")));
            Json.strings(u, "favoriteTeams").forEach(t -> s.addTeam(Long.parseLong(t)));
            Json.strings(u, "favoritePlayers").forEach(s::addPlayer);
            Json.strings(u, "saved").forEach(s::save);
            for (JsonObject w : Json.objects(u, "watched")) {
                s.watched(Json.str(w, "programId"), Json.integer(w, "offsetSeconds"), false,
                        now.minus(Duration.ofMinutes(Json.integer(w, "minutesAgo", 0))));
            }
            return s;
        });
    }

    /** A user by global id or user id: one from users.json, or one that has already signed in. */
    State find(String id, Instant now) {
        if (known.containsKey(id)) return forGlobalId(id, null, now);
        for (Map.Entry<String, JsonObject> e : known.entrySet()) {
            if (id.equals(Json.str(e.getValue(), "userId"))) return forGlobalId(e.getKey(), null, now);
        }
        for (State s : byGlobalId.values()) if (s.userId.equals(id)) return s;
        return null;
    }

    Grant guestGrant(String guestId, boolean refresh, Instant now, List<String> channels) {
        return guestGrants.compute(guestId, (g, old) -> {
            if (!refresh && old != null && old.expires().isAfter(now)) return old;
            return newGrant(g, true, guestSerials.merge(g, 1, Integer::sum), now, channels);
        });
    }

    /** A PubNub grant token on the chat channels: guests may read, users may also post and react. */
    private static Grant newGrant(String uid, boolean guest, int serial, Instant now, List<String> channels) {
        Instant exp = now.plus(GRANT_TTL);
        return new Grant(Grants.issue(uid, channels, !guest, serial, exp), exp);
    }
}
