/*
 * Wraps a successful reply body and parses it with org.json only when asked; if the body is not a
 * JSON object, asJSONObject throws a SystemException whose message includes the body.
 */
package com.cyreto.yige.http.internet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a successful HttpClient reply.
 */
public class Response {

    private String body;

    public Response(String body) {
        this.body = body;
    }

    public JSONObject asJSONObject() throws SystemException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new SystemException("reply is no JSON object: " + body, e);
        }
    }
}
