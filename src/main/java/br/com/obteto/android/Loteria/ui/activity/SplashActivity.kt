/*
 * Runs the launch screen. It sets up ads, resolves the store link and queues a root check worker
 * in the background, fades in the logo, and then routes either to the main screen or to a game's
 * result screen. Ad setup depends on AdSettings and on the application's adsDisabled flag, and the
 * interstitial is shown through onDone. Each navigation method finishes this activity after
 * starting the next one, so the splash does not stay on the back stack.
 */
package br.com.obteto.android.Loteria.ui.activity

import ads.AdController

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType

import base.BaseContentActivity
import app.base.StoreLinkResolver

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.workers.RootCheckWorker

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import games.LotteryGame

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logging.ErrorLogger

import logging.AppLogger

import util.BetCounter

import util.AdSettings

import work.GameLoader

class SplashActivity : BaseContentActivity() {

    /**
     * The call is posted to the main looper, so openMainScreen runs on the UI thread about 1.8
     * seconds later, even when scheduled from another thread.
     */
    override fun scheduleMainScreen() {
        Handler(Looper.getMainLooper()).postDelayed({ openMainScreen() }, 1800L)
    }

    override fun openMainScreen() {
        val intent = Intent(this, LoteriaActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun openGameResult(gameId: Int) {
        // A value of -1 means no specific game was requested.
        if (gameId == -1) {
            openMainScreen()
            return
        }

        val logger = AppLogger
        try {
            val fromWidget = intent.getBooleanExtra("fromWidget", false)
            val fromNotification = intent.getBooleanExtra("fromNotification", false)
            // A widget launch wins when both extras are set. The source is used only in the log
            // line.
            val source = when {
                fromWidget -> "Widget"
                fromNotification -> "Notification"
                else -> "Unknown"
            }

            // Unknown ids are logged as warnings and fall back to the main screen.
            val game = LotteryGame.fromId(gameId)
            if (game != null) {
                logger.info("Opening result activity for game $game from $source")
                val activityClass = BetCounter.resultActivityClass(game)
                startActivity(Intent(this, activityClass))
                finish()
            } else {
                logger.warn(java.lang.Exception("Game not found for id $gameId"))
                openMainScreen()
            }
        } catch (gameEx: ClassNotFoundException) {
            logger.error(java.lang.Exception("Game result activity class not found: $gameId", gameEx))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val logger = AppLogger
        logger.info("AdControl: initializing")

        val adController = AdController(this)

        val onDone: () -> Unit = {
            adController.showInterstitialAd()
        }
        val application = LoteriaApplication.instance

        // There are three cases. If both ad types are off in AdSettings, ad setup is skipped
        // entirely. If ads are allowed and the application has not disabled them, the SDK is
        // initialized in the background. Otherwise onDone runs at once and asks for the
        // interstitial directly.
        if (!AdSettings.isBannerEnabled(this) && !AdSettings.isInterstitialEnabled(this)) {
            logger.info("Ads are disabled")
        } else if (!application.adsDisabled) {
            val requestConfiguration = RequestConfiguration.Builder()
                .setTestDeviceIds(adController.testDeviceIds())
                .build()

            // Test device ids must be set before initialize so that they apply to ad requests.
            MobileAds.setRequestConfiguration(requestConfiguration)

            CoroutineScope(Dispatchers.IO).launch {
                adController.initialize(application, onDone)
            }
        } else {
            onDone()
        }

        // Initialize StoreLinkResolver on IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            StoreLinkResolver(this@SplashActivity).resolve()
        }

        // Schedule RootCheckWorker
        val workGameLoader = GameLoader(appContext)
        // Any failure while queueing the worker is only logged, so the splash still continues.
        try {
            val data = Data.Builder().build()
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()
            workGameLoader.enqueue(
                RootCheckWorker::class.java,
                data,
                constraints,
                "RootCheck"
            )
        } catch (workEx: Throwable) {
            ErrorLogger.log("Error starting root check worker", workEx, logger)
        }
    }

    override fun onStart() {
        super.onStart()

        // Clearing first restarts the fade from zero each time the activity becomes visible again.
        val animation = findViewById<View>(R.id.logoImageView)
        animation.clearAnimation()

        val fadeIn = AlphaAnimation(0f, 1f)
        fadeIn.duration = 1500
        animation.startAnimation(fadeIn)
    }
}
