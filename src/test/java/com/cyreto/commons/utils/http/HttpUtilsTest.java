/*
 * Tests HttpUtils against a JDK HttpServer on the loopback address. The asynchronous calls report
 * through the load callback into the replies queue, while get and multipartPost return their
 * response directly. Every request, sync or async, is also queued by the server handler, so each
 * test takes the recorded requests in the order it sent them. A new server is started before each
 * test on a free port and stopped after it.
 */
package com.cyreto.commons.utils.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyreto.commons.utils.http.response.GetResponse;
import com.cyreto.commons.utils.http.response.HttpResponse;
import com.cyreto.commons.utils.http.response.PostResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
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
 * Each request goes to a local server, which records method, query, content type and body (read in the
 * charset its content type declares); /s/text answers a GBK text, with status 500 when asked with a query.
 */
public class HttpUtilsTest {

    /**
     * The reply is pure ASCII, so its length in chars equals its UTF-8 byte count, which is the
     * length sendResponseHeaders is given at 270.
     */
    private static final String REPLY = "{\"statusCode\":\"00000\"}";
    /**
     * The CRLF, the lone LF, the trailing blank line and the non-ASCII characters make the
     * equality checks fail if the body loses line breaks or is decoded in the wrong charset.
     */
    private static final String TEXT = "温度\r\n26℃\n\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each entry is {method, raw query, content type, body} as recorded by the root handler.
     */
    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<HttpResponse> replies = new LinkedBlockingQueue<>();
    /**
     * Only success is used; load is left empty because these tests only check what comes back.
     */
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
        // Port 0 makes the system pick a free port, which is read back at 282. A backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context answers any path no longer context matches, including the /s/test
        // address the tests use.
        server.createContext("/", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The charset is everything after "charset=" (8 characters), so
            // "text/plain;charset=GBK" gives GBK. With no header, or no charset in it, UTF-8 is
            // used, which lets a GET's empty body decode as "".
            Charset charset = type != null && type.contains("charset=")
                    ? Charset.forName(type.substring(type.indexOf("charset=") + 8)) : UTF_8;
            // getRawQuery keeps the percent escapes, so the query is compared byte for byte, and
            // it is null when there is none.
            requests.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(), type,
                    new String(exchange.getRequestBody().readAllBytes(), charset)});
            exchange.sendResponseHeaders(200, REPLY.length());
            exchange.getResponseBody().write(REPLY.getBytes(UTF_8));
            exchange.close();
        });
        server.createContext("/s/text", exchange -> {
            byte[] text = TEXT.getBytes("GBK");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
            // The status is 200 without a query and 500 with any query, and the same GBK body is
            // sent either way.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, text.length);
            exchange.getResponseBody().write(text);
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
        params.put("name", "温 &=");
        // The LinkedHashMap keeps insertion order. An array value repeats its key. In UTF-8 "温" is
        // E6 B8 A9, a space becomes '+', '&' becomes %26 and '=' becomes %3D.
        String query = "memberId=7&roomId=1&roomId=2&name=%E6%B8%A9+%26%3D";
        HttpUtils.post(url, params, load);
        assertEquals(REPLY, replies.poll(10, TimeUnit.SECONDS).getResponse());
        // A form POST carries the parameters only in the body (the raw query is null), with
        // DEFAULT_FORM_TYPE as its content type.
        assertArrayEquals(new String[]{"POST", null, HttpUtils.DEFAULT_FORM_TYPE, query}, requests.take());

        HttpResponse get = HttpUtils.get(url, params);
        assertEquals(200, get.getCode());
        assertEquals(REPLY, get.getResponse());
        // The GET puts the same string in the query and sends no content type and an empty body.
        assertArrayEquals(new String[]{"GET", query, null, ""}, requests.take());

        // Passing GBK changes only the percent bytes: "温" is CE C2 in GBK. With a null callback
        // nothing reaches replies, so the test takes the request straight from the server's queue.
        HttpUtils.post(url, params, "GBK", null);
        assertEquals("memberId=7&roomId=1&roomId=2&name=%CE%C2+%26%3D", requests.take()[3]);
    }

    @Test
    public void getKeepsTheBodyInTheRequestedEncodingAndTheErrorStatus() {
        String textUrl = url.replace("/s/test", "/s/text");
        GetResponse ok = HttpUtils.get(textUrl, null, "GBK");
        assertEquals(200, ok.getCode());
        assertEquals(TEXT, ok.getResponse());

        // Any query makes the handler answer 500, and the response must still carry the status and
        // the decoded body.
        GetResponse failed = HttpUtils.get(textUrl, Collections.<String, Object>singletonMap("fail", "1"), "GBK");
        assertEquals(500, failed.getCode());
        assertEquals(TEXT, failed.getResponse());
    }

    @Test
    public void postJsonDataSendsCompactJson() throws Exception {
        // The whitespace and line break outside the JSON strings must be gone from the body the
        // server receives, and the content type is fixed to UTF-8 JSON.
        HttpUtils.postJsonData(url, "{ \"type\": \"7\",\n \"rooms\": [ {\"roomId\": \"1\"} ] }", load);
        assertEquals(REPLY, replies.poll(10, TimeUnit.SECONDS).getResponse());
        assertArrayEquals(new String[]{"POST", null, "application/json;charset=UTF-8",
                "{\"type\":\"7\",\"rooms\":[{\"roomId\":\"1\"}]}"}, requests.take());

        // The server decodes the body with the charset named in the content type, so getting the
        // same text back shows the body was really encoded in GBK.
        HttpUtils.postData(url, "text/plain", "温度 26℃", "GBK", load);
        assertEquals(REPLY, replies.poll(10, TimeUnit.SECONDS).getResponse());
        assertArrayEquals(new String[]{"POST", null, "text/plain;charset=GBK", "温度 26℃"}, requests.take());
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
        // The boundary is the rest of the content type after "boundary=", which is 9 characters
        // long.
        String boundary = request[2].substring(request[2].indexOf("boundary=") + 9);
        assertTrue(request[2].startsWith(HttpUtils.DEFAULT_MULTIPART_FORM_TYPE));
        // Each part opens with "--boundary" and CRLF. The text part has only a Content-Disposition
        // line. The file part adds the File's name and application/octet-stream. The body closes
        // with "--boundary--" and CRLF.
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"memberId\"\r\n\r\n7\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nimage bytes\r\n--" + boundary + "--\r\n",
                request[3]);
    }
}
