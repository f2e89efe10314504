package com.calranix.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Stand-in for the app's backend server: state in memory, seeded from seed.json, answering every path NetworkData calls. */
public class BackendServer {
    interface Route { JsonObject run(Call c) throws Exception; }

    static final class Call { HttpExchange ex; Map<String, String> q = new HashMap<>(); JsonObject body; byte[] raw; JsonObject user; int uid; }

    static final class Refusal extends RuntimeException { Refusal(String m) { super(m); } }

    static final Gson GSON = new Gson();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long DAY_MS = 86_400_000L;
    static final int TOKEN_EXPIRED = 1030102, REFUSED = 2;
    static final Pattern REL = Pattern.compile("@([+-]?\\d+)(?::(date|time))?");
    static final String RESULT_CAT = "PROJECT_SAFETY_INSPECT_RESULT";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> methods = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject seed;
    private int fileSeq;

    public static BackendServer start(int port) throws IOException {
        return start(port, null);
    }

    public static BackendServer start(int port, Path seedFile) throws IOException {
        return new BackendServer(port, seedFile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port, args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    private BackendServer(int port, Path seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        String text;
        if (seedFile != null) text = Files.readString(seedFile);
        else try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) { text = new String(in.readAllBytes(), UTF_8); }
        load(text.replace("${base}", "http://127.0.0.1:" + port() + "/"));
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---------------------------------------------------------------- seed

    private void load(String text) {
        seed = resolve(JsonParser.parseString(text)).getAsJsonObject();
        for (String k : new String[]{"users", "projects", "courseTypes", "laborUnits", "staff", "departments", "laborUsers", "bindings",
                "certificates", "healthChecks", "courses", "papers", "notices", "alarms", "versions", "points"})
            t(k).addAll(objs(seed.getAsJsonArray(k)));
        seed.getAsJsonObject("dicts").entrySet().forEach(e -> {
            JsonArray d = e.getValue().getAsJsonArray();
            for (JsonElement x : d.get(1).getAsJsonArray())
                t("dicts").add(obj("dictId", t("dicts").size() + 1, "cataCode", e.getKey(), "cataDesc", d.get(0).getAsString(),
                        "dictKey", x.getAsJsonArray().get(1).getAsString(), "dictValue", x.getAsJsonArray().get(0).getAsString()));
        });
        for (JsonElement x : seed.getAsJsonArray("nations")) {
            JsonArray n = x.getAsJsonArray();
            t("nations").add(obj("nationcode", n.get(0).getAsString(), "nationname", n.get(1).getAsString(), "spelling", n.get(2).getAsString()));
        }
        t("laborUsers").forEach(BackendServer::spell);
        for (JsonObject b : objs(seed.getAsJsonArray("buildings"))) t("buildings").add(building(b));
        for (JsonObject a : objs(seed.getAsJsonArray("attendance")))
            for (JsonElement d : a.getAsJsonArray("days")) {
                LocalDate day = today().plusDays(d.getAsInt());
                for (int type = 1; type <= 2; type++)
                    t("attendance").add(obj("id", next("attendance"), "userId", i(a, "userId"), "projectId", i(a, "projectId"),
                            "attendanceDate", day.format(DAY), "checkType", type, "positionStatus", 1, "remark", "",
                            "createTime", ms(day) + (type == 1 ? 8 : 18) * 3_600_000L));
            }
        seed.getAsJsonObject("files").entrySet().forEach(e -> files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString())));
    }

    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), resolve(x.getValue())));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(resolve(x)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate d = today().plusDays(Long.parseLong(m.group(1)));
                if (m.group(2) == null) return new JsonPrimitive(ms(d));
                return new JsonPrimitive(m.group(2).equals("date") ? d.format(DAY) : d.atTime(9, 0).format(TIME));
            }
        }
        return e;
    }

    private JsonObject building(JsonObject b) {
        long start = l(b, "planStartTime"), end = start;
        JsonArray late = b.getAsJsonArray("late");
        b.remove("late");
        JsonArray stages = new JsonArray();
        int n = 0, k = 0, sort = 0;
        for (JsonObject tpl : objs(seed.getAsJsonArray("stageTemplate"))) {
            int dict = i(tpl, "dictStageId");
            JsonObject top = stage(b, ++n, dict, s(tpl, "stageName"), 0, 1, ++sort);
            stages.add(top);
            long ts = Long.MAX_VALUE, te = 0;
            int subSort = 0;
            for (JsonElement x : tpl.getAsJsonArray("subs")) {
                JsonArray a = x.getAsJsonArray();
                long ps = start + a.get(2).getAsLong() * DAY_MS, pe = start + a.get(3).getAsLong() * DAY_MS;
                JsonObject sub = stage(b, ++n, a.get(0).getAsInt(), a.get(1).getAsString(), dict, 2, ++subSort);
                put(sub, "planStartTime", ps, "planEndTime", pe);
                if (k < late.size()) {
                    put(sub, "realStartTime", ps, "realEndTime", pe + late.get(k).getAsLong() * DAY_MS, "status", 2);
                }
                k++;
                ts = Math.min(ts, ps);
                te = Math.max(te, pe);
                stages.add(sub);
            }
            put(top, "planStartTime", ts, "planEndTime", te);
            end = Math.max(end, te);
        }
        b.addProperty("planEndTime", end);
        b.add("buildingStageList", stages);
        if (!b.has("floorList")) {
            JsonArray floors = new JsonArray();
            for (int f = -i(b, "floorNumDown"); f <= i(b, "floorNumUp"); f++)
                if (f != 0) floors.add(obj("floorNo", f, "floorName", f < 0 ? "B" + -f : f + "F"));
            b.add("floorList", floors);
        }
        recompute(b);
        return b;
    }

    private static JsonObject stage(JsonObject b, int n, int dict, String name, int parent, int level, int sort) {
        return obj("id", i(b, "id") * 100 + n, "projectId", i(b, "projectId"), "buildingId", i(b, "id"), "dictStageId", dict,
                "stageName", name, "parentId", parent, "parentIds", parent == 0 ? "0" : "0," + parent, "stageLevel", level,
                "sortNo", sort, "status", 0, "isSelected", 0, "stageIcon", "", "completeProcess", 0f, "deviation", 0,
                "subStageNum", 0, "finishSubStageNum", 0);
    }

    /** Derives stage, building and schedule figures from the stored plan and the reported sub-stages. */
    private void recompute(JsonObject b) {
        List<JsonObject> st = objs(b.getAsJsonArray("buildingStageList"));
        long now = ms(today());
        int all = 0, fin = 0, bdev = 0;
        boolean firstTop = true;
        long lastReal = 0;
        for (JsonObject top : st) {
            if (i(top, "stageLevel") != 1) continue;
            int n = 0, f = 0, dev = 0;
            long topReal = 0;
            for (JsonObject sub : st) {
                if (i(sub, "stageLevel") != 2 || i(sub, "parentId") != i(top, "dictStageId")) continue;
                long pe = l(sub, "planEndTime");
                int d;
                if (i(sub, "status") == 2) {
                    f++;
                    topReal = Math.max(topReal, l(sub, "realEndTime"));
                    d = (int) Math.floorDiv(pe - l(sub, "realEndTime"), DAY_MS);
                } else d = now > pe ? (int) Math.floorDiv(pe - now, DAY_MS) : 0;
                dev = n++ == 0 ? d : Math.min(dev, d);
                put(sub, "deviation", d, "completeProcess", i(sub, "status") == 2 ? 100f : 0f, "planDays", days(l(sub, "planStartTime"), pe));
            }
            put(top, "subStageNum", n, "finishSubStageNum", f, "completeProcess", n == 0 ? 0f : Math.round(f * 1000f / n) / 10f,
                    "status", n > 0 && f == n ? 2 : f > 0 ? 1 : 0, "deviation", dev,
                    "planDays", days(l(top, "planStartTime"), l(top, "planEndTime")));
            if (n > 0 && f == n) top.addProperty("realEndTime", topReal);
            else top.remove("realEndTime");
            lastReal = Math.max(lastReal, topReal);
            all += n;
            fin += f;
            bdev = firstTop ? dev : Math.min(bdev, dev);
            firstTop = false;
        }
        int planDays = days(l(b, "planStartTime"), l(b, "planEndTime"));
        put(b, "completeProcess", all == 0 ? 0.0 : Math.round(fin * 1000.0 / all) / 10.0, "deviation", bdev, "planDays", planDays,
                "realDays", planDays - bdev);
        if (fin > 0 && !has(b, "realStartTime")) b.addProperty("realStartTime", l(b, "planStartTime"));
        b.addProperty("status", all > 0 && fin == all ? 2 : has(b, "realStartTime") ? 1 : 0);
        if (all > 0 && fin == all) b.addProperty("realEndTime", lastReal);
        else b.remove("realEndTime");
        b.add("_done", new JsonPrimitive(fin + "/" + all));
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/files/")) {
                byte[] f = files.get(URLDecoder.decode(path.substring(7), UTF_8));
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, f);
                }
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject reply;
            synchronized (this) {
                reply = dispatch(ex, path.replaceAll("^/|/$", ""), raw);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
        } catch (Exception e) {
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env(500, "Server error: " + e, null)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private JsonObject dispatch(HttpExchange ex, String path, byte[] raw) throws Exception {
        Route r = routes.get(path);
        if (r == null) return env(404, "Unknown path " + path, null);
        if (!methods.get(path).equals(ex.getRequestMethod())) return env(405, "Use " + methods.get(path) + " for " + path, null);
        Call c = new Call();
        c.ex = ex;
        c.raw = raw;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String p : query.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) c.q.put(URLDecoder.decode(p.substring(0, eq), UTF_8), URLDecoder.decode(p.substring(eq + 1), UTF_8));
            }
        if (!open.contains(path)) {
            String token = ex.getRequestHeaders().getFirst("Authorization");
            c.user = token == null ? null : t("users").stream().filter(u -> token(u).equals(token.trim())).findFirst().orElse(null);
            if (c.user == null) return env(TOKEN_EXPIRED, "Login expired, please log in again", null);
            c.uid = i(c.user, "userId");
        }
        try {
            if (!path.equals("upload/UploadServlet")) {
                String text = new String(raw, UTF_8).trim();
                JsonElement b = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (!b.isJsonObject()) throw new Refusal("The request body must be a JSON object");
                c.body = b.getAsJsonObject();
            }
            return r.run(c);
        } catch (Refusal e) {
            return env(REFUSED, e.getMessage(), null);
        } catch (RuntimeException e) {
            return env(REFUSED, "Bad request: " + e.getMessage(), null);
        }
    }

    private void on(String method, String path, boolean pub, Route r) {
        routes.put(path, r);
        methods.put(path, method);
        if (pub) open.add(path);
    }

    private void get(String path, Route r) { on("GET", path, false, r); }

    private void post(String path, Route r) { on("POST", path, false, r); }

    static JsonObject env(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        put(o, "resultCode", code, "resultMsg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(JsonElement data) { return env(1, "success", data); }

    static JsonObject ok(List<JsonObject> list) { return ok(arr(list)); }

    static JsonObject done() { return ok((JsonElement) null); }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // users, system, upload
        on("POST", "api/user/login", true, c -> {
            String m = trim(s(c.body, "mobile")), p = s(c.body, "password");
            if (m.isEmpty() || p == null) throw new Refusal("Enter the mobile number and password");
            JsonObject u = first("users", x -> m.equals(s(x, "mobile")) || m.equals(s(x, "loginName")));
            if (u == null || !p.equals(s(u, "password"))) throw new Refusal("Wrong mobile number or password");
            return ok(account(u));
        });
        on("POST", "api/user/loginByIdCard", true, c -> {
            String card = trim(s(c.body, "idCard"));
            JsonObject u = card.isEmpty() ? null : first("users", x -> card.equalsIgnoreCase(s(x, "idCard")));
            if (u == null) throw new Refusal("No account is registered for this ID card");
            return ok(account(u));
        });
        get("api/user/get", c -> ok(userOut(c.user)));
        get("api/user/list", c -> ok(page(rows("users", u -> member(u, qi(c, "projectId"))), "userId", c, "lastId").stream().map(this::userOut).toList()));
        on("GET", "api/appversion/currentVersion", true, c -> {
            String pkg = trim(c.q.get("pkgName"));
            JsonObject v = rows("versions", x -> pkg.equals(s(x, "pkgName")) && i(x, "status") == 1).stream().max(Comparator.comparingInt(x -> i(x, "id"))).orElse(null);
            if (v == null) throw new Refusal("No version is published for " + pkg);
            return ok(without(v, "pkgName"));
        });
        on("GET", "api/sysdict/list", true, c -> ok(t("dicts")));
        on("GET", "api/sysnation/list", true, c -> ok(t("nations")));
        on("GET", "api/exam/coursetype/list", true, c -> ok(page(t("courseTypes"), "id", c, "lastId")));
        on("POST", "upload/UploadServlet", true, c -> {
            if (c.raw.length == 0) throw new Refusal("The file is empty");
            String name = fileName(c.ex.getRequestHeaders().getFirst("Content-Disposition"));
            String key = ++fileSeq + "_" + name;
            files.put(key, c.raw);
            String url = base(c) + "files/" + URLEncoder.encode(key, UTF_8).replace("+", "%20");
            JsonObject r = ok(obj("images", arr(List.of(obj("oFileName", name, "oUrl", url, "status", 1, "tUrl", url)))));
            r.remove("resultMsg");
            int dot = name.lastIndexOf('.');
            r.add("failure", new JsonPrimitive(0));
            r.add("total", new JsonPrimitive(1));
            r.add("success", new JsonPrimitive(1));
            put(r, "ext", dot < 0 ? "" : name.substring(dot + 1).toLowerCase(), "fileSize", c.raw.length);
            return r;
        });

        // projects, organisation, weather
        get("api/project/list/my", c -> ok(rows("projects", p -> member(c.user, i(p, "id"))).stream().map(this::projectOut).toList()));
        get("api/project/get", c -> ok(schedule(project(c, qi(c, "id")))));
        get("api/sysstaff/list", c -> ok(page(rows("staff", x -> member(x, qi(c, "projectId"))), "userId", c, "lastId").stream().map(x -> without(x, "projectIds")).toList()));
        get("api/org/listtreedeptusers/app", c -> {
            int pid = qi(c, "projectId");
            List<JsonObject> out = new ArrayList<>(rows("departments", d -> i(d, "projectId") == pid).stream().map(d -> without(d, "projectId")).toList());
            for (JsonObject u : unitsOf(pid)) {
                String id = String.valueOf(100000 + i(u, "id"));
                out.add(obj("id", id, "name", s(u, "unitName"), "pid", "-999", "type", "1", "typeCode", 6));
                for (JsonObject b : active(pid)) if (i(b, "unitId") == i(u, "id"))
                    out.add(obj("id", String.valueOf(i(b, "laborUserId")), "name", s(b, "laborUserName"), "pid", id, "type", "2", "typeCode", 0));
            }
            return ok(out);
        });
        get("api/weather/info/forecast", c -> {
            JsonObject w = weather(c), f = obj("province", s(w, "province"), "city", s(w, "city"), "adcode", c.q.get("cityCode"), "reporttime", nowTime());
            JsonArray casts = new JsonArray();
            JsonArray src = w.getAsJsonArray("casts");
            for (int d = 0; d < 4; d++) {
                JsonArray a = src.get(d % src.size()).getAsJsonArray();
                LocalDate day = today().plusDays(d);
                casts.add(obj("date", day.format(DAY), "week", String.valueOf(day.getDayOfWeek().getValue()), "dayweather", a.get(0).getAsString(),
                        "nightweather", a.get(1).getAsString(), "daytemp", a.get(2).getAsString(), "nighttemp", a.get(3).getAsString(),
                        "daywind", a.get(4).getAsString(), "nightwind", a.get(5).getAsString(), "daypower", a.get(6).getAsString(), "nightpower", a.get(7).getAsString()));
            }
            f.add("casts", casts);
            JsonObject r = obj("count", "1", "infocode", "10000", "status", "1", "info", "OK");
            r.add("forecasts", arr(List.of(f)));
            return ok(r);
        });
        get("api/weather/info/realtime", c -> {
            JsonObject w = weather(c), live = w.getAsJsonObject("live").deepCopy();
            put(live, "province", s(w, "province"), "city", s(w, "city"), "adcode", c.q.get("cityCode"), "reporttime", nowTime());
            JsonObject r = obj("count", "1", "infocode", "10000", "status", "1", "info", "OK");
            r.add("lives", arr(List.of(live)));
            return ok(r);
        });

        // daily reports
        post("api/project/worklog/save", c -> {
            JsonObject r = c.body.deepCopy(), p = project(c, i(r, "projectId"));
            if (trim(s(r, "logDate")).isEmpty()) throw new Refusal("Choose the report date");
            for (JsonObject w : objs(r.getAsJsonArray("employeesEntityList"))) w.addProperty("workType", code("PROJECT_WORK_TYPE", s(w, "workType")));
            for (String k : new String[]{"logDate", "title", "workContent", "qualityRecord", "materialInRecord", "employeesNumNote"})
                if (s(r, k) == null) r.addProperty(k, "");
            put(r, "projectName", s(p, "projectName"), "updateTime", nowTime(), "updateUser", c.uid);
            JsonObject old = i(r, "id") > 0 ? need("worklogs", i(r, "id"), "Daily report") : null;
            if (old != null) {
                if (i(old, "createUser") != c.uid) throw new Refusal("Only the author can edit this report");
                for (String k : new String[]{"createTime", "createUser", "createUserName", "status"}) r.add(k, old.get(k));
                t("worklogs").set(t("worklogs").indexOf(old), r);
            } else {
                put(r, "id", next("worklogs"), "createTime", nowTime(), "createUser", c.uid, "createUserName", s(c.user, "nickName"), "status", 0);
                t("worklogs").add(r);
            }
            return done();
        });
        get("api/project/worklog/list", c -> ok(page(rows("worklogs", r -> i(r, "projectId") == qi(c, "projectId")), "id", c, "lastId").stream()
                .map(r -> pick(r, "createTime", "createUser", "updateTime", "updateUser", "id", "projectId", "logDate", "title", "workContent",
                        "qualityRecord", "status", "materialInRecord", "employeesNumNote", "createUserName", "projectName")).toList()));
        get("api/project/worklog/get", c -> {
            JsonObject r = need("worklogs", qi(c, "id"), "Daily report");
            if (i(r, "createUser") != c.uid) r.addProperty("status", 1);
            return ok(r);
        });

        // buildings
        get("api/project/building/list", c -> ok(page(buildingsOf(qi(c, "projectId")), "id", c, "lastId").stream().map(b -> without(b, "buildingStageList", "_done")).toList()));
        get("api/project/building/get", c -> {
            JsonObject b = need("buildings", qi(c, "id"), "Building");
            recompute(b);
            return ok(without(b, "_done"));
        });
        post("api/project/building/stage/update", c -> {
            int id = i(c.body, "id");
            for (JsonObject b : t("buildings"))
                for (JsonObject st : objs(b.getAsJsonArray("buildingStageList"))) {
                    if (i(st, "id") != id) continue;
                    if (!member(c.user, i(b, "projectId"))) throw new Refusal("You are not on this project");
                    if (i(st, "stageLevel") != 2) throw new Refusal("Report progress on a sub-stage");
                    long end = ms(LocalDate.parse(trim(s(c.body, "realEndTime"))));
                    if (!has(st, "realStartTime")) st.addProperty("realStartTime", Math.min(end, l(st, "planStartTime")));
                    put(st, "realEndTime", end, "status", 2, "remark", s(c.body, "remark"));
                    if (c.body.has("attachmentEntityList")) st.add("attachmentEntityList", c.body.get("attachmentEntityList"));
                    recompute(b);
                    return done();
                }
            throw new Refusal("Stage not found");
        });

        // inspections
        for (String kind : new String[]{"saftyinspect", "qualityinspect"}) inspections(kind);

        // labour
        get("api/labor/unit/list", c -> ok(page(t("laborUnits"), "id", c, "lastId")));
        get("api/labor/user/CheckByCardNumber", c -> {
            String card = trim(c.q.get("cardNumber"));
            if (card.isEmpty()) throw new Refusal("Enter the ID card number");
            JsonObject lu = first("laborUsers", x -> card.equalsIgnoreCase(s(x, "cardNumber")));
            JsonObject b = lu == null ? null : binding(i(lu, "id"));
            return ok(obj("userId", lu == null ? 0 : i(lu, "id"), "projectId", b == null ? 0 : i(b, "projectId")));
        });
        get("api/labor/user/get", c -> ok(laborInfo(need("laborUsers", qi(c, "id"), "Worker"))));
        post("api/labor/user/save", c -> {
            JsonObject lu = basic(c.body);
            String card = trim(s(lu, "cardNumber"));
            if (card.isEmpty()) throw new Refusal("The ID card number is missing");
            if (first("laborUsers", x -> card.equalsIgnoreCase(s(x, "cardNumber"))) != null) throw new Refusal("This ID card is already registered");
            lu.addProperty("id", next("laborUsers"));
            if (s(lu, "creditLevel") == null) lu.addProperty("creditLevel", "03");
            spell(lu);
            t("laborUsers").add(lu);
            return ok(laborInfo(lu));
        });
        post("api/labor/user/update", c -> {
            JsonObject lu = need("laborUsers", i(c.body, "id"), "Worker"), in = basic(c.body);
            String card = trim(s(in, "cardNumber"));
            if (!card.isEmpty() && first("laborUsers", x -> x != lu && card.equalsIgnoreCase(s(x, "cardNumber"))) != null)
                throw new Refusal("This ID card belongs to another worker");
            merge(lu, in);
            spell(lu);
            for (JsonObject b : rows("bindings", b -> i(b, "laborUserId") == i(lu, "id"))) {
                put(b, "laborUserName", s(lu, "userName"), "mobile", s(lu, "mobile"));
            }
            return ok(laborInfo(lu));
        });
        post("api/labor/user/license/save", c -> {
            JsonObject r = c.body.deepCopy();
            need("laborUsers", i(r, "laborUserId"), "Worker");
            r.addProperty("id", next("certificates"));
            if (!has(r, "status")) r.addProperty("status", 1);
            t("certificates").add(r);
            return ok(certs(i(r, "laborUserId")));
        });
        post("api/labor/user/license/update", c -> {
            JsonObject r = need("certificates", i(c.body, "id"), "Certificate");
            merge(r, without(c.body, "laborUserId"));
            return ok(certs(i(r, "laborUserId")));
        });
        post("api/labor/user/license/delete", c -> {
            t("certificates").remove(need("certificates", qi(c, "id"), "Certificate"));
            return done();
        });
        get("api/labor/user/license/list", c -> ok(page(certs(qi(c, "laborUserId")), "id", c, "lastId")));
        post("api/project/labor/save", c -> {
            JsonObject r = c.body.deepCopy(), lu = need("laborUsers", i(r, "laborUserId"), "Worker");
            project(c, i(r, "projectId"));
            JsonObject old = binding(i(lu, "id"));
            if (old != null) throw new Refusal("This worker is already bound to " + s(first("projects", p -> i(p, "id") == i(old, "projectId")), "projectName"));
            if (has(r, "unitId")) need("laborUnits", i(r, "unitId"), "Labour unit");
            codes(r);
            r.addProperty("id", next("bindings"));
            if (!has(r, "status")) r.addProperty("status", 1);
            if (s(r, "laborUserName") == null) r.addProperty("laborUserName", s(lu, "userName"));
            if (s(r, "mobile") == null) r.addProperty("mobile", s(lu, "mobile"));
            t("bindings").add(r);
            return done();
        });
        post("api/project/labor/update", c -> {
            JsonObject r = need("bindings", i(c.body, "id"), "Project binding");
            if (has(c.body, "unitId")) need("laborUnits", i(c.body, "unitId"), "Labour unit");
            merge(r, without(c.body, "laborUserId"));
            codes(r);
            return done();
        });
        get("api/project/labor/list", c -> ok(page(active(qi(c, "projectId")), "id", c, "lastId").stream().map(b -> {
            JsonObject lu = first("laborUsers", x -> i(x, "id") == i(b, "laborUserId")), r = pick(b, "id", "laborUserId", "projectId", "unitId", "jobId", "positionId", "healthLevel", "laborUserName", "mobile");
            for (String k : new String[]{"birthday", "spell", "alpha"}) if (lu != null && lu.has(k)) r.add(k, lu.get(k));
            return r;
        }).toList()));
        get("api/project/labor/list/unitusers2", c -> {
            int pid = qi(c, "projectId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : unitsOf(pid)) {
                String id = String.valueOf(100000 + i(u, "id"));
                out.add(obj("id", id, "name", s(u, "unitName"), "type", "1", "typeCode", "6"));
                for (JsonObject b : active(pid)) if (i(b, "unitId") == i(u, "id"))
                    out.add(obj("id", String.valueOf(i(b, "laborUserId")), "pid", id, "name", s(b, "laborUserName"), "type", "2", "typeCode", "0"));
            }
            return ok(out);
        });

        // labour statistics
        get("api/project/labor/home/statistic", c -> ok(byJob(active(qi(c, "projectId")))));
        get("api/project/labor/home/statistic/sum", c -> ok(obj("totalLabors", active(qi(c, "projectId")).size())));
        get("api/project/labor/statistic/online", c -> ok(byJob(online(qi(c, "projectId")))));
        get("api/project/labor/statistic/sum/online", c -> ok(obj("totalLabors", online(qi(c, "projectId")).size())));
        get("api/project/labor/statistic/unit", c -> {
            int pid = qi(c, "projectId");
            return ok(unitsOf(pid).stream().map(u -> {
                List<JsonObject> bs = rows("bindings", b -> i(b, "unitId") == i(u, "id") && active(pid).contains(b));
                return obj("unitCode", s(u, "unitCode"), "unitName", s(u, "unitName"), "totalNum", bs.size(),
                        "totalNumOnDuty", (int) bs.stream().filter(b -> onDuty(b, today())).count());
            }).toList());
        });
        get("api/project/labor/statistic/timerange", c -> {
            int pid = qi(c, "projectId");
            LocalDate end, start;
            try {
                end = LocalDate.parse(trim(c.q.get("endDate")));
                start = LocalDate.parse(trim(c.q.get("startDate")));
            } catch (RuntimeException e) {
                end = today();
                start = end.minusDays(6);
            }
            List<JsonObject> out = new ArrayList<>();
            for (LocalDate d = start; !d.isAfter(end) && out.size() < 366; d = d.plusDays(1)) {
                LocalDate day = d;
                out.add(obj("staDate", d.format(DAY), "num", (int) active(pid).stream().filter(b -> onDuty(b, day)).count()));
            }
            return ok(out);
        });
        get("api/project/labor/statistic/province", c -> {
            Map<String, Integer> n = new LinkedHashMap<>();
            for (JsonObject b : active(qi(c, "projectId"))) {
                String card = trim(s(first("laborUsers", x -> i(x, "id") == i(b, "laborUserId")), "cardNumber"));
                if (card.length() >= 2) n.merge(card.substring(0, 2), 1, Integer::sum);
            }
            JsonObject prov = seed.getAsJsonObject("provinces");
            return ok(n.entrySet().stream().map(e -> obj("provinceId", Integer.parseInt(e.getKey()),
                    "provinceName", prov.has(e.getKey()) ? prov.get(e.getKey()).getAsString() : e.getKey(), "num", e.getValue())).toList());
        });

        // attendance
        for (String kind : new String[]{"workOn", "workOff"})
            post("api/attendance/record/" + kind, c -> {
                int pid = i(c.body, "projectId");
                project(c, pid);
                t("attendance").add(obj("id", next("attendance"), "userId", c.uid, "projectId", pid, "attendanceDate", today().format(DAY),
                        "checkType", kind.equals("workOn") ? 1 : 2, "positionStatus", i(c.body, "positionStatus"), "remark", trim(s(c.body, "remark")),
                        "createTime", System.currentTimeMillis()));
                return done();
            });
        post("api/attendance/record/workOnCheck", c -> {
            int pid = qi(c, "projectId");
            boolean in = first("attendance", a -> i(a, "userId") == c.uid && i(a, "projectId") == pid && i(a, "checkType") == 1
                    && today().format(DAY).equals(s(a, "attendanceDate"))) != null;
            return in ? env(0, "Already checked in today", null) : env(1, "Not checked in today", null);
        });
        get("api/attendance/analysis/list", c -> {
            int uid = c.q.containsKey("userId") ? qi(c, "userId") : c.uid;
            YearMonth ym = YearMonth.parse(trim(c.q.get("yearMonth")));
            List<JsonObject> out = new ArrayList<>();
            for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()) && !d.isAfter(today()); d = d.plusDays(1)) {
                String day = d.format(DAY);
                List<JsonObject> recs = rows("attendance", a -> i(a, "userId") == uid && day.equals(s(a, "attendanceDate")));
                int status;
                if (!recs.isEmpty()) {
                    boolean in = recs.stream().anyMatch(a -> i(a, "checkType") == 1), out2 = recs.stream().anyMatch(a -> i(a, "checkType") == 2);
                    boolean inside = recs.stream().allMatch(a -> i(a, "positionStatus") == 1);
                    status = in && (out2 || d.equals(today())) && inside ? 1 : 2;
                } else if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) status = 4;
                else if (d.equals(today())) continue;
                else status = 3;
                out.add(obj("userId", uid, "status", status, "calendarDate", day));
            }
            return ok(out);
        });
        get("api/attendance/record/list", c -> {
            int uid = c.q.containsKey("userId") ? qi(c, "userId") : c.uid;
            String month = trim(c.q.get("attendanceDate"));
            return ok(page(rows("attendance", a -> i(a, "userId") == uid && trim(s(a, "attendanceDate")).startsWith(month)), "id", c, "lastId"));
        });

        // study
        get("api/exam/course/list", c -> ok(page(t("courses"), "id", c, "lastId").stream().map(x -> courseOut(x, c.uid)).toList()));
        get("api/exam/course/get", c -> ok(courseOut(need("courses", qi(c, "id"), "Course"), c.uid)));
        post("api/exam/teachingmaterials/finish", c -> {
            int id = qi(c, "id");
            JsonObject m = t("courses").stream().flatMap(x -> objs(x.getAsJsonArray("chapterEntityList")).stream())
                    .flatMap(ch -> objs(ch.getAsJsonArray("teachingMaterialList")).stream()).filter(x -> i(x, "id") == id).findFirst().orElse(null);
            if (m == null) throw new Refusal("Teaching material not found");
            if (first("finished", f -> i(f, "userId") == c.uid && i(f, "materialId") == id) != null) return env(1, "Already finished", null);
            t("finished").add(obj("id", next("finished"), "userId", c.uid, "materialId", id, "finishTime", nowTime()));
            points(c, i(seed, "materialPoints"), 1, "Course study");
            return done();
        });
        get("api/exam/paper/list", c -> ok(page(t("papers"), "id", c, "lastId").stream().map(p -> paperOut(p, c.uid, false)).toList()));
        get("api/exam/paper/get", c -> ok(paperOut(need("papers", qi(c, "id"), "Paper"), c.uid, true)));
        post("api/exam/paper/submitpaper", c -> {
            JsonObject p = need("papers", i(c.body, "paperId"), "Paper");
            long now = System.currentTimeMillis();
            if (answer(c.uid, i(p, "id")) != null) throw new Refusal("You have already submitted this paper");
            if (now > l(p, "endTime")) throw new Refusal("This paper has expired");
            if (now < l(p, "startTime")) throw new Refusal("This paper has not started yet");
            JsonObject given = new JsonObject();
            for (JsonObject a : objs(c.body.getAsJsonArray("userAnswerEntityList")))
                if (s(a, "answer") != null) given.addProperty(String.valueOf(i(a, "questionId")), s(a, "answer"));
            int score = 0, right = 0;
            for (JsonObject q : objs(p.getAsJsonArray("questions"))) {
                String mine = s(given, String.valueOf(i(q, "questionId")));
                if (mine != null && (mine.equals(String.valueOf(optionId(q, s(q, "answer")))) || mine.equals(s(q, "answer")))) {
                    score += i(q, "score");
                    right++;
                }
            }
            JsonObject row = obj("id", next("answers"), "userId", c.uid, "paperId", i(p, "id"), "score", score, "right", right,
                    "asked", p.getAsJsonArray("questions").size(), "finishTime", nowTime());
            row.add("answers", given);
            t("answers").add(row);
            points(c, score, 2, "Exam");
            return done();
        });
        get("api/exam/statistic/pointsRank", c -> {
            List<JsonObject> users = rows("users", u -> member(u, qi(c, "projectId")));
            List<JsonObject> ranks = new ArrayList<>();
            for (JsonObject u : users) {
                int uid = i(u, "userId");
                List<JsonObject> ans = rows("answers", a -> i(a, "userId") == uid);
                int asked = ans.stream().mapToInt(a -> i(a, "asked")).sum(), right = ans.stream().mapToInt(a -> i(a, "right")).sum();
                ranks.add(obj("projectId", qi(c, "projectId"), "userId", uid, "userName", s(u, "nickName"),
                        "points", rows("points", x -> i(x, "userId") == uid).stream().mapToInt(x -> i(x, "points")).sum(),
                        "questionNum", asked, "learningNum", rows("finished", f -> i(f, "userId") == uid).size(),
                        "percentage", asked == 0 ? 0f : right * 100f / asked));
            }
            ranks.sort(Comparator.comparingInt((JsonObject r) -> -i(r, "points")).thenComparingInt(r -> i(r, "userId")));
            for (int n = 0; n < ranks.size(); n++) ranks.get(n).addProperty("ranking", n + 1);
            int after = c.q.containsKey("lastRanking") ? qi(c, "lastRanking") : 0;
            return ok(ranks.stream().filter(r -> i(r, "ranking") > after).limit(size(c)).toList());
        });
        get("api/exam/statistic/points/my/detail", c -> {
            String before = c.q.get("lastFinishTime");
            return ok(rows("points", p -> i(p, "userId") == c.uid && (before == null || s(p, "finishTime").compareTo(before) < 0)).stream()
                    .sorted(Comparator.comparing((JsonObject p) -> s(p, "finishTime")).thenComparingInt(p -> i(p, "id")).reversed())
                    .limit(size(c)).map(p -> without(p, "id")).toList());
        });

        // notices
        get("api/project/notice/list", c -> ok(page(rows("notices", n -> i(n, "projectId") == qi(c, "projectId")), "id", c, "lastId")));
        post("api/project/notice/save", c -> {
            JsonObject n = c.body.deepCopy();
            project(c, i(n, "projectId"));
            if (trim(s(n, "title")).isEmpty()) throw new Refusal("Enter a title");
            put(n, "id", next("notices"), "views", 0, "noticeLevel", code("PROJECT_NOTICE_LEVEL", s(n, "noticeLevel")),
                    "createTime", System.currentTimeMillis(), "createUser", c.uid, "createUserName", s(c.user, "nickName"));
            if (!n.has("noticePubRangeEntityList")) n.add("noticePubRangeEntityList", new JsonArray());
            t("notices").add(n);
            return done();
        });
        post("api/project/notice/updateView", c -> {
            JsonObject n = need("notices", i(c.body, "id"), "Notice");
            n.addProperty("views", i(n, "views") + 1);
            return done();
        });

        // credit
        post("api/project/labor/credit/save", c -> {
            JsonObject r = c.body.deepCopy(), lu = need("laborUsers", i(r, "lbrUserId"), "Worker");
            project(c, i(r, "projectId"));
            String type = code("PROJECT_LABOR_CREDIT_RESULT", s(r, "creditType"));
            if (trim(type).isEmpty()) throw new Refusal("Choose the evaluation result");
            put(r, "creditType", type, "id", next("credits"), "lbrUserName", s(lu, "userName"), "createTime", System.currentTimeMillis(),
                    "createUser", c.uid);
            if (!has(r, "status")) r.addProperty("status", 0);
            t("credits").add(r);
            int level = Integer.parseInt(s(lu, "creditLevel") == null ? "3" : s(lu, "creditLevel"));
            if (type.equals("01")) level = Math.min(5, level + 1);
            if (type.equals("02")) level = Math.max(1, level - 1);
            lu.addProperty("creditLevel", String.format("%02d", level));
            return done();
        });
        get("api/project/labor/credit/list", c -> ok(page(rows("credits", r -> i(r, "projectId") == qi(c, "projectId")), "id", c, "lastId")));
        get("api/labor/user/blacklist", c -> ok(page(rows("laborUsers", lu -> {
            JsonObject last = rows("credits", r -> i(r, "lbrUserId") == i(lu, "id") && List.of("03", "04").contains(s(r, "creditType"))).stream()
                    .max(Comparator.comparingInt(r -> i(r, "id"))).orElse(null);
            return last != null && "03".equals(s(last, "creditType"));
        }), "id", c, "lastId")));

        // health
        get("api/project/labor/healthcheck/list", c -> ok(page(rows("healthChecks", h -> i(h, "projectId") == qi(c, "projectId")), "id", c, "lastId")));
        post("api/project/labor/healthcheck/save", c -> {
            JsonObject h = need("healthChecks", i(c.body, "id"), "Health check");
            if (i(h, "status") == 1) throw new Refusal("This health check is already reported");
            if (!has(c.body, "bloodPressLow") || !has(c.body, "bloodPressHigh") || !has(c.body, "temperature")) throw new Refusal("Enter blood pressure and temperature");
            int lo = i(c.body, "bloodPressLow"), hi = i(c.body, "bloodPressHigh");
            float temp = c.body.get("temperature").getAsFloat();
            String grade = hi >= 90 && hi <= 139 && lo >= 60 && lo <= 89 && temp < 37.3f ? "A" : hi <= 159 && lo <= 99 && temp < 38f ? "B" : "C";
            String level = grade.equals("A") ? "01" : grade.equals("B") ? "02" : "03";
            for (String k : new String[]{"bloodPressLow", "bloodPressHigh", "temperature", "checkDate"}) if (c.body.has(k)) h.add(k, c.body.get(k));
            if (s(h, "checkDate") == null) h.addProperty("checkDate", nowTime());
            put(h, "checkResult", grade, "healthLevel", grade, "status", 1, "updateTime", System.currentTimeMillis(), "updateUser", c.uid);
            for (JsonObject b : active(i(h, "projectId"))) if (i(b, "laborUserId") == i(h, "lbrUserId")) b.addProperty("healthLevel", level);
            return done();
        });

        // break-point checks
        post("api/project/breakpoint/check/app", c -> {
            JsonObject r = c.body.deepCopy();
            project(c, i(r, "projectId"));
            if (!has(r, "checkUserId")) throw new Refusal("Choose who checks");
            put(r, "id", next("breakpoints"), "checkType", code("PROJECT_BREAKPOINT_CHECK_TYPE", s(r, "checkType")));
            if (!has(r, "appUserId")) r.addProperty("appUserId", c.uid);
            if (s(r, "appTime") == null) r.addProperty("appTime", nowTime());
            put(r, "status", 1, "createTime", System.currentTimeMillis(), "createUser", c.uid);
            r.add("logEntityList", arr(List.of(log(1, s(r, "remark"), r.get("appAttachEntityList")))));
            t("breakpoints").add(r);
            return done();
        });
        get("api/project/breakpoint/check/list", c -> ok(page(rows("breakpoints", r -> i(r, "projectId") == qi(c, "projectId")), "id", c, "lastId")));
        get("api/project/breakpoint/check/get", c -> ok(need("breakpoints", qi(c, "id"), "Break-point check")));
        post("api/project/breakpoint/check/check", c -> {
            JsonObject r = need("breakpoints", i(c.body, "id"), "Break-point check");
            if (i(r, "status") != 1) throw new Refusal("This check is not waiting for a decision");
            if (i(r, "checkUserId") != c.uid) throw new Refusal("Only the assigned checker can decide");
            boolean pass = i(c.body, "status") == 2;
            if (!pass && trim(s(c.body, "rectificateLastDate")).isEmpty()) throw new Refusal("Set a rectification deadline");
            for (String k : new String[]{"checkDate", "checkResult", "checkAttachEntityList", "rectificateLastDate"}) if (c.body.has(k)) r.add(k, c.body.get(k));
            r.addProperty("status", pass ? 2 : 0);
            JsonObject lg = log(pass ? 2 : 3, s(c.body, "checkResult"), c.body.get("checkAttachEntityList"));
            if (!pass) lg.addProperty("rectificateLastDate", s(c.body, "rectificateLastDate"));
            r.getAsJsonArray("logEntityList").add(lg);
            return done();
        });
        post("api/project/breakpoint/check/rectificate", c -> {
            JsonObject r = need("breakpoints", i(c.body, "id"), "Break-point check");
            if (i(r, "status") != 0) throw new Refusal("This check is not waiting for rectification");
            if (i(r, "appUserId") != c.uid) throw new Refusal("Only the applicant can rectify");
            for (String k : new String[]{"rectificateRealDate", "rectificateContent", "rectificateAttachEntityList"}) if (c.body.has(k)) r.add(k, c.body.get(k));
            r.addProperty("status", 1);
            r.getAsJsonArray("logEntityList").add(log(4, s(c.body, "rectificateContent"), c.body.get("rectificateAttachEntityList")));
            return done();
        });

        // warnings
        get("api/project/alarmRecord/list", c -> ok(page(rows("alarms", a -> i(a, "projectId") == qi(c, "projectId")), "id", c, "lastId")));
        get("api/project/alarmRecord/get", c -> ok(need("alarms", qi(c, "id"), "Warning")));
        post("api/project/alarmRecord/update", c -> {
            JsonObject a = need("alarms", i(c.body, "id"), "Warning");
            if (i(a, "status") == 1) throw new Refusal("This warning is already handled");
            put(a, "status", 1, "handleUserId", c.uid, "handleTime", System.currentTimeMillis(), "remark", s(c.body, "remark"),
                    "updateTime", System.currentTimeMillis(), "updateUser", c.uid);
            return ok(a);
        });
        get("api/project/alarmRecord/statistic/alarmtype", c -> {
            List<JsonObject> all = rows("alarms", a -> i(a, "projectId") == qi(c, "projectId"));
            JsonObject types = seed.getAsJsonObject("alarmTypes"), states = seed.getAsJsonObject("alarmStatus");
            Map<Integer, Long> byType = all.stream().collect(Collectors.groupingBy(a -> i(a, "alarmType"), java.util.TreeMap::new, Collectors.counting()));
            JsonObject r = new JsonObject();
            r.add("staData1", arr(byType.entrySet().stream().map(e -> obj("alarmType", e.getKey(), "alarmTypeName",
                    types.has("" + e.getKey()) ? types.get("" + e.getKey()).getAsString() : "" + e.getKey(), "num", e.getValue().intValue())).toList()));
            r.add("staData2", arr(states.entrySet().stream().map(e -> obj("status", Integer.parseInt(e.getKey()), "statusName", e.getValue().getAsString(),
                    "num", (int) all.stream().filter(a -> i(a, "status") == Integer.parseInt(e.getKey())).count())).toList()));
            return ok(r);
        });
    }

    private void inspections(String kind) {
        String base = "api/project/" + kind + "/", pre = kind.startsWith("safty") ? "PROJECT_SAFETY_" : "PROJECT_QUALITY_";
        post(base + "save", c -> {
            JsonObject r = c.body.deepCopy();
            project(c, i(r, "projectId"));
            r.addProperty("id", next(kind));
            if (!has(r, "inspectUserId")) r.addProperty("inspectUserId", c.uid);
            put(r, "inspectType", code(pre + "INSPECT_TYPE", s(r, "inspectType")), "inspectResult", code(RESULT_CAT, s(r, "inspectResult")),
                    "troubleType", code(pre + "TROUBLE_TYPE", s(r, "troubleType")),
                    "troubleMethod", code(pre + "TROUBLE_METHOD", s(r, "troubleMethod")));
            int st = i(r, "status") == 1 ? 1 : 0;
            if (st == 1 && !has(r, "rectificateUserId")) throw new Refusal("Choose who rectifies");
            r.addProperty("status", st);
            if ((i(r, "rangeType") == 3 || i(r, "rangeType") == 9) && !r.has("pubRangeEntityList")) r.add("pubRangeEntityList", new JsonArray());
            if (s(r, "inspectTime") == null) r.addProperty("inspectTime", nowTime());
            r.remove("isOverDue");
            put(r, "createTime", System.currentTimeMillis(), "createUser", c.uid);
            r.add("logEntityList", arr(List.of(log(1, s(r, "remark"), r.get("submitAttachEntityList")))));
            t(kind).add(r);
            return done();
        });
        post(base + "rectificate", c -> {
            JsonObject r = need(kind, i(c.body, "id"), "Inspection");
            if (i(r, "status") != 1) throw new Refusal("This inspection is not waiting for rectification");
            if (i(r, "rectificateUserId") != c.uid) throw new Refusal("Only the assigned person can rectify");
            for (String k : new String[]{"rectificateRealDate", "rectificateContent", "rectificateAttachEntityList"}) if (c.body.has(k)) r.add(k, c.body.get(k));
            r.addProperty("status", 2);
            r.getAsJsonArray("logEntityList").add(log(2, s(c.body, "rectificateContent"), c.body.get("rectificateAttachEntityList")));
            return done();
        });
        post(base + "review", c -> {
            JsonObject r = need(kind, i(c.body, "id"), "Inspection");
            if (i(r, "status") != 2) throw new Refusal("This inspection is not waiting for review");
            if (i(r, "inspectUserId") != c.uid) throw new Refusal("Only the inspector can review");
            boolean pass = i(c.body, "status") == 3;
            for (String k : new String[]{"reviewDate", "reviewContent", "reviewAttachEntityList"}) if (c.body.has(k)) r.add(k, c.body.get(k));
            put(r, "reviewUserId", c.uid, "status", pass ? 3 : 1);
            r.getAsJsonArray("logEntityList").add(log(pass ? 3 : 4, s(c.body, "reviewContent"), c.body.get("reviewAttachEntityList")));
            return done();
        });
        get(base + "list", c -> ok(page(rows(kind, r -> i(r, "projectId") == qi(c, "projectId")), "id", c, "lastId").stream().map(this::inspectionOut).toList()));
        get(base + "get", c -> ok(inspectionOut(need(kind, qi(c, "id"), "Inspection"))));
        get(base + "home/statistic", c -> {
            List<JsonObject> all = rows(kind, r -> i(r, "projectId") == qi(c, "projectId"));
            Map<String, Integer> n = new LinkedHashMap<>();
            for (JsonObject d : rows("dicts", d -> (pre + "TROUBLE_TYPE").equals(s(d, "cataCode")))) n.put(s(d, "dictValue"), 0);
            for (JsonObject r : all) if (!trim(s(r, "troubleType")).isEmpty() && !"01".equals(s(r, "inspectResult"))) n.merge(s(r, "troubleType"), 1, Integer::sum);
            JsonObject out = new JsonObject();
            out.add("finishData", obj("totalnum", (int) all.stream().filter(r -> i(r, "status") >= 1).count(),
                    "finishnum", (int) all.stream().filter(r -> i(r, "status") == 3).count()));
            out.add("troubleTypeSta", arr(n.entrySet().stream().filter(e -> e.getValue() > 0)
                    .map(e -> obj("troubleType", e.getKey(), "troubleTypeName", label(pre + "TROUBLE_TYPE", e.getKey()), "num", e.getValue())).toList()));
            return ok(out);
        });
    }

    // ---------------------------------------------------------------- domain helpers

    static String token(JsonObject u) {
        return "tk" + i(u, "userId") + "-" + UUID.nameUUIDFromBytes(("backend-stub:" + i(u, "userId") + ":" + s(u, "mobile")).getBytes(UTF_8)).toString().replace("-", "");
    }

    private JsonObject account(JsonObject u) {
        JsonObject a = obj("access_token", token(u), "expires_in", 7 * 86400);
        a.add("userinfo", userOut(u));
        return a;
    }

    private JsonObject userOut(JsonObject u) { return without(u, "password", "idCard", "projectIds"); }

    static boolean member(JsonObject x, int projectId) {
        JsonArray p = x.getAsJsonArray("projectIds");
        return p != null && p.contains(new JsonPrimitive(projectId));
    }

    private JsonObject project(Call c, int id) {
        JsonObject p = need("projects", id, "Project");
        if (!member(c.user, id)) throw new Refusal("You are not on this project");
        return p;
    }

    private List<JsonObject> buildingsOf(int pid) {
        List<JsonObject> bs = rows("buildings", b -> i(b, "projectId") == pid);
        bs.forEach(this::recompute);
        return bs;
    }

    private JsonObject projectOut(JsonObject p) {
        JsonObject r = p.deepCopy();
        if (r.has("location") && !r.get("location").isJsonPrimitive()) r.addProperty("location", GSON.toJson(r.get("location")));
        List<JsonObject> bs = buildingsOf(i(p, "id"));
        put(r, "duration", ChronoUnit.DAYS.between(LocalDate.parse(s(p, "startTime")), LocalDate.parse(s(p, "endTime"))), "buildingNum", bs.size(),
                "toBeBuiltNum", bs.stream().filter(b -> i(b, "status") == 0).count(),
                "constructNum", bs.stream().filter(b -> i(b, "status") == 1).count(),
                "acceptanceNum", bs.stream().filter(b -> i(b, "status") == 2).count());
        return r;
    }

    private JsonObject schedule(JsonObject p) {
        LocalDate start = LocalDate.parse(s(p, "startTime")), end = LocalDate.parse(s(p, "endTime"));
        int duration = (int) Math.max(1, ChronoUnit.DAYS.between(start, end));
        int last = (int) Math.max(0, Math.min(duration, ChronoUnit.DAYS.between(today(), end)));
        int fin = 0, all = 0, dev = 0;
        for (JsonObject b : buildingsOf(i(p, "id"))) {
            String[] d = s(b, "_done").split("/");
            fin += Integer.parseInt(d[0]);
            all += Integer.parseInt(d[1]);
            dev = Math.min(dev, i(b, "deviation"));
        }
        return obj("completeProcess", all == 0 ? 0f : Math.round(fin * 1000f / all) / 10f, "delayDays", -dev, "lastDays", last, "duration", duration);
    }

    private JsonObject weather(Call c) {
        JsonObject w = seed.getAsJsonObject("weather").getAsJsonObject(trim(c.q.get("cityCode")));
        if (w == null) throw new Refusal("No weather for city code " + c.q.get("cityCode"));
        return w;
    }

    private JsonObject inspectionOut(JsonObject r) {
        JsonObject o = r.deepCopy();
        int st = i(r, "status");
        String last = trim(s(r, "rectificateLastDate"));
        o.addProperty("isOverDue", (st == 1 || st == 2) && !last.isEmpty() && last.compareTo(today().format(DAY)) < 0);
        return o;
    }

    private static JsonObject log(int type, String content, JsonElement attachments) {
        JsonObject l = obj("operateType", type, "operateDate", nowTime(), "operateContent", content);
        l.add("attachmentEntityList", attachments == null ? new JsonArray() : attachments);
        return l;
    }

    /** Accepts both spellings of the labour basic-info body and turns labels into dictionary codes. */
    private JsonObject basic(JsonObject body) {
        JsonObject r = body.deepCopy();
        String[][] alias = {{"name", "userName"}, {"nation", "nationality"}, {"address", "residenceAddress"}, {"idCardType", "certificateType"},
                {"idCard", "cardNumber"}, {"dateStart", "certificateValidatyStart"}, {"dateExpire", "certificateValidatyEnd"}};
        for (String[] a : alias) {
            if (r.has(a[0]) && !has(r, a[1])) r.add(a[1], r.get(a[0]));
            r.remove(a[0]);
        }
        r.remove("id");
        if (has(r, "gender")) r.addProperty("gender", code("COMMON_GENDER", s(r, "gender")));
        if (has(r, "nationality")) {
            String n = s(r, "nationality");
            JsonObject nat = first("nations", x -> n.equals(s(x, "nationname")) || n.equals(s(x, "nationname") + " nationality"));
            r.addProperty("nationality", nat == null ? n : s(nat, "nationcode"));
        }
        for (String[] k : new String[][]{{"maritalStatus", "COMMON_MARITAL_STATUS"}, {"education", "COMMON_EDUCATION"}, {"political", "COMMON_POLITICAL"}})
            if (has(r, k[0])) r.addProperty(k[0], code(k[1], s(r, k[0])));
        return r;
    }

    private static void spell(JsonObject lu) {
        String sp = trim(s(lu, "userName")).toLowerCase().replaceAll("[^a-z]", "");
        put(lu, "spell", sp, "alpha", sp.isEmpty() ? "#" : sp.substring(0, 1).toUpperCase());
    }

    private void codes(JsonObject b) {
        for (String[] k : new String[][]{{"jobId", "PROJECT_WORK_TYPE"}, {"positionId", "LABOR_POSITION"}, {"healthLevel", "PROJECT_HEALTH_LEVEL"}})
            if (has(b, k[0])) b.addProperty(k[0], code(k[1], s(b, k[0])));
    }

    private JsonObject laborInfo(JsonObject lu) {
        JsonObject r = lu.deepCopy(), b = binding(i(lu, "id"));
        if (b != null) r.add("prjLaborEntity", b.deepCopy());
        r.add("licenseEntityList", arr(certs(i(lu, "id"))));
        return r;
    }

    private List<JsonObject> certs(int laborUserId) { return rows("certificates", x -> i(x, "laborUserId") == laborUserId); }

    private static boolean current(JsonObject b) {
        String leave = trim(s(b, "leaveDate"));
        return i(b, "status") == 1 && (leave.isEmpty() || leave.compareTo(today().format(DAY)) >= 0);
    }

    private JsonObject binding(int laborUserId) {
        return first("bindings", b -> i(b, "laborUserId") == laborUserId && current(b));
    }

    private List<JsonObject> active(int pid) { return rows("bindings", b -> i(b, "projectId") == pid && current(b)); }

    private List<JsonObject> unitsOf(int pid) {
        Set<Integer> ids = active(pid).stream().map(b -> i(b, "unitId")).collect(Collectors.toSet());
        return rows("laborUnits", u -> ids.contains(i(u, "id")));
    }

    /** Records of the app accounts whose ID card is the bound worker's, for the binding's project and day. */
    private List<JsonObject> records(JsonObject b, LocalDate day) {
        String card = trim(s(first("laborUsers", x -> i(x, "id") == i(b, "laborUserId")), "cardNumber"));
        Set<Integer> uids = rows("users", u -> !card.isEmpty() && card.equalsIgnoreCase(s(u, "idCard"))).stream().map(u -> i(u, "userId")).collect(Collectors.toSet());
        return rows("attendance", a -> uids.contains(i(a, "userId")) && i(a, "projectId") == i(b, "projectId") && day.format(DAY).equals(s(a, "attendanceDate")));
    }

    private boolean onDuty(JsonObject b, LocalDate day) { return records(b, day).stream().anyMatch(a -> i(a, "checkType") == 1); }

    private List<JsonObject> online(int pid) {
        return active(pid).stream().filter(b -> records(b, today()).stream().max(Comparator.comparingInt(a -> i(a, "id")))
                .map(a -> i(a, "checkType") == 1).orElse(false)).toList();
    }

    private List<JsonObject> byJob(List<JsonObject> bindings) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (JsonObject b : bindings) n.merge(trim(s(b, "jobId")), 1, Integer::sum);
        return n.entrySet().stream().map(e -> obj("jobId", e.getKey(), "jobName", label("PROJECT_WORK_TYPE", e.getKey()), "num", e.getValue())).toList();
    }

    private JsonObject courseOut(JsonObject course, int uid) {
        JsonObject r = course.deepCopy();
        int total = 0, done = 0;
        for (JsonObject ch : objs(r.getAsJsonArray("chapterEntityList"))) {
            int chDone = 0, chAll = 0;
            for (JsonObject m : objs(ch.getAsJsonArray("teachingMaterialList"))) {
                boolean f = first("finished", x -> i(x, "userId") == uid && i(x, "materialId") == i(m, "id")) != null;
                m.addProperty("isFinished", f ? 1 : 0);
                chAll++;
                if (f) chDone++;
            }
            ch.addProperty("status", chAll > 0 && chDone == chAll ? 1 : 0);
            total += chAll;
            done += chDone;
        }
        put(r, "finishTeachingNum", done, "totalTeachingNum", total, "finishRate", total == 0 ? 0.0 : Math.round(done * 1000.0 / total) / 10.0);
        return r;
    }

    private JsonObject answer(int uid, int paperId) { return first("answers", a -> i(a, "userId") == uid && i(a, "paperId") == paperId); }

    private static int optionId(JsonObject q, String code) {
        JsonArray opts = q.getAsJsonArray("options");
        for (int n = 0; n < opts.size(); n++) if (opts.get(n).getAsJsonArray().get(0).getAsString().equals(code)) return i(q, "questionId") * 10 + n + 1;
        return 0;
    }

    private JsonObject paperOut(JsonObject p, int uid, boolean detail) {
        JsonObject r = without(p, "questions"), ans = answer(uid, i(p, "id"));
        List<JsonObject> qs = objs(p.getAsJsonArray("questions"));
        put(r, "score", qs.stream().mapToInt(q -> i(q, "score")).sum(), "isExpired", System.currentTimeMillis() > l(p, "endTime") ? 1 : 0,
                "isFinished", ans == null ? 0 : 1);
        if (ans != null) r.addProperty("getScore", i(ans, "score"));
        if (!detail) return r;
        JsonArray list = new JsonArray();
        for (JsonObject q : qs) {
            JsonObject o = pick(q, "id", "questionId", "score", "questionType", "questionLevel", "questionDesc", "questionAnalysis");
            put(o, "testId", i(p, "id"), "status", 1);
            JsonArray opts = new JsonArray();
            JsonArray src = q.getAsJsonArray("options");
            for (int n = 0; n < src.size(); n++) {
                String code = src.get(n).getAsJsonArray().get(0).getAsString();
                JsonObject op = obj("id", i(q, "questionId") * 10 + n + 1, "questionId", i(q, "questionId"), "optionCode", code,
                        "optionName", src.get(n).getAsJsonArray().get(1).getAsString(), "optionType", 1, "sortNo", n + 1, "status", 1);
                if (ans != null) op.addProperty("isAnswer", code.equals(s(q, "answer")) ? 1 : 0);
                opts.add(op);
            }
            o.add("questionOptionEntityList", opts);
            if (ans != null) {
                put(o, "questionAnswer", String.valueOf(optionId(q, s(q, "answer"))), "questionAnswerCode", s(q, "answer"));
                String mine = s(ans.getAsJsonObject("answers"), String.valueOf(i(q, "questionId")));
                if (mine != null) {
                    for (JsonElement op : opts)
                        if (mine.equals(s(op.getAsJsonObject(), "id")) || mine.equals(s(op.getAsJsonObject(), "optionCode"))) {
                            put(o, "yourAnswer", s(op.getAsJsonObject(), "id"), "yourAnswerCode", s(op.getAsJsonObject(), "optionCode"));
                        }
                }
            }
            list.add(o);
        }
        r.add("paperQuestionEntityList", list);
        return r;
    }

    private void points(Call c, int points, int type, String name) {
        t("points").add(obj("id", next("points"), "userId", c.uid, "userName", s(c.user, "nickName"), "finishTime", nowTime(),
                "points", points, "srcType", type, "srcTypeName", name));
    }

    /** Label to code within a dictionary category; a code or an unknown value passes through. */
    private String code(String cat, String v) {
        if (v == null) return null;
        JsonObject d = first("dicts", x -> cat.equals(s(x, "cataCode")) && v.equals(s(x, "dictKey")));
        return d == null ? v : s(d, "dictValue");
    }

    private String label(String cat, String v) {
        JsonObject d = first("dicts", x -> cat.equals(s(x, "cataCode")) && String.valueOf(v).equals(s(x, "dictValue")));
        return d == null ? v : s(d, "dictKey");
    }

    // ---------------------------------------------------------------- generic helpers

    private List<JsonObject> t(String name) { return db.computeIfAbsent(name, k -> new ArrayList<>()); }

    private List<JsonObject> rows(String table, Predicate<JsonObject> p) { return t(table).stream().filter(p).toList(); }

    private JsonObject first(String table, Predicate<JsonObject> p) { return t(table).stream().filter(p).findFirst().orElse(null); }

    private JsonObject need(String table, int id, String what) {
        JsonObject o = first(table, x -> i(x, "id") == id);
        if (o == null) throw new Refusal(what + " " + id + " not found");
        return o;
    }

    private int next(String table) { return t(table).stream().mapToInt(x -> i(x, "id")).max().orElse(0) + 1; }

    /** Newest first by key, after the cursor, at most pageSize rows. */
    private static List<JsonObject> page(List<JsonObject> rows, String key, Call c, String cursor) {
        Integer last = c.q.containsKey(cursor) ? Integer.valueOf(trim(c.q.get(cursor))) : null;
        return rows.stream().filter(r -> last == null || i(r, key) < last).sorted(Comparator.comparingInt((JsonObject r) -> i(r, key)).reversed())
                .limit(size(c)).toList();
    }

    private static int size(Call c) { return c.q.containsKey("pageSize") ? Math.max(1, qi(c, "pageSize")) : 100; }

    static int qi(Call c, String k) {
        try { return Integer.parseInt(trim(c.q.get(k))); } catch (NumberFormatException e) { return -1; }
    }

    private String base(Call c) {
        String host = c.ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host) + "/";
    }

    static String fileName(String disposition) {
        String n = trim(disposition);
        int f = n.indexOf("filename=");
        if (f >= 0) n = n.substring(f + 9).replace("\"", "");
        n = n.substring(Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\')) + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() ? "file" : n;
    }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            String k = (String) kv[n];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
            else o.add(k, JsonNull.INSTANCE);
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) a.forEach(x -> l.add(x.getAsJsonObject()));
        return l;
    }

    static JsonObject without(JsonObject o, String... keys) {
        JsonObject r = o.deepCopy();
        for (String k : keys) r.remove(k);
        return r;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    static void merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> { if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) into.add(e.getKey(), e.getValue()); });
    }

    static boolean has(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull(); }

    static String s(JsonObject o, String k) { return o != null && has(o, k) ? o.get(k).getAsString() : null; }

    static int i(JsonObject o, String k) { return o != null && has(o, k) ? o.get(k).getAsInt() : 0; }

    static long l(JsonObject o, String k) { return o != null && has(o, k) ? o.get(k).getAsLong() : 0; }

    static String trim(String v) { return v == null ? "" : v.trim(); }

    static LocalDate today() { return LocalDate.now(); }

    static long ms(LocalDate d) { return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    static int days(long from, long to) { return (int) Math.floorDiv(to - from, DAY_MS) + 1; }

    static String nowTime() { return LocalDateTime.now().format(TIME); }
}
