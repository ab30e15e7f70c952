package app.ui.actions

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import logging.logger

/**
 * Failure path of the banner load. It ends in the same showSavedRandomLottery call used when no lottery was
 * found.
 */
class BannerErrorCoroutine(
    private val error: Exception,
    private val activity: LoteriaActivity,
    private val bannerLayout: FrameLayout,
    private val contentLayout: RelativeLayout,
    private val nameView: AppCompatTextView,
    private val button: ImageButton,
    private val progressBar: ProgressBar
) {
    // Runs on the main thread when loading the random lottery failed
    operator fun invoke() {
        // The original exception is kept as the cause, so its stack trace reaches the log.
        logger.logException(Exception("Erro ao carregar lotérica aleatória para o banner", error))
        activity.showSavedRandomLottery(bannerLayout, contentLayout, nameView, button, progressBar)
    }
}
