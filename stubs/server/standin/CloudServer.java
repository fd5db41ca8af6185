/*
 * Answers the app's HTTP and HTTPS calls through one handler: handle parses the query, form, JSON
 * or multipart body into a Request, logs the path of any plain-HTTP call that carries accessToken
 * or password, and passes the call to route under the object's lock via answer. route serves the
 * paths that need no token first, then requires a token issued by login for /s/ paths, and last
 * looks up scene paths by profileId; every JSON reply is built by ok or fail, and a
 * RuntimeException becomes statusCode "50000", still sent with HTTP status 200. State lives only
 * in memory: reset swaps in the seed object and clears tokens, codes, uploaded images, feedback
 * and the cleartext log, so reset must run before any request or setter reads db, and the list
 * accessors return copies. Device reads and controls go to the PlcGateway given to the
 * constructor, and start must run once to open ports 80 and 443 with the stubs/server.p12 key
 * store.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's cloud server, reached under every placeholder host of stubs/hosts:
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (stubs/server.p12), one handler for all hosts,
 * the path decides. Replies are {"statusCode","message","data"} JSON computed from in-memory
 * state seeded from stubs/server/data.json. Paths under /s/ need a known accessToken, else
 * statusCode "20003". Device queries and controls are relayed to the PlcGateway.
 */
final class CloudServer implements HttpHandler {

    private static final String PASSWORD = "changeit";
    private static final String[] SCENE_NAMES = {"在家", "离家", "睡觉", "聚会", "休息", "工作", "自定义"};

    private final PlcGateway gateway;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final List<String> cleartext = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] placeholder;
    private JSONObject db;

    CloudServer(PlcGateway gateway) throws IOException {
        this.gateway = gateway;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);
        int[] grey = new int[64 * 64];
        Arrays.fill(grey, 160);
        image.getRaster().setPixels(0, 0, 64, 64, grey);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholder = png.toByteArray();
    }

    /** Listens on 127.0.0.1 port 80 (HTTP) and 443 (HTTPS); all its threads are daemons. */
    void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the JVM's providers, and SunJSSE can't set up its
        // TLS groups with Conscrypt's EC parameters: that setup runs once here, on the JDK's own.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        ssl.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : List.of(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https)) {
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "standin");
                thread.setDaemon(true);
                return thread;
            }));
            PlcGateway.daemon(server::start);
        }
    }

    synchronized void reset(JSONObject seed) {
        db = seed;
        tokens.clear();
        codes.clear();
        images.clear();
        feedback.clear();
        cleartext.clear();
    }

    synchronized void setDeviceIp(String deviceIp) {
        db.put("deviceIp", deviceIp);
    }

    synchronized void setRooms(String username, String[] roomIds) {
        find("users", "username", username).put("rooms", new JSONArray(new ArrayList<>(List.of(roomIds))));
    }

    synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The paths of the calls that sent an accessToken or a password over plain HTTP. */
    synchronized List<String> cleartext() {
        return new ArrayList<>(cleartext);
    }

    synchronized List<String> images() {
        return new ArrayList<>(images.keySet());
    }

    synchronized String passwordCode(String phone) {
        return codes.get(phone);
    }

    /** Logs in as /login does and returns the new accessToken, or null. */
    synchronized String login(String username, String password) {
        JSONObject user = find("users", "username", username);
        if (user == null || !user.getString("password").equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("userId"));
        return token;
    }

    /** One request: its form, query, JSON or multipart fields, and the caller's address. */
    private record Request(Map<String, List<String>> fields, byte[] file, String body, String ip) {
        String get(String name) {
            List<String> values = fields.get(name);
            return values == null ? null : values.get(0);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, List<String>> fields = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), fields);
        byte[] file = null;
        if (type.startsWith("multipart/")) {
            file = multipart(body, type, fields);
        } else if (!type.contains("json")) {
            form(new String(body, UTF_8), fields);
        }
        Request request = new Request(fields, file, new String(body, UTF_8),
                exchange.getRemoteAddress().getAddress().getHostAddress());
        String path = exchange.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
        if (!(exchange instanceof HttpsExchange) && (fields.containsKey("accessToken") || fields.containsKey("password"))) {
            synchronized (this) {
                cleartext.add(path);
            }
        }
        byte[] reply;
        try {
            reply = answer(path, request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = JSON.toJSONString(fail("50000", String.valueOf(e))).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type",
                path.equals("/accessImage") ? "image/png" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void form(String text, Map<String, List<String>> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), UTF_8);
            fields.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
    }

    /** Puts the text parts into fields and returns the bytes of the file part, if any. */
    private static byte[] multipart(byte[] body, String type, Map<String, List<String>> fields) {
        byte[] file = null;
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(part);
            if (start < 0 || !name.find()) {
                continue;
            }
            String content = part.substring(start + 4, Math.max(start + 4, part.length() - 2));
            if (part.substring(0, start).contains("filename=")) {
                file = content.getBytes(ISO_8859_1);
            } else {
                fields.computeIfAbsent(name.group(1), key -> new ArrayList<>())
                        .add(new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return file;
    }

    private synchronized byte[] answer(String path, Request request) {
        Object reply = route(path, request);
        return reply instanceof byte[] ? (byte[]) reply : JSON.toJSONString(reply).getBytes(UTF_8);
    }

    /** Paths outside /s/ need no accessToken; under /s/ the scene paths come last. */
    private Object route(String path, Request request) {
        switch (path) {
            case "/login": {
                String token = login(request.get("username"), request.get("password"));
                if (token == null) {
                    return fail("10001", "用户名或密码错误");
                }
                JSONObject user = find("users", "userId", tokens.get(token));
                String uuid = UUID.nameUUIDFromBytes(user.getString("userId").getBytes(UTF_8)).toString();
                return ok(object("uuid", uuid, "userId", user.get("userId"), "username", user.get("username"),
                        "nickname", user.get("nickname"), "role", user.get("role"),
                        "headImage", user.get("headImage"), "uType", user.get("uType"),
                        "userToken", object("accessToken", token)));
            }
            case "/passwordCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(request.get("phone"), code);
                return ok(null);
            }
            case "/updateUPassword": {
                JSONObject user = find("users", "username", request.get("userName"));
                if (user == null) {
                    return fail("10002", "用户不存在");
                }
                String code = codes.get(user.getString("username"));
                if (code == null || !code.equals(request.get("code"))) {
                    return fail("10005", "验证码输入有误");
                }
                user.put("password", request.get("password"));
                return ok(null);
            }
            case "/uploadImage": {
                byte[] image = request.file() != null ? request.file()
                        : request.get("base64") == null ? null : Base64.getMimeDecoder().decode(request.get("base64"));
                if (image == null) {
                    return fail("10004", "没有图片");
                }
                String accessName = UUID.randomUUID().toString().replace("-", "")
                        + "." + (request.get("fileType") == null ? "png" : request.get("fileType"));
                images.put(accessName, image);
                // data.accessName for the base64 form, top-level accessName for the multipart form
                JSONObject reply = ok(object("accessName", accessName));
                reply.put("accessName", accessName);
                return reply;
            }
            case "/accessImage":
                return images.getOrDefault(request.get("accessName"), placeholder);
            default:
                break;
        }
        JSONObject me = find("users", "userId", tokens.get(request.get("accessToken")));
        if (!path.startsWith("/s/")) {
            return fail("40400", "未知接口：" + path);
        } else if (me == null) {
            return fail("20003", "登录已失效，请重新登录");
        }
        switch (path.substring(3)) {
            case "banners":
                return ok(list("banners"));
            case "allRooms":
                return ok(rooms(me));
            case "userIp":
                return ok(ips(request, null));
            case "userMemberList": {
                List<JSONObject> members = new ArrayList<>();
                for (JSONObject user : members()) {
                    members.add(member(user));
                }
                return ok(members);
            }
            case "addMember": {
                String userId = nextId("users", "userId");
                list("users").add(object("userId", userId,
                        "username", String.valueOf(100000 + Integer.parseInt(userId)),
                        "password", request.get("password"), "nickname", request.get("nickname"), "role", "",
                        "headImage", "", "uType", "访客".equals(request.get("nickname")) ? "3" : "2",
                        "createDate", now(), "rooms", new JSONArray()));
                return ok(find("users", "userId", userId).getString("username"));
            }
            case "memberDetail": {
                JSONObject user = find("users", "userId", request.get("memberId"));
                if (user == null) {
                    return fail("10003", "成员不存在");
                }
                List<JSONObject> scenes = new ArrayList<>();
                for (JSONObject scene : scenesOf(user)) {
                    scenes.add(scene(scene));
                }
                return ok(object("member", member(user), "profileList", scenes, "roomList", rooms(user)));
            }
            case "deleteMember":
                return list("users").remove(find("users", "userId", request.get("memberId")))
                        ? ok(null) : fail("10003", "成员不存在");
            case "updateMemberRoom": {
                JSONObject user = find("users", "userId", request.get("memberId"));
                if (user == null) {
                    return fail("10003", "成员不存在");
                }
                user.put("rooms", new JSONArray(new ArrayList<>(request.fields().getOrDefault("roomId", List.of()))));
                return ok(null);
            }
            case "queryCountData":
                return ok(object("peopleCount", "" + members().size(), "roomCount", "" + rooms(me).size(),
                        "deviceCount", "" + devices(rooms(me)).size(), "profileCount", "" + list("scenes").size()));
            case "roomDevices": {
                List<JSONObject> devices = new ArrayList<>();
                for (JSONObject device : list("devices")) {
                    if (device.getString("roomId").equals(request.get("roomId"))) {
                        devices.add(device(device));
                    }
                }
                return ok(devices);
            }
            case "deviceStatus": {
                if (request.fields().containsKey("params")) {
                    return ok(object("result", gateway.exchange(request.get("params"))));
                }
                JSONObject device = find("devices", "deviceCode", request.get("deviceId"));
                if (device == null) {
                    return fail("30001", "设备不存在");
                }
                JSONObject reply = ok(null);
                reply.putAll(object("type", device.get("deviceType"), "name", device.get("name"),
                        "deviceType", device.getString("type"), "deviceTypeRemark", device.get("name"),
                        "runningParams", gateway.device(device.getString("deviceCode"))));
                return reply;
            }
            case "controlDevice": {
                String command = request.get("controlParams");
                if (command != null && !command.isEmpty()) {
                    list("records").add(0, object("deviceType", request.get("deviceTypeId"), "command", command,
                            "nickname", me.get("nickname"), "updateDate", now()));
                }
                return ok(ips(request, gateway.exchange(command)));
            }
            case "getModuleCategories.json": {
                List<JSONObject> categories = new ArrayList<>();
                // the home's categories; a member may have no device of some of them
                for (int type : new TreeSet<>(types(list("devices")))) {
                    categories.add(object("type", type));
                }
                return ok(categories);
            }
            case "getDeviceListByModuleType.json": {
                List<JSONObject> devices = new ArrayList<>();
                for (JSONObject device : devices(rooms(me))) {
                    if (device.getString("type").equals(request.get("moduleType"))) {
                        devices.add(device(device));
                    }
                }
                return ok(devices);
            }
            case "getProfileList.json": {
                List<JSONObject> scenes = new ArrayList<>();
                for (JSONObject scene : "2".equals(request.get("proType")) ? list("scenes") : scenesOf(me)) {
                    scenes.add(scene(scene));
                }
                return ok(scenes);
            }
            case "profileDevices.json": {
                List<JSONObject> rooms = new ArrayList<>();
                for (JSONObject room : rooms(me)) {
                    List<JSONObject> devices = new ArrayList<>();
                    for (JSONObject device : devices(List.of(room))) {
                        devices.add(device(device));
                    }
                    rooms.add(object("roomId", room.get("roomId"), "roomName", room.get("name"),
                            "iconType", room.get("iconType"), "devices", devices));
                }
                return ok(rooms);
            }
            case "setProfileByParam.do": {
                JSONObject scene = JSON.parseObject(request.body());
                scene.putAll(object("profileId", nextId("scenes", "profileId"), "ownerId", me.get("userId"),
                        "isEnabled", "false"));
                list("scenes").add(scene);
                return ok(null);
            }
            case "noticeList": {
                List<JSONObject> notices = new ArrayList<>();
                for (JSONObject notice : list("notices")) {
                    if (request.get("type") == null || notice.getString("type").equals(request.get("type"))) {
                        notices.add(notice);
                    }
                }
                // MessageActivity compares its item count with pageSum: here it counts the notices
                JSONObject reply = page(notices, request);
                reply.put("pageSum", notices.size());
                return ok(reply);
            }
            case "getRemoteRecord.json":
                return ok(page(list("records"), request));
            case "addFeedback":
                feedback.add(request.get("content"));
                return ok(null);
            case "updateUser":
                for (String field : List.of("nickname", "role", "headImage")) {
                    if (request.get(field) != null) {
                        me.put(field, request.get(field));
                    }
                }
                return ok(null);
            default:
                break;
        }
        JSONObject scene = find("scenes", "profileId", request.get("profileId"));
        if (scene == null) {
            return fail("40400", "未知接口或情景：" + path);
        } else if (path.matches("/s/(invoke|close)Profile\\.do") && db.getString("deviceIp").isEmpty()) {
            return fail("60002", "服务端与PLC终端socket长连接中断");
        }
        switch (path.substring(3)) {
            case "invokeProfile.do":
                for (JSONObject other : list("scenes")) {
                    other.put("isEnabled", other == scene ? "true" : "false");
                }
                return ok(object("result", gateway.exchange(scene.getString("command"))));
            case "closeProfile.do":
                scene.put("isEnabled", "false");
                return ok(object("result", gateway.exchange(scene.getString("closeCommand"))));
            case "profileDetail.json": {
                JSONObject owner = find("users", "userId", scene.getString("ownerId"));
                return ok(object("type", scene.get("type"), "name", sceneName(scene),
                        "headImage", owner == null ? "" : owner.get("headImage"), "command", scene.get("command"),
                        "closeCommand", scene.get("closeCommand"), "rooms", scene.get("rooms")));
            }
            case "deleteProfile.do":
                list("scenes").remove(scene);
                return ok(null);
            default:
                return fail("40400", "未知接口：" + path);
        }
    }

    private static JSONObject ok(Object data) {
        return object("statusCode", "00000", "message", "操作成功", "data", data);
    }

    private static JSONObject fail(String statusCode, String message) {
        return object("statusCode", statusCode, "message", message);
    }

    private static JSONObject object(Object... pairs) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> list(String name) {
        return (List<JSONObject>) (List<?>) db.getJSONArray(name);
    }

    private JSONObject find(String list, String field, String value) {
        for (JSONObject item : list(list)) {
            if (item.getString(field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private String nextId(String list, String field) {
        int max = 0;
        for (JSONObject item : list(list)) {
            max = Math.max(max, item.getIntValue(field));
        }
        return String.valueOf(max + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Everyone but the administrator (uType "1"): members and visitors. */
    private List<JSONObject> members() {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject user : list("users")) {
            if (!user.getString("uType").equals("1")) {
                members.add(user);
            }
        }
        return members;
    }

    /** The administrator sees every room, anyone else the rooms granted by updateMemberRoom. */
    private List<JSONObject> rooms(JSONObject user) {
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject room : list("rooms")) {
            if (user.getString("uType").equals("1") || user.getJSONArray("rooms").contains(room.getString("roomId"))) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    private List<JSONObject> devices(List<JSONObject> rooms) {
        List<JSONObject> devices = new ArrayList<>();
        for (JSONObject device : list("devices")) {
            for (JSONObject room : rooms) {
                if (room.getString("roomId").equals(device.getString("roomId"))) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    private static List<Integer> types(List<JSONObject> devices) {
        List<Integer> types = new ArrayList<>();
        for (JSONObject device : devices) {
            types.add(device.getIntValue("type"));
        }
        return types;
    }

    private List<JSONObject> scenesOf(JSONObject user) {
        List<JSONObject> scenes = new ArrayList<>();
        for (JSONObject scene : list("scenes")) {
            if (scene.getString("ownerId").equals(user.getString("userId"))) {
                scenes.add(scene);
            }
        }
        return scenes;
    }

    private JSONObject device(JSONObject device) {
        JSONObject reply = device.clone();
        reply.put("roomName", find("rooms", "roomId", device.getString("roomId")).get("name"));
        return reply;
    }

    private JSONObject member(JSONObject user) {
        return object("memberId", user.get("userId"), "userCode", user.get("username"),
                "nickname", user.get("nickname"),
                "headImage", user.get("headImage"), "roomCount", "" + rooms(user).size(),
                "deviceCount", "" + devices(rooms(user)).size(), "profileeCount", "" + scenesOf(user).size(),
                "createDate", user.get("createDate"));
    }

    private static String sceneName(JSONObject scene) {
        String type = scene.getString("type");
        return scene.containsKey("name") || type == null
                ? scene.getString("name") : SCENE_NAMES[Integer.parseInt(type) - 1];
    }

    private JSONObject scene(JSONObject scene) {
        JSONObject owner = find("users", "userId", scene.getString("ownerId"));
        return object("profileId", scene.get("profileId"), "profileName", sceneName(scene),
                "profileType", scene.get("type"), "isEnabled", scene.get("isEnabled"),
                "memberHeadImage", owner == null ? "" : owner.get("headImage"));
    }

    /** clientIp as this server sees the caller; LAN mode in the app when it equals deviceIp. */
    private JSONObject ips(Request request, String result) {
        return object("clientIp", request.ip(), "clientLanIp", db.get("lanIp"), "deviceIp", db.get("deviceIp"),
                "result", result);
    }

    /** One page of rows (page from 1, rows per page) and pageSum, the number of pages. */
    private static JSONObject page(List<JSONObject> all, Request request) {
        int rows = request.get("rows") == null ? 10 : Integer.parseInt(request.get("rows"));
        int page = request.get("page") == null ? 1 : Integer.parseInt(request.get("page"));
        int from = Math.min(all.size(), (page - 1) * rows);
        return object("objects", all.subList(from, Math.min(all.size(), from + rows)),
                "pageSum", (all.size() + rows - 1) / rows);
    }
}
