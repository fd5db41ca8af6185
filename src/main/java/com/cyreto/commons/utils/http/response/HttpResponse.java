/*
 * Holds an HTTP reply's status code and body as a mutable bean; the GET and POST reply types
 * extend it without adding fields.
 */
package com.cyreto.commons.utils.http.response;

/**
 * Description: HttpResponse <br>
 * http请求的响应: 状态码和响应内容
 */
public class HttpResponse {

    private int code;

    private String response;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
