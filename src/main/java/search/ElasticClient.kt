package search

import common.RemoteConfigUtil
import retrofit2.Retrofit

/** Elasticsearch access of the shop list; api is built on the first search. */
class ElasticClient(var remoteConfigUtil: RemoteConfigUtil) {
    /**
     * Check for null before use.
     */
    var api: Retrofit? = null
}
