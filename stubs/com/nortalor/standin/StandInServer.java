/*
 * Stand-in for the servers the game talks to, which can't be had here: the game server
 * (GameServerInteraction: PlayerRecordClientInteraction, SpecialGameServlet, DCServlet,
 * CalendarServlet, the Wordathon address, the generated_file/*.csv puzzle files and the event
 * log), the shop server (BswShopServerInteraction) and the notification server
 * (alchemy/notification/ServerInteraction). It is not a rebuild of them: a plain HTTP server from
 * the JDK on 127.0.0.1 that answers each operation the code sends with the fields its callers
 * read, worked out from what it was sent and what it keeps in memory (players, stats, daily
 * challenge rounds, hall of fame, messages, credited purchases), plus its own small puzzle set,
 * shop catalogue and notification messages. One address serves all three servers: requests are
 * told apart by path. Turn Storages_For_WordRun.setIp("127.0.0.1:" + port()) and
 * setIpChanged(true) on to point the program at it.
 */
package com.nortalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public class StandInServer {

    // ---- its own data: daily puzzle sets (theme, then rounds of 3x3, 4x4, 5x5), mini-game grids,
    // ---- shop catalogue, notification messages, settings tables
    private static final String[][] DAILY = {
            {"Animals", "3,CPDAIOTGG,CAT:DOG:PIG,0:0:1,ACT:GOD:TAG",
                    "4,WLODONIELBAEFERR,LION:BEAR:WOLF:DEER,0:0:1:1,BOAR:FOAL:ROLE",
                    "5,CAETZMHEIEEPSGBLRSEROHERA,TIGER:ZEBRA:HORSE:CAMEL:SHEEP,0:0:1:1:2,CHEER:SHORE:STEER"},
            {"Food", "3,EMEIJAPTA,PIE:JAM:TEA,0:0:1,ATE:EAT:MAP",
                    "4,KKESLIMOARCUCIPE,RICE:CAKE:MILK:SOUP,0:0:1:1,CORK:LIKE:SOAK",
                    "5,LADEMPEALNAMEPASORAPTNBGO,BREAD:APPLE:LEMON:MANGO:PASTA,0:0:1:1:2,MELON:PANEL:PLANE"},
            {"Nature", "3,USSNEKSAY,SUN:SEA:SKY,0:0:1,AYE:SAY:YES",
                    "4,RSNONALWAEREFIET,TREE:LEAF:RAIN:SNOW,0:0:1:1,FEAR:LANE:NOSE",
                    "5,DLODCFECRLENEEOOSARVITNIU,RIVER:CLOUD:STONE:FIELD:OCEAN,0:0:1:1:2,CLEAR:OLIVE:SCORE"}};
    /** With the daily sets' 3x3 rounds, the ten games of its bonus stage. */
    private static final String[] MORE_3X3 = {
            "3,OABWNELTE,OWL:BEE:ANT,0:0:1,BOW:LOW:NET", "3,FYHOAEXKN,FOX:HEN:YAK,0:0:1,FEN:HEX:OAK",
            "3,BVCUAASNR,BUS:CAR:VAN,0:0:1,BAN:RUB:SUB", "3,HTCAIATEP,HAT:CAP:TIE,0:0:1,ACT:APE:HIT",
            "3,OSTNIWEXO,ONE:TWO:SIX,0:0:1,NOW:TOE:WON", "3,MIPANEPKN,MAP:PEN:INK,0:0:1,NIP:PIN:SPA",
            "3,RETELADMN,RED:TAN:ELM,0:0:1,DEN:NET:RAT"};
    /** Mini-game rows as DBHelper stores them: 3x3 grid letters, then the words it holds. */
    private static final String[] MINI = {
            "ALCMEHIST,ALCHEMIST:ALE:CHEMIST:CLAM:ELM:HELM:HEM:LAME:LET:MEAL:MET:MIST:SEA:SET:SHE:STEM:TEA:TEAM:THE:THEM",
            "BUTRETFLY,BELT:BUT:BUTT:BUTTE:BUTTER:BUTTERFLY:FELT:FLY:FRET:LET:RUB:RUT:TUB:TUBE:TUBER:UTTER"};
    /** Config names by id; the Amazon build asks for them with a "wordalchemy_" prefix. */
    private static final List<String> CONFIGS = new ArrayList<>();
    static {
        CONFIGS.add("shop_config");
        CONFIGS.add("sale_config");
        for (int i = 1; i <= 15; i++) CONFIGS.add("l_sale_" + i);
    }
    private static final int[] SHOP_GOLDS = {100, 300, 750, 2000, 5000};
    private static final int[] SALE_GOLDS = {500, 1200};
    private static final int[] BONUS_GOLDS = {20, 30, 40, 50, 60, 80, 150};
    private static final String[][] NOTIFICATIONS = {
            {"17", "Word Alchemy", "A new daily challenge is waiting for you."},
            {"18", "Word Alchemy", "Your daily bonus is ready to collect."}};
    private static final String[] POPUPS = {"Try today's daily challenge!"};

    private HttpServer server;
    private ExecutorService executor;

    // ---- what it holds in memory
    private final Map<String, User> users = new HashMap<>();
    private int nextId = 1;
    private final Map<String, JsonObject> hallOfFame = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Set<String> creditedTokens = new HashSet<>();
    private final Map<String, Boolean> wordathon = new HashMap<>();
    private final Map<String, Map<String, int[]>> dailyRounds = new HashMap<>();
    private final Map<String, Map<String, Integer>> dailyUnlocked = new HashMap<>();
    private final Map<String, Integer> fileVersions = new TreeMap<>();
    private final List<JsonObject> events = new ArrayList<>();

    static final class User {
        final String type;
        final int id;
        String serial, fbId, fbFriends = "", bonusDate;
        int bonusDay;
        long miniGameStart;
        /** Profile fields sent (name, avatar, token, country, ...), kept as sent. */
        final JsonObject profile = new JsonObject();
        /** s, g, w_found, p_solved, t_golds, c_game, p_index, c_grid, s_game, as sent. */
        final JsonObject stats = new JsonObject();
        final Map<String, Map<Integer, JsonObject>> packs = new HashMap<>();
        final Set<String> packSkus = new LinkedHashSet<>();

        User(String type, int id) {
            this.type = type;
            this.id = id;
        }
    }

    public StandInServer() {
        // The bundled puzzle files count as version 1, so nothing is downloaded until a test
        // raises a version.
        fileVersions.put("stages", 1);
        fileVersions.put("special", 1);
    }

    public synchronized void start() throws IOException {
        start(0);
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A new version of a puzzle file makes the program download it again. */
    public synchronized void setFileVersion(String name, int version) {
        fileVersions.put(name, version);
    }

    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ routing by path

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String body = readBody(ex);
            if (path.endsWith("/NotificationClientInteraction")) {
                reply = notification(query(ex.getRequestURI().getRawQuery()));
                type = "application/octet-stream";
            } else if (path.contains("/generated_file/") && path.endsWith(".csv")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                String csv = puzzleFile(name);
                if (csv == null) status = 404;
                reply = (csv == null ? "" : csv).getBytes(StandardCharsets.UTF_8);
                type = "text/csv; charset=utf-8";
            } else if (path.contains("/imgs/") && path.endsWith(".png")) {
                reply = image(path.substring(path.lastIndexOf('/') + 1));
                type = "image/png";
            } else if (path.endsWith("/BswShopServlet")) {
                reply = bytes(shop(JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.endsWith("/DCServlet") || path.endsWith("/CalendarServlet")) {
                reply = bytes(daily(JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.endsWith("/PlayerRecordClientInteraction") || path.endsWith("/SpecialGameServlet")
                    || path.endsWith("/Logger")) {
                reply = bytes(withMsd(JsonParser.parseString(body).getAsJsonObject(), path.endsWith("/Logger")));
            } else {
                status = 404;
                reply = new byte[0];
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = bytes(envelope(400, "bad request: " + e.getMessage(), new JsonObject()));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    /** Reads the body, gunzipping it when it starts with the gzip magic bytes. */
    private static String readBody(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] bytes(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject envelope(int code, String message, JsonObject extra) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        o.add("extra_params", extra);
        return o;
    }

    private static JsonObject ok(JsonObject extra) {
        return envelope(0, "", extra);
    }

    // ------------------------------------------------------------------ game server ({json, msd})

    /** Checks msd = SHA-1 of json, as the server would, then answers the call inside. */
    private JsonObject withMsd(JsonObject outer, boolean eventLog) {
        String json = outer.get("json").getAsString();
        if (!sha1(json).equalsIgnoreCase(str(outer, "msd"))) {
            return envelope(403, "checksum does not match", new JsonObject());
        }
        JsonObject inner = JsonParser.parseString(json).getAsJsonObject();
        synchronized (this) {
            if (eventLog) {
                events.add(inner);
                return ok(new JsonObject());
            }
            JsonObject ep = inner.has("extra_params") && inner.get("extra_params").isJsonObject()
                    ? inner.getAsJsonObject("extra_params") : new JsonObject();
            return call(str(inner, "callName"), str(inner, "serialNumber"), ep);
        }
    }

    private JsonObject call(String callName, String serial, JsonObject ep) {
        JsonObject out = new JsonObject();
        User u = user(ep, "u_id", "u_typ");
        switch (callName) {
            case "c_guest":
            case "c_player": {
                boolean guest = callName.equals("c_guest");
                User n = null;
                JsonObject info = ep.has(guest ? "g_info" : "p_info") ? ep.getAsJsonObject(guest ? "g_info" : "p_info") : new JsonObject();
                String fbId = guest ? null : firstString(info, "fbId", "fb_id", "facebookId", "id");
                if (fbId != null) {
                    for (User x : users.values()) if (x.type.equals("player") && fbId.equals(x.fbId)) n = x;
                }
                if (n == null) {
                    n = new User(guest ? "guest" : "player", nextId++);
                    users.put(n.type + ":" + n.id, n);
                }
                n.serial = serial;
                n.fbId = fbId;
                for (Map.Entry<String, JsonElement> e : info.entrySet()) n.profile.add(e.getKey(), e.getValue());
                copy(ep, n.profile, "model", "t_zone", "cntry", "d_l_uid");
                out.addProperty(guest ? "g_id" : "p_id", n.id);
                out.addProperty("u_id", n.id);
                return ok(out);
            }
            case "up_token":
            case "up_ref":
            case "old_sno":
                // Bound to the device serial: the guest or player made on this device.
                for (User x : users.values()) {
                    if (callName.equals("old_sno") && x.serial != null && x.serial.equals(str(ep, "oldSNo"))) x.serial = serial;
                    else if (serial != null && serial.equals(x.serial)) copy(ep, x.profile, "token", "ref");
                }
                return ok(out);
            case "up_name":
            case "up_ver":
            case "up_c_code":
            case "up_email":
                if (u == null) return envelope(1, "unknown user", out);
                copy(ep, u.profile, "name", "av", "apkName", "cntry", "email");
                if (ep.has("fbId")) u.fbId = str(ep, "fbId");
                // A new name also stands in the hall of fame (the game's "high score board").
                JsonObject hofEntry = hallOfFame.get((u.type.equals("guest") ? "G" : "P") + u.id);
                if (callName.equals("up_name") && hofEntry != null) {
                    copy(ep, hofEntry, "name");
                    hofEntry.add("avatar", "fb".equals(str(ep, "av")) && ep.has("fbId") ? ep.get("fbId") : ep.get("av"));
                }
                return ok(out);
            case "up_stats":
            case "up_stats_w":
            case "up_c_game":
                if (u == null) return envelope(1, "unknown user", out);
                copy(ep, u.stats, "s", "g", "w_found", "p_solved", "t_golds", "c_game");
                if (ep.has("fbId") && !ep.get("fbId").isJsonNull()) u.fbId = str(ep, "fbId");
                return ok(out);
            case "up_mini_stats":
                if (u == null) return envelope(1, "unknown user", out);
                copy(ep, u.stats, "p_index", "c_grid", "s_game");
                if (ep.has("mg_s_t") && ep.get("mg_s_t").getAsBoolean()) u.miniGameStart = System.currentTimeMillis();
                return ok(out);
            case "c_mg_time":
                if (u == null) return envelope(1, "unknown user", out);
                out.addProperty("mg_s_t", u.miniGameStart);
                out.addProperty("c_time", System.currentTimeMillis());
                copy(u.stats, out, "p_index", "c_grid", "s_game");
                return ok(out);
            case "sync":
                if (u == null || u.stats.size() == 0) return envelope(1, "nothing saved", out);
                if (ep.has("fbId") && !ep.get("fbId").isJsonNull()) u.fbId = str(ep, "fbId");
                return ok(u.stats.deepCopy());
            case "up_golds": {
                if (u == null) return envelope(1, "unknown user", out);
                int golds = intOf(u.stats, "t_golds");
                JsonObject values = goldValues();
                for (JsonElement k : ep.getAsJsonArray("g_keys")) {
                    if (values.has(k.getAsString())) golds += values.get(k.getAsString()).getAsInt();
                }
                u.stats.addProperty("t_golds", golds);
                out.addProperty("t_golds", golds);
                return ok(out);
            }
            case "d_bonus": {
                if (u == null) return envelope(1, "unknown user", out);
                LocalDate today = LocalDate.now(zone(str(ep, "t_zone")));
                if (today.toString().equals(u.bonusDate)) return envelope(1, "already collected today", out);
                boolean streak = u.bonusDate != null && today.minusDays(1).toString().equals(u.bonusDate);
                u.bonusDay = streak ? u.bonusDay % 7 + 1 : 1;
                u.bonusDate = today.toString();
                out.addProperty("day", u.bonusDay);
                JsonObject values = new JsonObject();
                for (int i = 0; i < BONUS_GOLDS.length; i++) values.addProperty("d_" + (i + 1), BONUS_GOLDS[i]);
                out.add("d_bonus", values);
                return ok(out);
            }
            case "up_fb_frns":
                if (u != null) u.fbFriends = str(ep, "fbFrns_ids");
                return ok(out);
            case "frns_s": {
                // Friends (from up_fb_frns) who are players here, each with the stage they are on.
                JsonArray list = new JsonArray();
                if (u != null) {
                    for (User x : users.values()) {
                        if (x.fbId != null && x != u && u.fbFriends.contains(x.fbId)) {
                            JsonObject f = new JsonObject();
                            f.addProperty("fbId", x.fbId);
                            f.addProperty("stageNo", intOf(x.stats, "s"));
                            f.addProperty("gameNo", intOf(x.stats, "g"));
                            list.add(f);
                        }
                    }
                }
                out.add("fb_ids_s", list);
                return ok(out);
            }
            case "get_ahead_users":
            case "get_who_solve": {
                int s = intOf(ep, "s"), g = intOf(ep, "g"), ahead = 0;
                for (User x : users.values()) {
                    int xs = intOf(x.stats, "s"), xg = intOf(x.stats, "g");
                    if (xs > s || (xs == s && xg > g)) ahead++;
                }
                out.addProperty("ahead", ahead);
                out.addProperty("t_user", users.size());
                out.addProperty("perc", users.isEmpty() ? 0 : ahead * 100 / users.size());
                return ok(out);
            }
            case "golds_req":
            case "change_msg_status": {
                if (ep.has("msg_id")) {
                    for (JsonObject m : messages) {
                        if (m.get("msgId").getAsInt() == intOf(ep, "msg_id")) m.addProperty("status", str(ep, "e_type"));
                    }
                }
                JsonArray ids = new JsonArray();
                if (ep.has("req_data") && ep.get("req_data").isJsonArray()) {
                    for (JsonElement e : ep.getAsJsonArray("req_data")) {
                        JsonObject r = e.getAsJsonObject(), m = new JsonObject();
                        m.addProperty("msgId", messages.size() + 1);
                        m.addProperty("fromIds", firstString(r, "fromIds", "fromId"));
                        m.addProperty("fromFbName", r.has("fromFbName") ? str(r, "fromFbName") : str(ep, "name"));
                        m.addProperty("toIds", firstString(r, "toIds", "toId"));
                        copy(r, m, "message", "requestId", "isGoldRequest", "date");
                        messages.add(m);
                        ids.add(m.get("msgId"));
                    }
                }
                out.add("msg_ids", ids);
                return ok(out);
            }
            case "l_msgs": {
                // Messages sent to this Facebook id that have not been answered yet.
                JsonArray list = new JsonArray();
                String fbId = str(ep, "fbId");
                for (JsonObject m : messages) {
                    String to = str(m, "toIds");
                    if (fbId != null && to != null && to.contains(fbId) && !m.has("status")) list.add(m.deepCopy());
                }
                out.add("msgs", list);
                return ok(out);
            }
            case "in_hof": {
                JsonObject e = new JsonObject();
                copy(ep, e, "u_id", "name");
                e.add("avatar", ep.get("av"));
                e.addProperty("description", LocalDate.now().toString());
                hallOfFame.put(str(ep, "u_id"), e);
                return ok(out);
            }
            case "get_hof": {
                JsonArray list = new JsonArray();
                for (JsonObject e : hallOfFame.values()) {
                    // As the game shows them: a Facebook id (digits) or a picture's address.
                    JsonObject entry = e.deepCopy();
                    String av = str(entry, "avatar");
                    if (av == null || av.isEmpty() || !(Character.isDigit(av.charAt(0)) || av.startsWith("http")))
                        entry.addProperty("avatar", "http://127.0.0.1:" + port() + "/imgs/" + (av == null || av.isEmpty() ? "avatar" : av) + ".png");
                    list.add(entry);
                }
                out.add("hof", list);
                return ok(out);
            }
            case "c_Purchase":
                return purchase(user(ep, "userId", "userType"), ep);
            case "FVerS": {
                JsonObject vers = new JsonObject();
                for (Map.Entry<String, Integer> e : fileVersions.entrySet()) vers.addProperty(e.getKey(), e.getValue());
                out.add("fVers", vers);
                return ok(out);
            }
            case "get_puzzles": {
                // The mini game's puzzles from the index asked for, keyed by index.
                JsonObject puzzles = new JsonObject();
                int from = Math.max(1, intOf(ep, "p_index"));
                for (int i = from; i < from + MINI.length; i++) puzzles.addProperty(String.valueOf(i), MINI[(i - 1) % MINI.length]);
                out.add("puzzles", puzzles);
                return ok(out);
            }
            case "nums":
                put(out, "m_p_index", 200, "mg_vis", 1, "hof_vis", 1, "g_rqst", 2, "l_rqst", 2, "noti", 16,
                        "ad_hrs", 8, "ad_mins", 2, "e_ad_freq", 3, "go_ad_freq", 15, "h_ad_freq", 10, "r_ad_freq", 2, "v_secs", 60);
                return ok(out);
            case "popup_Probab":
                put(out, "anim_hint", 30, "g_sharing", 10, "ss_popup", 60, "sale_popup", 50, "login_ss", 70,
                        "open_shop", 60, "msg_anim_gs", 60, "fb_pub_perm", 60, "ask_frns_buyer", 15, "ask_frns_nbuyer", 20,
                        "video_buyer", 15, "video_nbuyer", 15);
                return ok(out);
            case "g_vals":
                return ok(goldValues());
            case "s_gold":
                for (int i = 0; i < 64; i++) out.addProperty("S_" + i, 10);
                return ok(out);
            case "get_m_val_n":
                return ok(out);
            case "c_time_1": {
                long now = System.currentTimeMillis();
                out.addProperty("s_time", now);
                return ok(out);
            }
            case "s_fcm":
            case "game_req":
                return ok(out);
            case "sync_w":
                out.addProperty("code", str(ep, "code"));
                out.addProperty("synced", wordathon.getOrDefault(str(ep, "code"), false) ? 1 : 0);
                return ok(out);
            case "up_w_status":
                wordathon.put(str(ep, "code"), true);
                return ok(out);
            // SpecialGameServlet
            case "update_special_puzzle": {
                if (u == null) return envelope(1, "unknown user", out);
                JsonObject level = new JsonObject();
                level.addProperty("levelChild", intOf(ep, "level"));
                copy(ep, level, "status", "data");
                u.packs.computeIfAbsent(str(ep, "pack"), k -> new TreeMap<>()).put(intOf(ep, "level"), level);
                return ok(out);
            }
            case "get_special_puzzle": {
                JsonArray data = new JsonArray();
                if (u != null && u.packs.containsKey(str(ep, "pack"))) {
                    for (JsonObject l : u.packs.get(str(ep, "pack")).values()) data.add(l.deepCopy());
                }
                out.add("data", data);
                return ok(out);
            }
            case "update_special_purchase_data":
                if (u == null) return envelope(1, "unknown user", out);
                if (str(ep, "sku").isEmpty()) u.packSkus.clear();
                else u.packSkus.add(str(ep, "sku"));
                return ok(out);
            case "get_special_purchase_data":
                if (u == null) return envelope(1, "unknown user", out);
                out.addProperty("sku", String.join(",", u.packSkus));
                return ok(out);
            case "move_special_player": {
                User g = users.get("guest:" + str(ep, "guestId"));
                if (u == null) return envelope(1, "unknown user", out);
                if (g != null) {
                    u.packs.putAll(g.packs);
                    u.packSkus.addAll(g.packSkus);
                }
                return ok(out);
            }
            default:
                return envelope(404, "unknown call " + callName, out);
        }
    }

    /**
     * c_Purchase: valid only for a paid purchase (purchaseState 0 in the store's purchase JSON).
     * Golds credited are the catalogue quantity of its sku (a pack sku gives none); a token is
     * credited once, and sent again answers 10001.
     */
    private JsonObject purchase(User u, JsonObject ep) {
        JsonObject out = new JsonObject();
        JsonObject sent = ep.has("purchase") && ep.get("purchase").isJsonObject() ? ep.getAsJsonObject("purchase") : null;
        if (sent == null) return envelope(404, "no purchase", out);
        out.add("purchase", sent);
        JsonObject p = sent;
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            // the store's original purchase JSON, carried as a string field
            String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
            if (v.startsWith("{")) p = JsonParser.parseString(v).getAsJsonObject();
        }
        String token = firstString(p, "purchaseToken", "token", "mToken");
        String sku = firstString(p, "productId", "sku", "mSku");
        if (sku == null && p.has("productIds")) sku = p.getAsJsonArray("productIds").get(0).getAsString();
        String state = firstString(p, "purchaseState", "mPurchaseState");
        out.addProperty("content", "sku=" + sku + ", purchaseState=" + state);
        if (token == null || sku == null || !"0".equals(state)) return envelope(400, "purchase is not paid", out);
        int golds = u == null ? 0 : intOf(u.stats, "t_golds");
        out.addProperty("totalGolds", golds);
        if (!creditedTokens.add(token)) return envelope(10001, "purchase already processed", out);
        golds += goldsOf(sku);
        if (u != null) u.stats.addProperty("t_golds", golds);
        out.addProperty("totalGolds", golds);
        return envelope(200, "", out);
    }

    private int goldsOf(String sku) {
        for (int config = 1; config <= CONFIGS.size(); config++) {
            for (JsonElement item : catalogue(config).getAsJsonArray("shopDetail")) {
                if (sku.equalsIgnoreCase(str(item.getAsJsonObject(), "skuId"))) return intOf(item.getAsJsonObject(), "quantity");
            }
        }
        return 0;
    }

    /** The user named by the id keys (guest or player); one that is named but unknown is added. */
    private User user(JsonObject ep, String idKey, String typeKey) {
        if (!ep.has(idKey) || ep.get(idKey).isJsonNull()) return null;
        int id;
        try {
            id = (int) Double.parseDouble(ep.get(idKey).getAsString());
        } catch (NumberFormatException e) {
            return null;
        }
        if (id <= 0) return null;
        String type = ep.has(typeKey) && !ep.get(typeKey).isJsonNull() ? ep.get(typeKey).getAsString() : "player";
        User u = users.get(type + ":" + id);
        if (u == null) {
            u = new User(type, id);
            users.put(type + ":" + id, u);
            nextId = Math.max(nextId, id + 1);
        }
        return u;
    }

    private static JsonObject goldValues() {
        JsonObject o = new JsonObject();
        put(o, "d_golds", 20, "hints", 15, "video", 5, "j_bonus", 100, "ref", 50, "up_to_g", 100, "ask", 5, "g_solved", 50);
        // The daily bonus of each day of the seven-day run (d_bonus), credited under "d_<day>".
        for (int i = 0; i < BONUS_GOLDS.length; i++) o.addProperty("d_" + (i + 1), BONUS_GOLDS[i]);
        // The daily challenge: a day's three rounds solved (today, or a past day), a past day unlocked.
        put(o, "dc_gold", 10, "dc_past_gold", 5, "p_puzzle", -2);
        return o;
    }

    // ------------------------------------------------------------------ daily challenge (no msd)

    private synchronized JsonObject daily(JsonObject req) {
        String callName = str(req.getAsJsonObject("header"), "callName");
        JsonObject data = req.has("data") ? req.getAsJsonObject("data") : new JsonObject();
        String who = req.has("user") ? str(req.getAsJsonObject("user"), "unique_id") : null;
        String date = str(data, "date");
        ZoneId zone = zone(req.has("device") ? str(req.getAsJsonObject("device"), "timeZone") : null);
        JsonObject out = new JsonObject();
        JsonObject response = new JsonObject();
        if (callName.equals("get_daily_game")) {
            LocalDate day = LocalDate.parse(date);
            if (day.isAfter(LocalDate.now(zone))) {
                response.addProperty("code", 400);
                out.addProperty("status", false);
            } else {
                String[] set = DAILY[(int) Math.floorMod(day.toEpochDay(), (long) DAILY.length)];
                for (int i = 1; i <= 3; i++) response.addProperty("game" + i, set[0] + "," + set[i]);
                out.addProperty("status", true);
            }
            out.add("response", response);
            return out;
        }
        if (who == null) {
            response.addProperty("message", "Please sign in to play the daily challenge.");
            response.addProperty("errorMsg", "Please sign in to play the daily challenge.");
            out.addProperty("status", false);
            out.add("response", response);
            return out;
        }
        Map<String, int[]> rounds = dailyRounds.computeIfAbsent(who, k -> new TreeMap<>());
        Map<String, Integer> unlocked = dailyUnlocked.computeIfAbsent(who, k -> new TreeMap<>());
        out.addProperty("status", true);
        switch (callName) {
            case "get_daily_game_stats": {
                int[] r = rounds.getOrDefault(date, new int[4]);
                for (int i = 1; i <= 3; i++) response.addProperty("round" + i, r[i - 1]);
                break;
            }
            case "submit_daily_score":
            case "daily_quest_unlocked": {
                int[] r = rounds.computeIfAbsent(date, k -> new int[4]);
                for (int i = 1; i <= 3; i++) r[i - 1] = Math.max(r[i - 1], intOf(data, "round" + i));
                if (callName.equals("daily_quest_unlocked")) {
                    unlocked.put(date, intOf(data, "isUnlocked"));
                    response.addProperty("isUnlocked", intOf(data, "isUnlocked"));
                } else if (r[2] > 0) {
                    r[3] = award(rounds, date);
                    response.addProperty("award", r[3]);
                }
                break;
            }
            case "fetch_daily_awards": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, int[]> e : rounds.entrySet()) {
                    if (e.getValue()[3] > 0 && e.getKey().compareTo(date) <= 0) {
                        JsonObject a = new JsonObject();
                        a.addProperty("status", e.getValue()[3]);
                        a.addProperty("forDate", e.getKey());
                        list.add(a);
                    }
                }
                out.add("response", list);
                return out;
            }
            case "get_month_calendar_data": {
                String month = date.substring(0, 7);
                Set<String> days = new java.util.TreeSet<>(rounds.keySet());
                days.addAll(unlocked.keySet());
                JsonArray awards = new JsonArray();
                for (String d : days) {
                    if (!d.startsWith(month)) continue;
                    int[] r = rounds.getOrDefault(d, new int[4]);
                    JsonObject a = new JsonObject();
                    a.addProperty("date", d);
                    a.addProperty("isUnlocked", unlocked.getOrDefault(d, 0));
                    a.addProperty("round3", r[2]);
                    a.addProperty("status", r[3]);
                    awards.add(a);
                }
                response.add("awards", awards);
                break;
            }
            default:
                out.addProperty("status", false);
                response.addProperty("errorMsg", "unknown call " + callName);
        }
        out.add("response", response);
        return out;
    }

    /** Award of a finished day: 1 to 3 by the days finished in its month so far (1, 10, 20). */
    private static int award(Map<String, int[]> rounds, String date) {
        int finished = 0;
        for (Map.Entry<String, int[]> e : rounds.entrySet()) {
            if (e.getKey().startsWith(date.substring(0, 7)) && e.getKey().compareTo(date) <= 0 && e.getValue()[2] > 0) finished++;
        }
        return finished >= 20 ? 3 : finished >= 10 ? 2 : 1;
    }

    /**
     * generated_file/<name>.csv: a header line per stage, then its puzzle lines. Its "stages" adds
     * a bonus stage after the bundled ones; its "special" is its own one pack.
     */
    private static String puzzleFile(String name) {
        StringBuilder sb = new StringBuilder();
        if (name.equals("special")) sb.append("10,3,60,Food,Food Feast,wordrun_pack_food\n");
        else if (name.equals("stages")) sb.append("65,10,60,Phoenix,Dragon:Fire\n");
        else return null;
        for (String[] set : DAILY) sb.append(set[1]).append('\n');
        if (name.equals("stages")) for (String puzzle : MORE_3X3) sb.append(puzzle).append('\n');
        return sb.toString();
    }

    // ------------------------------------------------------------------ shop server

    private JsonObject shop(JsonObject req) {
        JsonObject ep = req.has("extra_params") && req.get("extra_params").isJsonObject()
                ? req.getAsJsonObject("extra_params") : new JsonObject();
        if ("g_shop_ids".equals(str(req, "callName"))) {
            JsonObject ids = new JsonObject();
            for (int i = 0; i < CONFIGS.size(); i++) {
                ids.addProperty(CONFIGS.get(i), i + 1);
                ids.addProperty("wordalchemy_" + CONFIGS.get(i), i + 1);
            }
            JsonObject out = new JsonObject();
            out.add("ids", ids);
            return ok(out);
        }
        if ("getShopDetail".equals(str(req, "callName"))) {
            int config = intOf(ep, "configId");
            if (config < 1 || config > CONFIGS.size()) return envelope(404, "unknown config " + config, new JsonObject());
            return ok(catalogue(config));
        }
        return envelope(404, "unknown call " + str(req, "callName"), new JsonObject());
    }

    /** Catalogue of config id 1 (shop), 2 (sale) or 3.. (limited sales, one pack each). */
    private JsonObject catalogue(int config) {
        JsonObject out = new JsonObject();
        JsonArray items = new JsonArray();
        String base = "http://127.0.0.1:" + (server == null ? 0 : port()) + "/BswShopSdkService/imgs/";
        int[] golds = config == 1 ? SHOP_GOLDS : config == 2 ? SALE_GOLDS : new int[]{1000 + 500 * (config - 3)};
        String prefix = config == 1 ? "golds_" : config == 2 ? "sale_golds_" : "l_sale_" + (config - 2) + "_golds_";
        for (int g : golds) {
            JsonObject item = new JsonObject();
            item.addProperty("skuId", prefix + g);
            item.addProperty("quantity", g);
            item.addProperty("imageUrl", base + prefix + g + ".png");
            item.addProperty("limitedShopImgUrl", base + "limited_" + prefix + g + ".png");
            items.add(item);
        }
        out.addProperty("isLimited", config > 2 ? 1 : 0);
        if (config > 2) {
            out.addProperty("hours", 24);
            out.addProperty("level", String.valueOf(2 * (config - 2)));
            out.addProperty("header_link", base + "header_" + CONFIGS.get(config - 1) + ".png");
        }
        out.add("shopDetail", items);
        return out;
    }

    /** A plain placeholder picture for a shop image address: one solid colour, from its name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = name.startsWith("header") ? new Color(0x8E24AA) : name.startsWith("limited") ? new Color(0xE53935) : new Color(0xFFB300);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ notification server

    /** Java-serialised HashMap<String,String> for callName time, notification or popup and id. */
    private static byte[] notification(Map<String, String> q) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        int id = q.containsKey("id") ? Integer.parseInt(q.get("id")) : 1;
        String call = q.getOrDefault("callName", "");
        String[] n = id >= 1 && id <= NOTIFICATIONS.length ? NOTIFICATIONS[id - 1] : null;
        if (call.equals("time")) {
            map.put("time", n != null ? n[0] : NOTIFICATIONS[0][0]);
        } else if (call.equals("notification") || call.equals("popup")) {
            boolean popup = call.equals("popup");
            boolean has = popup ? id >= 1 && id <= POPUPS.length : n != null;
            map.put("message", has ? (popup ? POPUPS[id - 1] : n[2]) : "");
            map.put("is_on", has ? "1" : "0");
            map.put("url", "");
            map.put("package_check", "");
            map.put("activity_name", "");
            map.put("id", String.valueOf(has ? id : id - 1));
            if (!popup) {
                map.put("title", has ? n[1] : "");
                map.put("time", n != null ? n[0] : NOTIFICATIONS[0][0]);
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(map);
        }
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ small helpers

    private static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ZoneId zone(String gmtOffset) {
        try {
            return ZoneId.of(gmtOffset);
        } catch (RuntimeException e) {
            return ZoneId.systemDefault();
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String firstString(JsonObject o, String... keys) {
        for (String k : keys) if (str(o, k) != null) return str(o, k);
        return null;
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? (int) Double.parseDouble(o.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k).deepCopy());
    }

    private static void put(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty((String) keyValues[i], (Number) keyValues[i + 1]);
    }
}
