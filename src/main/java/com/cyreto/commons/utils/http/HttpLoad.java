package com.cyreto.commons.utils.http;

import com.cyreto.commons.utils.http.response.HttpResponse;

import java.util.Map;

/**
 * Description: HttpLoad <br>
 * 在访问http资源时候的加载和结束监听. <br>
 */

public interface HttpLoad {

    /**
     * 抛出请求的参数对象列表.
     *
     * @param requestParams 请求参数列
     */
    void load(Map<String, Object> requestParams);

    /**
     * 请求完成处理(4xx、5xx也在此, 见其状态码)
     *
     * @param httpResponse 响应对象, 带状态码
     */
    void success(HttpResponse httpResponse);
}
