/*
 * Builds the home screen that lists every available lottery as a tile and fills those tiles with
 * the latest results. onCreate checks Google Play services, shows the remote-config message and
 * the pool banner, and inflates one tile per game, alternating between two columns. Each tile's id
 * is the game's viewId, and loadScreen uses that id to find the tile it writes result text and
 * dates into. onResume calls onDataLoaded, which adds Firestore registrations to the shared
 * listeners list. Pause and stop hand those registrations to ViewHelper.removeListener, and only
 * onDestroy also empties the list.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import analytics.AnalyticsEvent
import analytics.RemoteConfigLoader
import common.ItemClickListener
import app.notifications.ActionCallback
import app.notifications.NotificationHelper
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.AdvantagesActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.firestore.FieldPath
import com.google.firebase.installations.FirebaseInstallations
import app.base.BaseActivity
import app.clicks.ClickDispatcher
import app.lottery.repository.FirestoreStore
import app.lottery.repository.SnapshotListener
import registration.GameListenerRegistration
import helpers.DialogHelper
import helpers.ViewHelper
import app.ui.actions.ActivityAction
import app.ui.actions.BannerClickListener
import app.ui.actions.BannerLoadCoroutine
import app.ui.actions.LoteriaListener
import lottery.GameComparator
import games.LotteryGame
import rules.LotteryRules
import formatting.PrizeFormatter
import model.GameData
import preferences.LotteryPreferences
import work.GameLoader
import tasks.TaskCompleteListener
import core.AppProvider
import dates.DisplayDate
import callbacks.LogCallback
import kotlin.jvm.internal.Ref
import logging.AppLogger as Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import java.util.Locale

/**
 * Activity principal que exibe todas as loterias disponíveis
 */
class LoteriaActivity : BaseActivity() {

    /**
     * Layout resource handed to BaseActivity for this screen.
     */
    override val layoutResId: Int = R.layout.activity_loterias

    /**
     * Overwritten from remote config in onCreate; in the code shown it is only reported in
     * loadScreen analytics events.
     */
    var useShortGameData: Boolean = false
    /**
     * Chooses the strategy in onDataLoaded: true registers one listener per game, false registers
     * a single query over the whole collection. The default of true holds only until onCreate
     * reads remote config.
     */
    var useListenerPerGame: Boolean = true

    // Listeners do Firebase
    private val listeners = mutableListOf<GameListenerRegistration>()
    /**
     * Checked by onDataLoaded before it registers any listener.
     */
    private val listening: Boolean = true
    /**
     * Single instance used by both listener modes in onDataLoaded, for listenGame and for
     * collection().
     */
    private val firestoreRepository: FirestoreStore = FirestoreStore(2)

    /**
     * content_ad is the same frame the lottery-pool banner shows or hides in onCreate, so ad
     * callbacks and banner setup both change its visibility.
     */
    override fun onAdsInitialized() {
        // Exibe o espaço do banner
        val placeHolderLayout = findViewById<FrameLayout>(R.id.content_ad)
        ViewHelper.show(placeHolderLayout)
    }

    override fun initAds() {
        // Requests the large banner unit; onAdsInitialized then makes the placeholder visible.
        showBannerAd(R.string.banner_big_ad_unit_id)
    }

    override fun onRefresh() {
        // Esconde o espaço do banner
        val placeHolderLayout = findViewById<FrameLayout>(R.id.content_ad)
        // Hides the shared ad frame, including any pool banner shown inside it.
        ViewHelper.hide(placeHolderLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first, so BaseActivity setup (including remoteConfig and analytics) is in place
        // before the steps below use it.
        super.onCreate(savedInstanceState)
        val logger = Logger

        // Verificando se tem GooglePS
        logger.log("Verificando se tem GooglePS")
        // Only this instance's googleApiAvailability and getInstalledVersion are used; the event
        // itself is never sent.
        val resultado = AnalyticsEvent(9)
        val gsApiAvailability = resultado.googleApiAvailability
        try {
            // The returned status code selects the branch below, and getErrorString turns it into
            // readable text for the logs.
            val status = gsApiAvailability.isGooglePlayServicesAvailable(this)
            val gsStatus = gsApiAvailability.getErrorString(status)
            val gsVersion = resultado.getInstalledVersion(this)

            // SUCCESS is only logged. An outdated install sends GS_Update_Required and asks Play
            // services to resolve the problem. Any other status sends GS_Error with the numeric
            // code and its description.
            when (status) {
                ConnectionResult.SUCCESS -> logger.log("Google Play Service: $gsStatus")
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> {
                    logger.logWarning(gsStatus)
                    val resultado = AnalyticsEvent(this, 10)
                    // A null installed version is recorded as the literal "Null" instead of
                    // leaving the field out.
                    resultado.putString("GS_Installed", gsVersion ?: "Null")
                    resultado.send("GS_Update_Required")

                    // Google's API may show its own UI here to prompt the user to update Play
                    // services.
                    GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
                }
                else -> {
                    logger.logWarning("GSStatus: $gsStatus")

                    val resultado = AnalyticsEvent(this, 10)
                    resultado.putString("GS_Installed", gsVersion ?: "Null")
                    resultado.putInt(status, "GS_Status")
                    resultado.putString("GS_Status_Desc", gsStatus)
                    resultado.send("GS_Error")
                }
            }
        } catch (e: Throwable) {
            // A failure in the check is only logged, so the rest of onCreate still runs.
            ErrorLogger.log("Erro ao ao verificar GS", e, logger)
        }

        // Configurar modo de carga de dados do jogo via Remote Config
        useShortGameData = remoteConfig.config.getBoolean("use_short_game_data")
        // Both flags are read here, before onResume runs onDataLoaded, so the first listener
        // registration already sees the remote values.
        useListenerPerGame = remoteConfig.config.getBoolean("use_listener_per_game")

        // Configurar banner principal via Remote Config
        try {
            val mainMessageText = remoteConfig.getString("main_message")
            val mainLinkUrl = remoteConfig.getString("main_link")
            val mainLinkCaption = remoteConfig.getString("main_link_text")

            val mainMessage = findViewById<LinearLayoutCompat>(R.id.main_message)
            val mainMessageTV = findViewById<AppCompatTextView>(R.id.main_message_text)
            val mainLinkButton = findViewById<Button>(R.id.main_link_button)

            // The literal value "blank" counts as no message, the same as an empty or
            // whitespace-only string.
            val hasMessageText = !mainMessageText.isBlank() && mainMessageText != "blank"
            // A link needs both a URL and a caption; either one blank leaves the button hidden.
            val hasLinkUrl = !mainLinkUrl.isBlank() && !mainLinkCaption.isBlank()

            // This "all hidden" event is sent every time, before the decision, so a shown message
            // produces two showMainMessage events.
            val hiddenEvent = AnalyticsEvent(this, 10)
            hiddenEvent.putBoolean("showText", false)
            hiddenEvent.putBoolean("showButton", false)
            hiddenEvent.send("showMainMessage")

            // The button is handled only inside this branch, so a link without message text is
            // never displayed.
            if (hasMessageText) {
                logger.log("Showing Lo")
                val shownEvent = AnalyticsEvent(this, 10)
                shownEvent.putBoolean("showText", true)
                shownEvent.send("showMainMessage")

                mainMessageTV.text = mainMessageText
                ViewHelper.show(mainMessageTV)
                ViewHelper.show(mainMessage)
                if (hasLinkUrl) {
                    ViewHelper.show(mainLinkButton)
                    mainLinkButton.text = mainLinkCaption
                    // Clicking the button opens mainLinkUrl through BannerClickListener.
                    mainLinkButton.setOnClickListener(BannerClickListener(
                        mainLinkUrl,
                        this,
                    ))
                }
            } else {
                // The message container, its text and the button are all hidden together when
                // there is no usable text.
                ViewHelper.hide(mainMessage)
                ViewHelper.hide(mainMessageTV)
                ViewHelper.hide(mainLinkButton)
            }
        } catch (e: Throwable) {
            // Any failure while reading config or finding these views leaves the banner in its
            // layout-default state.
            ErrorLogger.log("Error getting remote config", e, logger)
        }

        // Configurar banner de bolão se aplicável
        try {
            // Logged-out users skip the whole pool-banner block, so content_ad keeps whatever
            // visibility it already has.
            if (AppProvider.isUserLoggedIn()) {
                val placeHolderLayout = findViewById<FrameLayout>(R.id.content_ad)
                // The user preference defaults to true, so the banner shows unless the pool
                // feature is off or the user turned it off.
                val bannerEnabled = if (!isLotteryPoolEnabled()) false else {
                    val sharedPref = getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
                    sharedPref.getBoolean("showLotteryPoolBannerUser", true)
                }

                if (bannerEnabled) {
                    placeHolderLayout.visibility = View.VISIBLE

                    val bannerLayout = findViewById<RelativeLayout>(R.id.lottery_pool_banner_layout)
                    val closeButton = findViewById<ImageButton>(R.id.lottery_pool_banner_close_button)
                    val lotteryNameTextView = findViewById<AppCompatTextView>(R.id.lottery_pool_banner_lottery_name)
                    val loadingProgressBar = findViewById<ProgressBar>(R.id.lottery_pool_banner_loading)

                    // A missing main shop code reads as "", which sends control to the
                    // remote-config fallback below.
                    val lotericaCode = LotteryPreferences.getPreferences(this@LoteriaActivity).getString("mainLotericaCode", "")
                    val lotericaName = LotteryPreferences.getMainLotericaName(this@LoteriaActivity)
                    var poolUrl = ""

                    // With a main shop, the URL is built from its code; if the URL comes back
                    // blank, the whole placeholder is hidden instead of an empty banner.
                    if (!lotericaCode.isNullOrBlank()) {
                        poolUrl = BaseActivity.buildBolaoUrl(lotericaCode)
                        if (poolUrl.isBlank()) {
                            placeHolderLayout.visibility = View.GONE
                        } else {
                            loadingProgressBar.visibility = View.GONE
                            bannerLayout.visibility = View.VISIBLE
                            lotteryNameTextView.text = lotericaName
                            setupBanner(bannerLayout, closeButton, poolUrl)
                        }
                    } else if (remoteConfig.isEnabled("show_banner_for_all")) {
                        loadingProgressBar.visibility = View.VISIBLE
                        bannerLayout.visibility = View.GONE

                        // Preference reads and BannerLoadCoroutine run off the main thread; view
                        // changes happen later on Main.
                        lifecycleScope.launch(Dispatchers.IO) {
                            // BannerLoadCoroutine is invoked only when no random shop code has
                            // been saved yet; otherwise the saved one is reused as is.
                            if (LotteryPreferences.getPreferences(this@LoteriaActivity).getString("lastRandomLotteryCode", "").isNullOrBlank())
                                BannerLoadCoroutine(this@LoteriaActivity, placeHolderLayout, bannerLayout, lotteryNameTextView, closeButton, loadingProgressBar, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef()).invoke()
                            // Sem lotérica principal, usa a última lotérica aleatória salva
                            withContext(Dispatchers.Main) {
                                // Reads the preferences again after the optional load, so it sees
                                // a code saved during the load or hides the placeholder if none
                                // exists.
                                showSavedRandomLottery(
                                    placeHolderLayout,
                                    bannerLayout,
                                    lotteryNameTextView,
                                    closeButton,
                                    loadingProgressBar
                                )
                            }
                        }
                    } else {
                        // No main shop and the flag off: the placeholder is hidden.
                        placeHolderLayout.visibility = View.GONE
                    }
                } else {
                    placeHolderLayout.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            // Only Exception is caught here, unlike the Throwable catches elsewhere in onCreate.
            ErrorLogger.log("Error setting up lottery banner", e, logger)
        }

        // Construindo lista de loterias
        val scrollLottery = findViewById<LinearLayoutCompat>(R.id.list_container_first)
        // Second column; together with list_container_first it receives tiles in alternation.
        val scrollLotteryNext = findViewById<LinearLayoutCompat>(R.id.list_container_second)
        // Even counts go to the first column and odd counts to the second: with five games, tiles
        // 0, 2 and 4 go left and tiles 1 and 3 go right.
        var lotteryCount = 0
        // Uses the same list and comparator as the per-game listener loop in onDataLoaded, so
        // every game that gets a listener also has a tile.
        LotteryGame.availableGames(true).sortedWith(GameComparator(1)).forEach { game ->
            val gameName = game.info.name.uppercase(LoteriaApplication.locale)
            logger.log("[$gameName] Preparando view")
            // attachToRoot is false so the tile gets the parent's layout params but is added only
            // after it is fully set up, at the matching addView below.
            val tile = if (lotteryCount % 2 == 0) {
                layoutInflater.inflate(R.layout.lottery_icon, scrollLottery, false)
            } else {
                layoutInflater.inflate(R.layout.lottery_icon, scrollLotteryNext, false)
            }
            // loadScreen looks the tile up by this id, so each game must have its own viewId.
            tile.id = game.viewId

            logger.log("[$gameName] Montando view")

            // Aplicar cor de fundo se suportada
            if (tile.background is GradientDrawable) {
                val color = ContextCompat.getColor(this, game.colorRes)
                // mutate() gives this tile its own drawable state, so setting the color does not
                // change other tiles inflated from the same layout.
                val bgDrawable = tile.background.mutate() as GradientDrawable
                bgDrawable.setColor(color)
            }

            // Definir imagem da loteria
            val icon = tile.findViewById<AppCompatImageView>(R.id.icon)
            icon.setImageResource(game.iconRes)
            // CENTER_CROP fills the icon view and crops overflow instead of letterboxing.
            icon.scaleType = ImageView.ScaleType.CENTER_CROP

            // Definir nome da loteria
            val name = tile.findViewById<AppCompatTextView>(R.id.name)
            name.text = gameName
            // The text color comes from the game, so it stays readable on that game's background
            // color.
            name.setTextColor(ContextCompat.getColor(name.context, game.textColorRes))

            // Adicionar view ao layout
            logger.log("[$gameName] Adicionando view")
            val onLotteryClickListener = ItemClickListener(9, game, this)
            tile.isClickable = true
            tile.isFocusable = true
            // The tile is made clickable and focusable explicitly so the dispatcher receives taps
            // and keyboard focus.
            tile.setOnClickListener(ClickDispatcher(onLotteryClickListener, 3))

            // Uses the same parity test as the inflate above, so each tile is added to the column
            // it was inflated against.
            if (lotteryCount % 2 == 0) {
                scrollLottery.addView(tile)
            } else {
                scrollLotteryNext.addView(tile)
            }
            logger.log("[$gameName] View adicionada")
            // Incremented last, so the parity tests above see the tile's zero-based position.
            lotteryCount++
        }
        logger.log("fim do onCreate")

        val tokenCallback = RemoteConfigLoader(this, 3)
        // true forces Firebase Installations to refresh the auth token; the result goes through
        // TaskCompleteListener to tokenCallback.
        FirebaseInstallations.getInstance().getToken(true)
                .addOnCompleteListener(TaskCompleteListener(tokenCallback, 2))

        val sharedPref = this.getSharedPreferences("version", Context.MODE_PRIVATE)
        val lastUpdate = sharedPref.getString("date", "")

        val remoteConfigLoader = RemoteConfigLoader(
            this@LoteriaActivity,
        )
        // The fetch starts here; LogCallback is attached to the same loader right after.
        remoteConfigLoader.fetch()
        remoteConfigLoader.setOnResult(LogCallback(8))

        val message = getString(R.string.new_version)
        // The new-version HTML text goes into the update_message view; the next line attaches its
        // action.
        DialogHelper.showHtmlMessageDialog(this, R.id.update_message, message)
        DialogHelper.setAction(this, R.id.update_message, ActionCallback(this, 11))
        // The share button runs ActivityAction on each click.
        findViewById<View>(R.id.btn_share_app).setOnClickListener { ActivityAction(this, 1).invoke() }

        // The main shop in the preferences follows the signed-in user's record.
        FirestoreStore(3).refreshMainLottery("home")
        // Without an account the advantages screen opens once over the list (it clears "showLogin").
        if (!(analytics.isLoggedIn() && !analytics.isAnonymous()) && LotteryPreferences.getPreferences(this).getBoolean("showLogin", true)) {
            // Opens the advantages screen while the user has no full account (logged out or
            // anonymous) and showLogin is still true, its default.
            startActivity(Intent(this, AdvantagesActivity::class.java))
        }
    }

    /**
     * Exibe no banner a última lotérica aleatória salva
     */
    fun showSavedRandomLottery(
        placeHolderLayout: FrameLayout,
        bannerLayout: RelativeLayout,
        lotteryNameTextView: TextView,
        closeButton: ImageButton,
        loadingProgressBar: ProgressBar
    ) {
        // Both code and name must be non-blank; a saved code without a name still hides the
        // banner.
        val lotericaCode = LotteryPreferences.getPreferences(this).getString("lastRandomLotteryCode", "")
        val lotericaName = LotteryPreferences.getPreferences(this).getString("lastRandomLotteryName", "")
        if (!lotericaCode.isNullOrBlank() && !lotericaName.isNullOrBlank()) {
            // A blank URL hides the placeholder and returns before the spinner is hidden.
            val poolUrl = BaseActivity.buildBolaoUrl(lotericaCode)
            if (poolUrl.isBlank()) {
                placeHolderLayout.visibility = View.GONE
                return
            }
            // The spinner is hidden and the banner shown together, so the user never sees both at
            // once.
            loadingProgressBar.visibility = View.GONE
            bannerLayout.visibility = View.VISIBLE
            lotteryNameTextView.text = lotericaName
            setupBanner(bannerLayout, closeButton, poolUrl)
            Logger.log("Usando lotérica aleatória salva: $lotericaName ($lotericaCode)")
            return
        }
        // Reached when either preference is missing, for example when BannerLoadCoroutine found
        // and saved no shop.
        placeHolderLayout.visibility = View.GONE
    }

    /**
     * Configura banner para abrir URL de bolão
     */
    fun setupBanner(
        bannerLayout: RelativeLayout,
        closeButton: ImageButton,
        poolUrl: String
    ) {
        // Tapping anywhere on the banner body opens poolUrl.
        bannerLayout.setOnClickListener(BannerClickListener(
            this,
            poolUrl,
        ))
        // The close button is wired separately from the body so closing does not also open the
        // link.
        closeButton.setOnClickListener(ClickDispatcher(this, 6))
    }

    /**
     * Called from onResume, so every return to the screen adds new registrations to the listeners
     * list.
     */
    override fun onDataLoaded() {
        val logger = Logger
        logger.log("LoteriaActivity: startListener")
        // Logged-out users get no listeners, and the result notification is left in place.
        if (AppProvider.isUserLoggedIn()) {
            if (this.listening) {
                if (this.useListenerPerGame) {
                    // Iterar cada loteria
                    LotteryGame.availableGames(true).sortedWith(GameComparator(1)).forEach { game ->
                        val gameName = game.info.name
                        try {
                            // Each game gets its own registration with a pair of LoteriaListener
                            // callbacks.
                            val registration = firestoreRepository.listenGame(
                                game,
                                LoteriaListener(this, 0),
                                LoteriaListener(this, 1)
                            )
                            // Stored so pause, stop and destroy can pass it to
                            // ViewHelper.removeListener.
                            listeners.add(registration)
                        } catch (e: Throwable) {
                            // A failure for one game is logged and the loop moves on, so the other
                            // games still get listeners.
                            logger.logError(Exception("Erro ao carregar jogo [$gameName]", e))
                        }
                    }
                } else {
                    // Same callback pair idea as the per-game mode, built with the kinds used for
                    // the collection query.
                    val onSuccess = LoteriaListener(this, 2)
                    val onError = LoteriaListener(this, 3)

                    val firestoreRepository = this.firestoreRepository
                    val listener = SnapshotListener(onError, firestoreRepository, onSuccess)
                    val collectionReference = firestoreRepository.collection()
                    // The query excludes every document whose id matches a game returned by
                    // availableGames(false); the remaining documents all reach one listener.
                    val query = collectionReference.whereNotIn(
                        FieldPath.documentId(),
                        LotteryGame.availableGames(false).map { it.info.id.toString() }
                    )
                    val registration = query.addSnapshotListener(listener)
                    // The first argument is null because this registration is not tied to a single
                    // game.
                    listeners.add(
                        GameListenerRegistration(null, collectionReference, registration, listener, 1)
                    )
                }
            } else {
                logger.log("LoteriaActivity: stopListener")
                listeners.forEach { listener ->
                    try {
                        // Each detach failure is logged alone so the remaining listeners are still
                        // processed.
                        ViewHelper.detachListener(listener)
                    } catch (e: Throwable) {
                        ErrorLogger.log("Erro ao remover listener", e, logger)
                    }
                }
            }
            // Cancel result notifications
            NotificationHelper(this).cancelNotification(100, "LOTTERYRESULT")
        } else {
            // No listener is registered and nothing is cancelled for logged-out users.
            logger.log("onStart: user not logged")
        }
    }

    override fun onStop() {
        super.onStop()
        // true passes each registration to removeListener but keeps the list, so entries stay in
        // it across stop and restart.
        onLoginStateChanged(true)
    }

    override fun onPause() {
        super.onPause()
        Logger.log("LoteriaActivity: onPause")
        // Pause and stop both run this, so the same registrations are passed to removeListener
        // twice when the screen goes to the background.
        onLoginStateChanged(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume, so listeners are registered each time the screen comes to the
        // front.
        onDataLoaded()
        Logger.log("onResume: fim")
    }

    override fun onDestroy() {
        super.onDestroy()
        // false is the only value that also empties the list, so it starts empty if the activity
        // is created again.
        onLoginStateChanged(false)
    }

    /**
     * Every stored registration goes to ViewHelper.removeListener whatever the flag is; only the
     * clearing depends on it.
     */
    override fun onLoginStateChanged(loggedIn: Boolean) {
        val logger = Logger
        logger.log("LoteriaActivity: stopListener")
        listeners.forEach { listener ->
            try {
                // Each removal failure is logged and the loop continues, so one bad entry does not
                // stop the rest.
                ViewHelper.removeListener(listener)
            } catch (e: Throwable) {
                ErrorLogger.log("Erro ao remover listener", e, logger)
            }
        }
        if (!loggedIn) {
            // Entries survive a true call and are removed again on later calls.
            listeners.clear()
        }
    }

    override fun onBackPressed() {
        val logger = Logger
        try {
            logger.log("backPressed")
            // Close drawer
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            // Back first closes an open start drawer; only a closed drawer lets the default back
            // behavior run.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                super.onBackPressed()
            }
        } catch (e: Throwable) {
            // If the drawer lookup throws, the error is only logged and the back press does
            // nothing.
            ErrorLogger.log("backPressed error", e, logger)
        }
    }

    /**
     * Carrega e exibe as informações do jogo na tela
     * @param game Dados do jogo
     * @param gameResult Resultado do jogo
     */
    fun loadScreen(game: LotteryGame, gameResult: GameData?) {
        val logger = Logger
        val gameSummary = game.info
        val gameCode = gameSummary.name
        try {
            // A finishing activity skips all view updates and only sends the analytics event at
            // the bottom.
            if (!isFinishing) {
                // Needs result data and an active game; otherwise the "gameResult is Null" event
                // below is sent.
                if (gameResult != null && gameSummary.active) {
                    logger.log("[$gameCode]loadScreen - Inicio")

                    // Relies on the tile inflated in onCreate with id game.viewId.
                    val item = findViewById<View>(game.viewId)

                    // Próximo concurso
                    val lastContest = gameResult.contest ?: 0L
                    // A null or zero contest gives "", a negative one gives "1", and otherwise the
                    // contest plus one: 2700 gives "2701".
                    val nextContest = if (lastContest == 0L) {
                        ""
                    } else if (lastContest < 0L) {
                        "1"
                    } else {
                        (lastContest + 1L).toString()
                    }

                    Locale("pt", "BR")

                    logger.log("[$gameCode]Verificando se é ultimo jogo")
                    // When this is false, the first branch below shows the consulting text and the
                    // date and prize fields are left alone.
                    val isGameAvailable = LotteryRules.isLastGame(gameResult)
                    logger.log("[$gameCode]Ultimo Jogo: $isGameAvailable Concurso: ${gameResult.contest}")

                    // Define texto informativo
                    val contestText: String
                    val showGameDate: Boolean

                    val tvLottery = item.findViewById<AppCompatTextView>(R.id.lottery_obs)
                    // Reset on every call because the accumulated branch lowers it to 1 and the
                    // same tile is updated again later.
                    tvLottery.maxLines = 5
                    if (!isGameAvailable) {
                        contestText = getString(R.string.consulting_what_bets)
                        showGameDate = false
                    } else if (LotteryRules.hasNextBetDate(gameResult)) {
                        val dateText = getString(R.string.next_bet_date)
                        contestText = "$dateText ${gameResult.nextGameDate?.let { DisplayDate.format(it) }}"
                        showGameDate = false
                    } else if (gameResult.isResultObtained ?: false) {
                        // Results are in but prizes are not yet divided, so the contest number is
                        // shown with the hold text.
                        if (!(gameResult.isApportionmentDone ?: false)) {
                            contestText = getString(R.string.bet_hold_now, gameResult.contest)
                        } else if (gameResult.isAccumulated ?: false) {
                            tvLottery.maxLines = 1
                            contestText = getString(R.string.loteria_acumulou_aposta)
                        } else if (game == LotteryGame.FEDERAL) {
                            val value = gameResult.prizeValue?.let {
                                PrizeFormatter.formatPrize(it, gameResult.gameDate)
                            } ?: ""
                            contestText = getString(R.string.lucky_human_win, value)
                        } else {
                            // Null winners count as 0. Exactly 1 uses the singular text, and any
                            // other count, 0 included, uses the lowercased plural.
                            val winners = gameResult.prizeWinners ?: 0L
                            contestText = if (winners == 1L) {
                                val bets = LotteryRules.formatWinners(winners) ?: 0
                                "$bets " + getString(R.string.winner_text_singular)
                            } else {
                                val bets = LotteryRules.formatWinners(winners) ?: 0
                                "$bets " + getString(R.string.winner_text_plural).lowercase(LoteriaApplication.locale)
                            }
                        }
                        // Only the result-obtained branch turns on the date and prize fields
                        // below.
                        showGameDate = true
                    } else {
                        contestText = if (game == LotteryGame.FEDERAL) {
                            getString(R.string.result_number_bs_federal, gameResult.contest)
                        } else {
                            getString(R.string.result_number_bs, gameResult.contest)
                        }
                        showGameDate = false
                    }

                    // Aplica texto
                    tvLottery.text = contestText
                    // A non-clickable text view does not take taps, so touches on it reach the
                    // tile's click listener.
                    tvLottery.isClickable = false
                    tvLottery.isFocusable = false

                    // Inside this block isGameAvailable is always true, because the false case set
                    // showGameDate to false.
                    if (showGameDate) {
                        val nextDraw = item.findViewById<AppCompatTextView>(R.id.next_draw)
                        if (nextDraw != null && gameResult.nextGameDate != null && isGameAvailable) {
                            ViewHelper.show(nextDraw)
                            // FEDERAL shows the bet date and the next contest on two lines, for
                            // example the date followed by "\n" and the next contest label with
                            // 2701.
                            val nextDrawValue = if (game == LotteryGame.FEDERAL) {
                                getString(R.string.abstain_bet_date) + " " +
                                        gameResult.nextGameDate?.let { DisplayDate.format(it) } + " \n" +
                                        getString(R.string.next_contest_federal) + " " + nextContest
                            } else if (LotteryRules.hasNextBetDate(gameResult)) {
                                getString(R.string.next_bet_date) + " " +
                                        gameResult.nextGameDate?.let { DisplayDate.format(it) }
                            } else {
                                getString(R.string.next_concurso_bet) + " " +
                                        gameResult.nextGameDate?.let { DisplayDate.format(it) } + " \n" +
                                        getString(R.string.next_contest) + " " + nextContest
                            }
                            // Other games show the next draw date and, on a second line, the next
                            // contest number from nextContest.
                            nextDraw.text = nextDrawValue
                        } else {
                            // Cleared as well as hidden, so old text does not come back if the
                            // view is shown again.
                            nextDraw.text = ""
                            ViewHelper.hide(nextDraw)
                        }

                        val premioAcumulado = item.findViewById<AppCompatTextView>(R.id.valor_acumulado)
                        // The estimated prize appears only when it exists and is formatted with
                        // the draw date.
                        if (premioAcumulado != null && gameResult.premiumEstimated != null && isGameAvailable) {
                            ViewHelper.show(premioAcumulado)
                            premioAcumulado.text = gameResult.premiumEstimated?.let {
                                PrizeFormatter.formatPrize(it, gameResult.gameDate)
                            }
                        } else {
                            // Cleared and hidden when there is no estimate, so the previous game's
                            // value is not left behind.
                            premioAcumulado.text = ""
                            ViewHelper.hide(premioAcumulado)
                        }
                    }
                    logger.log("[$gameCode]loadScreen - fim")

                    // Runs after the tile is updated, for a game whose result was just shown.
                    GameLoader(this).loadLastResult(game)
                    return
                }
                // Reached when gameResult is null or the game is inactive.
                logger.log("[$gameCode]loadScreen - Ignorando. gameResult is Null")
                val resultado = AnalyticsEvent(this, 10)
                resultado.putString("game", gameCode)
                resultado.putBoolean("finishing", false)
                resultado.putBoolean("hasGameData", false)
                resultado.putBoolean("useShortGamaData", useShortGameData)
                resultado.send("LoteriaActivity_loadScreen")
                return
            }
            // Finishing case: hasGameData records whether data arrived even though nothing was
            // drawn.
            logger.log("[$gameCode]loadScreen - Ignorando. Finishing screen")
            val resultado = AnalyticsEvent(this, 10)
            resultado.putString("game", gameCode)
            resultado.putBoolean("finishing", true)
            resultado.putBoolean("hasGameData", gameResult != null)
            resultado.putBoolean("useShortGamaData", useShortGameData)
            resultado.send("LoteriaActivity_loadScreen")
        } catch (e: Throwable) {
            // Any error while building the tile is logged with the game name and reported with
            // error set to true, and it does not reach the caller.
            logger.logError(Exception("loadScreen: Erro ao montar tela do jogo [${gameSummary.name}]", e))
            val resultado = AnalyticsEvent(this, 10)
            resultado.putString("game", gameCode)
            resultado.putBoolean("error", true)
            resultado.putBoolean("finishing", false)
            resultado.putBoolean("hasGameData", gameResult != null)
            resultado.putBoolean("useShortGamaData", useShortGameData)
            resultado.send("LoteriaActivity_loadScreen")
        }
    }

    /**
     * Abre o link informado no navegador
     */
    fun openCaixaPortal(portalCaixa: String) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(portalCaixa),
            )
            // NO_HISTORY keeps the opened page out of the back stack once the user leaves it.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED,
            )

            startActivity(intent)
            // The event is sent only after startActivity returns, so a failed launch is not
            // counted.
            val resultado = AnalyticsEvent(this, 10)
            resultado.putString("ActionNavigate", "CaixaPortal")
            resultado.send("caixa_portal_opened")
        } catch (e: Exception) {
            // Covers devices with no app to handle the URL, where startActivity throws.
            ErrorLogger.log("Error opening Caixa portal", e, Logger)
        }
    }

    companion object {
        @JvmField
        var mode: Int = 0
    }
}
