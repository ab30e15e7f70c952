// Stand-in for Algolia Search (Android client v3): an API client of one application.
package com.algolia.search.saas;

import java.util.HashMap;
import java.util.Map;

public class Client {
    private final String applicationID;
    private final Map<String, String> headers = new HashMap<>();

    /**
     * The key is ignored here; the real client sends it with each request.
     */
    public Client(String applicationID, String apiKey) {
        this.applicationID = applicationID;
    }

    /** Sets a header sent with every request; a null value removes it. */
    public void setHeader(String name, String value) {
        if (value == null) headers.remove(name);
        else headers.put(name, value);
    }

    public Index initIndex(String indexName) {
        return new Index(applicationID + "/" + indexName);
    }
}
