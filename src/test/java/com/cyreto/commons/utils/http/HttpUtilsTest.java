package com.cyreto.commons.utils.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyreto.commons.utils.http.response.HttpResponse;
import com.cyreto.commons.utils.http.response.PostResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each request goes to a local server, which records method, query, content type and body.
 */
public class HttpUtilsTest {

    private static final String REPLY = "{\"statusCode\":\"00000\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<HttpResponse> replies = new LinkedBlockingQueue<>();
    private final HttpLoad load = new HttpLoad() {
        @Override
        public void load(Map<String, Object> requestParams) {
        }

        @Override
        public void success(HttpResponse httpResponse) {
            replies.add(httpResponse);
        }
    };
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"),
                    new String(exchange.getRequestBody().readAllBytes(), UTF_8)});
            exchange.sendResponseHeaders(200, REPLY.length());
            exchange.getResponseBody().write(REPLY.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        InetSocketAddress address = server.getAddress();
        url = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/s/test";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void formPostAndGetSendTheParams() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("memberId", "7");
        params.put("roomId", new String[]{"1", "2"});
        HttpUtils.post(url, params, load);
        assertEquals(REPLY, replies.poll(10, TimeUnit.SECONDS).getResponse());
        assertArrayEquals(new String[]{"POST", null, HttpUtils.DEFAULT_FORM_TYPE, "memberId=7&roomId=1&roomId=2"},
                requests.take());

        HttpResponse get = HttpUtils.get(url, params);
        assertEquals(200, get.getCode());
        assertEquals(REPLY, get.getResponse());
        assertArrayEquals(new String[]{"GET", "memberId=7&roomId=1&roomId=2", null, ""}, requests.take());
    }

    @Test
    public void postJsonDataSendsCompactJson() throws Exception {
        HttpUtils.postJsonData(url, "{ \"type\": \"7\",\n \"rooms\": [ {\"roomId\": \"1\"} ] }", load);
        assertEquals(REPLY, replies.poll(10, TimeUnit.SECONDS).getResponse());
        assertArrayEquals(new String[]{"POST", null, "application/json;charset=UTF-8",
                "{\"type\":\"7\",\"rooms\":[{\"roomId\":\"1\"}]}"}, requests.take());
    }

    @Test
    public void multipartPostSendsTextAndFileParts() throws Exception {
        File file = tmp.newFile("head.png");
        Files.write(file.toPath(), "image bytes".getBytes(UTF_8));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("memberId", "7");
        params.put("file", file);
        PostResponse response = HttpUtils.multipartPost(url, params);
        assertEquals(200, response.getCode());
        assertEquals(REPLY, response.getResponse());

        String[] request = requests.take();
        String boundary = request[2].substring(request[2].indexOf("boundary=") + 9);
        assertTrue(request[2].startsWith(HttpUtils.DEFAULT_MULTIPART_FORM_TYPE));
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"memberId\"\r\n\r\n7\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nimage bytes\r\n--" + boundary + "--\r\n",
                request[3]);
    }
}
