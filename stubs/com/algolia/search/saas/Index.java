// Stand-in for Algolia Search: an in-memory index shared per (application, index name); prefix word search.
package com.algolia.search.saas;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class Index {
    /**
     * Records live in this static in-memory map, shared by every Index with the same application
     * ID and index name, not on Algolia's servers.
     */
    private static final Map<String, List<JSONObject>> INDICES = new HashMap<>();
    private static final int HITS_PER_PAGE = 20;

    private final List<JSONObject> records;

    Index(String key) {
        synchronized (INDICES) {
            records = INDICES.computeIfAbsent(key, k -> new ArrayList<>());
        }
    }

    /** Adds (or replaces, by objectID) a record; returns {"objectID": id}. */
    public JSONObject addObject(JSONObject object) {
        try {
            JSONObject record = new JSONObject(object.toString());
            String id = record.optString("objectID", UUID.randomUUID().toString());
            record.put("objectID", id);
            synchronized (records) {
                records.removeIf(r -> id.equals(r.optString("objectID")));
                records.add(record);
            }
            return new JSONObject().put("objectID", id);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Result on the main looper: {"hits":[...],"nbHits":n,"query":q} (first 20 hits). */
    public Request searchAsync(Query query, CompletionHandler handler) {
        AtomicBoolean cancelled = new AtomicBoolean();
        String text = query.getQuery() == null ? "" : query.getQuery();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled.get()) return;
            JSONObject content;
            try {
                content = search(text);
            } catch (JSONException e) {
                handler.requestCompleted(null, new AlgoliaException(e.getMessage()));
                return;
            }
            handler.requestCompleted(content, null);
        });
        return () -> cancelled.set(true);
    }

    private JSONObject search(String text) throws JSONException {
        List<String> wanted = words(text);
        JSONArray hits = new JSONArray();
        int count = 0;
        synchronized (records) {
            for (JSONObject record : records) {
                List<String> have = new ArrayList<>();
                for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("objectID") && record.opt(key) instanceof String) have.addAll(words(record.getString(key)));
                }
                // A record matches only if each query word prefixes some word of its string
                // fields; Algolia itself also tolerates typos and ranks hits, while here hits keep
                // insertion order.
                if (wanted.stream().allMatch(w -> have.stream().anyMatch(h -> h.startsWith(w)))) {
                    if (count++ < HITS_PER_PAGE) hits.put(new JSONObject(record.toString()));
                }
            }
        }
        return new JSONObject().put("hits", hits).put("nbHits", count).put("query", text);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        return words;
    }
}
