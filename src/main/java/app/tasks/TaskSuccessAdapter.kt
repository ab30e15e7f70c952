/*
 * One adapter class plays three roles, each with its own target type. As a task listener it
 * forwards the result to a function. As an Algolia handler it turns search hits into LotteryInfo
 * rows for the shop list. As a continuation it links the signed-in user to a credential.
 */
package app.tasks

import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import com.algolia.search.saas.AlgoliaException
import com.algolia.search.saas.CompletionHandler
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import model.LotteryInfo
import org.json.JSONObject

/** Adapter of app callbacks to task listeners (4-7, 14), the Algolia search (13) and credential linking (12). */
class TaskSuccessAdapter(val target: Any?, val kind: Int) : OnSuccessListener<Any?>, CompletionHandler,
    Continuation<AuthResult, Task<AuthResult>> {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as (Any?) -> Any?)(result)
    }

    override fun requestCompleted(content: JSONObject?, error: AlgoliaException?) {
        val activity = target as ListOfLotteryActivity
        // With no content or any error, it calls updateSearchState(true) and returns before any
        // results are shown.
        if (content == null || error != null) {
            activity.updateSearchState(true)
            return
        }
        val hits = content.getJSONArray("hits")
        val results = (0 until hits.length()).map { i ->
            val hit = hits.getJSONObject(i)
            // A missing codigo becomes an empty string through optString; a null or missing name,
            // nomeFantasia or status becomes null.
            LotteryInfo(
                hit.optString("codigo"),
                if (hit.isNull("nome")) null else hit.getString("nome"),
                if (hit.isNull("nomeFantasia")) null else hit.getString("nomeFantasia"),
                if (hit.isNull("status")) null else hit.getInt("status")
            )
        }
        activity.showResults(results)
    }

    /**
     * task.result throws if the previous task failed, and the !! throws if it produced no user.
     */
    override fun then(task: Task<AuthResult>): Task<AuthResult> =
        task.result!!.user!!.linkWithCredential(target as AuthCredential)
}
