package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

/**
 * Entry point for tests to the two stand-ins, the cloud server (CloudServer) and the PLC gateway
 * (PlcGateway), both seeded from stubs/server/data.json. Paths are relative to the project root.
 * Robolectric may load this class once per sandbox, so the running pair is reached through a
 * system property holding a JDK-typed handle: every loader talks to the same servers.
 */
public final class StandIns {

    private static final String HANDLE = "standin.handle";

    private StandIns() {
    }

    /** Starts both stand-ins once per JVM; later calls do nothing. */
    public static void start() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            if (properties.get(HANDLE) == null) {
                properties.put(HANDLE, open());
            }
        }
    }

    /** Puts all state of both stand-ins back to the seed and drops every accessToken. */
    public static void reset() {
        call("reset");
    }

    /** Logs in as /login does; the accessToken, or null for a wrong username or password. */
    public static String login(String username, String password) {
        return (String) call("login", username, password);
    }

    /** The gateway's stored value for a key such as "ON_AC_101", or null. */
    public static String plcValue(String key) {
        return (String) call("plcValue", key);
    }

    public static void setPlcValue(String key, String value) {
        call("setPlcValue", key, value);
    }

    /**
     * "127.0.0.1" (the caller's address) gives the app LAN mode, any other address cloud mode; ""
     * leaves the server without its link to the gateway, so scene switches answer "60002".
     */
    public static void setDeviceIp(String deviceIp) {
        call("setDeviceIp", deviceIp);
    }

    /** Grants a member or visitor exactly these rooms, as /s/updateMemberRoom does. */
    public static void setRooms(String username, String... roomIds) {
        String[] arguments = new String[roomIds.length + 2];
        arguments[0] = "setRooms";
        arguments[1] = username;
        System.arraycopy(roomIds, 0, arguments, 2, roomIds.length);
        call(arguments);
    }

    /** The feedback texts stored by /s/addFeedback, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> feedback() {
        return (List<String>) call("feedback");
    }

    /** The paths of the calls that sent an accessToken or a password over plain HTTP, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> cleartext() {
        return (List<String>) call("cleartext");
    }

    /** The accessNames of the images stored by /uploadImage. */
    @SuppressWarnings("unchecked")
    public static List<String> images() {
        return (List<String>) call("images");
    }

    /** The last code /passwordCode sent to a phone, or null. */
    public static String passwordCode(String phone) {
        return (String) call("passwordCode", phone);
    }

    @SuppressWarnings("unchecked")
    private static Object call(String... arguments) {
        start();
        return ((Function<String[], Object>) System.getProperties().get(HANDLE)).apply(arguments);
    }

    private static Function<String[], Object> open() {
        try {
            PlcGateway gateway = new PlcGateway();
            CloudServer cloud = new CloudServer(gateway);
            Function<String[], Object> handle = arguments -> {
                switch (arguments[0]) {
                    case "reset":
                        JSONObject seed = seed();
                        gateway.reset(seed.getJSONObject("plc"));
                        cloud.reset(seed);
                        return null;
                    case "login":
                        return cloud.login(arguments[1], arguments[2]);
                    case "plcValue":
                        return gateway.value(arguments[1]);
                    case "setPlcValue":
                        gateway.set(arguments[1], arguments[2]);
                        return null;
                    case "setDeviceIp":
                        cloud.setDeviceIp(arguments[1]);
                        return null;
                    case "setRooms":
                        cloud.setRooms(arguments[1], Arrays.copyOfRange(arguments, 2, arguments.length));
                        return null;
                    case "feedback":
                        return cloud.feedback();
                    case "cleartext":
                        return cloud.cleartext();
                    case "images":
                        return cloud.images();
                    default:
                        return cloud.passwordCode(arguments[1]);
                }
            };
            handle.apply(new String[] {"reset"});
            gateway.start();
            cloud.start();
            return handle;
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    private static JSONObject seed() {
        try {
            return JSON.parseObject(Files.readString(Path.of("stubs/server/data.json")));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
