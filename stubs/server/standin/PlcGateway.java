package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the PLC gateway that common/SocketManager talks to on the LAN: TCP on
 * 127.0.0.1:8000, unframed GB2312 text, many connections. It keeps one value per
 * FIELD_KIND_code key. A query item "KEY_code&type&@" is answered with the stored value (or
 * "--Error"); a control item "KEY_code&type&value" is stored and echoed. Items glued together in
 * one read are all handled, and the urgent byte SocketManager sends never matches an item.
 */
final class PlcGateway {

    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final Pattern ITEM = Pattern.compile("([A-Za-z0-9]+_[A-Za-z]+_[A-Za-z0-9]+)&(\\d+)&(@|[0-9.-]+)");

    private final Map<String, String> values = new HashMap<>();

    /** Listens on 127.0.0.1:8000, one daemon thread per connection. */
    void start() throws IOException {
        ServerSocket server = new ServerSocket(8000, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "standin");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers each read with one write; the app never closes its sockets, so neither does this. */
    private void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[10000];
            int read;
            while ((read = in.read(buffer)) != -1) {
                String reply = exchange(new String(buffer, 0, read, GB2312));
                if (!reply.isEmpty()) {
                    socket.getOutputStream().write(reply.getBytes(GB2312));
                }
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    /** Handles every item in the text and returns the items with their values, joined by ",". */
    synchronized String exchange(String text) {
        StringBuilder reply = new StringBuilder();
        Matcher item = ITEM.matcher(text == null ? "" : text);
        while (item.find()) {
            String key = item.group(1);
            String value = item.group(3);
            if (value.equals("@")) {
                value = values.getOrDefault(key, "--Error");
            } else {
                values.put(key, value);
            }
            reply.append(reply.length() == 0 ? "" : ",").append(key)
                    .append('&').append(item.group(2)).append('&').append(value);
        }
        return reply.toString();
    }

    /** The stored values of one device code, as "KEY_code=value" joined by ",". */
    synchronized String device(String code) {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey().endsWith("_" + code)) {
                params.append(params.length() == 0 ? "" : ",")
                        .append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return params.toString();
    }

    synchronized String value(String key) {
        return values.get(key);
    }

    synchronized void set(String key, String value) {
        values.put(key, value);
    }

    synchronized void reset(Map<String, Object> seed) {
        values.clear();
        seed.forEach((key, value) -> values.put(key, String.valueOf(value)));
    }
}
