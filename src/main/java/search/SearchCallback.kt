/*
 * Receives Retrofit search replies for the shop list screen and hands results or errors to that
 * activity on the UI thread.
 */
package search

import android.widget.Toast
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import logging.AppLogger
import response.SearchResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchCallback(val activity: ListOfLotteryActivity) : Callback<SearchResponse> {
    override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
        // Any missing level (body, either hits, or source) is dropped, so an error response with
        // no body shows an empty list.
        val results = response.body()?.hits?.hits?.mapNotNull { it.source } ?: emptyList()
        activity.runOnUiThread { activity.showResults(results) }
    }

    override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
        // The failure is wrapped with a message that keeps t as its cause; the UI is then updated
        // and a toast shown.
        AppLogger.error(Exception("Elastic search failed", t))
        activity.runOnUiThread {
            activity.updateSearchState(true)
            Toast.makeText(activity, activity.getString(R.string.search_error), Toast.LENGTH_SHORT).show()
        }
    }
}
