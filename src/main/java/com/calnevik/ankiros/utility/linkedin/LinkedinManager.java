/*
 * Turns an array of name–value pairs into a map from each header name to its values.
 */
package com.calnevik.ankiros.utility.linkedin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request headers for the fair's web API calls.
 */
public class LinkedinManager {

    /** One header: its name and value. */
    public static class KV {
        public final String key;
        public final String value;

        public KV(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** The headers as name → values; a name given twice keeps both values. */
    public static Map<String, List<String>> generateHeaders(KV[] kvs) {
        // LinkedHashMap keeps names in first-seen order: (A,1),(B,2),(A,3) gives {A=[1,3], B=[2]}.
        // Names are compared exactly, so "Accept" and "accept" stay separate.
        Map<String, List<String>> headers = new LinkedHashMap<>();
        for (KV kv : kvs) {
            if (!headers.containsKey(kv.key)) {
                headers.put(kv.key, new ArrayList<String>());
            }
            headers.get(kv.key).add(kv.value);
        }
        return headers;
    }
}
