package backend;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in (stubs/, test class path and the start): an HTTP server on 127.0.0.1 that
 * serves every method of the app's SafeMonitorService with in-memory state and real logic
 * (accounts, devices, lists, settings, geofences, tasks and requests, images, SOS). What only a
 * child device would upload is seeded through the add and set methods here. Push messages its
 * logic sends are queued per FCM token; {@link #deliverPushes} hands them to the app through the
 * Firebase Cloud Messaging stand-in. Every reply is HTTP 200 with the outcome in "status".
 */
public class BackendServer {

    /** "name" of a task or request push (MyFirebaseMessagingService.C2DM_CMD_TASK_REQUEST). */
    public static final String PUSH_TASK_REQUEST = "task_request";
    /** "name" of a device status push (MyFirebaseMessagingService.C2DM_DEVICE_INFO). */
    public static final String PUSH_DEVICE_INFO = "device_info";
    static final List<String> FEATURES = Arrays.asList("apprequest", "geofence", "task", "screentime", "Scheduler",
            "appusage", "appusagereport", "CallLog", "SMS", "Contact", "PhotoCapture", "CellID", "GPS");

    public static class Account {
        public final String email;
        public String password;
        public boolean emailVerified;
        /** This account's parent installs: imei to FCM token ("" = none). */
        public final Map<String, String> parentInstalls = new LinkedHashMap<>();
        /** Feature id to 1 (on) or 0 (off). */
        public final Map<String, Integer> features = new LinkedHashMap<>();

        Account(String email, String password) {
            this.email = email;
            this.password = password;
            for (String f : FEATURES) features.put(f, 1);
        }
    }

    /** A child device and what it uploaded. */
    public static class Device {
        public final String imei;
        public final Account account;
        public String friendlyName = "", model = "", osVersion = "", clientVersion = "", type = "android", token = "";
        public JsonObject status = new JsonObject();
        public JsonObject setting = JsonParser.parseString(
                "{screen_time:{always_allowed:[],app_limit:[],down_time:{enabled:false,days:[]}}}").getAsJsonObject();
        public final List<JsonObject> locations = new ArrayList<>(), contacts = new ArrayList<>(),
                callLogs = new ArrayList<>(), apps = new ArrayList<>(), geofences = new ArrayList<>(),
                requests = new ArrayList<>(), tasks = new ArrayList<>();
        public int unreadApps;
        public boolean sos;
        public long sosTime;

        Device(String imei, Account account) {
            this.imei = imei;
            this.account = account;
        }

        List<JsonObject> items(String kind) {
            if ("REQUEST".equalsIgnoreCase(kind)) return requests;
            if ("TASK".equalsIgnoreCase(kind)) return tasks;
            throw new Fail(400, "unknown type " + kind);
        }
    }

    static class Image {
        final String imei, name, contentType;
        final byte[] bytes;

        Image(String imei, String name, String contentType, byte[] bytes) {
            this.imei = imei;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Ends a request with this status (and reason) in the reply. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> authIds = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final java.util.Set<String> removedDevices = new java.util.HashSet<>();
    private final Map<String, String> categories = new HashMap<>();
    private final Map<String, byte[]> appIcons = new HashMap<>();
    private final Map<Long, Image> images = new HashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new LinkedHashMap<>();
    private long nextId = 1;
    private HttpServer http;
    private String baseUrl;

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/sf/api/", server::handle);
        server.http.start();
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/sf/api/";
        return server;
    }

    /** Ends with "/sf/api/": the value for Config.USER_BASE_URL. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- seeding and inspection

    /** An account whose password is the given plain text (kept as its MD5, as the app sends it). */
    public synchronized Account addAccount(String email, String password) {
        Account account = new Account(email, md5(password));
        accounts.put(key(email), account);
        return account;
    }

    /** A child device signed in to the account, as the child app's sign-in would register it. */
    public synchronized Device addChildDevice(String email, String imei, String friendlyName) {
        Device device = childDevice(accounts.get(key(email)), imei);
        device.friendlyName = friendlyName;
        return device;
    }

    /** Takes the child device off its account; calls about it then answer 445 (device removed). */
    public synchronized void removeDevice(String imei) {
        devices.remove(imei);
        removedDevices.add(imei);
    }

    public synchronized Account account(String email) {
        return accounts.get(key(email));
    }

    public synchronized Device device(String imei) {
        return devices.get(imei);
    }

    public synchronized void addLocation(String imei, long time, double latitude, double longitude, double range,
                                         double speed, String placeId) {
        Device d = devices.get(imei);
        JsonObject o = new JsonObject();
        o.addProperty("latitude", latitude);
        o.addProperty("longitude", longitude);
        o.addProperty("time", time);
        o.addProperty("place_id", placeId == null ? "" : placeId);
        o.addProperty("range", range);
        o.addProperty("speed", speed);
        o.addProperty("read_status", "0");
        d.locations.add(o);
        String place = geofenceName(d, placeId);
        alert(d, "GPS", place.isEmpty() ? "New location" : "At " + place, unread(d.locations));
    }

    public synchronized void addContact(String imei, String name, String number, String number1, String number2,
                                        String email) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("number", number);
        o.addProperty("number1", number1);
        o.addProperty("number2", number2);
        o.addProperty("email", email);
        o.addProperty("image_url", "");
        devices.get(imei).contacts.add(o);
    }

    /** type: 1 incoming, 2 outgoing, 3 missed, 5 rejected, 6 blocked. */
    public synchronized void addCallLog(String imei, String name, String number, long time, long durationSeconds,
                                        int type) {
        Device d = devices.get(imei);
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("number", number);
        o.addProperty("image_url", "");
        o.addProperty("time", time);
        o.addProperty("duration", durationSeconds);
        o.addProperty("type", type);
        o.addProperty("read_status", "0");
        d.callLogs.add(o);
        alert(d, "CallLog", "Call " + (name == null || name.isEmpty() ? number : name), unread(d.callLogs));
    }

    /** type: "1" removed, "2" installed, "3" usage of usageSeconds. */
    public synchronized void addAppEvent(String imei, String appId, String name, String type, long usageSeconds,
                                         long time) {
        Device d = devices.get(imei);
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("usage_seconds", usageSeconds);
        o.addProperty("image_url", baseUrl + "image?app_id=" + appId);
        o.addProperty("name", name);
        o.addProperty("app_id", appId);
        o.addProperty("time", time);
        d.apps.add(o);
        if (!"3".equals(type))
            alert(d, "appusage", name + ("1".equals(type) ? " removed" : " installed"), ++d.unreadApps);
    }

    public synchronized void setAppCategory(String appId, String category) {
        categories.put(appId, category);
    }

    public synchronized void setAppIcon(String appId, byte[] png) {
        appIcons.put(appId, png);
    }

    /** The device_status object (JSON), as the child app uploads it. */
    public synchronized void setDeviceStatus(String imei, String deviceStatusJson) {
        storeStatus(devices.get(imei), JsonParser.parseString(deviceStatusJson).getAsJsonObject());
    }

    /** A child's request for an app (as BlankActivity sends it). */
    public synchronized void addRequest(String imei, String title, String appId, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("app_id", appId);
        o.addProperty("time", time);
        o.addProperty("status", 0);
        addItem(devices.get(imei), "REQUEST", time, o);
    }

    public synchronized void raiseSos(String imei, long time) {
        sos(devices.get(imei), time, "1");
    }

    // ---------------------------------------------------------------- push queue

    /** Removes and returns the push messages queued for this FCM token. */
    public synchronized List<Map<String, String>> takePushes(String token) {
        List<Map<String, String>> queued = pushes.remove(token);
        return queued == null ? new ArrayList<>() : queued;
    }

    /** Hands the messages queued for this token to the app's messaging service; idle the main looper to run them. */
    public int deliverPushes(String token) {
        List<Map<String, String>> queued = takePushes(token);
        for (Map<String, String> data : queued)
            FirebaseMessaging.deliver(data);
        return queued.size();
    }

    /** deliverPushes for this install's own token. */
    public int deliverPushes() {
        return deliverPushes(FirebaseMessaging.getInstance().getToken().getResult());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, List<String>> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("application/x-www-form-urlencoded"))
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            String path = exchange.getRequestURI().getPath().substring("/sf/api/".length());
            if (path.equals("image") && exchange.getRequestMethod().equals("GET")) {
                image(exchange, params);
                return;
            }
            JsonObject reply;
            try {
                synchronized (this) {
                    reply = route(path, new Req(params, body, contentType));
                }
                if (!reply.has("status")) reply.addProperty("status", 200);
            } catch (Fail f) {
                reply = new JsonObject();
                reply.addProperty("status", f.status);
                reply.addProperty("reason", f.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Req r) {
        switch (path) {
            case "register": return register(r);
            case "login": return login(r);
            case "user_info": return userInfo(r);
            case "app_usage": return appUsage(r);
            case "app_usage/report": return report(r);
            case "device_status": return data("device_status", deviceByAuth(r).status);
            case "device_status/upload": return uploadStatus(r);
            case "device_setting": return data("device_setting", deviceByAuth(r).setting);
            case "device_setting/update": return updateSetting(r);
            case "locations": return locations(r);
            case "contacts": return contacts(r);
            case "call_logs": return callLogs(r);
            case "categories": return categories(r);
            case "password": return password(r);
            case "geofences": return geofences(r);
            case "geofence/save": return saveGeofence(r);
            case "geofence/delete": return deleteGeofence(r);
            case "task_request": return taskRequests(r);
            case "task_request/add": return addTaskRequest(r);
            case "task_request/update": return updateTaskRequest(r);
            case "task_request/delete": return deleteTaskRequest(r);
            case "image/upload": return uploadImage(r);
            case "device/rename": return rename(r);
            case "sos": return sos(deviceByPassword(r), r.l("time"), r.p("action"));
            default: throw new Fail(404, "no such method: " + path);
        }
    }

    // ---------------------------------------------------------------- accounts and devices

    private JsonObject register(Req r) {
        String email = r.p("email"), status = r.p("login_status");
        Account account = accounts.get(key(email));
        if (status.equals("1")) {
            if (account != null) throw new Fail(442, "user already exists");
            if (email.isEmpty() || r.p("password").isEmpty()) throw new Fail(400, "email and password needed");
            account = new Account(email, r.p("password"));
            accounts.put(key(email), account);
        } else {
            if (account == null) throw new Fail(404, "user not found");
            if (!account.password.equals(r.p("password"))) throw new Fail(442, "wrong password");
        }
        if (status.equals("2")) {
            Device device = childDevice(account, r.p("imei"));
            if (!r.p("friendly_name").isEmpty()) device.friendlyName = r.p("friendly_name");
            device.model = r.p("model");
            device.osVersion = r.p("os_version");
            device.clientVersion = r.p("client_version");
            device.token = r.p("fcm_token");
        } else {
            account.parentInstalls.put(r.p("imei"), r.p("fcm_token"));
        }
        String authId = UUID.randomUUID().toString();
        authIds.put(authId, key(account.email));
        JsonObject data = new JsonObject();
        data.addProperty("auth_id", authId);
        JsonArray list = new JsonArray();
        for (Device d : devices.values()) {
            if (d.account != account) continue;
            JsonObject o = new JsonObject();
            o.addProperty("imei", d.imei);
            o.addProperty("friendly_name", d.friendlyName);
            o.addProperty("name", account.email);
            o.addProperty("base_url", baseUrl);
            o.addProperty("prefix", "");
            o.addProperty("os_version", d.osVersion);
            o.addProperty("client_version", d.clientVersion);
            o.addProperty("model", d.model);
            o.addProperty("type", d.type);
            list.add(o);
        }
        data.add("devices", list);
        JsonArray features = new JsonArray();
        for (Map.Entry<String, Integer> f : account.features.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", f.getKey());
            o.addProperty("status", f.getValue());
            features.add(o);
        }
        data.add("features", features);
        return data(data);
    }

    private JsonObject login(Req r) {
        Account account = accounts.get(key(r.p("email")));
        if (account == null) throw new Fail(444, "user not found");
        if (!account.password.equals(r.p("password"))) throw new Fail(442, "wrong password");
        JsonObject data = new JsonObject();
        data.addProperty("email", account.email);
        data.addProperty("name", account.email);
        return data(data);
    }

    private JsonObject userInfo(Req r) {
        Device device = devices.get(r.p("imei"));
        if (device == null) throw new Fail(404, "device not registered");
        JsonObject data = new JsonObject();
        data.addProperty("name", device.account.email);
        data.addProperty("email_verified", device.account.emailVerified);
        return data(data);
    }

    private JsonObject password(Req r) {
        Account account = byPassword(r);
        if (r.p("new_password").isEmpty()) throw new Fail(400, "new password needed");
        account.password = r.p("new_password");
        return new JsonObject();
    }

    private JsonObject rename(Req r) {
        Device device = deviceByAuthAndPassword(r);
        device.friendlyName = r.p("friendly_name");
        return new JsonObject();
    }

    private JsonObject uploadStatus(Req r) {
        Device device = deviceByPassword(r);
        JsonObject body = r.json();
        storeStatus(device, body.has("device_status") ? body.getAsJsonObject("device_status") : new JsonObject());
        return data("device_status", device.status);
    }

    private void storeStatus(Device device, JsonObject status) {
        device.status = status;
        Map<String, String> push = new LinkedHashMap<>();
        push.put("name", PUSH_DEVICE_INFO);
        push.put("imei", device.imei);
        push.put("title", device.friendlyName);
        push.put("message", "Device status updated");
        pushToParents(device.account, push);
    }

    private JsonObject updateSetting(Req r) {
        Device device = deviceByAuth(r);
        JsonObject body = r.json();
        if (!body.has("device_setting")) throw new Fail(400, "device_setting needed");
        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("device_setting").entrySet())
            device.setting.add(e.getKey(), e.getValue());
        JsonObject data = new JsonObject();
        data.addProperty("imei", device.imei);
        return data(data);
    }

    // ---------------------------------------------------------------- per-device lists

    private JsonObject appUsage(Req r) {
        Device device = deviceByAuth(r);
        String search = r.p("search").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : device.apps) {
            if (!search.isEmpty() && !str(o, "name").toLowerCase(Locale.ROOT).contains(search)
                    && !str(o, "app_id").toLowerCase(Locale.ROOT).contains(search)) continue;
            found.add(o);
        }
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed();
        found.sort("time".equals(r.p("type")) ? newest
                : Comparator.comparingLong((JsonObject o) -> o.get("usage_seconds").getAsLong()).reversed().thenComparing(newest));
        device.unreadApps = 0;
        return data(page(found, r.i("offset"), r.i("limit"), "app_list"));
    }

    /** The usage entries whose time lies in [start_time, end_time) (end_time is the next period's start), oldest first. */
    private JsonObject report(Req r) {
        Device device = deviceByAuth(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : device.apps)
            if ("3".equals(str(o, "type")) && inRange(o, r.p("start_time"), "") && o.get("time").getAsLong() < r.l("end_time")) found.add(o);
        found.sort(Comparator.comparingLong(o -> o.get("time").getAsLong()));
        return data(page(found, 0, 0, "app_list"));
    }

    private JsonObject locations(Req r) {
        Device device = deviceByAuth(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : device.locations)
            if (inRange(o, r.p("start_time"), r.p("end_time"))) found.add(o);
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
        JsonObject page = page(found, r.i("offset"), r.i("limit"), "locations");
        markRead(found, r.i("offset"), r.i("limit"));
        return data(page);
    }

    private JsonObject callLogs(Req r) {
        Device device = deviceByAuth(r);
        String search = r.p("search").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : device.callLogs)
            if (search.isEmpty() || str(o, "name").toLowerCase(Locale.ROOT).contains(search) || str(o, "number").contains(search))
                found.add(o);
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
        JsonObject page = page(found, r.i("offset"), r.i("limit"), "call_log");
        // Each row carries how many calls of its number are unread (before this page is read).
        for (JsonElement row : page.getAsJsonArray("call_log")) {
            int unread = 0;
            for (JsonObject o : device.callLogs)
                if ("0".equals(str(o, "read_status")) && str(o, "number").equals(str(row.getAsJsonObject(), "number"))) unread++;
            row.getAsJsonObject().addProperty("unread_count", String.valueOf(unread));
        }
        markRead(found, r.i("offset"), r.i("limit"));
        long total = 0;
        for (JsonObject o : found) total += o.get("duration").getAsLong();
        page.addProperty("total_duration", total);
        return data(page);
    }

    private JsonObject contacts(Req r) {
        Device device = deviceByAuth(r);
        String search = r.p("search").toLowerCase(Locale.ROOT), letter = r.p("letter").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : device.contacts) {
            String name = str(o, "name").toLowerCase(Locale.ROOT);
            if (!letter.isEmpty() && !name.startsWith(letter)) continue;
            if (!search.isEmpty() && !name.contains(search) && !str(o, "number").contains(search)) continue;
            found.add(o);
        }
        found.sort(Comparator.comparing(o -> str(o, "name").toLowerCase(Locale.ROOT)));
        return data(page(found, r.i("offset"), r.i("limit"), "contacts"));
    }

    private JsonObject categories(Req r) {
        deviceByPassword(r);
        JsonArray list = new JsonArray();
        for (String appId : r.all("app_id")) {
            if (!categories.containsKey(appId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", appId);
            o.addProperty("category", categories.get(appId));
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        return reply;
    }

    // ---------------------------------------------------------------- geofences

    private JsonObject geofences(Req r) {
        return data(page(deviceByAuth(r).geofences, r.i("offset"), r.i("limit"), "geo_fence_list"));
    }

    private JsonObject saveGeofence(Req r) {
        Device device = deviceByAuthAndPassword(r);
        if (r.p("name").isEmpty()) throw new Fail(400, "Geofence name needed");
        String id = r.p("place_id");
        JsonObject geofence;
        if (id.isEmpty()) {
            id = String.valueOf(nextId++);
            geofence = new JsonObject();
            geofence.addProperty("id", id);
            device.geofences.add(geofence);
        } else {
            geofence = find(device.geofences, "id", id);
        }
        geofence.addProperty("name", r.p("name"));
        geofence.addProperty("latitude", r.d("latitude"));
        geofence.addProperty("longitude", r.d("longitude"));
        geofence.addProperty("distance", r.d("distance"));
        JsonObject reply = new JsonObject();
        reply.addProperty("reason", "Geofence " + r.p("name") + (r.p("place_id").isEmpty() ? " added" : " updated"));
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        reply.add("data", data);
        return reply;
    }

    private JsonObject deleteGeofence(Req r) {
        Device device = deviceByAuthAndPassword(r);
        JsonObject geofence = find(device.geofences, "id", r.p("place_id"));
        device.geofences.remove(geofence);
        JsonObject reply = new JsonObject();
        reply.addProperty("reason", "Geofence " + str(geofence, "name") + " deleted");
        return reply;
    }

    // ---------------------------------------------------------------- tasks and requests

    private JsonObject taskRequests(Req r) {
        Device device = deviceByPassword(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : device.items(r.p("type"))) {
            if (!r.p("time").isEmpty() && !r.p("time").equals(str(o, "time"))) continue;
            if (inRange(o, r.p("start_time"), r.p("end_time"))) found.add(o);
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
        JsonObject reply = new JsonObject();
        reply.add("data", gson.toJsonTree(found));
        return reply;
    }

    private JsonObject addTaskRequest(Req r) {
        JsonObject item = addItem(deviceByPassword(r), r.p("type"), r.l("time"), r.json());
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(item);
        reply.add("data", list);
        return reply;
    }

    /** Stores a new task or request (its time, else the given one, is its key) and tells the other side. */
    private JsonObject addItem(Device device, String kind, long time, JsonObject item) {
        List<JsonObject> items = device.items(kind);
        if (!item.has("time") || item.get("time").getAsLong() == 0) item.addProperty("time", time);
        for (JsonObject o : items)
            if (str(o, "time").equals(str(item, "time"))) throw new Fail(409, "already exists");
        if (!item.has("status")) item.addProperty("status", 0);
        attach(device, item, item, "TASK".equalsIgnoreCase(kind) && item.get("status").getAsInt() == 1);
        items.add(item);
        pushChange(device, kind, item);
        return item;
    }

    private JsonObject updateTaskRequest(Req r) {
        Device device = deviceByPassword(r);
        String kind = r.p("type");
        JsonObject item = find(device.items(kind), "time", r.p("time"));
        JsonObject body = r.json();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (k.equals("time") || k.equals("file_id") || k.equals("removed_file_id") || k.equals("attachment") || v.isJsonNull())
                continue;
            boolean zero = v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsDouble() == 0;
            if (!zero || k.equals("status")) item.add(k, v);
        }
        attach(device, item, body, "TASK".equalsIgnoreCase(kind) && item.get("status").getAsInt() == 1);
        pushChange(device, kind, item);
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(item);
        reply.add("data", list);
        return reply;
    }

    private JsonObject deleteTaskRequest(Req r) {
        Device device = deviceByPassword(r);
        List<JsonObject> items = device.items(r.p("type"));
        JsonObject item = find(items, "time", r.p("time"));
        items.remove(item);
        item.addProperty("status", -1);
        pushChange(device, r.p("type"), item);
        JsonObject reply = new JsonObject();
        reply.add("data", new JsonArray());
        return reply;
    }

    /** Adds the body's file_id images to the item's attachment (type "2" when the child submits, else "1") and drops removed_file_id. */
    private void attach(Device device, JsonObject item, JsonObject body, boolean byChild) {
        JsonArray add = body.has("file_id") && body.get("file_id").isJsonArray() ? body.getAsJsonArray("file_id") : new JsonArray();
        JsonArray removed = body.has("removed_file_id") && body.get("removed_file_id").isJsonArray()
                ? body.getAsJsonArray("removed_file_id") : new JsonArray();
        item.remove("file_id");
        item.remove("removed_file_id");
        if (add.size() == 0 && removed.size() == 0) return;
        JsonObject attachment = item.has("attachment") && item.get("attachment").isJsonObject() ? item.getAsJsonObject("attachment") : null;
        if (attachment == null) {
            attachment = new JsonObject();
            attachment.addProperty("attachment_id", String.valueOf(nextId++));
            attachment.add("files", new JsonArray());
            item.add("attachment", attachment);
            item.addProperty("attachment_id", attachment.get("attachment_id").getAsString());
        }
        JsonArray files = attachment.getAsJsonArray("files");
        for (JsonElement id : removed)
            for (Iterator<JsonElement> it = files.iterator(); it.hasNext(); )
                if (it.next().getAsJsonObject().get("id").getAsString().equals(id.getAsString())) it.remove();
        for (JsonElement id : add) {
            Image image = images.get(id.getAsLong());
            if (image == null || !image.imei.equals(device.imei)) throw new Fail(404, "no image " + id);
            JsonObject file = new JsonObject();
            file.addProperty("id", id.getAsString());
            file.addProperty("type", byChild ? "2" : "1");
            file.addProperty("url", baseUrl + "image?file_id=" + id.getAsString());
            file.addProperty("name", image.name);
            files.add(file);
        }
    }

    /** A request's new state goes to the parents when the child made it (new, or status 3/4 using/used), else to the child; a task's to the parents only when the child submitted it (status 1). */
    private void pushChange(Device device, String kind, JsonObject item) {
        int status = item.get("status").getAsInt();
        boolean toParents = "REQUEST".equalsIgnoreCase(kind) ? status == 0 || status == 3 || status == 4 : status == 1;
        Map<String, String> push = new LinkedHashMap<>();
        push.put("name", PUSH_TASK_REQUEST);
        push.put("type", kind.toUpperCase(Locale.ROOT));
        push.put("imei", device.imei);
        for (Map.Entry<String, JsonElement> e : item.entrySet())
            if (e.getValue().isJsonPrimitive()) push.put(e.getKey(), e.getValue().getAsString());
        if (!push.containsKey("updatetime")) push.put("updatetime", "0");
        if (toParents) pushToParents(device.account, push);
        else queue(device.token, push);
    }

    // ---------------------------------------------------------------- images and SOS

    private JsonObject uploadImage(Req r) {
        Device device = deviceByPassword(r);
        String boundary = r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        JsonArray ids = new JsonArray();
        for (byte[][] part : multipart(r.body, boundary)) {
            String headers = new String(part[0], StandardCharsets.UTF_8);
            if (!headers.contains("name=\"image\"")) continue;
            String name = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String type = headers.replaceAll("(?s).*Content-Type: *([^\r\n]*).*", "$1");
            long id = nextId++;
            images.put(id, new Image(device.imei, name, type, part[1]));
            ids.add(String.valueOf(id));
        }
        if (ids.size() == 0) throw new Fail(400, "no image part");
        JsonObject data = new JsonObject();
        data.add("id", ids);
        return data(data);
    }

    private void image(HttpExchange exchange, Map<String, List<String>> params) throws IOException {
        byte[] bytes = null;
        String type = "image/png";
        synchronized (this) {
            if (params.containsKey("file_id")) {
                Image image = images.get(Long.parseLong(params.get("file_id").get(0)));
                if (image != null && params.containsKey("imei") && image.imei.equals(params.get("imei").get(0))) {
                    bytes = image.bytes;
                    type = image.contentType;
                }
            } else if (params.containsKey("app_id")) {
                bytes = appIcons.get(params.get("app_id").get(0));
            }
        }
        if (bytes == null) send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, type, bytes);
    }

    /** action "1" raises an SOS (the parents are told, with the last known location), "0" clears it. */
    private JsonObject sos(Device device, long time, String action) {
        if (action.equals("1")) {
            device.sos = true;
            device.sosTime = time;
            Map<String, String> push = new LinkedHashMap<>();
            push.put("name", "SOS");
            push.put("imei", device.imei);
            push.put("title", device.friendlyName);
            push.put("message", "SOS from " + device.friendlyName);
            push.put("count", "0");
            push.put("request_id", String.valueOf(nextId++));
            push.put("time", String.valueOf(time));
            JsonObject last = null;
            for (JsonObject o : device.locations)
                if (o.get("time").getAsLong() <= time && (last == null || o.get("time").getAsLong() > last.get("time").getAsLong())) last = o;
            if (last != null) {
                push.put("latitude", last.get("latitude").getAsString());
                push.put("longitude", last.get("longitude").getAsString());
                push.put("accuracy", last.get("range").getAsString());
            }
            pushToParents(device.account, push);
        } else if (action.equals("0")) {
            device.sos = false;
        } else {
            throw new Fail(400, "unknown action " + action);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- helpers

    private Device childDevice(Account account, String imei) {
        Device device = devices.get(imei);
        if (device == null || device.account != account) {
            device = new Device(imei, account);
            devices.put(imei, device);
        }
        account.parentInstalls.remove(imei);
        return device;
    }

    private Account byPassword(Req r) {
        Account account = accounts.get(key(r.p("email")));
        if (account == null || !account.password.equals(r.p("password"))) throw new Fail(442, "wrong user or password");
        return account;
    }

    private Device deviceByPassword(Req r) {
        return deviceOf(byPassword(r), r.p("imei"));
    }

    private Device deviceByAuth(Req r) {
        String email = authIds.get(r.p("auth_id"));
        if (email == null) throw new Fail(442, "bad auth id");
        return deviceOf(accounts.get(email), r.p("imei"));
    }

    private Device deviceByAuthAndPassword(Req r) {
        Device device = deviceByAuth(r);
        if (byPassword(r) != device.account) throw new Fail(442, "wrong user or password");
        return device;
    }

    private Device deviceOf(Account account, String imei) {
        Device device = devices.get(imei);
        if (device == null && removedDevices.contains(imei)) throw new Fail(445, "device removed");
        if (device == null || device.account != account) throw new Fail(404, "no such device");
        return device;
    }

    private void alert(Device device, String tag, String message, int count) {
        Map<String, String> push = new LinkedHashMap<>();
        push.put("name", tag);
        push.put("imei", device.imei);
        push.put("title", device.friendlyName);
        push.put("message", message);
        push.put("count", String.valueOf(count));
        push.put("request_id", String.valueOf(nextId++));
        pushToParents(device.account, push);
    }

    private void pushToParents(Account account, Map<String, String> push) {
        for (String token : account.parentInstalls.values()) queue(token, push);
    }

    private void queue(String token, Map<String, String> push) {
        if (token == null || token.isEmpty()) return;
        pushes.computeIfAbsent(token, t -> new ArrayList<>()).add(new LinkedHashMap<>(push));
    }

    private static int unread(List<JsonObject> items) {
        int n = 0;
        for (JsonObject o : items) if ("0".equals(str(o, "read_status"))) n++;
        return n;
    }

    private String geofenceName(Device device, String placeId) {
        for (JsonObject g : device.geofences) if (str(g, "id").equals(placeId)) return str(g, "name");
        return "";
    }

    /** {has_more: "1"/"0", total_count, key: items[offset, offset+limit)}; a limit of 0 means all. */
    private JsonObject page(List<JsonObject> items, int offset, int limit, String key) {
        int from = Math.min(Math.max(offset, 0), items.size());
        int to = limit > 0 ? Math.min(from + limit, items.size()) : items.size();
        JsonObject page = new JsonObject();
        page.addProperty("has_more", to < items.size() ? "1" : "0");
        page.addProperty("total_count", String.valueOf(items.size()));
        JsonArray list = new JsonArray();
        for (JsonObject o : items.subList(from, to)) list.add(o.deepCopy());
        page.add(key, list);
        return page;
    }

    /** Marks the items of page [offset, offset+limit) read; the page itself answers with the states as they were. */
    private static void markRead(List<JsonObject> items, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), items.size());
        int to = limit > 0 ? Math.min(from + limit, items.size()) : items.size();
        for (JsonObject o : items.subList(from, to)) o.addProperty("read_status", "1");
    }

    private static boolean inRange(JsonObject o, String start, String end) {
        long time = o.get("time").getAsLong();
        return (start.isEmpty() || time >= Long.parseLong(start)) && (end.isEmpty() || time <= Long.parseLong(end));
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject o : items) if (str(o, key).equals(value)) return o;
        throw new Fail(404, "not found: " + value);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject data(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject data(String key, JsonObject value) {
        JsonObject data = new JsonObject();
        data.add(key, value.deepCopy());
        return data(data);
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each part of a multipart body as {headers, content}. */
    private static List<byte[][]> multipart(byte[] body, String boundary) {
        List<byte[][]> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start > body.length) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split > 0 && split < next)
                parts.add(new byte[][]{Arrays.copyOfRange(body, start, split), Arrays.copyOfRange(body, split + 4, next - 2)});
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void parseForm(String text, Map<String, List<String>> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request's parameters (query and form), body and content type. */
    static class Req {
        final Map<String, List<String>> params;
        final byte[] body;
        final String contentType;

        Req(Map<String, List<String>> params, byte[] body, String contentType) {
            this.params = params;
            this.body = body;
            this.contentType = contentType;
        }

        String p(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        List<String> all(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        long l(String name) {
            return p(name).isEmpty() ? 0 : Long.parseLong(p(name));
        }

        int i(String name) {
            return p(name).isEmpty() ? 0 : Integer.parseInt(p(name));
        }

        double d(String name) {
            return p(name).isEmpty() ? 0 : Double.parseDouble(p(name));
        }

        JsonObject json() {
            if (body.length == 0) throw new Fail(400, "JSON body needed");
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
