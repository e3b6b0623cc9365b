// Stand-in for the Kalle HTTP client: a small replacement written for this project from its callers.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleBodyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point: starts GET and POST requests and keeps the headers sent with every request.
 */
public final class Kalle {

    private static final Map<String, String> GLOBAL_HEADERS = new HashMap<>();

    private Kalle() {
    }

    /**
     * A GET request; its params go into the query string.
     */
    public static SimpleBodyRequest.Api get(String url) {
        return new SimpleBodyRequest.Api("GET", url);
    }

    /**
     * A POST request; send a {@link RequestBody} or files with it.
     */
    public static SimpleBodyRequest.Api post(String url) {
        return new SimpleBodyRequest.Api("POST", url);
    }

    /**
     * Sets a header that every later request sends, replacing one of the same name.
     */
    public static synchronized void setGlobalHeader(String name, String value) {
        GLOBAL_HEADERS.put(name, value);
    }

    public static synchronized void removeGlobalHeader(String name) {
        GLOBAL_HEADERS.remove(name);
    }

    /**
     * A copy of the global headers as they are now; a request takes it when it is performed.
     */
    public static synchronized Map<String, String> getGlobalHeaders() {
        return new HashMap<>(GLOBAL_HEADERS);
    }
}
