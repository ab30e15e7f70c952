/*
 * Robolectric tests of the widget setup screen and of the ad code the screens share: banner size
 * from ad_size_type, waiting for ads to be ready, and native ads gated by ads_native_enabled.
 * config sets one remote config default and idles so a screen built after it reads the value.
 * Banner checks read the children of ads_container, and polls are counted through Crashlytics log
 * lines containing Retrying.
 */
package br.com.obteto.android.Loteria

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.notifications.AdMobListener
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.AboutActivity
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetAndAdsTest {
    private val app get() = LoteriaApplication.instance

    private fun config(key: String, value: Any) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(key to value)); idle()
    }

    private fun ads(a: Activity) = a.findViewById<ViewGroup>(R.id.ads_container)

    /**
     * Returns the controller unstarted, so each test picks its lifecycle steps.
     */
    private fun about() = Robolectric.buildActivity(AboutActivity::class.java)

    private fun pollLogs() = FirebaseCrashlytics.getInstance().logs.count { it.contains("Retrying") }

    @Test
    fun widgetSaveStoresPrefixUpdatesWidgetAndReturnsOk() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val id = manager.createWidget(LotWidget::class.java, R.layout.widget_layout)
        val screen = Robolectric.buildActivity(WidgetPreference::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        // Before saving the result is RESULT_CANCELED, which under Android's widget rules means
        // leaving without saving does not add the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        screen.findViewById<EditText>(R.id.et_widget_text).setText("Bolão")
        screen.findViewById<View>(R.id.btn_widget_save).performClick()
        assertEquals("Bolão", app.getSharedPreferences("br.com.obteto.android.Loteria", 0).getString("prefix_$id", null))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals(id, result.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals(Uri.parse("loteria://widget/id/$id"), result.data)
        assertTrue(screen.isFinishing)
        val text = manager.getViewFor(id).findViewById<TextView>(R.id.widget_text)
        assertEquals("Bolão", text.text.toString())
        // Tapping the widget text must open the splash with fromWidget true.
        text.performClick()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra("fromWidget", false))
    }

    @Test
    fun bannerReachesItsContainerOnceWithTheSizeTypesSize() {
        for (type in listOf("CUSTOM", "BANNER", "ADAPTIVE")) {
            config("ad_size_type", type)
            val a = about().setup().get()
            idle(100)
            // CUSTOM is 320x100 dp and BANNER 320x50; ADAPTIVE takes full width (-1) and 15% of
            // screen height kept within 50..90 dp, so a 400 dp high screen would give 60.
            val want = when (type) {
                "CUSTOM" -> AdSize(320, 100)
                "BANNER" -> AdSize.BANNER
                else -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(a, -1)
            }
            // loadAds comes on top of the request the screen made while starting, and exactly one
            // child must remain, so repeated requests do not stack banners.
            a.loadAds(R.string.banner_6e, false)
            assertEquals(type, 1, ads(a).childCount)
            val view = ads(a).getChildAt(0) as BaseAdView
            assertEquals(type, listOf(want.width, want.height), listOf(view.adSize.width, view.adSize.height))
            assertEquals(a.getString(R.string.banner_6e), view.adUnitId)
            assertTrue(view.adListener is AdMobListener && a.adMobUtil.isAdLoaded)
            assertEquals(View.VISIBLE, ads(a).visibility)
        }
    }

    @Test
    fun pollingLoadsAtOnceWhenReadyRetriesInOneChainAndStopsOnPause() {
        // Ready: the banner loads at once, no polling.
        app.isAdsInitialized = true
        assertEquals(1, ads(about().setup().get()).childCount)

        // Not ready when the screen starts (onStart asks for the banner): polls every 100 ms.
        fun polling(): ActivityController<AboutActivity> {
            // idle() runs work posted during create before the flag is cleared, so start() is the
            // first step that sees ads not ready.
            val c = about().create()
            idle()
            app.isAdsInitialized = false
            return c.start()
        }
        var c = polling()
        c.get().showBannerAd(R.string.banner_6e) // ignored: one chain per screen
        val before = pollLogs()
        idle(1000)
        assertEquals(0, ads(c.get()).childCount)
        // 1000 ms at one poll per 100 ms gives 10 Retrying lines; a second chain from the extra
        // request would double that.
        assertEquals(10, pollLogs() - before)
        app.isAdsInitialized = true
        // Once ready, the next 100 ms poll attaches the banner.
        idle(100)
        assertEquals(1, ads(c.get()).childCount)

        // onPause ends the chain.
        c = polling().resume().pause()
        app.isAdsInitialized = true
        idle(200)
        assertEquals(0, ads(c.get()).childCount)
        c.stop().start() // the next start asks again
        assertEquals(1, ads(c.get()).childCount)
    }

    @Test
    fun nativeAdLoadsWhereAllowedElseItsContainerAndHeaderHide() {
        for (allowed in listOf(true, false)) {
            config("ads_native_enabled", allowed)
            val a = Robolectric.buildActivity(LoteriaActivity::class.java).setup().get()
            // idle() lets the posted native ad arrive; when allowed its headline is the loader's
            // fixed text, otherwise the container and adsHeadBack are gone and empty.
            a.loadAds(R.string.banner_big_ad_unit_id, true)
            idle()
            val native = a.findViewById<FrameLayout>(R.id.ads_container_native)
            if (allowed) {
                assertEquals("Anúncio de teste", ((native.getChildAt(0) as NativeAdView).headlineView as TextView).text)
            } else {
                assertEquals(listOf(0, View.GONE, View.GONE),
                    listOf(native.childCount, native.visibility, a.findViewById<View>(R.id.adsHeadBack).visibility))
            }
        }
    }
}
