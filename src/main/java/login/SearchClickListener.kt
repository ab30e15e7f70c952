/*
 * Handles clicks on the lottery list screen and branches on action. A value of 0 closes the list,
 * opening LoteriaActivity first when LotteryRules allows it for the launch source. Every other
 * value runs a name search. That search requires a network connection and a non-empty term not
 * already among GameSummary.selectedGames. It then goes either to Algolia or to an Elastic
 * endpoint, which Retrofit builds lazily and caches on the activity's elasticClient. Results
 * arrive asynchronously, to TaskSuccessAdapter or to SearchCallback, so this method only starts
 * the request.
 */
package login

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import api.ElasticApi
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import com.algolia.search.saas.Client
import com.algolia.search.saas.Query
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import common.RemoteConfigFactory
import data.GameSummary
import elastic.AuthInterceptor
import app.tasks.TaskSuccessAdapter
import logging.ErrorLogger
import logging.logger
import network.NetworkUtils
import okhttp3.OkHttpClient
import query.MultiMatchQuery
import query.SearchQuery
import request.SearchRequest
import response.SearchResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import rules.LotteryRules
import search.SearchCallback
import helpers.DialogHelper
import util.BetCounter

class SearchClickListener(
    private val activity: ListOfLotteryActivity,
    private val action: Int
) : (View)->Unit {

    override fun invoke(view: View) {
        when (action) {
            0 -> {
                // finish runs whether or not LoteriaActivity was started, so a blocked launch
                // source simply closes this screen.
                if (LotteryRules.canOpenGames(activity.launchSource)) {
                    activity.startActivity(
                        Intent(
                            activity,
                            LoteriaActivity::class.java
                        )
                    )
                }
                activity.finish()
            }
            else -> {
                if (NetworkUtils.isConnected(activity)) {
                    val searchField = activity.findViewById<AppCompatEditText>(R.id.et_search)
                    var term = searchField.text.toString()
                    // Only an empty string fails this check. A term made of spaces passes and is
                    // searched as typed.
                    val isInvalid = term.isEmpty()
                    if (isInvalid) {
                        activity.updateSearchState(true)
                        searchField.error = activity.getString(R.string.enter_lottery_name)
                    } else {
                        // A non-null result from BetCounter.find for the term is treated as a
                        // duplicate. It is reported in the else branch below instead of being
                        // searched.
                        val isValid =
                            BetCounter.find(GameSummary.selectedGames, term) == null
                        if (isValid) {
                            // The flag is read on every click. The Algolia client and index are
                            // created anew each time, while the Elastic path reuses its cached
                            // Retrofit instance.
                            val useAlgolia = activity.getRemoteConfigUtil().getConfig().getBoolean("use_algolia")
                            if (useAlgolia) {
                                val searchKey = activity.getRemoteConfigUtil()
                                    .getString("algolia_seach_key")
                                val index = activity.getRemoteConfigUtil()
                                    .getString("algolia_index_name")
                                val appId = activity.getRemoteConfigUtil()
                                    .getString("algolia_app_id")
                                val userId = FirebaseAuth.getInstance().uid
                                val algoliaClient = Client(appId, searchKey)
                                // A null user id removes the header
                                algoliaClient.setHeader("X-Algolia-UserToken", userId)

                                val algoliaIndex = algoliaClient.initIndex(index)

                                // The raw term is the query text. searchAsync returns without
                                // waiting, and the response is delivered to TaskSuccessAdapter.
                                val query: Query = Query().setQuery(term)
                                algoliaIndex.searchAsync(
                                    query,
                                    TaskSuccessAdapter(activity, 13)
                                )
                            } else {
                                // Retrofit is built only while api is null. Once it is set, later
                                // clicks go straight to building the request.
                                if (activity.elasticClient.value.api == null) {
                                    try {
                                        val application = LoteriaApplication.getInstance()
                                        // A fresh remote config util is created and stored on
                                        // elasticClient before the user, password and base URL are
                                        // read from it.
                                        activity.elasticClient.value.remoteConfigUtil =
                                            RemoteConfigFactory(application, true).create()
                                        LoteriaApplication.getInstance()
                                        val remoteConfig = activity.elasticClient.value.remoteConfigUtil
                                        val user =
                                            remoteConfig.getString("elasticu")
                                        val password: String =
                                            remoteConfig.getString("elasticp")
                                        val baseUrl: String =
                                            remoteConfig.getString("elasticurl")
                                        val client = OkHttpClient.Builder()
                                        // The interceptor receives the user and password read
                                        // above. It is added to the OkHttp client used for every
                                        // Elastic call made through this Retrofit instance.
                                        client.addInterceptor(AuthInterceptor(user, password))
                                        val networkApiClient: OkHttpClient = client.build()
                                        // LOWER_CASE_WITH_UNDERSCORES maps camelCase property
                                        // names to underscore names in the request and response
                                        // JSON. For example, a property named multiMatch is read
                                        // and written as multi_match.
                                        val gson: Gson = GsonBuilder()
                                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                            .create()
                                        val gsonFactory = GsonConverterFactory.create(gson)
                                        val retrofitBuilder = Retrofit.Builder()
                                        // Retrofit's baseUrl throws when the string is not a valid
                                        // HTTP URL, or when it has a path that does not end in a
                                        // slash. That exception is caught below before api is
                                        // assigned.
                                        retrofitBuilder.baseUrl(baseUrl)
                                        retrofitBuilder.client(networkApiClient)
                                        retrofitBuilder.addConverterFactory(gsonFactory)
                                        activity.elasticClient.value.api =
                                            retrofitBuilder.build()
                                    } catch (e: Throwable) {
                                        ErrorLogger.log(
                                            "Erro ao carregar retroficelastic",
                                            e,
                                            logger
                                        )
                                        // An exception before the assignment leaves api null. The
                                        // error is logged, and the next click tries the setup
                                        // again.
                                    }
                                }
                                // If setup failed, api is null, so restClient and call are null
                                // too. The safe calls then make the click do nothing beyond the
                                // logged error.
                                val restClient =
                                    activity.elasticClient.value.api?.create(ElasticApi::class.java)
                                // The term is matched against the nome.autocomplete field and
                                // wrapped as the query of the request body.
                                val mapIndex = MultiMatchQuery(
                                    arrayOf("nome.autocomplete"), term
                                )
                                val queryObj = SearchQuery(mapIndex)
                                val elasticRequest: SearchRequest = SearchRequest(queryObj)
                                val call: Call<SearchResponse>? = restClient?.search(elasticRequest)
                                // enqueue sends the request in the background and reports the
                                // response or failure to SearchCallback.
                                call?.enqueue(SearchCallback(activity))
                            }
                        } else {
                            // updateSearchState(true) is called on both input errors, the empty
                            // term and the duplicate, before the message is shown.
                            activity.updateSearchState(true)
                            DialogHelper.showToast(
                                activity,
                                activity.getString(R.string.already_selected),
                                0
                            )
                            searchField.error = activity.getString(R.string.already_selected_user_error)
                        }
                    }
                } else {
                    // Without a connection, only a toast appears. The term is not read, and the
                    // search state and field error are left unchanged.
                    DialogHelper.showToast(
                        activity,
                        activity.getString(R.string.no_network_lotteries),
                        0
                    )
                }
            }
        }
    }

}
