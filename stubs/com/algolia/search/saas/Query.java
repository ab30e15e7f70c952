// Stand-in for Algolia Search: search parameters (the query text).
package com.algolia.search.saas;

public class Query {
    private String query;

    public Query setQuery(String query) {
        this.query = query;
        return this;
    }

    public String getQuery() {
        return query;
    }
}
