/*
 * Stand-in for the guard service's REST API (BaseUrl), which can't be had here: a small HTTP server
 * on the JDK's own com.sun.net.httpserver and Gson, keeping everything in memory. It does the real
 * work for every endpoint the app calls and is also the object store that avatars are put into
 * (PUT /oss/<name>) and read back from (GET /oss/<name>).
 *
 * Rules:
 * - Replies are the {code, msg, data} envelope; code 1000 is success.
 * - phoneVerCode makes a six-digit code for the phone and prints the SMS it would send on the
 *   console. login (type 1) with that phone and code answers {token, count} (count = logins so
 *   far), creating the guard on first login; a wrong code answers 1004.
 * - Every other endpoint needs "Authorization: Bearer <token>"; a missing or unknown token gets
 *   HTTP 401. updatetoken answers a new token in data and the old one stops working.
 * - A guard's clock records are kept per day ("yyyy-MM-dd", times "HH:mm"). A shift is due at
 *   SHIFT_START; lateTime is how long after it the guard started ("00:00" when on time).
 *   sg/myinfo works out attendanceDays (days with a record), punctualityRate (percent of records
 *   with lateTime "00:00", 0 when none) and patrolCount (trajectories uploaded).
 * - customer is 0 until scList/create binds the guard to a customer id (KH_Id, which must be
 *   positive, else 1005). clockList/startWork answers 1003 while unbound, 1002 while a shift is
 *   open; endWork answers 1002 when none is open.
 * - teamwork lists the guards bound to the same customer that have posted a position.
 * - history/find answers the trajectories of guard BAId uploaded on days from startTime up to,
 *   not including, endTime (dates "y-M-d"; an impossible date such as day 32 answers 1001).
 */
package guardservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GuardService {

    public static final LocalTime SHIFT_START = LocalTime.of(9, 0);

    /** One guard and everything the service keeps about it. */
    public static class Guard {
        public final long id;
        public final String phone;
        public String name = "";
        public int gender;
        public String url = "";
        public long customer;
        public int logins;
        public Double latitude, longitude;
        public final List<Map<String, String>> records = new ArrayList<>();
        public final List<String[]> trajectories = new ArrayList<>();
        public final List<String> feedback = new ArrayList<>();

        Guard(long id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Guard> guardsByPhone = new LinkedHashMap<>();
    private final Map<String, Guard> guardsByToken = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private HttpServer server;
    private long nextId = 1001;

    /** Starts on 127.0.0.1 at the given port. */
    public synchronized GuardService start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[guard service] listening on http://127.0.0.1:" + port + "/");
        return this;
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized Guard guard(String phone) {
        return guardsByPhone.get(phone);
    }

    public synchronized byte[] object(String name) {
        return objects.get(name);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String method = ex.getRequestMethod();
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("oss/")) {
                if ("PUT".equals(method)) {
                    objects.put(path.substring(4), in);
                    send(ex, 200, "text/plain", new byte[0]);
                } else {
                    byte[] object = objects.get(path.substring(4));
                    send(ex, object == null ? 404 : 200, "image/jpeg", object == null ? new byte[0] : object);
                }
                return;
            }
            JsonObject body = in.length == 0 ? new JsonObject()
                    : gson.fromJson(new String(in, StandardCharsets.UTF_8), JsonObject.class);
            Object reply;
            if ("phoneVerCode".equals(path)) {
                reply = phoneVerCode(body);
            } else if ("login".equals(path)) {
                reply = login(body);
            } else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth == null ? null : auth.replaceFirst("^Bearer ", "");
                Guard guard = token == null ? null : guardsByToken.get(token);
                if (guard == null) {
                    send(ex, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply = route(method + " " + path, guard, token, body, ex.getRequestURI());
                if (reply == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
            }
            send(ex, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String call, Guard guard, String token, JsonObject body, URI uri) {
        switch (call) {
            case "GET updatetoken":
                guardsByToken.remove(token);
                return envelope(1000, "ok", newToken(guard));
            case "GET sg/myinfo":
                return envelope(1000, "ok", myInfo(guard));
            case "PUT sg/myinfo":
                guard.name = str(body, "name", guard.name);
                guard.gender = body.has("gender") ? body.get("gender").getAsInt() : guard.gender;
                guard.url = str(body, "url", guard.url);
                return envelope(1000, "ok", null);
            case "POST scList/create":
                long customer = body.has("KH_Id") ? body.get("KH_Id").getAsLong() : 0;
                if (customer <= 0) {
                    return envelope(1005, "unknown customer", null);
                }
                guard.customer = customer;
                return envelope(1000, "ok", "bound to customer " + customer);
            case "POST log":
                guard.feedback.add(str(body, "log", ""));
                return envelope(1000, "ok", null);
            case "POST post/reallocation":
                guard.latitude = body.get("latitude").getAsDouble();
                guard.longitude = body.get("longitude").getAsDouble();
                return envelope(1000, "ok", null);
            case "GET teamwork":
                return envelope(1000, "ok", team(guard));
            case "POST history/create":
                guard.trajectories.add(new String[]{LocalDate.now().toString(), str(body, "data", "")});
                return envelope(1000, "ok", null);
            case "POST history/find":
                return historyFind(guard, body);
            case "POST clockList/startWork":
                return startWork(guard, body);
            case "PUT clockList/endWork":
                return endWork(guard);
            case "GET clockList/findByBA":
                Guard of = guard;
                String query = uri.getQuery() == null ? "" : uri.getQuery();
                for (String pair : query.split("&")) {
                    if (pair.startsWith("userId=")) {
                        of = byId(Long.parseLong(pair.substring(7)));
                    }
                }
                return envelope(1000, "ok", of == null ? new ArrayList<>() : of.records);
            default:
                return null;
        }
    }

    private Map<String, Object> phoneVerCode(JsonObject body) {
        String phone = str(body, "phone", "");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[guard service] SMS to +" + phone + ": your verification code is " + code);
        return envelope(1000, "code sent", null);
    }

    private Map<String, Object> login(JsonObject body) {
        String phone = str(body, "phone", "");
        String code = str(body, "code", "");
        if (!body.has("type") || body.get("type").getAsInt() != 1 || !code.equals(codes.get(phone))) {
            return envelope(1004, "wrong verification code", null);
        }
        codes.remove(phone);
        Guard guard = guardsByPhone.computeIfAbsent(phone, p -> new Guard(nextId++, p));
        guard.logins++;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", newToken(guard));
        data.put("count", guard.logins);
        return envelope(1000, "ok", data);
    }

    private Map<String, Object> myInfo(Guard guard) {
        int onTime = 0;
        List<String> days = new ArrayList<>();
        for (Map<String, String> record : guard.records) {
            onTime += "00:00".equals(record.get("lateTime")) ? 1 : 0;
            if (!days.contains(record.get("date"))) {
                days.add(record.get("date"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userID", guard.id);
        data.put("customer", guard.customer);
        data.put("gender", guard.gender);
        data.put("url", guard.url);
        data.put("name", guard.name);
        data.put("attendanceDays", days.size());
        data.put("punctualityRate", guard.records.isEmpty() ? 0 : onTime * 100 / guard.records.size());
        data.put("patrolCount", guard.trajectories.size());
        return data;
    }

    private List<Map<String, Object>> team(Guard guard) {
        List<Map<String, Object>> team = new ArrayList<>();
        for (Guard other : guardsByPhone.values()) {
            if (guard.customer != 0 && other.customer == guard.customer && other.latitude != null) {
                Map<String, Object> location = new LinkedHashMap<>();
                location.put("latitude", other.latitude);
                location.put("longitude", other.longitude);
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("userID", other.id);
                entry.put("realLocation", location);
                team.add(entry);
            }
        }
        return team;
    }

    private Map<String, Object> historyFind(Guard guard, JsonObject body) {
        Guard of = body.has("BAId") ? byId(body.get("BAId").getAsLong()) : guard;
        SimpleDateFormat format = new SimpleDateFormat("y-M-d");
        format.setLenient(false);
        List<Map<String, String>> found = new ArrayList<>();
        try {
            Date start = format.parse(str(body, "startTime", ""));
            Date end = format.parse(str(body, "endTime", ""));
            for (String[] trajectory : of == null ? new ArrayList<String[]>() : of.trajectories) {
                Date day = format.parse(trajectory[0]);
                if (!day.before(start) && day.before(end)) {
                    Map<String, String> entry = new LinkedHashMap<>();
                    entry.put("data", trajectory[1]);
                    found.add(entry);
                }
            }
        } catch (ParseException e) {
            return envelope(1001, "bad date", null);
        }
        return envelope(1000, "ok", found);
    }

    private Map<String, Object> startWork(Guard guard, JsonObject body) {
        if (guard.customer == 0) {
            return envelope(1003, "not bound to a customer", null);
        }
        if (openRecord(guard) != null) {
            return envelope(1002, "already working", null);
        }
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        long late = Math.max(0, java.time.Duration.between(SHIFT_START, now).toMinutes());
        Map<String, String> record = new LinkedHashMap<>();
        record.put("date", LocalDate.now().toString());
        record.put("startTime", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        record.put("endTime", "");
        record.put("lateTime", String.format("%02d:%02d", late / 60, late % 60));
        record.put("location", str(body, "location", ""));
        guard.records.add(record);
        return envelope(1000, "ok", "Started work at " + record.get("startTime"));
    }

    private Map<String, Object> endWork(Guard guard) {
        Map<String, String> record = openRecord(guard);
        if (record == null) {
            return envelope(1002, "not working", null);
        }
        record.put("endTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        return envelope(1000, "ok", "Off work at " + record.get("endTime"));
    }

    private Map<String, String> openRecord(Guard guard) {
        for (Map<String, String> record : guard.records) {
            if ("".equals(record.get("endTime"))) {
                return record;
            }
        }
        return null;
    }

    private Guard byId(long id) {
        for (Guard guard : guardsByPhone.values()) {
            if (guard.id == id) {
                return guard;
            }
        }
        return null;
    }

    private String newToken(Guard guard) {
        String token = UUID.randomUUID().toString();
        guardsByToken.put(token, guard);
        return token;
    }

    private static String str(JsonObject body, String key, String fallback) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : fallback;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the service alone: java guardservice.GuardService [port]. */
    public static void main(String[] args) throws IOException {
        new GuardService().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }
}
