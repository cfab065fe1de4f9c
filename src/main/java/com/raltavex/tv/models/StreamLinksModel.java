package com.raltavex.tv.models;

import java.util.Map;

/**
 * One stream of a channel: its URL, the token that completes it and the request headers the
 * stream's server expects.
 */
public class StreamLinksModel {
    /**
     * There is no constructor or setter; the fields are filled from the JSON keys of the same
     * names.
     */
    String name;
    String url;
    /**
     * Appended straight to url when non-null; a null token means url is used alone.
     */
    String token;
    int priority;
    /**
     * May be null; the player then receives an empty headers array.
     */
    Map<String, String> headers;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "StreamLinksModel{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", token='" + token + '\'' +
                ", priority=" + priority +
                ", headers=" + headers +
                '}';
    }
}
