/*
 * Applies a fetched lottery to the banner views on the main thread. When a lottery is present, it
 * fills the three shared refs, saves the code and name in the UserPreference file, and shows the
 * banner only if BaseActivity.buildBolaoUrl produced a non-blank URL. A null lottery defers to the
 * activity's saved-lottery path instead.
 */
package app.ui.actions

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import kotlin.jvm.internal.Ref
import model.LotteryInfo
import model.LotteryNames

class LoadRandomBannerCoroutine(
    private val lottery: LotteryInfo?,
    private val activity: LoteriaActivity,
    private val bannerLayout: FrameLayout,
    private val contentLayout: RelativeLayout,
    private val nameView: AppCompatTextView,
    private val button: ImageButton,
    private val progressBar: ProgressBar,
    private val codeRef: Ref.ObjectRef<String>,
    private val nameRef: Ref.ObjectRef<String>,
    private val urlRef: Ref.ObjectRef<String>
) {
    // Runs on the main thread with the lottery fetched for the banner (null when none was found)
    operator fun invoke() {
        // With no lottery the banner goes back through showSavedRandomLottery and no refs or preferences
        // change.
        if (lottery == null) {
            activity.showSavedRandomLottery(bannerLayout, contentLayout, nameView, button, progressBar)
            return
        }

        codeRef.element = lottery.codigo
        nameRef.element = LotteryNames.getCaixaName(lottery)
        // The URL is derived from the code stored just above, so codeRef must be set first.
        urlRef.element = BaseActivity.buildBolaoUrl(codeRef.element)

        // Both values are written with apply, which persists asynchronously. They are saved even
        // when the banner ends up hidden below.
        activity.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
            .edit().putString("lastRandomLotteryCode", codeRef.element).apply()
        activity.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
            .edit().putString("lastRandomLotteryName", nameRef.element).apply()

        // A blank URL, whether empty or only spaces, hides the whole banner frame. The progress
        // bar and content layout are left as they were.
        if (urlRef.element.isBlank()) {
            bannerLayout.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
            nameView.text = nameRef.element
            // The name text is set before setupBanner runs, and both happen only once the content
            // layout is visible.
            activity.setupBanner(contentLayout, button, urlRef.element)
        }
    }
}
