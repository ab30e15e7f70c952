// Stand-in for Algolia Search: a pending request that can be cancelled.
package com.algolia.search.saas;

public interface Request {
    void cancel();
}
