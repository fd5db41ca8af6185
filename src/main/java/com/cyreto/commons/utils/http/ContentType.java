package com.cyreto.commons.utils.http;

/**
 * Description: ContentType <br>
 */

public class ContentType {

    /**
     * Json数据的编码.
     */
    public static final String APPLICATION_JSON = "application/json";
}
