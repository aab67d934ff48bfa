// Stand-in for the contest server (a game's server can't be had here), written from the app's own
// callers and ../shared/API.md: it answers every call the app makes on 127.0.0.1, from the data
// file contest-data.json beside it or from data handed to start(), and keeps the picks it is sent.
package com.norbemex.iplbetting.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestServer {
    private final JSONObject data;
    private final HttpServer server;
    /** Picks by kind ("result", "score", "player1", "player2", "mom", "cap1", "cap2"), then match or cap, then device. */
    private final Map<String, Map<String, JSONObject>> picks = new HashMap<>();
    /** Every request's path and query, in order. */
    public final List<String> requests = new ArrayList<>();

    private ContestServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port with the shipped data. */
    public static ContestServer start() throws IOException, JSONException {
        return start(shippedData());
    }

    public static ContestServer start(JSONObject data) throws IOException {
        return new ContestServer(data);
    }

    public static JSONObject shippedData() throws IOException, JSONException {
        return new JSONObject(new String(read(ContestServer.class.getResourceAsStream("/contest-data.json")), "UTF-8"));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(path + (query == null ? "" : "?" + query));
        }
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("/logo/")) {
                InputStream in = ContestServer.class.getResourceAsStream(path);
                if (in == null) {
                    throw new IllegalArgumentException("no such logo");
                }
                body = read(in);
                type = "image/png";
            } else if (path.endsWith(".json")) {
                JSONArray apps = new JSONArray(data.getJSONArray("apps").toString());
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i).getJSONObject("Application");
                    app.put("icon", absolute(app.getString("icon")));
                }
                body = new JSONObject().put("apps", apps).toString().getBytes("UTF-8");
            } else {
                Map<String, String> params = new HashMap<>();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                synchronized (this) {
                    body = answer(params).toString().getBytes("UTF-8");
                }
            }
        } catch (IllegalArgumentException | JSONException e) {
            status = 404;
            body = ("{\"status\":\"error\",\"message\":\"" + e.getMessage() + "\"}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(Map<String, String> p) throws JSONException {
        String action = String.valueOf(p.get("action"));
        String device = String.valueOf(p.get("device_id"));
        String matchId = p.get("match_id");
        switch (action) {
            case "get_matches":
                return new JSONObject().put("data", matches("completed".equals(p.get("match_type"))));
            case "get_matche_detail_for_participation":
                return matchData(matchId, "result", device);
            case "get_participation_detail_team_score":
                return matchData(matchId, "score", device);
            case "get_player_list": {
                JSONObject answer = playerData(matchId, "player" + p.get("betting_type"), device);
                String score = "1".equals(p.get("betting_type")) ? "run" : "wicket";
                JSONArray board = new JSONArray();
                JSONArray rows = match(matchId).optJSONArray("highest_" + score);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = player(rows.getJSONObject(i).getString("player_id"));
                    board.put(row.put(score, rows.getJSONObject(i).getString(score)));
                }
                answer.getJSONObject("data").put("scoreboard", board);
                return answer;
            }
            case "get_player_list_for_man_of_the_match": {
                JSONObject answer = playerData(matchId, "mom", device);
                JSONArray mom = new JSONArray();
                if (match(matchId).has("man_of_the_match")) {
                    mom.put(player(match(matchId).getString("man_of_the_match")));
                }
                answer.getJSONObject("data").put("man_of_the_match", mom);
                return answer;
            }
            case "participate_match_result":
                return store("result", matchId, device, teamPick(matchId, p.get("team_id")));
            case "participate_team_score":
                return store("score", matchId, device, teamPick(matchId, p.get("team_id")).put("score", p.get("score")));
            case "participate_highest_run_wicket":
                return store("player" + p.get("betting_type"), matchId, device, playerPick(matchId, p.get("player_id")));
            case "participate_man_of_the_match":
                return store("mom", matchId, device, playerPick(matchId, p.get("player_id")));
            case "participate_cap_owner": {
                JSONObject team = data.getJSONArray("teams").getJSONObject(Integer.parseInt(p.get("team_id")) - 1);
                JSONObject pick = player(p.get("player_id"));
                if (!pick.getString("team_name").equals(team.getString("name"))) {
                    throw new IllegalArgumentException("player is not in that team");
                }
                return store("cap" + p.get("cap_type"), "cap", device, pick);
            }
            case "get_cap_owner_participation_details":
                return capData(p.get("cap_type"), device);
            case "get_rank_details":
                return new JSONObject().put("data", rank(device));
            case "get_participant_history": {
                JSONArray history = data.getJSONObject("history").optJSONArray(device);
                return new JSONObject().put("data", new JSONObject().put("rank_detail", rank(device))
                        .put("point_data", history == null ? new JSONArray() : history));
            }
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private JSONObject team(String id) throws JSONException {
        JSONArray teams = data.getJSONArray("teams");
        for (int i = 0; i < teams.length(); i++) {
            if (teams.getJSONObject(i).getString("id").equals(id)) {
                return teams.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no team " + id);
    }

    /** A player as {player_id, player_name, team_id, team_name}. */
    private JSONObject player(String id) throws JSONException {
        JSONArray teams = data.getJSONArray("teams");
        for (int i = 0; i < teams.length(); i++) {
            JSONArray players = teams.getJSONObject(i).getJSONArray("players");
            for (int j = 0; j < players.length(); j++) {
                if (players.getJSONObject(j).getString("id").equals(id)) {
                    return new JSONObject().put("player_id", id).put("player_name", players.getJSONObject(j).getString("name"))
                            .put("team_id", teams.getJSONObject(i).getString("id")).put("team_name", teams.getJSONObject(i).getString("name"));
                }
            }
        }
        throw new IllegalArgumentException("no player " + id);
    }

    private JSONObject match(String id) throws JSONException {
        JSONArray matches = data.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).getString("id").equals(id)) {
                return matches.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no match " + id);
    }

    /** Data may name a logo or icon by its path on this server. */
    private String absolute(String path) {
        return path.startsWith("http") ? path : url() + path;
    }

    /** Upcoming matches have no result yet: result_status other than "0", "1" and "2". */
    private JSONArray matches(boolean completed) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray matches = data.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (m.getString("result_status").matches("[012]") == completed) {
                list.put(detail(m));
            }
        }
        return list;
    }

    private JSONObject detail(JSONObject m) throws JSONException {
        JSONObject detail = new JSONObject();
        for (String key : new String[]{"id", "date", "time", "location", "result", "winner_team", "result_status", "team_1_score", "team_2_score"}) {
            detail.put(key, m.optString(key));
        }
        for (String side : new String[]{"team_1", "team_2"}) {
            JSONObject team = team(m.getString(side));
            detail.put(side, new JSONObject().put("id", team.getString("id")).put("name", team.getString("name")).put("logo", absolute(team.getString("logo"))));
        }
        return detail;
    }

    private Map<String, JSONObject> picks(String kind, String key) {
        String k = kind + "/" + key;
        if (!picks.containsKey(k)) {
            picks.put(k, new LinkedHashMap<String, JSONObject>());
        }
        return picks.get(k);
    }

    private JSONObject matchData(String matchId, String kind, String device) throws JSONException {
        Map<String, JSONObject> stored = picks(kind, matchId);
        JSONArray mine = new JSONArray();
        if (stored.containsKey(device)) {
            mine.put(stored.get(device));
        }
        return new JSONObject().put("data", new JSONObject().put("match_detail", detail(match(matchId)))
                .put("participant_detail", new JSONArray(stored.values())).put("participation_detail", mine));
    }

    private JSONObject playerData(String matchId, String kind, String device) throws JSONException {
        JSONObject answer = matchData(matchId, kind, device);
        JSONObject m = match(matchId);
        for (String side : new String[]{"team_1", "team_2"}) {
            JSONArray players = team(m.getString(side)).getJSONArray("players");
            JSONArray list = new JSONArray();
            for (int i = 0; i < players.length(); i++) {
                list.put(new JSONObject().put("id", players.getJSONObject(i).getString("id")).put("name", players.getJSONObject(i).getString("name")));
            }
            answer.getJSONObject("data").put(side, list);
        }
        return answer;
    }

    /** Team "0" is a tie. */
    private JSONObject teamPick(String matchId, String teamId) throws JSONException {
        JSONObject m = match(matchId);
        if (!"0".equals(teamId) && !teamId.equals(m.getString("team_1")) && !teamId.equals(m.getString("team_2"))) {
            throw new IllegalArgumentException("team " + teamId + " does not play match " + matchId);
        }
        return new JSONObject().put("team_id", teamId).put("team_name", "0".equals(teamId) ? "Tie" : team(teamId).getString("name"));
    }

    private JSONObject playerPick(String matchId, String playerId) throws JSONException {
        JSONObject pick = player(playerId);
        JSONObject m = match(matchId);
        if (!pick.getString("team_id").equals(m.getString("team_1")) && !pick.getString("team_id").equals(m.getString("team_2"))) {
            throw new IllegalArgumentException("player " + playerId + " does not play match " + matchId);
        }
        return pick.put("match_id", matchId);
    }

    private JSONObject store(String kind, String key, String device, JSONObject pick) throws JSONException {
        picks(kind, key).put(device, pick);
        return new JSONObject().put("status", "success").put("message", "Your choice has been recorded");
    }

    private JSONObject capData(String capType, String device) throws JSONException {
        JSONObject caps = data.getJSONObject("caps");
        String winner = caps.optString(capType, null);
        JSONArray result = new JSONArray();
        if (winner != null) {
            result.put(player(winner));
        }
        JSONArray mine = new JSONArray();
        JSONObject pick = picks("cap" + capType, "cap").get(device);
        if (pick != null) {
            String isWin = winner == null ? "2" : winner.equals(pick.getString("player_id")) ? "1" : "0";
            mine.put(new JSONObject(pick.toString()).put("is_win", isWin));
        }
        JSONArray teams = data.getJSONArray("teams");
        JSONArray playerList = new JSONArray();
        for (int i = 0; i < teams.length(); i++) {
            JSONObject team = teams.getJSONObject(i);
            playerList.put(new JSONObject().put("team_id", team.getString("id")).put("team_name", team.getString("name"))
                    .put("player_list", team.getJSONArray("players")));
        }
        return new JSONObject().put("status", "success").put("data", new JSONObject().put("participation_detail", mine)
                .put("player_list", playerList).put("result_detail", result));
    }

    /** Points are the sum of the device's history; rank is 1 + the devices with more points. */
    private JSONObject rank(String device) throws JSONException {
        JSONObject history = data.getJSONObject("history");
        int mine = points(history.optJSONArray(device));
        int rank = 1;
        for (Iterator<String> it = history.keys(); it.hasNext(); ) {
            if (points(history.getJSONArray(it.next())) > mine) {
                rank++;
            }
        }
        return new JSONObject().put("points", "" + mine).put("rank", "" + rank);
    }

    private static int points(JSONArray history) throws JSONException {
        int sum = 0;
        for (int i = 0; history != null && i < history.length(); i++) {
            sum += Integer.parseInt(history.getJSONObject(i).getString("points"));
        }
        return sum;
    }
}
