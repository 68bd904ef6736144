/*
 * Each request runs through handle, which decodes the query string and, for POST, the url-encoded
 * body, adds an update header whenever a version parameter is present, then routes by path to a
 * builder that reads the data loaded once at construction and returns JSON, or null for an empty
 * body. Unknown paths and unknown match ids answer 404, while a runtime exception thrown during
 * handling becomes status 210 with the exception text in an errors array. setScore and setVersions
 * edit that same loaded data, so later replies show the change. Logins and registrations share one
 * map of users seeded from the data's users list.
 */
package com.pelvatro.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the match data REST server the app reads (ApiRequest base URL, shipped as
 * http://api.matchdata.example). A plain JDK HTTP server on 127.0.0.1 that answers every path the
 * app calls from data.json beside this file, filtered by the request's own parameters. Match and
 * log times are kept in the data as minutes/seconds relative to the moment the server starts, so
 * "today" always has matches. Users registered through /users/register are kept in memory.
 */
public class ApiStandIn {

    private static final String DATA_PATH = "stubs/com/pelvatro/standin/data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final long now = System.currentTimeMillis() / 60000L * 60L; // seconds, whole minute
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Gson gson = new Gson();

    /**
     * Starts the server on 127.0.0.1; port 0 picks a free port (see getBaseUrl).
     */
    public static ApiStandIn start(int port) {
        try {
            ApiStandIn standIn = new ApiStandIn(port);
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in server failed to start", e);
        }
    }

    private ApiStandIn(int port) throws IOException {
        data = loadData();
        for (JsonElement user : array(data, "users")) {
            users.put(user.getAsJsonObject().get("name").getAsString(), user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A new score for a match, as a live match's score changes on the real server.
     */
    public void setScore(long matchId, int team1Score, int team2Score) {
        JsonObject match = findMatch(matchId);
        match.addProperty("team_1_score", team1Score);
        match.addProperty("team_2_score", team2Score);
    }

    /**
     * New latest and minimum app versions, as when the real server is told of a release.
     */
    public void setVersions(int latest, int minimum) {
        JsonObject versions = data.getAsJsonObject("versions");
        versions.addProperty("latest", latest);
        versions.addProperty("minimum", minimum);
    }

    private static JsonObject loadData() throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(DATA_PATH).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---- routing

    private static final Pattern MATCH_PART = Pattern.compile("^/matches/(\\d+)/(details|players|logs)$");
    private static final Pattern TEAM_MATCHES = Pattern.compile("^/teams/(\\d+)/matches/?$");
    private static final Pattern TOURNAMENTS = Pattern.compile("^/tournaments/(-?\\d+)$");

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                    ? parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                    : new HashMap<String, String>();
            if (query.containsKey("version")) {
                exchange.getResponseHeaders().set("update", String.valueOf(updateStatus(query.get("version"))));
            }
            Matcher m;
            if (path.equals("/matches") || path.equals("/matches/")) {
                reply(exchange, 200, matchesOfDay(query));
            } else if (path.equals("/matches/show")) {
                reply(exchange, 200, matchesByIds(form.get("matches")));
            } else if ((m = MATCH_PART.matcher(path)).matches()) {
                JsonObject match = findMatch(Long.parseLong(m.group(1)));
                if (match == null) {
                    reply(exchange, 404, null);
                } else if (m.group(2).equals("details")) {
                    reply(exchange, 200, details(match));
                } else if (m.group(2).equals("players")) {
                    JsonElement players = players(match);
                    reply(exchange, players == null ? 204 : 200, players);
                } else {
                    JsonElement logs = logs(match, query.get("limit"));
                    reply(exchange, logs == null ? 204 : 200, logs);
                }
            } else if ((m = TEAM_MATCHES.matcher(path)).matches()) {
                long teamId = Long.parseLong(m.group(1));
                // A team the data doesn't know gets an empty body.
                reply(exchange, 200, teamName(teamId) == null ? null : teamMatches(teamId, query));
            } else if ((m = TOURNAMENTS.matcher(path)).matches()) {
                reply(exchange, 200, tournaments(Integer.parseInt(m.group(1))));
            } else if (path.equals("/games")) {
                JsonObject games = new JsonObject();
                games.add("categories", array(data, "games"));
                reply(exchange, 200, games);
            } else if (path.equals("/users/login")) {
                login(exchange, form.get("login"), form.get("password"));
            } else if (path.equals("/users/register")) {
                register(exchange, form.get("username"), form.get("password"), form.get("email"));
            } else {
                reply(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            JsonArray errors = new JsonArray();
            errors.add(String.valueOf(e));
            error.add("errors", errors);
            reply(exchange, 210, error);
        } finally {
            exchange.close();
        }
    }

    /**
     * 0 none, 1 an update is suggested (older than the latest), 2 required (older than the minimum).
     */
    private int updateStatus(String version) {
        JsonObject versions = data.getAsJsonObject("versions");
        int asked = Integer.parseInt(version);
        if (asked < versions.get("minimum").getAsInt()) return 2;
        if (asked < versions.get("latest").getAsInt()) return 1;
        return 0;
    }

    // ---- matches

    /**
     * A match as the API sends it: the stored fields, plus unixtime from its minute offset and the
     * team and tournament names.
     */
    private JsonObject toApiMatch(JsonObject stored) {
        JsonObject match = stored.deepCopy();
        match.remove("minutes");
        match.remove("stream");
        match.addProperty("unixtime", startOf(stored));
        match.addProperty("team_1_name", teamName(stored.get("team_1_id").getAsLong()));
        match.addProperty("team_2_name", teamName(stored.get("team_2_id").getAsLong()));
        JsonObject tournament = find(array(data, "tournaments"), stored.get("tournament_id").getAsLong());
        if (tournament != null) match.addProperty("tournament_name", tournament.get("name").getAsString());
        return match;
    }

    private long startOf(JsonObject stored) {
        return now + stored.get("minutes").getAsLong() * 60L;
    }

    private JsonArray matchesOfDay(Map<String, String> query) {
        Set<Integer> games = new HashSet<>();
        for (JsonElement game : JsonParser.parseString(query.get("games")).getAsJsonArray()) {
            games.add(game.getAsInt());
        }
        long from = Long.parseLong(query.get("dateStart"));
        long to = Long.parseLong(query.get("dateEnd"));
        JsonArray out = new JsonArray();
        for (JsonElement element : array(data, "matches")) {
            JsonObject stored = element.getAsJsonObject();
            long start = startOf(stored);
            if (games.contains(stored.get("game_id").getAsInt()) && start >= from && start <= to) {
                out.add(toApiMatch(stored));
            }
        }
        return out;
    }

    private JsonArray matchesByIds(String ids) {
        JsonArray out = new JsonArray();
        if (ids == null) return out;
        for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
            JsonObject stored = findMatch(id.getAsLong());
            if (stored != null) out.add(toApiMatch(stored));
        }
        return out;
    }

    /**
     * The team's matches, newest first, one page cut by offset and limit.
     */
    private JsonArray teamMatches(long teamId, Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : array(data, "matches")) {
            JsonObject stored = element.getAsJsonObject();
            if (stored.get("team_1_id").getAsLong() == teamId || stored.get("team_2_id").getAsLong() == teamId) {
                found.add(stored);
            }
        }
        found.sort((a, b) -> Long.compare(startOf(b), startOf(a)));
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : found.size();
        JsonArray out = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            out.add(toApiMatch(found.get(i)));
        }
        return out;
    }

    private JsonArray tournaments(int gameId) {
        JsonArray out = new JsonArray();
        for (JsonElement element : array(data, "tournaments")) {
            JsonObject tournament = element.getAsJsonObject();
            if (tournament.get("game_id").getAsInt() == gameId) {
                JsonObject pair = new JsonObject();
                pair.add("id", tournament.get("id"));
                pair.add("name", tournament.get("name"));
                out.add(pair);
            }
        }
        return out;
    }

    // ---- one match

    /**
     * Details computed from the data: each team's record over the finished matches, the other
     * matches of the same two teams, one round line per score entry, and the match's streams.
     */
    private JsonObject details(JsonObject stored) {
        long teamA = stored.get("team_1_id").getAsLong();
        long teamB = stored.get("team_2_id").getAsLong();
        JsonObject out = new JsonObject();
        out.add("gameId", stored.get("game_id"));
        out.addProperty("start", startOf(stored));
        JsonObject api = toApiMatch(stored);
        out.add("tournamentName", api.get("tournament_name"));
        out.add("tournamentId", stored.get("tournament_id"));
        out.add("teamA", teamStats(teamA, teamB));
        out.add("teamB", teamStats(teamB, teamA));
        JsonArray h2hIds = new JsonArray();
        for (JsonElement element : array(data, "matches")) {
            JsonObject other = element.getAsJsonObject();
            if (other != stored && plays(other, teamA) && plays(other, teamB)) {
                h2hIds.add(other.get("id"));
            }
        }
        JsonObject h2h = new JsonObject();
        h2h.add("matches", h2hIds);
        out.add("h2h", h2h);
        JsonArray rounds = new JsonArray();
        int n = 0;
        for (JsonElement element : array(stored, "scores")) {
            JsonObject score = element.getAsJsonObject();
            JsonObject round = new JsonObject();
            round.addProperty("roundResult", score.get("team_1_score").getAsInt() + ":" + score.get("team_2_score").getAsInt());
            round.addProperty("roundName", score.has("map") ? score.get("map").getAsString() : "#" + (++n));
            rounds.add(round);
        }
        out.add("scoreDetails", rounds);
        out.add("stream", array(stored, "stream"));
        return out;
    }

    private JsonObject teamStats(long teamId, long opponentId) {
        JsonObject team = find(array(data, "teams"), teamId);
        int matches = 0, won = 0, lost = 0, h2h = 0;
        for (JsonElement element : array(data, "matches")) {
            JsonObject match = element.getAsJsonObject();
            if (!plays(match, teamId) || !"finished".equals(match.get("status").getAsString())) continue;
            matches++;
            int own = match.get(match.get("team_1_id").getAsLong() == teamId ? "team_1_score" : "team_2_score").getAsInt();
            int other = match.get(match.get("team_1_id").getAsLong() == teamId ? "team_2_score" : "team_1_score").getAsInt();
            if (own > other && plays(match, opponentId)) h2h++;
            if (own > other) won++;
            if (own < other) lost++;
        }
        JsonObject out = new JsonObject();
        out.add("name", team.get("name"));
        out.addProperty("matches", matches);
        out.addProperty("h2h", h2h);
        out.addProperty("won", won);
        out.addProperty("lost", lost);
        out.add("score", team.get("score"));
        out.add("rank", team.get("rank"));
        out.add("averageRank", team.get("averageRank"));
        return out;
    }

    private static boolean plays(JsonObject match, long teamId) {
        return match.get("team_1_id").getAsLong() == teamId || match.get("team_2_id").getAsLong() == teamId;
    }

    /**
     * The scoreboard: both teams with their ids and the players kept for the match; none gives null (204).
     */
    private JsonElement players(JsonObject stored) {
        JsonObject players = data.getAsJsonObject("players").getAsJsonObject(stored.get("id").getAsString());
        if (players == null) return null;
        JsonObject out = new JsonObject();
        out.add("teamA", side(stored.get("team_1_id"), players.get("teamA")));
        out.add("teamB", side(stored.get("team_2_id"), players.get("teamB")));
        return out;
    }

    private static JsonObject side(JsonElement id, JsonElement players) {
        JsonObject side = new JsonObject();
        side.add("id", id);
        side.add("players", players);
        return side;
    }

    /**
     * The log: its variables and the newest "limit" messages, with times from their offsets in
     * seconds before the server started; none gives null (204).
     */
    private JsonElement logs(JsonObject stored, String limit) {
        JsonObject log = data.getAsJsonObject("logs").getAsJsonObject(stored.get("id").getAsString());
        if (log == null) return null;
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : array(log, "messages")) {
            JsonObject message = new JsonObject();
            message.add("text", element.getAsJsonObject().get("text"));
            message.addProperty("time", now - element.getAsJsonObject().get("ago").getAsLong());
            messages.add(message);
        }
        messages.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        int max = limit == null ? messages.size() : Math.min(messages.size(), Integer.parseInt(limit));
        JsonArray out = new JsonArray();
        for (JsonObject message : messages.subList(0, max)) out.add(message);
        JsonObject result = new JsonObject();
        result.add("variables", array(log, "variables"));
        result.add("messages", out);
        return result;
    }

    // ---- users

    private synchronized void register(HttpExchange exchange, String name, String password, String email) throws IOException {
        if (name == null || name.isEmpty() || password == null) {
            replyError(exchange, "Name and password are required");
        } else if (users.containsKey(name)) {
            replyError(exchange, "This name is already taken");
        } else {
            JsonObject user = new JsonObject();
            user.addProperty("id", users.size() + 1);
            user.addProperty("name", name);
            user.addProperty("password", password);
            user.addProperty("email", email);
            users.put(name, user);
            replySession(exchange, user);
        }
    }

    private synchronized void login(HttpExchange exchange, String name, String password) throws IOException {
        JsonObject user = name == null ? null : users.get(name);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            replyError(exchange, "Wrong login or password");
        } else {
            replySession(exchange, user);
        }
    }

    private void replySession(HttpExchange exchange, JsonObject user) throws IOException {
        JsonObject session = new JsonObject();
        session.add("userLogged", user.get("id"));
        session.add("userLoggedName", user.get("name"));
        reply(exchange, 200, session);
    }

    /**
     * The app's own user-facing error form: status 209 with {"errors":[message]}.
     */
    private void replyError(HttpExchange exchange, String message) throws IOException {
        JsonObject error = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(message);
        error.add("errors", errors);
        reply(exchange, 209, error);
    }

    // ---- helpers

    private JsonObject findMatch(long id) {
        return find(array(data, "matches"), id);
    }

    private static JsonObject find(JsonArray array, long id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) return element.getAsJsonObject();
        }
        return null;
    }

    private String teamName(long id) {
        JsonObject team = find(array(data, "teams"), id);
        return team == null ? null : team.get("name").getAsString();
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? new JsonArray() : element.getAsJsonArray();
    }

    private void reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
