package betting

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

/** Posted after the promotion banner is shown: its link view opens the promotion URL. */
class LinkBannerRunnable(
    val linkView: View,
    val activity: BettingActivity,
    val url: String,
    val content: RelativeLayout,
    val bannerCard: View,
    val dialogBanner: View
) : Runnable {
    override fun run() {
        // Each run replaces any earlier click listener on linkView.
        linkView.setOnClickListener { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
}
