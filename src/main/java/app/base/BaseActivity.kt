/*
 * Base activity for the app's screens. It builds a shared shell of toolbar, navigation drawer and
 * ad container, then inflates each subclass's own layout into the shell's content area. Lifecycle
 * callbacks keep the banner view in step with the screen through pause, resume and destroy.
 * showBannerAd waits on a main-thread polling loop until the app reports ads initialized, then
 * loadAds places and requests a banner, plus a native ad on list screens. Drawer selections log
 * analytics and open other screens, mail, sharing or store links, while updateNavigationMenu and
 * updateToolbarTitle reflect login state and remote config.
 */
package app.base

import ads.AdSizeType
import ads.LoadingOverlay
import app.notifications.AdMobListener
import app.notifications.AdMobUtil
import app.notifications.DeviceIdHelper
import app.notifications.NativeAdManager
import app.notifications.ShareLinkHelper
import dates.DateFormatter
import dialogs.DeleteAccountDialog
import analytics.AnalyticsEvent
import analytics.RemoteConfigLoader
import logging.AppLogger
import model.PaymentStatus
import permissions.PermissionUtil
import policy.AdPolicy
import preferences.LotteryPreferences
import logging.ErrorLogger

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.AboutActivity
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBoldItalic

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.material.navigation.NavigationView

import java.util.Date

import kotlin.jvm.internal.Ref

/**
 * Subclasses supply a layout through layoutResId or getLayoutId and may override the open hooks.
 * onNavigationItemSelected, onRestart and setContentView are final, so the shared drawer and
 * container behavior cannot be replaced.
 */
abstract class BaseActivity : FirebaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in onCreate whether or not ads are allowed, so onResume, onPause and onDestroy can
     * read it without a null check. It holds the single banner view this activity uses.
     */
    lateinit var adMobUtil: AdMobUtil
    /**
     * Read from the application config in onCreate. A null or blank value hides the evaluate and
     * update drawer items, and those two branches are the only places that dereference it.
     */
    var storeLink: String? = null
    /**
     * Id of the view inside activity_base that receives each screen's layout; see setContentView.
     */
    val contentContainerId = R.id.content_container

    /**
     * True while a polling chain started by showBannerAd is pending. It blocks a second chain and
     * is reset when the chain runs its callback, when it times out, or when onPause drops the
     * pending retry.
     */
    var checkingAds = false

    lateinit var permissionUtil: PermissionUtil

    /**
     * Bound to the main looper so the polling retries run on the UI thread. onPause clears every
     * message on it, so anything else posted here is dropped too.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Called after adMobUtil.initialize in onCreate and again from onResume whenever the banner
     * has not loaded, so overrides should tolerate repeated calls.
     */
    open fun initAds() {}

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base shell must be in place first, because the overridden setContentView below looks
        // up the content container inside it. super is used here so the shell itself is not
        // inflated into that container.
        super.setContentView(R.layout.activity_base)
        // A layout id of 0 leaves the content container empty.
        inflateLayout(getLayoutId())
        val appLogger = AppLogger.logger
        appLogger.info("BaseActivity: onCreate [" + this@BaseActivity.javaClass.simpleName + "]")
        permissionUtil = PermissionUtil(this)
        adMobUtil = AdMobUtil(this)
        // Ad failures during setup are logged and swallowed, so the screen still finishes building
        // its toolbar and drawer.
        if (AdPolicy.isAdsAllowed(this)) {
            appLogger.info("Application: starting Ads")
            try {
                adMobUtil.initialize { }
                initAds()
            } catch (e: Throwable) {
                ErrorLogger.log("Erro ao inicializar propaganda", e, appLogger)
            }
        }
        // Must be set before updateNavigationMenu runs at the end of onCreate, since the evaluate
        // and update items are shown from it.
        storeLink = LoteriaApplication.getInstance().config.storeLink
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            // The toolbar's built-in title is turned off, so the custom text view filled by
            // updateToolbarTitle is the only title shown.
            actionBar.setDisplayShowTitleEnabled(false)
        }
        updateToolbarTitle()
        val drawer: DrawerLayout? = findViewById(R.id.drawer_layout)
        // Layouts without a drawer are allowed; the hamburger toggle is only wired up when one
        // exists.
        if (drawer != null) {
            val toggle = ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            drawer.addDrawerListener(toggle)
            toggle.syncState()
        } else {
            appLogger.info("Drawer is null")
        }
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        updateNavigationMenu()
        // Remote config is loaded last, after the menu has been built from the values already
        // available.
        RemoteConfigLoader(this).load()
    }

    public override fun onDestroy() {
        super.onDestroy()
        val appLogger = AppLogger.logger
        appLogger.info("BaseActivity: onDestroy [" + this@BaseActivity.javaClass.simpleName + "]")
        try {
            val util = adMobUtil
            try {
                // The banner view is destroyed regardless of the ad policy. An error from destroy
                // is recorded as a wrapped exception, and any other error is logged.
                util.adView.destroy()
            } catch (e: Throwable) {
                appLogger.recordException(Exception("Erro ao pausar propaganda na tela", e))
            }
        } catch (e: Throwable) {
            ErrorLogger.log("Erro ao pausar propaganda na tela", e, appLogger)
        }
    }

    /**
     * In this class it is called only after a non-anonymous sign-out completes.
     */
    open fun onAdsInitialized() {}

    open fun onDataLoaded() {}

    /**
     * Invoked with false at the start of signOutUser, before any sign-out or sign-in work starts.
     */
    open fun onLoginStateChanged(loggedIn: Boolean) {}

    open fun inflateLayout(layoutId: Int) {
        if (layoutId == 0) {
            return
        }
        setContentView(layoutId)
    }

    /**
     * The default of 0 means the screen adds no layout of its own; getLayoutId returns this value
     * unless overridden.
     */
    open val layoutResId: Int = 0

    open fun getLayoutId(): Int {
        return layoutResId
    }

    val toolbarTitle: String
        get() {
            // A signed-in, non-anonymous user sees the saved lottery name, while anonymous or
            // signed-out users see the app name.
            if (analytics.isLoggedIn() && !analytics.isAnonymous()) {
                return LotteryPreferences.getLotteryName(null)
            }
            return getString(R.string.app_name)
        }

    open fun onRefresh() {}

    fun showBannerAd(adUnitId: Int, isListOfNumbers: Boolean = false) {
        if (AdPolicy.isAdsAllowed(this)) {
            // The Boolean passed by the polling loop is ignored; the banner always loads with the
            // arguments given here.
            val callback: (Boolean) -> Unit = { loadAds(adUnitId, isListOfNumbers) }

            // A second call while a chain is pending returns at once, so repeated calls during
            // startup start one wait, not several.
            if (checkingAds) { return }
            checkingAds = true

            val startTime = System.currentTimeMillis()
            // One counter is shared across all retries of this chain, and it only feeds the log
            // messages.
            val attempts = Ref.IntRef()
            checkAdsInitializationAndExecute(startTime, attempts, this, callback, true)
        }
        else {
            // With ads disallowed, the loading overlay on the ad container is turned off and
            // nothing is requested.
            LoadingOverlay.toggle(this, false, R.id.ads_container)
        }
    }

    final override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val appLogger = AppLogger.logger
        appLogger.info("BaseActivity: onNavigationItemSelected [" + this@BaseActivity.javaClass.simpleName + "]")
        val itemId = item.itemId
        // Every branch logs a navMenu event whose ActionClick names the item. Items guarded by a
        // screen-type check, such as Begin inside LoteriaActivity, fall through and only close the
        // drawer.
        if (itemId == R.id.id_begin && this !is LoteriaActivity) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Begin")
            event.logEvent("navMenu")
            val intent = Intent(this, LoteriaActivity::class.java)
            // CLEAR_TOP removes the activities above an existing LoteriaActivity in the task.
            // Finishing this one with no transition makes the switch look immediate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        } else if (itemId == R.id.id_login) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Login")
            event.logEvent("navMenu")
            startActivity(Intent(this, LoginFirebaseOptionActivity::class.java))
        } else if (itemId == R.id.id_delete_account) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Delete")
            event.logEvent("navMenu")
            val deleteDialog = DeleteAccountDialog()
            val dialog: Dialog? = deleteDialog.dialog
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true)
            }
            // Confirming the dialog runs the same signOutUser path as Logout.
            deleteDialog.onConfirm = { signOutUser() }
            val fragmentManager: FragmentManager = supportFragmentManager
            deleteDialog.showDialog(fragmentManager)
        } else if (itemId == R.id.id_logout) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Logout")
            event.logEvent("navMenu")
            signOutUser()
        } else if (itemId == R.id.id_change_lottery) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Change_Lottery")
            event.logEvent("navMenu")
            val intent = Intent(this, ListOfLotteryActivity::class.java)
            intent.setType("text/plain")
            intent.putExtra("android.intent.extra.SUBJECT", "CHANGE")
            startActivity(intent)
        } else if (itemId == R.id.id_config && this !is ConfigurationActivity) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Config")
            event.logEvent("navMenu")
            startActivity(Intent(this, ConfigurationActivity::class.java))
        } else if (itemId == R.id.id_about && this !is AboutActivity) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "About")
            event.logEvent("navMenu")
            startActivity(Intent(this, AboutActivity::class.java))
        } else if (itemId == R.id.id_send_suggestion) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Suggestion")
            event.logEvent("navMenu")
            val deviceIdHelper = DeviceIdHelper(this)
            val subject = getString(R.string.feedback)
            try {
                // The body starts with the app version line, then the suggestion label followed by
                // blank lines for the user's text, then device details.
                val builder = StringBuilder("1.185.44_19\n")
                // A separate sendEmail event records the local date and time of the request.
                val dateEvent = AnalyticsEvent(this, 10)
                dateEvent.putParam("Data", DateFormatter.format(Date(), "yyyy-MM-dd"))
                dateEvent.putParam("Hora", DateFormatter.format(Date(), "HH:mm"))
                dateEvent.logEvent("sendEmail")
                builder.append(getString(R.string.suggestion))
                    .append(": \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\nApp Version: 1.185.44_19")
                    .append("\nBrand: " + Build.BRAND)
                    .append("\nProduct: " + Build.PRODUCT)
                    .append("\nDevice: " + Build.DEVICE)
                    .append("\nModel: " + Build.MODEL)
                    .append("\nSoftware: " + Build.DISPLAY)
                    .append("\nAndroid Version: " + Build.VERSION.RELEASE)
                    .append("\nGS Version: " + AnalyticsEvent(9).getPlayServicesVersion(this))
                val deviceId = deviceIdHelper.getDeviceId()
                // A null device id is written as "_".
                builder.append("\nid: " + (deviceId ?: "_")).append("\n\n").append("")
                val intent = Intent("android.intent.action.SEND")
                intent.setType("plain/text")
                intent.putExtra("android.intent.extra.EMAIL", arrayOf("support@mail.example"))
                val appName = getString(R.string.app_name)
                intent.putExtra("android.intent.extra.SUBJECT", "[" + appName + "] " + subject)
                intent.putExtra("android.intent.extra.TEXT", builder.toString())
                startActivity(Intent.createChooser(intent, getString(R.string.send_email) + " (" + subject + ")"))
            } catch (e: Throwable) {
                ErrorLogger.log("Erro mandando email", e, appLogger)
            }
        } else if (itemId == R.id.id_share) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Share")
            event.logEvent("navMenu")
            // The share helper gives the link and this activity shares it.
            ShareLinkHelper(this).share { startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, it)) }
        } else if (itemId == R.id.id_evaluate) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Evaluate")
            // This item is only visible when storeLink is non-blank, as set in
            // updateNavigationMenu; the same holds for Update.
            val link = storeLink!!
            event.putParam("StoreLink", link)
            event.logEvent("navMenu")
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(link)
            startActivity(intent)
        } else if (itemId == R.id.id_update) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "Update")
            val link = storeLink!!
            event.putParam("StoreLink", link)
            event.logEvent("navMenu")
            val intent = Intent("android.intent.action.VIEW", Uri.parse(link))
            // Unlike Evaluate, Update adds NO_HISTORY and RESET_TASK_IF_NEEDED, so the opened
            // store screen is not kept in the history stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            startActivity(intent)
        } else if (itemId == R.id.id_privacy_policy) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "PrivacyPolicy")
            event.logEvent("navMenu")
            // Both policy items open the same WebViewActivity and differ only in the URL, title
            // and analytics tag extras.
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("extra_url", "https://policies.example/pptc/privacy_policy.html")
            intent.putExtra("extra_title", getString(R.string.privacy_policy))
            intent.putExtra("extra_analytics_tag", "PrivacyPolicy")
            startActivity(intent)
        } else if (itemId == R.id.id_terms_of_use) {
            val event = AnalyticsEvent(this, 10)
            event.putParam("ActionClick", "TermsOfUse")
            event.logEvent("navMenu")
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("extra_url", "https://policies.example/pptc/terms_conditions.html")
            intent.putExtra("extra_title", getString(R.string.terms_of_use))
            intent.putExtra("extra_analytics_tag", "TermsOfUse")
            startActivity(intent)
        }
        // Runs after every selection, including ones that matched no branch; the method then
        // always reports the item as handled.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        return true
    }

    /**
     * Final so the drawer items and toolbar title always refresh when the user comes back to this
     * screen, picking up any login change made elsewhere.
     */
    public final override fun onRestart() {
        super.onRestart()
        updateNavigationMenu()
        updateToolbarTitle()
    }

    public override fun onResume() {
        super.onResume()
        val adsAllowed = AdPolicy.isAdsAllowed(this)
        val appLogger = AppLogger.logger
        if (adsAllowed) {
            val util = adMobUtil
            // Only a loaded banner is resumed. An unloaded one leads to initAds being called again
            // below, so the screen can retry.
            if (util.isAdLoaded) {
                try {
                    util.adView.resume()
                    appLogger.info("Resuming ad display.")
                } catch (throwable: Throwable) {
                    ErrorLogger.log("Erro ao pausar propaganda na tela", throwable, appLogger)
                }
            }
            else {
                appLogger.info("Ad not loaded, skipping resume.")
            }
            if (!adMobUtil.isAdLoaded) {
                initAds()
            }
        }
        appLogger.info("BaseActivity: onResume [" + this@BaseActivity.javaClass.simpleName + "]")
    }

    public override fun onPause() {
        super.onPause()
        // Dropping every pending message also cancels any scheduled ad initialization retry for
        // this activity, so a new one may start when the screen returns.
        mainHandler.removeCallbacksAndMessages(null)
        checkingAds = false
        val appLogger = AppLogger.logger
        appLogger.info("BaseActivity: onPause [" + this@BaseActivity.javaClass.simpleName + "]")
        // Pausing is skipped when ads are disallowed, while onDestroy destroys the view either
        // way.
        if (AdPolicy.isAdsAllowed(this)) {
            val util = adMobUtil
            try {
                util.adView.pause()
            } catch (throwable: Throwable) {
                ErrorLogger.log("Erro ao pausar propaganda na tela", throwable, appLogger)
            }
        }
    }

    // Screen layouts are inflated into the base layout's content container
    final override fun setContentView(layoutResID: Int) {
        // Id 0 is ignored, matching inflateLayout.
        if (layoutResID == 0) {
            return
        }
        val compat = findViewById<LinearLayoutCompat>(contentContainerId)
        // attachToRoot is true, so each call appends another view to the container rather than
        // replacing the earlier content.
        layoutInflater.inflate(layoutResID, compat, true)
    }

    fun updateToolbarTitle() {
        // A layout without toolbar_text only logs, and the title is left unchanged.
        val toolbarText: TextView? = findViewById<LoteriaTextViewBoldItalic>(R.id.toolbar_text)
        if (toolbarText != null) {
            toolbarText.text = toolbarTitle
        } else {
            AppLogger.logger.info("toolbarText is null")
        }
    }

    fun updateNavigationMenu() {
        val nav: NavigationView? = findViewById(R.id.nav_view)

        if (nav == null) {
            AppLogger.logger.info("nav is null")
            return
        }

        val app = LoteriaApplication.getInstance()

        getConfigHelper().getRemoteConfig().getBoolean("show_login_menu")

        val showDeleteAccount = getConfigHelper().getRemoteConfig().getBoolean("show_delete_account")

        val menu: Menu = nav.menu
        run {
            val menuItemEvaluate = menu.findItem(R.id.id_evaluate)
            if (menuItemEvaluate != null) {
                // Evaluate is shown only for a non-blank storeLink.
                menuItemEvaluate.isVisible = storeLink != null && !storeLink!!.isBlank()
            }
        }
        run {
            val menuItemUpdate = menu.findItem(R.id.id_update)
            if (menuItemUpdate != null) {
                val storeLink = storeLink
                // Update needs the same non-blank storeLink and also stays hidden for ad-free
                // users.
                menuItemUpdate.isVisible =
                    !app.isAdFree && storeLink != null && !storeLink.isBlank()
            }
        }

        (analytics.isLoggedIn() && !analytics.isAnonymous()).let { isLogged ->
            val menuItemLogout = menu.findItem(R.id.id_logout)
            // Logged here means signed in and not anonymous. Logout and change lottery follow it,
            // and login is shown only when it is false.
            if (menuItemLogout != null) {
                menuItemLogout.isVisible = isLogged
            }

            val menuItemChangeLottery = menu.findItem(R.id.id_change_lottery)
            if (menuItemChangeLottery != null) {
                menuItemChangeLottery.isVisible = isLogged
            }

            val menuItemLogin = menu.findItem(R.id.id_login)
            if (menuItemLogin != null) {
                menuItemLogin.isVisible = !isLogged
            }

            val menuItemDeleteAccount = menu.findItem(R.id.id_delete_account)
            if (menuItemDeleteAccount != null) {
                // Delete account also needs the show_delete_account remote-config flag, so a
                // signed-in user sees it only when both hold.
                menuItemDeleteAccount.isVisible = isLogged && showDeleteAccount
            }
        }
    }

    fun shouldShowBanner(): Boolean {
        // Example trace: a user who is not ad-free, with show_banner_for_all off, non-anonymous,
        // showLotteryPoolBanner unset (defaults to true), mainLotericaCode set and no stored
        // status, gets true. Any other stored status code, or a blank code, gives false. Ad-free
        // users always get false.
        if (!AdPolicy.isAdFree(this)) {
            // When this remote flag is on, every non-ad-free user gets the banner, anonymous ones
            // included.
            val showBannerForAll = getConfigHelper().isEnabled("show_banner_for_all")
            return if (showBannerForAll) {
                true
            } else if (!analytics.isAnonymous()) {
                val showLotteryPoolBanner = LotteryPreferences.get(this).getBoolean("showLotteryPoolBanner", true)
                if (showLotteryPoolBanner) {
                    val mainLotericaCode = LotteryPreferences.get(this).getString("mainLotericaCode", "")
                    if (mainLotericaCode != null && mainLotericaCode.isNotBlank()) {
                        // A missing status defaults to the NAO_PAGANTE code, and only that code
                        // shows the banner.
                        val mainLotericaStatusCode = LotteryPreferences.get(this).getInt("mainLotericaStatus", PaymentStatus.NAO_PAGANTE.code)
                        mainLotericaStatusCode == PaymentStatus.NAO_PAGANTE.code
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            return false
        }
    }

    fun signOutUser() {
        // Subclasses are told about the logout before the session is checked, even when the
        // outcome is a fresh anonymous sign-in.
        onLoginStateChanged(false)

        with(analytics) {
            if (isLoggedIn()) {
                if (!isAnonymous()) {
                    // The menu is refreshed and onAdsInitialized is called only after sign-out
                    // completes.
                    signOut { updateNavigationMenu(); onAdsInitialized() }
                }
                // An anonymous session is left as it is.
                return
            }

            // Without a session, fall back to an anonymous sign-in
            val onSignedIn = { updateNavigationMenu() }
            signIn("anonymous") { onSignedIn() }
        }
    }

    fun loadAds(adUnitId: Int, isListOfNumbers: Boolean) {
        val appLogger = AppLogger.logger

        // The transparent rounded background and the loading overlay are applied on every call,
        // even when the banner below is already in place.
        findViewById<RelativeLayout>(R.id.ads_container)
                .setBackgroundResource(R.drawable.background_rounded_ads_transparent)

        LoadingOverlay.toggle(this, true, R.id.ads_container)

        val util = adMobUtil
        val adView: BaseAdView = util.adView
        // Views here are looked up through the activity held by adMobUtil rather than through
        // this.
        var activity = util.activity
        try {
            val adsContainerView: ViewGroup = activity.findViewById(R.id.ads_container)

            // The empty-container check keeps the same view from being added twice. Once the
            // banner view is attached, later calls skip configuring and requesting it.
            if (AdPolicy.isAdsAllowed(activity) && adsContainerView.childCount == 0) {
                adsContainerView.addView(adView)

                adView.setAdUnitId(activity.getString(adUnitId))

                // CUSTOM and BANNER get fixed sizes, and any other type falls back to an anchored
                // adaptive size for the current orientation.
                val adType = util.getAdSizeType()
                when (adType) {
                    AdSizeType.CUSTOM ->
                        adView.setAdSize(util.getCustomAdSize())

                    AdSizeType.BANNER ->
                        adView.setAdSize(AdSize.BANNER)

                    else -> {
                        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, -1)
                        adView.setAdSize(adSize)
                    }
                }

                val adRequest: AdRequest = AdRequest.Builder().build()
                // The listener receives the util and the chosen size type before loadAd starts the
                // request.
                adView.setAdListener(AdMobListener(util, adType))
                adView.loadAd(adRequest)
            }
        } catch (e: Throwable) {
            // Errors while placing or requesting the banner are logged and do not stop the native
            // ad step.
            ErrorLogger.log("Erro ao mostrar propaganda na tela", e, appLogger)
        }

        // Native ads are attempted only on screens that pass isListOfNumbers and whose layout has
        // ads_container_native.
        if (isListOfNumbers) {
            val adsContainerNativeView: FrameLayout? = findViewById(R.id.ads_container_native)

            if (adsContainerNativeView != null) {
                if (AdPolicy.isNativeAdAllowed(this)) {
                    try {
                        NativeAdManager.getInstance(this).loadInto(this, adsContainerNativeView)
                    } catch (e: Throwable) {
                        ErrorLogger.log("Erro ao mostrar native ad", e, appLogger)
                    }
                }
                else {
                    // Native ads not allowed: hide the container and its header
                    adsContainerNativeView.visibility = View.GONE
                    try {
                        // The header is looked up from the root view because it sits outside the
                        // native container; a missing header is logged.
                        adsContainerNativeView.rootView.findViewById<View>(R.id.adsHeadBack).visibility = View.GONE
                    } catch (e: Throwable) {
                        ErrorLogger.log("Erro ao exibir native ad", e, appLogger)
                    }
                }
            }
        }
    }

    companion object {
        // Polls every 100 ms until AdMob is initialized, giving up after 60 seconds
        @JvmStatic
        fun checkAdsInitializationAndExecute(
            startTime: Long,
            attempts: Ref.IntRef,
            activity: BaseActivity,
            callback: (Boolean) -> Unit,
            ready: Boolean
        ) {
            // Elapsed time is measured from the chain's first call, so the 60-second limit covers
            // all retries together.
            val elapsed = System.currentTimeMillis() - startTime
            val adsInitialized = LoteriaApplication.getInstance().isAdsInitialized
            val appLogger = AppLogger.logger
            if (adsInitialized) {
                appLogger.info("[checkAdsInitializationAndExecute] Running callback. Attempted " + attempts.element + " times. Elapsed time: "
                        + elapsed + " ms.")
                // The flag is cleared before the callback runs, so the callback itself may start a
                // new check. On timeout it is cleared too.
                activity.checkingAds = false
                callback(ready)
                return
            }
            // Example: with the 100 ms delay, a chain that never sees initialization makes roughly
            // 600 retries before elapsed reaches 60000 and it stops. Handler delays can make the
            // count lower.
            if (elapsed < 60000L) {
                // The counter is incremented before it is logged, so the first retry logs attempt
                // 1.
                appLogger.info("[checkAdsInitializationAndExecute] Retrying. Attempt " + ++attempts.element + ". Elapsed time: " + elapsed + " ms.")
                activity.mainHandler.postDelayed({
                    // Every retry passes true as ready, the same value showBannerAd starts with.
                    checkAdsInitializationAndExecute(startTime, attempts, activity, callback, true)
                }, 100L)
                return
            }
            // On timeout nothing is loaded, and the ad container's overlay is left as it was.
            activity.checkingAds = false
            appLogger.error("[checkAdsInitializationAndExecute] Failed to execute callback: AdMob initialization timeout (" + elapsed
                    + " ms). Attempted " + attempts.element + " times.")
        }

        // Uses the last five characters before the final one as the pool code
        @JvmStatic
        fun buildBolaoUrl(lotteryCode: String?): String {
            // Null or blank input returns an empty string.
            if (lotteryCode == null || lotteryCode.isBlank()) { return "" }
            // Example: "1234567X" drops "X" to give "1234567" and keeps "34567". A shorter input
            // such as "AB" keeps just "A".
            val code = lotteryCode.dropLast(1).takeLast(5)
            return "https://www.loteriasonline.caixa.gov.br/silce-web/#/bolao-caixa/$code"
        }
    }
}
