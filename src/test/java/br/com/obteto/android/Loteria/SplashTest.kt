/*
 * Robolectric tests of the launch screen: the logo fade, ad setup gated by remote config and the
 * adsDisabled flag, the store link chosen from the installer and saved in DvPref, the root check,
 * and routing to a game screen or the games list. A synchronous WorkManager is installed before
 * each test and removed after. The store-link lookup runs in a coroutine, so tests wait through
 * storeLinkDone for each splash they opened.
 */
package br.com.obteto.android.Loteria

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.work.impl.WorkManagerImpl
import app.base.StoreLinkResolver
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.results.DiaDeSorteActivity
import br.com.obteto.android.Loteria.ui.activity.results.MegaSenaActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app get() = LoteriaApplication.instance
    private val dv get() = app.getSharedPreferences("DvPref", 0)

    @Before fun setUp() = installSyncWorkManager()

    /**
     * Clearing the delegate keeps the next test from reusing this test's WorkManager.
     */
    @After fun tearDown() = WorkManagerImpl.setDelegate(null)

    private fun splash(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    // Each splash's store-link coroutine logs "navMenu" once it has looked the installer up.
    private fun storeLinkDone(splashes: Int = 1) = idleUntil { FirebaseAnalytics.getInstance(app).loggedEvents.count { it.first == "navMenu" } >= splashes }

    @Test
    fun launchFadesLogoSetsUpAdsSavesStoreLinkChecksRootAndOpensGamesList() {
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, "com.android.vending")
        // The lifecycle is driven step by step so the fade is checked after start and the 1800 ms
        // timer is measured from fake time taken before resume; fake time stands still until
        // idled.
        val c = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).create().start()
        val s = c.get()
        val fade = s.findViewById<View>(R.id.logoImageView).animation
        assertTrue(fade is AlphaAnimation && fade.duration == 1500L)
        c.postCreate(null)
        val timerDue = SystemClock.uptimeMillis() + 1800
        c.resume().visible()
        // idleUntil only idles with zero fake time, so this wait for the interstitial and store
        // link does not move the timer.
        idleUntil { InterstitialAd.wasShownIn(s) && app.config.storeLink != null }
        assertTrue(app.isAdsInitialized)
        val link = app.getString(R.string.com_error)
        assertEquals(link, app.config.storeLink)
        assertEquals(link, dv.getString("prefStore", null))
        assertTrue(app.getSharedPreferences("UserPreference", 0).contains("rooted"))
        // Timer trace: the looper goes to 1 ms before due and nothing has started; 1 ms more
        // starts the games list and finishes the splash.
        idle(timerDue - 1 - SystemClock.uptimeMillis())
        assertNull(shadowOf(s).nextStartedActivity)
        idle(1)
        assertEquals(LoteriaActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
        assertTrue(s.isFinishing)
    }

    @Test
    fun adsAreNotSetUpWhenTurnedOffOrDisabledByTheApp() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("ads_banner_enabled" to false)); idle()
        val off = splash()
        storeLinkDone()
        assertFalse(InterstitialAd.wasShownIn(off) || app.isAdsInitialized)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("ads_banner_enabled" to true)); idle()
        // Remote config allows ads again, yet adsDisabled alone must keep them from being set up.
        app.adsDisabled = true
        splash()
        // The navMenu count is cumulative, so the second splash is done at 2.
        storeLinkDone(2)
        assertFalse(app.isAdsInitialized)
    }

    @Test
    fun storeLinkFollowsInstallerReusesSavedLinkAndIsClearedOnFailure() {
        val s = splash()
        // Waits for the screen's own lookup so its write cannot land among the direct resolve()
        // calls below.
        storeLinkDone()
        fun resolve(installer: String?): String? {
            shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, installer)
            StoreLinkResolver(s).resolve()
            return app.config.storeLink
        }
        val play = app.getString(R.string.com_error)
        // Each case starts with an empty DvPref; Amazon and Samsung get their own links, Play,
        // Aptoide and Huawei share the Play link, and F-Droid or no installer give null and save
        // nothing.
        mapOf(
            "com.amazon.venezia" to app.getString(R.string.com_link_amazon),
            "com.sec.android.app.samsungapps" to app.getString(R.string.com_link_samsung),
            "com.android.vending" to play, "cm.aptoide.pt" to play, "com.huawei.appmarket" to play,
            "org.fdroid.fdroid" to null, null to null
        ).forEach { (installer, link) ->
            dv.edit().clear().commit()
            assertEquals("$installer", link, resolve(installer))
            assertEquals("$installer", link, dv.getString("prefStore", null))
        }
        // A saved link wins over the installer, which alone would give the Amazon link.
        dv.edit().putString("prefStore", "saved").commit()
        assertEquals("saved", resolve("com.amazon.venezia"))
        // A preference that can't be read is a failure: no link, and the entry is cleared.
        dv.edit().putInt("prefStore", 1).commit()
        assertNull(resolve("com.amazon.venezia"))
        assertFalse(dv.contains("prefStore"))
        assertTrue(FirebaseCrashlytics.getInstance().recordedExceptions.any { it.message == "Error getting store link" })
    }

    @Test
    fun openGameResultOpensTheGameOrTheGamesList() {
        for ((id, screen) in listOf(1 to MegaSenaActivity::class.java, 10 to DiaDeSorteActivity::class.java,
                -1 to LoteriaActivity::class.java, 99 to LoteriaActivity::class.java)) {
            // With a gameId and fromWidget, routing happens during setup with no idle: 1 opens
            // Mega-Sena, 10 Dia de Sorte, -1 and 99 the games list, and 99 also records a
            // not-found exception.
            val s = splash(Intent(app, SplashActivity::class.java).putExtra("gameId", id).putExtra("fromWidget", true))
            assertEquals("$id", screen.name, shadowOf(s).nextStartedActivity.component!!.className)
            assertTrue(s.isFinishing)
        }
        assertTrue(FirebaseCrashlytics.getInstance().recordedExceptions.any { it.message == "Game not found for id 99" })
        storeLinkDone(4)
    }
}
