// Stand-in for the app's REST backend, for tests and the start command; not the real service.
// The catalog: channels, their schedules, programs, teams and players from the data files, with
// times and states computed from the current time.
package stubs.backend;

import static stubs.backend.Json.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

final class Catalog {
    /** Channel schedules repeat from this instant, so every window has slots. */
    static final Instant SCHEDULE_EPOCH = Instant.parse("2024-01-01T00:00:00Z");
    static final List<String> PLATFORMS = List.of("amazon_firetv", "google_tv", "android", "connected_tv", "web");
    static final String LINEAR = "linear", MILB = "milb_zone", LIVE = "live";
    /** Viewer counts move with the clock: at each step a count swings around its base (viewers in the data files). */
    static final Duration VIEWER_STEP = Duration.ofSeconds(5);
    /** Live events count as on air from this long before their start until this long after their end. */
    private static final Duration SHOW_MARGIN = Duration.ofMinutes(15);
    private static final Pattern LINEAR_ID = Pattern.compile("ch(\\d+)-(\\d+)");

    record Brand(int id, String name, String acronym) {}

    record Show(String title, int minutes, String description) {}

    record Channel(long id, long uuid, String name, String description, int brandId, int order, String chatId,
                   String bg, int viewers, List<Show> schedule, int cycleMinutes) {}

    record Team(long id, String name, String clubName, String shortName, String abbreviation, String league,
                String division, String venue, String level, int levelId, long parentOrgId, String parentOrgName,
                int wins, int losses) {}

    record Player(long id, String name, long teamId, String type, String number, List<String> positions,
                  Integer teamRank, Integer overallRank, Integer positionRank, String height, String description) {
        String primaryPosition() {
            return positions.isEmpty() ? null : positions.get(0);
        }
    }

    record Game(long id, long home, long away, Integer number, Integer homeRuns, Integer awayRuns) {}

    private record Def(String id, String type, String title, String subtitle, String description, int start,
                       int minutes, Long channelUuid, Integer brandId, String chatId, int viewers, int friends,
                       Game game) {}

    /** A program placed in time. Linear slots come from a channel schedule; the rest from programs.json. */
    record Prog(String id, String type, String title, String subtitle, String description, Instant start,
                Instant end, Channel channel, Integer brandId, String chatId, int viewers, int friends, Game game,
                Instant doubleHeaderStart) {}

    enum Phase { UPCOMING, ON_AIR, ENDED }

    /** What one response is rendered for. user is null for public calls. */
    record View(String base, Instant now, String platform, boolean stats, Users.State user) {}

    final Map<Integer, Brand> brands = new LinkedHashMap<>();
    final List<Channel> channels = new ArrayList<>();
    final Map<Long, Team> teams = new LinkedHashMap<>();
    final Map<Long, Player> players = new LinkedHashMap<>();
    private final List<Def> defs = new ArrayList<>();
    /** Programs whose stream is down ("stream_offline" in programs.json): their playlists answer 404. */
    final Set<String> offline = new HashSet<>();
    final JsonObject cms;
    final JsonObject legal;
    final List<JsonObject> countries;

    Catalog() {
        JsonObject ch = Json.load("/channels.json");
        for (JsonObject b : Json.objects(ch, "brands")) {
            brands.put(b.get("id").getAsInt(), new Brand(b.get("id").getAsInt(), Json.str(b, "name"), Json.str(b, "acronym")));
        }
        for (JsonObject c : Json.objects(ch, "channels")) {
            List<Show> shows = new ArrayList<>();
            for (JsonObject s : Json.objects(c, "schedule")) {
                shows.add(new Show(Json.str(s, "title"), Json.integer(s, "minutes", 60), Json.str(s, "description")));
            }
            channels.add(new Channel(c.get("id").getAsLong(), c.get("uuid").getAsLong(), Json.str(c, "name"),
                    Json.str(c, "description"), Json.integer(c, "brand_id", 1), Json.integer(c, "order", 99),
                    Json.str(c, "chat_id"), Json.str(c, "bg"), Json.integer(c, "viewers", 0), shows,
                    shows.stream().mapToInt(Show::minutes).sum()));
        }
        channels.sort(Comparator.comparingInt(Channel::order));
        for (JsonObject t : Json.objects(Json.load("/teams.json"), "teams")) {
            teams.put(t.get("id").getAsLong(), new Team(t.get("id").getAsLong(), Json.str(t, "name"),
                    Json.str(t, "club_name"), Json.str(t, "short_name"), Json.str(t, "abbreviation"),
                    Json.str(t, "league"), Json.str(t, "division"), Json.str(t, "venue"), Json.str(t, "level"),
                    Json.integer(t, "level_id", 0), Json.lng(t, "parent_org_id"), Json.str(t, "parent_org_name"),
                    Json.integer(t, "wins", 0), Json.integer(t, "losses", 0)));
        }
        for (JsonObject p : Json.objects(Json.load("/players.json"), "players")) {
            players.put(p.get("id").getAsLong(), new Player(p.get("id").getAsLong(), Json.str(p, "name"),
                    Json.lng(p, "team_id"), Json.str(p, "type"), Json.str(p, "number"), Json.strings(p, "positions"),
                    Json.integer(p, "team_rank"), Json.integer(p, "overall_rank"), Json.integer(p, "position_rank"),
                    Json.str(p, "height"), Json.str(p, "description")));
        }
        for (JsonObject p : Json.objects(Json.load("/programs.json"), "programs")) {
            Game game = null;
            if (p.has("game")) {
                JsonObject g = p.getAsJsonObject("game");
                game = new Game(g.get("id").getAsLong(), g.get("home").getAsLong(), g.get("away").getAsLong(),
                        Json.integer(g, "number"), Json.integer(g, "home_runs"), Json.integer(g, "away_runs"));
            }
            String id = Json.str(p, "id");
            if (id == null && game != null) id = "milb_" + game.id();
            if (Json.bool(p, "stream_offline")) offline.add(id);
            defs.add(new Def(id, Json.str(p, "type"), Json.str(p, "title"), Json.str(p, "subtitle"),
                    Json.str(p, "description"), Json.integer(p, "start", 0), Json.integer(p, "minutes", 60),
                    Json.lng(p, "channel_uuid"), Json.integer(p, "brand_id"), Json.str(p, "chat_id"),
                    Json.integer(p, "viewers", 0), Json.integer(p, "friends", 0), game));
        }
        cms = Json.load("/cms.json");
        legal = Json.load("/legal.json");
        countries = Json.objects(Json.load("/countries.json"), "countries");
    }

    // ── Placing programs in time ─────────────────────────────────────────────

    Channel channel(long uuid) {
        return channels.stream().filter(c -> c.uuid() == uuid).findFirst().orElse(null);
    }

    /** The chat channels a grant covers, as patterns: each game's room and every chat id of the catalog. */
    List<String> chatChannels() {
        List<String> out = new ArrayList<>(List.of("milb-(game|chat)-\\d+"));
        Stream.concat(channels.stream().map(Channel::chatId), defs.stream().map(Def::chatId))
                .filter(id -> id != null && !id.isBlank()).forEach(id -> out.add(Pattern.quote(id)));
        return out;
    }

    /** programs.json placed around now: starts are minutes from the start of the current UTC hour. */
    List<Prog> statics(Instant now) {
        Instant anchor = now.truncatedTo(ChronoUnit.HOURS);
        List<Prog> out = new ArrayList<>();
        for (Def d : defs) {
            Instant start = anchor.plus(Duration.ofMinutes(d.start()));
            Instant dh = null;
            if (d.game() != null && d.game().number() != null) {
                for (Def o : defs) {
                    if (o.game() != null && Integer.valueOf(1).equals(o.game().number())
                            && o.game().home() == d.game().home() && o.game().away() == d.game().away()) {
                        dh = anchor.plus(Duration.ofMinutes(o.start()));
                    }
                }
            }
            String title = d.title();
            if (title == null && d.game() != null) {
                title = team(d.game().away()).shortName() + " at " + team(d.game().home()).shortName();
            }
            String subtitle = d.subtitle();
            if (subtitle == null && d.game() != null) {
                Team home = team(d.game().home());
                subtitle = home.level() + " · " + home.venue()
                        + (d.game().number() != null ? " · Game " + d.game().number() : "");
            }
            String description = d.description();
            if (description == null && d.game() != null) {
                description = team(d.game().away()).name() + " visit the " + team(d.game().home()).name() + ".";
            }
            out.add(new Prog(d.id(), d.type(), title, subtitle, description, start,
                    start.plus(Duration.ofMinutes(d.minutes())),
                    d.channelUuid() == null ? null : channel(d.channelUuid()), d.brandId(), d.chatId(), d.viewers(),
                    d.friends(), d.game(), dh));
        }
        return out;
    }

    /** Raw schedule slots of a channel that overlap [from, to). */
    List<Prog> slots(Channel c, Instant from, Instant to) {
        List<Prog> out = new ArrayList<>();
        if (c.cycleMinutes() <= 0) return out;
        long cycleSec = c.cycleMinutes() * 60L;
        long sinceEpoch = Duration.between(SCHEDULE_EPOCH, from).getSeconds();
        Instant t = SCHEDULE_EPOCH.plusSeconds(Math.floorDiv(sinceEpoch, cycleSec) * cycleSec);
        int i = 0;
        while (t.isBefore(to)) {
            Show s = c.schedule().get(i % c.schedule().size());
            Instant end = t.plus(Duration.ofMinutes(s.minutes()));
            if (end.isAfter(from)) {
                out.add(new Prog("ch" + c.uuid() + "-" + t.getEpochSecond(), LINEAR, s.title(), c.name(),
                        s.description(), t, end, c, c.brandId(), c.chatId(), c.viewers(), 0, null, null));
            }
            t = end;
            i++;
        }
        return out;
    }

    /** What a channel shows in [from, to): its schedule, with programs placed on the channel taking over. */
    List<Prog> timeline(Channel c, Instant from, Instant to, List<Prog> statics) {
        List<Prog> placed = statics.stream()
                .filter(p -> p.channel() != null && p.channel().uuid() == c.uuid()).toList();
        List<Prog> out = new ArrayList<>();
        for (Prog s : slots(c, from, to)) {
            if (placed.stream().noneMatch(p -> overlaps(p, s.start(), s.end()))) out.add(s);
        }
        for (Prog p : placed) if (overlaps(p, from, to)) out.add(p);
        out.sort(Comparator.comparing(Prog::start));
        return out;
    }

    /** The timeline entry airing at now on a channel, or the first one after it. */
    Prog onChannel(Channel c, Instant now, List<Prog> statics, boolean next) {
        for (Prog p : timeline(c, now, now.plus(Duration.ofHours(12)), statics)) {
            boolean airing = !p.start().isAfter(now) && p.end().isAfter(now);
            if (next ? p.start().isAfter(now) : airing) return p;
        }
        return null;
    }

    /** A program by id: from programs.json, or a schedule slot ("ch<uuid>-<start epoch seconds>"). */
    Prog resolve(String id, Instant now) {
        if (id == null) return null;
        for (Prog p : statics(now)) if (p.id().equals(id)) return p;
        Matcher m = LINEAR_ID.matcher(id);
        if (!m.matches()) return null;
        Channel c = channel(Long.parseLong(m.group(1)));
        if (c == null) return null;
        Instant start = Instant.ofEpochSecond(Long.parseLong(m.group(2)));
        for (Prog p : slots(c, start, start.plusSeconds(1))) if (p.id().equals(id)) return p;
        return null;
    }

    static boolean overlaps(Prog p, Instant from, Instant to) {
        return p.end().isAfter(from) && p.start().isBefore(to);
    }

    // ── States ───────────────────────────────────────────────────────────────

    static Phase phase(Prog p, Instant now) {
        Instant on = LIVE.equals(p.type()) ? p.start().minus(SHOW_MARGIN) : p.start();
        Instant off = LIVE.equals(p.type()) ? p.end().plus(SHOW_MARGIN) : p.end();
        if (now.isBefore(on)) return Phase.UPCOMING;
        return now.isBefore(off) ? Phase.ON_AIR : Phase.ENDED;
    }

    static String status(Prog p, Instant now) {
        Phase ph = phase(p, now);
        switch (p.type()) {
            case LIVE -> {
                if (ph != Phase.ON_AIR) return ph == Phase.UPCOMING ? "upcoming" : "concluded";
                if (now.isBefore(p.start())) return "pre_show";
                return now.isBefore(p.end()) ? "live" : "post_show";
            }
            case MILB -> {
                return ph == Phase.UPCOMING ? "Scheduled" : ph == Phase.ON_AIR ? "In Progress" : "Final";
            }
            default -> {
                return ph == Phase.UPCOMING ? "scheduled" : ph == Phase.ON_AIR ? "airing" : "ended";
            }
        }
    }

    /** The count at now of a programme or channel (key) whose data files give it base viewers. */
    static int viewers(int base, String key, Instant now) {
        long step = now.getEpochSecond() / VIEWER_STEP.getSeconds();
        return base + (int) Math.round(base * 0.05 * Math.sin(step + key.hashCode()));
    }

    static boolean replayable(Prog p, Instant now) {
        return !LINEAR.equals(p.type()) && phase(p, now) == Phase.ENDED;
    }

    static boolean viewable(Prog p, Instant now) {
        return phase(p, now) == Phase.ON_AIR || replayable(p, now);
    }

    Team team(long id) {
        Team t = teams.get(id);
        if (t == null) throw new IllegalStateException("programs.json names unknown team " + id);
        return t;
    }

    /** Ids of the two teams of a game, or an empty set. */
    static Set<Long> gameTeams(Prog p) {
        return p.game() == null ? Set.of() : Set.of(p.game().home(), p.game().away());
    }

    /** The MiLB games a team plays in: on now first, then the next ones, then the latest finished. */
    List<Prog> gamesOf(long teamId, Instant now, List<Prog> statics) {
        return statics.stream().filter(p -> gameTeams(p).contains(teamId)).sorted(byRelevance(now)).toList();
    }

    /** On air first, then upcoming by start, then ended with the latest first. */
    static Comparator<Prog> byRelevance(Instant now) {
        return Comparator.<Prog>comparingInt(p -> switch (phase(p, now)) {
                    case ON_AIR -> 0;
                    case UPCOMING -> 1;
                    case ENDED -> 2;
                })
                .thenComparingLong(p -> phase(p, now) == Phase.ENDED ? -p.start().getEpochSecond() : p.start().getEpochSecond());
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    JsonObject program(Prog p, View v) {
        Phase ph = phase(p, v.now());
        boolean onAir = ph == Phase.ON_AIR;
        boolean replay = replayable(p, v.now());
        String image = image(p, v.base());
        JsonObject o = obj(
                "id", p.id(),
                "broadcast_type", p.type(),
                "chat_id", p.chatId() != null ? p.chatId() : p.channel() != null ? p.channel().chatId() : null,
                "title", p.title(),
                "subtitle", p.subtitle(),
                "description", p.description(),
                "start_datetime", p.start(),
                "end_datetime", p.end(),
                "is_airing", onAir,
                "is_live", onAir,
                "is_live_event", LIVE.equals(p.type()),
                "is_upcoming", ph == Phase.UPCOMING,
                "status", status(p, v.now()),
                "concurrent_viewers", onAir ? viewers(p.viewers(), p.id(), v.now()) : 0,
                "image_url", image,
                "artwork", Map.of("16x9", image),
                "sport", sport(p),
                "vod", replay,
                "replayable", replay,
                "vod_url", replay ? v.base() + "streams/" + p.id() + "/vod.m3u8" : null,
                "channel", p.channel() == null ? null : channel(p.channel(), v),
                "brand", brand(brandOf(p)),
                "playback", playback(streamKey(p), v),
                "milb", p.game() == null ? null : milb(p, v));
        if (v.stats()) o.add("_stats", stats(p, v));
        if (v.user() != null) {
            Users.Progress pr = v.user().progress(p.id());
            if (pr != null && !pr.finished()) {
                o.add("_watchProgress", obj("offsetSeconds", pr.offsetSeconds(), "updatedAt", pr.updatedAt()));
            }
        }
        return o;
    }

    JsonObject channel(Channel c, View v) {
        String img = v.base() + "images/channel-" + c.uuid();
        Map<String, String> artwork = new LinkedHashMap<>();
        artwork.put("16x9", img + ".png");
        artwork.put("white_logo", img + "-white-logo.png");
        artwork.put("logo", img + "-logo.png");
        artwork.put("1x1", img + "-square.png");
        return obj(
                "id", c.id(),
                "uuid", c.uuid(),
                "name", c.name(),
                "is_active", true,
                "brand_name", brands.get(c.brandId()).name(),
                "order", c.order(),
                "chat_id", c.chatId(),
                "logo_url", img + "-logo.png",
                "logo_bg_hex", c.bg(),
                "artwork", artwork,
                "metadata", obj("title", c.name(), "description", c.description()),
                "playback", playback("channel-" + c.uuid(), v));
    }

    JsonObject epgEntry(Prog p, Channel c, Instant now, String base) {
        Phase ph = phase(p, now);
        return obj(
                "id", p.id(),
                "title", p.title(),
                "description", p.description(),
                "start_datetime", p.start(),
                "end_datetime", p.end(),
                "is_viewable", viewable(p, now),
                "is_airing", ph == Phase.ON_AIR,
                "is_live", ph == Phase.ON_AIR,
                "is_upcoming", ph == Phase.UPCOMING,
                "status", status(p, now),
                "image_url", image(p, base),
                "sport", sport(p),
                "channel_uuid", c.uuid(),
                "milb_pk", p.game() == null ? null : p.game().id());
    }

    JsonObject team(Team t, String base) {
        return obj(
                "id", t.id(),
                "name", t.name(),
                "club_name", t.clubName(),
                "short_name", t.shortName(),
                "abbreviation", t.abbreviation(),
                "league", obj("abbreviation", t.league()),
                "level", obj("name", t.level()),
                "logos", obj("svg", teamLogo(t, base)));
    }

    static String teamLogo(Team t, String base) {
        return base + "images/team-" + t.id() + ".png";
    }

    static String playerImage(Player p, String base) {
        return base + "api/v3/public/catalog/images/players/" + p.id() + ".png";
    }

    /** One prospect with the games of its team (ids only); the games go in the response's "games". */
    JsonObject prospect(Player p, List<Prog> games, String base) {
        Team t = team(p.teamId());
        List<String> ids = games.stream().limit(3).map(Prog::id).toList();
        boolean rehab = "rehab".equals(p.type());
        return obj(
                "id", p.id(),
                "type", p.type(),
                "name", p.name(),
                "description", p.description() != null ? p.description()
                        : t.level() + " " + String.join("/", p.positions()) + " for the " + t.name() + ".",
                "title", rehab ? "MLB Rehab Assignment" : "Top Prospect",
                "primary_game_id", ids.isEmpty() ? null : ids.get(0),
                "game_ids", ids,
                "team_rank", p.teamRank(),
                "overall_rank", p.overallRank(),
                "position_rank", p.positionRank() == null ? null
                        : obj("rank", p.positionRank(), "position", p.primaryPosition()),
                "level_name", t.level(),
                "player_photo_custom_url", playerImage(p, base),
                "action_shot", base + "images/action-" + p.id() + ".png",
                "current_team", currentTeam(t),
                "primary_position", p.primaryPosition(),
                "positions", p.positions(),
                "player_preview_url", playerImage(p, base),
                "height", p.height(),
                "mlb_team_id", t.parentOrgId(),
                "mlb_team_name", t.parentOrgName(),
                "team_id", t.id(),
                "level_id", t.levelId());
    }

    JsonObject prospectGame(Prog g, View v) {
        Phase ph = phase(g, v.now());
        JsonObject o = obj(
                "id", g.id(),
                "title", g.title(),
                "description", g.description(),
                "start_datetime", g.start(),
                "end_datetime", g.end(),
                "is_live", ph == Phase.ON_AIR,
                "is_viewable", viewable(g, v.now()),
                "concurrent_viewers", ph == Phase.ON_AIR ? viewers(g.viewers(), g.id(), v.now()) : 0,
                "is_airing", ph == Phase.ON_AIR,
                "status", status(g, v.now()),
                "playback", playback(streamKey(g), v),
                "milb", obj("game_id", g.game().id(),
                        "home_team", team(team(g.game().home()), v.base()),
                        "away_team", team(team(g.game().away()), v.base())));
        if (v.stats()) o.add("_stats", stats(g, v));
        return o;
    }

    /** A team's player for the favourites modal; favorited only for a signed-in user. */
    JsonObject teamPlayer(Player p, Users.State user, String base) {
        Team t = team(p.teamId());
        return obj(
                "id", p.id(),
                "_favorited", user == null ? null : user.hasPlayer(String.valueOf(p.id())),
                "name", p.name(),
                "positions", p.positions(),
                "primary_position", p.primaryPosition(),
                "overall_rank", p.overallRank(),
                "team_rank", p.teamRank(),
                "position_rank", p.positionRank() == null ? null
                        : obj("rank", p.positionRank(), "position", p.primaryPosition()),
                "current_team", currentTeam(t),
                "mlb_team_id", t.parentOrgId(),
                "mlb_team_name", t.parentOrgName(),
                "level_name", t.level(),
                "level_id", t.levelId(),
                "team_id", t.id(),
                "height", p.height(),
                "player_photo_custom_url", playerImage(p, base),
                "player_preview_url", playerImage(p, base));
    }

    JsonObject favoriteTeam(Team t, String base) {
        return obj("teamId", t.id(), "teamName", t.name(), "teamLogo", teamLogo(t, base),
                "teamCode", t.abbreviation().toLowerCase(Locale.ROOT), "abbreviation", t.abbreviation());
    }

    JsonObject favoritePlayer(Player p, String base) {
        Team t = team(p.teamId());
        return obj("playerId", String.valueOf(p.id()), "playerName", p.name(), "playerFullName", p.name(),
                "image", playerImage(p, base), "primaryNumber", p.number(), "primaryPosition", p.primaryPosition(),
                "positionAbbrev", p.primaryPosition(), "teamId", t.id(), "teamName", t.name(),
                "teamShortName", t.shortName(), "teamAbbrev", t.abbreviation());
    }

    private static JsonObject currentTeam(Team t) {
        return obj("currentTeamId", t.id(), "name", t.name(), "parentOrgId", t.parentOrgId(),
                "parentOrgName", t.parentOrgName());
    }

    private JsonObject milb(Prog p, View v) {
        Game g = p.game();
        Team home = team(g.home()), away = team(g.away());
        JsonObject o = obj(
                "game_id", g.id(),
                "game_number", g.number(),
                "official_date", p.start().atOffset(ZoneOffset.UTC).toLocalDate().toString(),
                "double_header_start_datetime", p.doubleHeaderStart(),
                "channel_name", "milb-game-" + g.id(),
                "chat_id", "milb-chat-" + g.id(),
                "home_team", team(home, v.base()),
                "away_team", team(away, v.base()));
        Phase ph = phase(p, v.now());
        if (ph != Phase.UPCOMING) {
            // Half innings of 10 minutes each while the game is on; a finished game ends in the 9th.
            long half = ph == Phase.ENDED ? 17 : Math.min(17, Duration.between(p.start(), v.now()).toMinutes() / 10);
            o.add("linescore", obj(
                    "current_inning", 1 + half / 2,
                    "inning_state", ph == Phase.ENDED ? "End" : half % 2 == 0 ? "Top" : "Bottom",
                    "home", obj("runs", g.homeRuns() == null ? 0 : g.homeRuns(),
                            "record", obj("wins", home.wins(), "losses", home.losses())),
                    "away", obj("runs", g.awayRuns() == null ? 0 : g.awayRuns(),
                            "record", obj("wins", away.wins(), "losses", away.losses()))));
        }
        return o;
    }

    private JsonObject stats(Prog p, View v) {
        Set<Long> ts = gameTeams(p);
        long prospects = players.values().stream().filter(x -> ts.contains(x.teamId())).count();
        long favTeams = 0, favPlayers = 0;
        if (v.user() != null) {
            favTeams = ts.stream().filter(v.user()::hasTeam).count();
            favPlayers = players.values().stream()
                    .filter(x -> ts.contains(x.teamId()) && v.user().hasPlayer(String.valueOf(x.id()))).count();
        }
        return obj("friendsWatchingCount", phase(p, v.now()) == Phase.ON_AIR ? p.friends() : 0,
                "topProspectsCount", prospects, "favoriteTeamsCount", favTeams, "favoritePlayersCount", favPlayers);
    }

    private JsonObject playback(String key, View v) {
        String url = v.base() + "streams/" + key + "/master.m3u8";
        JsonObject platforms = new JsonObject();
        for (String p : PLATFORMS) {
            if (v.platform() == null || !PLATFORMS.contains(v.platform()) || v.platform().equals(p)) {
                platforms.add(p, obj("default_abr", url, "ad_asset_key", "stub-ad-" + key));
            }
        }
        return obj("ad_asset_key", "stub-ad-" + key, "freewheel_config", obj("is_enabled", false),
                "platforms", platforms);
    }

    private static String streamKey(Prog p) {
        return LINEAR.equals(p.type()) ? "channel-" + p.channel().uuid() : p.id();
    }

    private static String sport(Prog p) {
        return p.game() != null ? "baseball" : p.brandId() != null && p.brandId() == 2 ? "mma" : null;
    }

    int brandOf(Prog p) {
        if (p.brandId() != null) return p.brandId();
        if (p.channel() != null) return p.channel().brandId();
        return 3;
    }

    private JsonObject brand(int id) {
        Brand b = brands.get(id);
        return b == null ? null : obj("id", b.id(), "name", b.name(), "acronym", b.acronym(), "source", "stand-in");
    }

    private static String image(Prog p, String base) {
        if (p.game() != null) return base + "images/milb-" + p.game().id() + ".png";
        if (LINEAR.equals(p.type())) {
            return base + "images/show-" + p.title().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + ".png";
        }
        return base + "images/" + p.id() + ".png";
    }

    // ── Legal pages ──────────────────────────────────────────────────────────

    /** A legal page as Strapi rich text, built from the page's lines in legal.json. */
    JsonObject legalPage(String key) {
        JsonObject page = legal.getAsJsonObject(key);
        JsonArray blocks = new JsonArray();
        JsonObject list = null;
        for (String line : Json.strings(page, "lines")) {
            Matcher heading = Pattern.compile("^(#{1,6})\\s+(.*)").matcher(line);
            Matcher item = Pattern.compile("^(-|\\d+\\.)\\s+(.*)").matcher(line);
            if (item.matches()) {
                String format = item.group(1).equals("-") ? "unordered" : "ordered";
                if (list == null || !format.equals(Json.str(list, "format"))) {
                    list = obj("type", "list", "format", format, "children", new JsonArray());
                    blocks.add(list);
                }
                list.getAsJsonArray("children").add(obj("type", "list-item", "children", inline(item.group(2))));
                continue;
            }
            list = null;
            if (heading.matches()) {
                blocks.add(obj("type", "heading", "level", heading.group(1).length(), "children", inline(heading.group(2))));
            } else {
                blocks.add(obj("type", "paragraph", "children", inline(line)));
            }
        }
        return obj("data", obj("id", page.get("id").getAsInt(), "documentId", Json.str(page, "documentId"),
                "text", blocks));
    }

    private static final Pattern INLINE = Pattern.compile("\\*\\*(.+?)\\*\\*|\\*(.+?)\\*|\\[(.+?)]\\((.+?)\\)");

    private static JsonArray inline(String text) {
        JsonArray out = new JsonArray();
        Matcher m = INLINE.matcher(text);
        int at = 0;
        while (m.find()) {
            if (m.start() > at) out.add(obj("type", "text", "text", text.substring(at, m.start())));
            if (m.group(1) != null) out.add(obj("type", "text", "text", m.group(1), "bold", true));
            else if (m.group(2) != null) out.add(obj("type", "text", "text", m.group(2), "italic", true));
            else out.add(obj("type", "link", "url", m.group(4),
                        "children", List.of(obj("type", "text", "text", m.group(3)))));
            at = m.end();
        }
        if (at < text.length() || out.isEmpty()) out.add(obj("type", "text", "text", text.substring(at)));
        return out;
    }
}
