/*
 * Fetches a random lottery for the banner and hands the outcome to the main thread. A result,
 * including null, goes to LoadRandomBannerCoroutine, and any exception goes to
 * BannerErrorCoroutine. The three refs pass through unchanged so that the success path can write
 * the code, name and URL back to the caller.
 */
package app.ui.actions

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import app.lottery.repository.LotteryRepository

class BannerLoadCoroutine(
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
    suspend operator fun invoke() {
        try {
            // Buscando Lotéricas aleatórias
            val includePrize = activity.getRemoteConfigUtil().getConfig().getBoolean("enable_pb_filter")
            // The enable_pb_filter flag from remote config is passed to the repository as
            // includePrize.
            val randomLottery = LotteryRepository().getRandomLottery(includePrize)

            withContext(Dispatchers.Main) {
                LoadRandomBannerCoroutine(randomLottery, activity, bannerLayout, contentLayout, nameView, button, progressBar, codeRef, nameRef, urlRef).invoke()
            }
        } catch (exception: Exception) {
            // This also catches exceptions thrown inside the success block on Main. In that case
            // the error path can run after the banner views were partly updated.
            withContext(Dispatchers.Main) {
                BannerErrorCoroutine(exception, activity, bannerLayout, contentLayout, nameView, button, progressBar).invoke()
            }
        }
    }
}
