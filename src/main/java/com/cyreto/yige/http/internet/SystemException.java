package com.cyreto.yige.http.internet;

/**
 * A request of HttpClient that failed, or a reply that could not be read.
 */
public class SystemException extends Exception {

    public SystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
