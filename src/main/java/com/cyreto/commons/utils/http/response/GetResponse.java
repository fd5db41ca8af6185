package com.cyreto.commons.utils.http.response;

/**
 * Description: GetResponse <br>
 * get请求的响应
 */
public class GetResponse extends HttpResponse {
}
