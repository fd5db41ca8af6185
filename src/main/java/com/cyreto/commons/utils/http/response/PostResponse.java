package com.cyreto.commons.utils.http.response;

/**
 * Description: PostResponse <br>
 * post请求的响应
 */
public class PostResponse extends HttpResponse {
}
