// Stand-in for the Kalle HTTP client: a small replacement written for this project from its callers.
package com.yanzhenjie.kalle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key-value request params, in the order they were added.
 */
public class Params {

    private final Map<String, String> values;

    private Params(Map<String, String> values) {
        this.values = values;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Map<String, String> toMap() {
        return values;
    }

    public static class Builder {

        private final Map<String, String> values = new LinkedHashMap<>();

        /**
         * Adds a param; the value is sent as its String.valueOf text.
         */
        public Builder add(String key, Object value) {
            values.put(key, String.valueOf(value));
            return this;
        }

        public Params build() {
            return new Params(new LinkedHashMap<>(values));
        }
    }
}
