/*
 * Static HTTP client helpers built on HttpURLConnection. post, get, multipartPost and postData
 * each open a connection, set the method, charset and connect timeout, and write any body. They
 * then hand the connection to execute, which reads the status code and the body as text in the
 * given encoding, using the error body for codes of 400 and above. convertQueryString turns a
 * parameter map into the URL-encoded string used by the form post and by get. The variants that
 * start a new Thread return nothing, so their outcome reaches the caller only through HttpLoad
 * callbacks; I/O failures are rethrown as RuntimeException.
 */
package com.cyreto.commons.utils.http;

import com.cyreto.commons.utils.http.response.GetResponse;
import com.cyreto.commons.utils.http.response.HttpResponse;
import com.cyreto.commons.utils.http.response.PostResponse;
import com.cyreto.commons.utils.json.JsonUtils;
import com.cyreto.commons.utils.word.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description: HttpUtils <br>
 * Http请求封装.<br>
 * base on  url request
 *
 *
 */

public class HttpUtils {

    /**
     * 默认的超时时间为一分钟，单位为：ms
     */

    public static final int DEFAULT_TIME_OUT = 60 * 1000;

    /**
     * 默认的请求编码方式
     */
    public static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * 默认的发送数据格式类型
     */
    public static final String DEFAULT_FORM_TYPE = "application/x-www-form-urlencoded";

    /**
     * 默认的文件发送数据类型
     */
    public static final String DEFAULT_MULTIPART_FORM_TYPE = "multipart/form-data";

    /**
     * 使用默认配置初始化PostResponse
     *
     * @return PostResponse
     */
    private static PostResponse postResponse() {
        PostResponse postResponse = new PostResponse();
        // 200 is only a starting value; post and multipartPost overwrite it with the real status
        // from execute.
        postResponse.setCode(200);
        return postResponse;
    }

    /**
     * 使用默认配置初始化GetResponse
     *
     * @return GetResponse
     */
    private static GetResponse getResponse() {
        GetResponse getResponse = new GetResponse();
        // get overwrites this preset 200 with the status returned by execute.
        getResponse.setCode(200);
        return getResponse;
    }

    /**
     * 执行执行请求条件.
     *
     * @param urlConnection a url connection
     * @param encoding      响应内容的编码
     * @return HttpResponse, 4xx、5xx时带其状态码和错误内容
     */
    private static HttpResponse execute(URLConnection urlConnection, String encoding) {
        HttpResponse httpResponse = new HttpResponse();
        if (urlConnection instanceof HttpURLConnection) {
            HttpURLConnection huc = (HttpURLConnection) urlConnection;
            try {
                // getResponseCode sends the request if it has not gone out yet and waits for the
                // status line.
                int responseCode = huc.getResponseCode();
                // Codes below 400 read the normal body; for 4xx and 5xx the error body is read
                // instead, so a 404 page still ends up in the response together with code 404.
                InputStream is = responseCode < 400 ? huc.getInputStream() : huc.getErrorStream();
                // getErrorStream gives null when the server sent no error body; an empty stream
                // keeps the read loop uniform and yields an empty response string.
                if (is == null) {
                    is = new ByteArrayInputStream(new byte[0]);//错误响应无内容
                }
                // The body is decoded with the caller's encoding, regardless of any charset the
                // server declares.
                BufferedReader bf = new BufferedReader(new InputStreamReader(is, encoding));
                //5.读取数据
                StringBuffer response = new StringBuffer();
                char[] buffer = new char[1024];
                int length;
                // Reads up to 1024 chars at a time until end of stream.
                while ((length = bf.read(buffer)) != -1) {
                    response.append(buffer, 0, length);
                }
                httpResponse.setCode(responseCode);
                httpResponse.setResponse(response.toString());
                return httpResponse;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else if (urlConnection instanceof URLConnection) {
            try {
                InputStream is = urlConnection.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(is, encoding));
                //5.读取数据
                StringBuffer response = new StringBuffer();
                char[] buffer = new char[1024];
                int length;
                while ((length = bf.read(buffer)) != -1) {
                    response.append(buffer, 0, length);
                }
                // For a connection that is not HTTP, the status is parsed from a header named
                // "Status Code".
                int responseCode = Integer.valueOf(urlConnection.getHeaderField("Status Code"));
                httpResponse.setCode(responseCode);
                httpResponse.setResponse(response.toString());
                return httpResponse;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return httpResponse;
    }


    /**
     * 发送post请求.
     * 此发送数据格式为：content-type:application/x-www-form-urlencoded.
     *
     * @param requestUrl  请求路径
     *                    eg：http://localhost:8080/base/user/findById.do
     * @param params      请求参数
     * @param encoding    请求的编码可传DEFAULT_ENCODING
     * @param loadHandler 适配器.在请求资源前后拿到数据请求的状态
     * @return PostResponse 响应对象
     */
    public static PostResponse post(String requestUrl, Map<String, Object> params, String encoding, HttpLoad loadHandler) {
        PostResponse pos = postResponse();
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            huc.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream below can be used, and it makes the
            // request carry a body.
            huc.setDoOutput(true);//发送数据
            huc.setDoInput(true);//获取数据
            //very important
            huc.setRequestProperty("Accept-Charset", encoding);
            // DEFAULT_TIME_OUT, 60000 ms, limits only the connect phase.
            huc.setConnectTimeout(DEFAULT_TIME_OUT);
            huc.setRequestProperty("Content-Type", DEFAULT_FORM_TYPE);
            //4.输出数据
            OutputStream os = huc.getOutputStream();

            OutputStreamWriter osw = new OutputStreamWriter(os, encoding);
            // The body is the parameter map as a form string, for example id=12&name=wd; a null or
            // empty map sends an empty body.
            osw.write(convertQueryString(params, encoding));
            // Flushing pushes the form data into the connection before execute sends the request
            // and reads the reply.
            osw.flush();
            // load receives the header settings used, not the request parameters. It runs after
            // the body was written but before the response is read.
            if (loadHandler != null) {
                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("Accept-Charset", encoding);
                requestParams.put("Connect-timeout", DEFAULT_TIME_OUT);
                requestParams.put("Content-Type", DEFAULT_FORM_TYPE);
                loadHandler.load(requestParams);
            }
            HttpResponse httpResponse = execute(huc, encoding);
            pos.setCode(httpResponse.getCode());
            pos.setResponse(httpResponse.getResponse());
            // success gets the raw HttpResponse, whose code may be 4xx or 5xx; those codes raise
            // no exception.
            if (loadHandler != null) {
                loadHandler.success(httpResponse);
            }
            return pos;
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 发送post请求.
     * 此发送数据格式为：content-type:application/x-www-form-urlencoded.
     * 不使用回调的方式处理.
     *
     * @param requestUrl 请求路径
     * @param params     请求参数
     * @return PostResponse 响应结果
     */
    public static PostResponse post(String requestUrl, Map<String, Object> params) {
        // Uses UTF-8 and no callbacks; the result is returned directly.
        return post(requestUrl, params, DEFAULT_ENCODING, null);
    }


    /**
     * 用新线程发送post数据请求.
     *
     * @param requestUrl  请求的URL
     * @param params      参数对象
     * @param loadHandler 加载的回调处理对象
     */
    public static void post(final String requestUrl, final Map<String, Object> params, final HttpLoad loadHandler) {
        // Runs the form post on its own thread and returns at once. The PostResponse is dropped,
        // so results are seen only through loadHandler, and a RuntimeException ends that thread
        // without reaching the caller.
        Thread thread = new Thread() {
            @Override
            public void run() {
                post(requestUrl, params, DEFAULT_ENCODING, loadHandler);
            }
        };
        thread.start();
    }


    /**
     * 发送get请求.
     *
     * @param requestUrl 请求路径
     * @param params     请求参数
     * @param encoding   请求的编码可传DEFAULT_ENCODING
     * @return GetResponse 响应对象
     */
    public static GetResponse get(String requestUrl, Map<String, Object> params, String encoding) {
        GetResponse getResponse = getResponse();
        try {
            String paramsStr = convertQueryString(params, encoding);
            final String url;
            if (StringUtils.isNotEmpty(paramsStr)) {
                url = requestUrl + "?" + paramsStr;
            } else {
                url = requestUrl;
            }
            URL get_url = new URL(url);
            HttpURLConnection uc = (HttpURLConnection) get_url.openConnection();
            uc.setRequestMethod("GET");
            uc.setDoInput(true);
            //very important
            uc.setRequestProperty("Accept-Charset", encoding);
            uc.setConnectTimeout(DEFAULT_TIME_OUT);
            HttpResponse httpResponse = execute(uc, encoding);
            // The status from execute replaces the preset 200, including 4xx and 5xx codes.
            getResponse.setCode(httpResponse.getCode());
            getResponse.setResponse(httpResponse.getResponse());
            return getResponse;
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 发送get请求.
     * 默认的数据编码为:UTF-8
     *
     * @param requestUrl 请求路径
     * @param params     请求参数
     * @return GetResponse 响应对象
     */
    public static GetResponse get(String requestUrl, Map<String, Object> params) {
        return get(requestUrl, params, DEFAULT_ENCODING);
    }


    /**
     * 发送post请求.
     * Type : multipart/file
     * 值为File的参数作为文件发送, 其余参数作为文本发送.
     *
     * @param url
     *            the url 请求路径
     * @param params
     *            the params 请求参数
     * @param encoding
     *            the encoding 请求的编码可传DEFAULT_ENCODING
     * @return PostResponse 响应对象
     */
    @Deprecated
    public static PostResponse multipartPost(String url,
                                             Map<String, Object> params, String encoding) {
        PostResponse pos = postResponse();
        // The boundary is "----" plus the current time in milliseconds. It is sent in the
        // Content-Type header and separates the parts below.
        String boundary = "----" + System.currentTimeMillis();
        try {
            HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
            huc.setRequestMethod("POST");
            huc.setDoOutput(true);
            huc.setDoInput(true);
            huc.setRequestProperty("Accept-Charset", encoding);
            huc.setConnectTimeout(DEFAULT_TIME_OUT);
            huc.setRequestProperty("Content-Type", DEFAULT_MULTIPART_FORM_TYPE + "; boundary=" + boundary);
            OutputStream os = huc.getOutputStream();
            // params must not be null. Each entry becomes one part: a "--boundary" line and a
            // Content-Disposition naming the key. A File value adds its filename, an octet-stream
            // type and its whole content read into memory; any other value is written in its
            // string form. Every part ends with CRLF.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    os.write((head + "; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(encoding));
                    os.write(Files.readAllBytes(file.toPath()));
                } else {
                    os.write((head + "\r\n\r\n" + param.getValue()).getBytes(encoding));
                }
                os.write("\r\n".getBytes(encoding));
            }
            // The closing delimiter, the boundary with two dashes on each side, ends the multipart
            // body.
            os.write(("--" + boundary + "--\r\n").getBytes(encoding));
            os.flush();
            HttpResponse httpResponse = execute(huc, encoding);
            pos.setCode(httpResponse.getCode());
            pos.setResponse(httpResponse.getResponse());
            return pos;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public static PostResponse multipartPost(String url,
                                             Map<String, Object> params) {
        return multipartPost(url, params, DEFAULT_ENCODING);
    }

    /**
     * 将map参数转为string字符
     * 转换为 例如：{id:12,name:"wd",json:{'length':2}}
     * 处理为 id=12&name=wd&json=%7B%27length%27%3A2%7D (值按encoding做URL编码)
     *
     * @param params   the params 参数记录列表
     * @param encoding 参数值的编码
     * @return the string
     */
    public static String convertQueryString(Map<String, Object> params, String encoding)
            throws UnsupportedEncodingException {
        // A null or empty map gives "", which get treats as no query string.
        if (params == null || params.isEmpty()) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (@SuppressWarnings("rawtypes")
                    Iterator iterator = params.keySet().iterator(); iterator.hasNext(); ) {
                // Keys are cast to String and appended unchanged; only the values are URL-encoded
                // with the given encoding.
                String key = (String) iterator.next();
                String value = null;
                // Entries with null values are skipped entirely.
                if (params.get(key) != null) {
                    // An array value repeats the key for each element, so tags=["a","b"] gives
                    // tags=a&tags=b.
                    if (params.get(key).getClass().isArray()) {
                        Object[] arr = (Object[]) params.get(key);
                        for (Object o : arr) {
                            sb.append(key + "=" + URLEncoder.encode(String.valueOf(o), encoding) + "&");
                        }
                    } else {
                        value = params.get(key).toString();
                        sb.append(key + "=" + URLEncoder.encode(value, encoding) + "&");
                    }
                }
            }
            // Every pair ends with '&', and the last one is cut off. If all values were null, the
            // buffer is empty and the check keeps substring from running on an empty string.
            String str = sb.toString();
            if (StringUtils.isNotEmpty(str)) {
                str = str.substring(0, str.length() - 1);
            }
            return str;
        }
    }


    /**
     * 新的请求方式.
     *
     * @param requestUrl  请求路径
     * @param contentType 内容的类型
     * @param data        发送的数据
     * @param encoding    编码格式
     * @param loadHandler 回调处理
     */
    public static void postData(String requestUrl, String contentType, String data, String encoding, HttpLoad
            loadHandler) {
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false); //不使用缓存
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept-Charset", encoding);
            connection.setConnectTimeout(DEFAULT_TIME_OUT);
            // The charset is appended to the given type, for example
            // "application/json;charset=UTF-8".
            connection.setRequestProperty("Content-Type", contentType + ";charset=" + encoding);
            // Unlike post, load runs here before the body is written and receives the raw data
            // under the key "data".
            if (loadHandler != null) {
                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("data", data);
                loadHandler.load(requestParams);
            }
            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream(), encoding);
            osw.write(data);
            osw.flush();
            // The response exists only inside this method and reaches the caller through success;
            // without a loadHandler it is discarded.
            HttpResponse httpResponse = execute(connection, encoding);
            PostResponse postResponse = new PostResponse();
            postResponse.setCode(httpResponse.getCode());
            postResponse.setResponse(httpResponse.getResponse());
            if (loadHandler != null) {
                loadHandler.success(postResponse);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Post json data.
     *
     * @param requestUrl  the request url
     * @param jsonData    the json data
     * @param loadHandler the load handler
     */
    public static void postJsonData(final String requestUrl, String jsonData, final HttpLoad loadHandler) {
        // Runs postData on a new thread with UTF-8 and the JSON content type, sending what
        // JsonUtils.formatJsonString returns for jsonData; results arrive only through
        // loadHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                postData(requestUrl, ContentType.APPLICATION_JSON, JsonUtils.formatJsonString(jsonData), DEFAULT_ENCODING,
                        loadHandler);
            }
        };
        thread.start();
    }

    /**
     * 用新线程发送json数据，不需要传入回调处理
     *
     * @param requestUrl 请求的地址
     * @param jsonData   json 数据
     */
    public static void postJsonData(final String requestUrl, String jsonData) {
        // Works like the variant above, but with a built-in handler that only prints to standard
        // output, so the response content is not kept anywhere.
        Thread thread = new Thread() {
            @Override
            public void run() {
                postData(requestUrl, ContentType.APPLICATION_JSON, JsonUtils.formatJsonString(jsonData), DEFAULT_ENCODING,
                        new HttpLoad() {
                            @Override
                            public void success(HttpResponse httpResponse) {
                                System.out.println("loading success.");
                            }

                            @Override
                            public void load(Map<String, Object> requestParams) {
                                System.out.println("loading ...");
                            }
                        });
            }
        };
        thread.start();
    }
}
