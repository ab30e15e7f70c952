/*
 * Retrofit interface that POSTs a search request body to the _search path relative to the base
 * URL.
 */
package api

import request.SearchRequest
import response.SearchResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ElasticApi {
    @POST("_search")
    fun search(@Body request: SearchRequest): Call<SearchResponse>
}
