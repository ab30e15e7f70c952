/*
 * Hides the activity's progress bar once the web view reports that a page has finished loading,
 * after the default handling has run.
 */
package base

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity

class AppWebViewClient(val activity: WebViewActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        activity.progressBar.visibility = View.GONE
    }
}
