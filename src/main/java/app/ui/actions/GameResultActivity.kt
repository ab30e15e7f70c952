/*
 * Shows one contest of a lottery game and keeps it current, while subclasses supply the game, an
 * inner layout and the final binding step. On resume, onDataLoaded either renders a contest passed
 * in the intent, if it is at least as new as the passed last contest number, or subscribes a
 * snapshot listener to the game's store document. The registrations it keeps are removed on pause
 * and stop and dropped on destroy. showGame is the common render path: it records the dozens and
 * contest number, binds both headers, sets up previous and next against lastContestNumber, then
 * calls the subclass's bindGame. The show* helpers each fill or hide one section from a
 * ContestData, and onCreate wires the footer buttons, lowering the footer's weight sum for each
 * button it hides.
 */
package app.ui.actions

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.base.BaseActivity
import app.lottery.repository.FirestoreStore
import app.lottery.repository.GameFetchRequest
import app.lottery.repository.SnapshotListener
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBold
import catalog.DrawPlace
import catalog.DrawState
import catalog.TrackCategory
import core.AppProvider
import dates.DisplayDate
import common.ItemClickListener
import entity.Prize
import fonts.FontLoader
import formatting.PrizeFormatter
import games.LotteryGame
import app.notifications.ActionHandler
import app.notifications.NotificationHelper
import helpers.ReloadCallback
import java.text.NumberFormat
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Ref
import registration.GameListenerRegistration
import location.LocationFormatter
import logging.AppLogger
import logging.ErrorLogger
import model.ContestData
import util.StringUtils
import data.ProviderWrapper
import util.DozenHelper
import rules.LotteryRules
import helpers.DialogHelper
import helpers.ViewHelper

// Estrutura genérica da activity GameResultActivity usada para mostrar informações de um concurso do jogo.

@Suppress("DEPRECATION")
abstract class GameResultActivity : BaseActivity() {

    /**
     * Registrations created by onDataLoaded. onLoginStateChanged detaches each of them but empties
     * the list only when called with false, which onDestroy does.
     */
    private var listeners: MutableList<GameListenerRegistration> = mutableListOf()
    /**
     * Number of the contest on screen. showGame sets it, and showGame compares it with
     * lastContestNumber to decide whether the next button appears.
     */
    var contestNumber: Long? = 0L
    /**
     * Upper bound for forward navigation. In this class it is assigned only on the intent path of
     * onDataLoaded, so otherwise it keeps its 0L start value unless other code changes it.
     */
    var lastContestNumber: Long? = 0L
    /**
     * Starts true, so the first onDataLoaded call loads or subscribes. Every path through that
     * branch sets it to false, so later calls take the release branch instead.
     */
    private var needsListener: Boolean = true
    /**
     * Non-blank dozen strings of the contest last passed to showGame, replaced as a whole on each
     * call.
     */
    var dozens: MutableList<String> = mutableListOf()

    /**
     * The shared outer layout. inflateLayout always uses it, whatever resource id it is given.
     */
    private val layoutContentId: Int = R.layout.activity_game_result

    /**
     * A layout resource inflated into content_result_container and attached to it, below the
     * shared header and footer.
     */
    protected abstract fun getContentLayout(): Int
    abstract val game: LotteryGame
    /**
     * Used only by showResultTitle for special contests. The null default makes those contests
     * fall through to the normal status titles.
     */
    protected open fun getHeaderText(): String? = null
    /**
     * Subclass hook, called last in showGame after the headers, dozens and navigation buttons are
     * already set.
     */
    protected abstract fun bindGame(game: LotteryGame, contest: ContestData)

    /**
     * Reports the shared outer layout to the base class, so every subclass gets the same frame.
     */
    override val layoutResId: Int
        get() = layoutContentId

    /**
     * Called from onResume. On the first call it either shows the intent's result or subscribes a
     * listener. On any later call it runs ViewHelper.releaseListener on each stored registration.
     * A failure on one registration is logged, and the loop still goes on to the rest.
     */
    override fun onDataLoaded() {
        if (needsListener) {
            // Both extras default to -1 when absent. An absent CONTEST_NUMBER means the intent
            // data is not used at all.
            val contestNumberIntent = intent.getLongExtra("CONTEST_NUMBER", -1L)
            val lastContestNumberIntent = intent.getLongExtra("LAST_CONTEST_NUMBER", -1L)
            var gameData: ContestData? = null

            // From Android 13 (TIRAMISU), the typed getSerializableExtra overload is used. Older
            // versions use the untyped call and keep the value only if it is a ContestData.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                 gameData = intent.getSerializableExtra("GAME_RESULT", ContestData::class.java)
            } else {
                 @Suppress("DEPRECATION")
                 val extra = intent.getSerializableExtra("GAME_RESULT")
                 gameData = if (extra is ContestData) extra else null
            }

            if (contestNumberIntent != -1L) {
                val dataContestNumber = gameData?.contest
                // Only an up-to-date result from the intent skips the listener
                if (gameData != null && LotteryRules.isValid(gameData) && dataContestNumber != null && dataContestNumber >= lastContestNumberIntent) {
                    // The intent's last number becomes the bound that showGame uses for the next
                    // button.
                    lastContestNumber = lastContestNumberIntent
                    showGame(game, gameData)
                    needsListener = false
                    // Returns before any listener is made, so this screen gets no live updates for
                    // this result.
                    return
                }
            }

            val firestore = FirestoreStore(1)
            val game = this.game
            // Two GameResultListener callbacks bound to this activity and told apart only by the
            // second argument. The SnapshotListener below receives both.
            val onNewResult = GameResultListener(this, 0)
            val onError = GameResultListener(this, 1)

            // The listener is built and attached while holding the store's monitor. The document
            // read is the one whose key is the game's info id as a string.
            val registration = synchronized(firestore) {
                val snapshotListener = SnapshotListener(game, onError, firestore, onNewResult)
                val reference = firestore.collection().document(game.info.id.toString())
                val listenerRegistration = reference.addSnapshotListener(snapshotListener)
                GameListenerRegistration(reference, null, listenerRegistration, snapshotListener, 18)
            }

            // Stored so that onPause, onStop and onDestroy can detach the registration through
            // onLoginStateChanged.
            listeners.add(registration)
            needsListener = false

        } else {
            AppLogger.instance.info("LoteriaActivity: stopListener")
            for (listener in listeners) {
                try {
                    ViewHelper.releaseListener(listener)
                } catch (e: Throwable) {
                    ErrorLogger.log("Erro ao remover listener", e, AppLogger.instance)
                }
            }
        }
    }

    /**
     * Lifecycle callbacks call this too: onPause and onStop pass true and onDestroy passes false.
     * Each stored registration goes through ViewHelper.removeListener, and errors are logged per
     * item. Only false empties the list, so true keeps the registrations for later.
     */
    override fun onLoginStateChanged(loggedIn: Boolean) {
        AppLogger.instance.info("LoteriaActivity: stopListener")
        for (listener in listeners) {
            try {
                ViewHelper.removeListener(listener)
            } catch (e: Throwable) {
                ErrorLogger.log("Erro ao remover listener", e, AppLogger.instance)
            }
        }

        if (!loggedIn) {
            listeners.clear()
        }
    }

    /**
     * The resource id passed in is ignored. The shared frame is inflated first, because the
     * container that receives getContentLayout's view only exists after that.
     */
    override fun inflateLayout(layoutResId: Int) {
        super.inflateLayout(layoutContentId)
        val contentLayout = findViewById<LinearLayoutCompat>(R.id.content_result_container) 
        layoutInflater.inflate(getContentLayout(), contentLayout, true)
    }

    // Removes every row after the two header rows
    fun clearTable(table: TableLayout) {
        // Example: with 5 children this removes 3 views, starting at index 2, leaving the two
        // header rows. The caller then adds fresh rows after them.
        table.removeViews(2, table.childCount - 2)
    }

    /**
     * Appends one inflated row_prize row per prize, with tier label, winner count and prize value.
     * A null list adds nothing.
     */
    fun addPrizeRows(game: ContestData, prizes: List<Prize>?, table: TableLayout) {
        if (prizes == null) return

        for (prize in prizes) {
            // The label comes from the tier category found by trackCategoryId, or otherwise from
            // the prize's range text. If neither exists the label is null.
            val category = TrackCategory.byId[prize.trackCategoryId]
            
            val label = if (category != null) {
                category.label()
            } else if (prize.range != null) {
                prize.range
            } else {
                TrackCategory.byId[prize.trackCategoryId]?.label()
            }

            val row = layoutInflater.inflate(R.layout.row_prize, null)

            val nameView = row.findViewById<AppCompatTextView>(R.id.prize_label) 
            nameView.setText(label)

            val amountView = row.findViewById<AppCompatTextView>(R.id.winners_count) 
            val winners = prize.winners
            // The winner count is grouped with the separators of the number format for
            // AppProvider.locale(). A null count leaves the cell text null.
            val text = if (winners != null) NumberFormat.getNumberInstance(AppProvider.locale()).format(winners)?.toString() else null
            amountView.setText(text)

            val valueView = row.findViewById<AppCompatTextView>(R.id.prize_value) 
            
            val prizeValue = prize.value
            // The amount goes to PrizeFormatter together with the contest's gameDate, so the same
            // value can be formatted differently depending on the draw date.
            val formattedValue = if (prizeValue != null) PrizeFormatter.format(prizeValue, game.gameDate) else null
            valueView.setText(formattedValue)

            table.addView(row)
        }
    }

    /**
     * Recolors the view's background with the game's backgroundColor resource, but only when that
     * background is a GradientDrawable. Any other drawable is left as it is.
     */
    fun tintBackground(view: View) {
        val background = view.getBackground()
        if (background is GradientDrawable) {
            val color = ContextCompat.getColor(this, game.backgroundColor)
            background.setColor(color)
        }
    }

    /**
     * Nothing happens unless both the game and the contest number are present. The fetch runs
     * through ProviderWrapper and reports back via ReloadCallback.
     */
    fun fetchGame(game: LotteryGame?, contest: Long?) {
        if (game != null && contest != null) {
            val firestore = FirestoreStore(1)
            val callback = ReloadCallback(this)
            synchronized(firestore) {
                // The cast throws ClassCastException if the store's application is not a
                // LoteriaApplication.
                val application = firestore.application as LoteriaApplication
                ProviderWrapper(application, 8).execute(GameFetchRequest(game, firestore, contest, callback))
            }
        }
    }

    /**
     * Compares after converting the Long to Int. Example: 3L matches a game whose info id is 3. A
     * null id never matches.
     */
    fun isSameGame(gameId: Long?): Boolean {
        return gameId != null && gameId.toInt() == game.info.id
    }

    /**
     * The single render entry point, used by onDataLoaded and presumably by callbacks. It does
     * nothing once the activity is finishing, so late results do not touch a closing screen.
     */
    fun showGame(game: LotteryGame, contest: ContestData?) {
        if (isFinishing) return

        val resultDozens = ArrayList<String>()

        if (contest != null) {
            val contestDozens = DozenHelper.getDozens(contest)
            if (contestDozens != null) {
                for (dozen in contestDozens) {
                    // Null or empty dozen strings are skipped, so the dozens field holds only real
                    // values.
                    if (dozen.dozen != null && dozen.dozen!!.isNotEmpty()) {
                        resultDozens.add(dozen.dozen!!)
                    }
                }
            }
        }
        this.dozens = resultDozens
        // After this line contest is treated as non-null. The header binding and the rest of the
        // method read its fields directly.
        contest!!

        val gameHeader = findViewById<View>(R.id.game_header)
        bindGameHeader(gameHeader, contest)

        val resultHeader = findViewById<View>(R.id.result_header)
        // The same binding fills both the game header and the result header, so they always show
        // the same name, image, number and date.
        bindGameHeader(resultHeader, contest)

        val currentContest = contest.contest
        this.contestNumber = currentContest

        // Previous is offered only past contest 1. For contest 1 or a null number the button
        // becomes INVISIBLE, which keeps its space so the footer layout does not shift.
        if (currentContest != null && currentContest > 1) {
            ViewHelper.show(findViewById(R.id.btn_previous))
            val prevString = getString(R.string.previous)
            DialogHelper.setButtonText(this, R.id.btn_previous, prevString)
            DialogHelper.setButtonClick(this, R.id.btn_previous, ViewStepAction(this, game, 1))
        } else {
            val btnPrevious = findViewById<View>(R.id.btn_previous)
            btnPrevious.setVisibility(View.INVISIBLE)
        }

        val currentNumber = contestNumber
        if (currentNumber != null && lastContestNumber != null) {
            // Example: showing 2500 with last 2510 shows next. Showing 2510 or later hides it. If
            // either number is null, the next button keeps its current state.
            if (currentNumber >= (lastContestNumber as Long)) {
                val btnNext = findViewById<View>(R.id.btn_next)
                btnNext.setVisibility(View.INVISIBLE)
            } else {
                val btnNext = findViewById<View>(R.id.btn_next)
                ViewHelper.show(btnNext)
                val nextString = getString(R.string.next)
                DialogHelper.setButtonText(this, R.id.btn_next, nextString)
                DialogHelper.setButtonClick(this, R.id.btn_next, ViewStepAction(this, game, 0))
            }
        }

        // Runs last, so the subclass sees the updated dozens and contestNumber fields.
        bindGame(game, contest)
    }

    /**
     * The accumulated-prize row appears only when premiumAccumulated is set and the contest is not
     * special. Every other case falls through to the hide call at the end.
     */
    fun showPremiumAccumulated(contest: ContestData) {
        val layout = findViewById<LinearLayoutCompat>(R.id.layout_accumulated) 
        
        val premiumAccumulated = contest.premiumAccumulated
        if (premiumAccumulated != null) {
            if (!LotteryRules.isSpecial(contest)) {
                ViewHelper.show(layout)
                val prizeView = findViewById<AppCompatTextView>(R.id.accumulated_value) 
                val premium = contest.premiumAccumulated
                val valueString = premium?.let { PrizeFormatter.format(it, contest.gameDate) }
                prizeView.text = valueString
                return
            }
        }
        ViewHelper.hide(layout)
    }

    /**
     * Visibility depends only on whether the list has entries. The table is still cleared and
     * refilled in every case, so a hidden table has no rows left over from an earlier contest.
     */
    fun showPrizes(contest: ContestData) {
        val table = findViewById<TableLayout>(R.id.table_prizes) 
        
        val prizes = contest.prizes
        if (prizes != null) {
            if (prizes.isNotEmpty()) {
                ViewHelper.show(table)
            } else {
                ViewHelper.hide(table)
            }
        } else {
            ViewHelper.hide(table)
        }

        clearTable(table)
        addPrizeRows(contest, contest.prizes, table)
    }

    /**
     * The section is hidden only when the city name or state is missing and there is also no city
     * id. Either a full city/state pair or a city id is enough to show it.
     */
    fun showDrawLocation(contest: ContestData) {
        val cityLayout = findViewById<LinearLayoutCompat>(R.id.layout_draw_location) 
        
        if ((LotteryRules.isNullOrEmpty(contest.drawCity) || LotteryRules.isNullOrEmpty(contest.drawState)) && contest.drawCityId == null) {
            ViewHelper.hide(cityLayout)
            return
        }

        val cityView = findViewById<AppCompatTextView>(R.id.draw_location_text) 

        var placeName: String? = null
        // A place id is resolved through the DrawPlace catalog. If no entry matches, the name is
        // null even when the free-text drawPlace field is filled.
        if (contest.drawPlaceId != null) {
            val id = contest.drawPlaceId!!
            placeName = DrawPlace.all.firstOrNull { it.id == id }?.name
        } else {
            placeName = contest.drawPlace
        }

        // The string passed to LocationFormatter identifies the game and contest and is built for
        // diagnostics. The last argument differs from the false used for winner rows.
        val locationString = LocationFormatter.formatCity(
            contest.drawCity,
            contest.drawState,
            contest.drawCityId,
            this,
            "DrawCity GameId: " + contest.id + " contest: " + contest.contest,
            true
        )

        if (LotteryRules.isNullOrEmpty(placeName)) {
            cityView.text = locationString
        } else {
            // Example: place "Espaço X" and city text "São Paulo, SP" give "Espaço X (São Paulo,
            // SP)". Without a place name only the city text is shown.
            cityView.text = "$placeName ($locationString)"
        }

        ViewHelper.show(cityLayout)
    }

    /**
     * Open so that subclasses can replace it. The section is shown exactly when totalCollection is
     * non-null, and the value is formatted with the contest's gameDate.
     */
    open fun showTotalCollection(game: ContestData) {
        val collectionLayout = findViewById<View>(R.id.layout_total_collection)
        
        if (game.totalCollection == null) {
            ViewHelper.hide(collectionLayout)
        } else {
            ViewHelper.show(collectionLayout)
            val collectionView = findViewById<AppCompatTextView>(R.id.total_collection_value)
            val gameTotal = game.totalCollection
            collectionView.text = gameTotal?.let { PrizeFormatter.format(it, game.gameDate) }
        }
    }

    /**
     * The message layout is hidden when caixaMessage is null or empty according to LotteryRules.
     * Otherwise the text is shown exactly as received.
     */
    fun showCaixaMessage(game: ContestData) {
        val messageLayout = findViewById<LinearLayoutCompat>(R.id.layout_caixa_message)
        val caixaMessage = game.caixaMessage

        if (LotteryRules.isNullOrEmpty(caixaMessage)) {
            ViewHelper.hide(messageLayout)
        } else {
            val messageView = findViewById<AppCompatTextView>(R.id.caixa_message_text)
            ViewHelper.show(messageLayout)
            messageView.text = caixaMessage
        }
    }

    fun showPremiumEstimated(game: ContestData) {
        val layout = findViewById<LinearLayoutCompat>(R.id.layout_estimated)
        
        val estimate = game.premiumEstimated
        if (estimate != null) {
            ViewHelper.show(layout)

            // Set Text
            val label = findViewById<AppCompatTextView>(R.id.estimated_label)
            // The label is the estimated_prize_label string, a space, and then the next draw date.
            val nextDate = game.nextGameDate
            // A null next date leaves the label without a date.
            val dateString = if (nextDate != null) DisplayDate.format(nextDate) else ""
            label.text = "${getString(R.string.estimated_prize_label)} $dateString"

            // Format Value
            val valueLabel = findViewById<AppCompatTextView>(R.id.estimated_value)
            var valueString: String?

            if (LotteryRules.isSpecial(game) && estimate.toDouble() < 0) {
                valueString = getString(R.string.estimated_unavailable)
            } else {
                 val premEst = game.premiumEstimated
                 valueString = if (premEst != null) PrizeFormatter.format(premEst, game.gameDate) else null
            }
            
            valueLabel.text = valueString
        } else {
            ViewHelper.hide(layout)
        }
    }

    /**
     * Driven by accumulatedExtraContest. The section appears only when its contestEndedWithNumber
     * is set.
     */
    open fun showAccumulatedExtra(game: ContestData) {
        val contestCount = game.accumulatedExtraContest?.contestEndedWithNumber
        val contestNum = game.accumulatedExtraContest?.contest
        
        val accumulatedLayout = findViewById<LinearLayoutCompat>(R.id.layout_accumulated_extra)
        
        if (contestCount != null) {
            ViewHelper.show(accumulatedLayout)

            val contestLabel = findViewById<AppCompatTextView>(R.id.accumulated_extra_label)
            // Example: contestEndedWithNumber 5 and contest 2700 give the accumulated_extra_5 text
            // followed by " (2700)". Any other ending number uses accumulated_extra_0.
            val contestText = if (contestCount == 5) {
                "${getString(R.string.accumulated_extra_5)} ($contestNum)"
            } else {
                "${getString(R.string.accumulated_extra_0)} ($contestNum)"
            }
            contestLabel.text = contestText

            val prizeView = findViewById<AppCompatTextView>(R.id.accumulated_extra_value)
            val accumulatedPremium = game.accumulatedExtraContest?.premiumAccumulated
            val premiumString = if (accumulatedPremium != null) PrizeFormatter.format(accumulatedPremium, game.gameDate) else null
            prizeView.text = premiumString
        } else {
            ViewHelper.hide(accumulatedLayout)
        }
    }

    open fun showDozens(contest: ContestData) {
        val dozensLayout = findViewById<LinearLayoutCompat>(R.id.layout_dozens)
        // Earlier dozen views are removed first, so rendering again never duplicates balls.
        dozensLayout.removeAllViews()
        
        val contestNum = contest.contest!!

        // Needs a positive contest number and non-null dozens1. Otherwise the row is hidden, after
        // it has already been emptied.
        if (contestNum >= 1 && contest.dozens1 != null) {
            ViewHelper.show(dozensLayout)

            val sizeDp = 4f
            val scale = resources.displayMetrics.density
            // 4dp in pixels. Example: density 2.0 gives 8px, used for both the margins and the
            // inner padding of every ball.
            val padding = (sizeDp * scale).toInt()
            
            val buttonParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(padding, padding, padding, padding)
                // Every ball shares this one params object with weight 1, so spare width is split
                // equally across the row.
                weight = 1f
            }

            val textColor = ContextCompat.getColor(this, R.color.dozen_text) 

            val contestDozens = DozenHelper.getDozens(contest)
            if (contestDozens != null) {
                for (dozen in contestDozens) {
                    val button = LoteriaTextViewBold(this).apply {
                        text = dozen.dozen
                        setTextColor(textColor)
                        setBackgroundResource(R.drawable.bg_dozen)
                        gravity = Gravity.CENTER
                        setPaddingRelative(padding, padding, padding, padding)
                    }
                    
                    // Done after setBackgroundResource, so the drawable being tinted is bg_dozen.
                    // If that drawable is a GradientDrawable it takes the game color.
                    tintBackground(button)
                    dozensLayout.addView(button, buttonParams)
                }
            }
        } else {
            ViewHelper.hide(dozensLayout)
        }
    }

    open fun showResultTitle(game: ContestData) {
        // Special contests with header text get the subclass's text in 30dp with up to 20 lines.
        // This branch returns early and sets clickable and focusable itself.
        if (LotteryRules.isSpecial(game) && getHeaderText() != null) {
            val titleView = findViewById<AppCompatTextView>(R.id.result_title)
            titleView.text = getHeaderText()
            titleView.maxLines = 20
            
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                titleView,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
            )

            ViewHelper.show(titleView)
            titleView.setClickable(false)
            titleView.setFocusable(false)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
            return
        }

        val titleView = findViewById<AppCompatTextView>(R.id.result_title)
        // Status checks run in this order: result not obtained, apportionment not done,
        // accumulated, then incomplete. The first match wins. A null flag counts as false, except
        // isAccumulated, which must be exactly true.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f)

        if (game.isResultObtained == null || !game.isResultObtained!!) {
            titleView.text = titleView.context.getString(R.string.result_pending, game.contest)
            titleView.maxLines = 5
            TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            ViewHelper.show(titleView)
        } else if (game.isApportionmentDone == null || !game.isApportionmentDone!!) {
            titleView.text = titleView.context.getString(R.string.result_apportionment_pending, game.contest)
            titleView.maxLines = 5
            TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            ViewHelper.show(titleView)
        } else if (game.isAccumulated == true) {
            titleView.text = titleView.context.getString(R.string.result_accumulated)
            titleView.maxLines = 1
            // Only the accumulated title is limited to one line with uniform auto-size, so it
            // shrinks to fit the width. The other status texts wrap to up to five lines without
            // auto-size.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            ViewHelper.show(titleView)
        } else if (game.isComplete == null || !game.isComplete!!) {
            titleView.text = titleView.context.getString(R.string.result_incomplete)
            titleView.maxLines = 5
            TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            ViewHelper.show(titleView)
        } else {
            // A complete, apportioned, non-accumulated result has no status title, so the view is
            // emptied and hidden.
            titleView.text = ""
            ViewHelper.hide(titleView)
        }

        titleView.setClickable(false)
        titleView.setFocusable(false)
    }

    /**
     * Rebuilds the winners table as one header row per state, holding the state name and the sum
     * of its city quantities, followed by one row per city.
     */
    open fun showWinners(contest: ContestData) {
        val winnerTable = findViewById<TableLayout>(R.id.table_winners)
        
        val contestNum = contest.contest!!
        val winnersList = contest.winners
        
        // The table is shown only for a positive contest with a non-empty winners list. Rows are
        // rebuilt even while it is hidden.
        if (contestNum >= 1 && winnersList != null) {
            if (winnersList.isNotEmpty()) {
                ViewHelper.show(winnerTable)
            } else {
                ViewHelper.hide(winnerTable)
            }
        } else {
            ViewHelper.hide(winnerTable)
        }

        clearTable(winnerTable)

        if (winnersList != null) {
            for (winner in winnersList) {
                // Calculate total winners
                var totalWinners: Int = 0
                val cities = winner.cities
                if (cities != null) {
                    for (cityObj in cities) {
                        val quantity = cityObj.quantity
                        if (quantity != null) {
                            // Example: city quantities 2, null and 3 give a state total of 5. Null
                            // quantities add nothing.
                            totalWinners += quantity.toInt()
                        }
                    }
                }
                
                // Add State Header Row
                val headerRow = layoutInflater.inflate(R.layout.row_winner, null) 
                headerRow.setBackgroundColor(ContextCompat.getColor(this, R.color.winners_state_background))

                val stateNameView = headerRow.findViewById<AppCompatTextView>(R.id.winner_place) 
                stateNameView.text = winner.state
                // State rows use the loteria font to stand apart from the city rows below them.
                stateNameView.typeface = FontLoader.load(this, R.font.loteria)

                val totalWinnersView = headerRow.findViewById<AppCompatTextView>(R.id.winners_count) 
                totalWinnersView.text = totalWinners.toString()
                totalWinnersView.typeface = FontLoader.load(this, R.font.loteria)

                winnerTable.addView(headerRow)
                
                // Add City Rows
                var stateNameForId = winner.state
                // When the state name is empty, the state is looked up in DrawState by stateId,
                // and StringUtils.take(2, ...) of that state's id string is used for the city
                // formatting. If no entry is found, null is passed. The header row above still
                // shows the original, empty state name.
                if (LotteryRules.isNullOrEmpty(winner.state)) {
                    stateNameForId = null
                    val stateId = winner.stateId
                    if (stateId != null) {
                        val state = DrawState.all.firstOrNull { it.id == stateId }
                        if (state != null) {
                            stateNameForId = StringUtils.take(2, state.id.toString())
                        }
                    }
                }

                if (cities != null) {
                    for (cityObj in cities) {
                        val row = layoutInflater.inflate(R.layout.row_winner, null) 
                        
                        val qty = cityObj.quantity
                        // City quantities go through LotteryRules.formatQuantity, while the state
                        // total uses plain toString.
                        val qtyStr = if (qty != null) LotteryRules.formatQuantity(qty) else null
                        
                        val cityName = cityObj.name
                        val cityId = cityObj.cityId
                        val debugInfo = "Winner cityName: $cityName stateName: $stateNameForId cityId: $cityId contest: ${contest.contest}"
                        
                        val cityStr = LocationFormatter.formatCity(cityObj.name, stateNameForId, cityObj.cityId, this, debugInfo, false)

                        val cityNameView = row.findViewById<AppCompatTextView>(R.id.winner_place) 
                        cityNameView.text = cityStr

                        val qtyView = row.findViewById<AppCompatTextView>(R.id.winners_count) 
                        qtyView.text = qtyStr

                        winnerTable.addView(row)
                    }
                }
            }
        }
    }

    /**
     * Fills a header view with the uppercased game name in the locale from AppProvider, the game
     * image and color, and the contest number and date.
     */
    fun bindGameHeader(headerView: View, data: ContestData) {
        val game = this.game
        val nameStr = game.info.name.uppercase(AppProvider.locale())

        tintBackground(headerView)

        val gameNameView = headerView.findViewById<AppCompatTextView>(R.id.game_name) 
        gameNameView.setText(nameStr)
        val textColor = ContextCompat.getColor(gameNameView.context, game.textColor)
        gameNameView.setTextColor(textColor)

        val gameImageView = headerView.findViewById<AppCompatImageView>(R.id.game_image) 
        gameImageView.setImageResource(game.imageRes)
        gameImageView.scaleType = ImageView.ScaleType.CENTER_CROP

        val contestView = headerView.findViewById<AppCompatTextView>(R.id.contest_number) 
        val contestNum = data.contest!!
        // Contests numbered 0 or lower show blank placeholders instead of a number and date. A
        // null gameDate also leaves the date text null.
        val contestText = if (contestNum > 0) data.contest.toString() else "  "
        contestView.text = contestText


        val dateView = headerView.findViewById<AppCompatTextView>(R.id.contest_date) 
        val dateText = if (contestNum > 0) data.gameDate?.let { DisplayDate.format(it) } else " "
        dateView.text = dateText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val gameName = game.info.name.uppercase(AppProvider.locale())

        val footer = findViewById<LinearLayoutCompat>(R.id.footer_bar) 

        val searchText = getString(R.string.search)
        DialogHelper.setButtonText(this, R.id.btn_search, searchText)

        val prefs = settings().preferences()
        // Only use_game_data_last is kept, in useLastGameData. The use_game_data_old value is read
        // but not stored.
        useLastGameData = prefs.getBoolean("use_game_data_last")
        settings().preferences().getBoolean("use_game_data_old")
        
        DialogHelper.setButtonClick(this, R.id.btn_search, GameResultActionHandler(this, 1))

        // Each hidden footer button lowers the weight sum by 1, so the remaining buttons share the
        // footer width between them.
        if (!LotteryGame.hasBetCounter(game)) {
            val betCounterButton = findViewById<View>(R.id.btn_bet_counter) 
            ViewHelper.hide(betCounterButton)
            footer.setWeightSum(footer.getWeightSum() - 1)
        } else {
            val betCounterText = getString(R.string.my_bets)
            DialogHelper.setButtonText(this, R.id.btn_bet_counter, betCounterText)
            DialogHelper.setButtonClick(this, R.id.btn_bet_counter, GameResultActionHandler(this, 2))
        }

        val calendarText = getString(R.string.calendar)
        DialogHelper.setButtonText(this, R.id.btn_calendar, calendarText)
        DialogHelper.setButtonClick(this, R.id.btn_calendar, ItemClickListener(8, this, gameName))

        // A mutable holder is used so that ActionHandler receives the holder itself rather than a
        // copy of the string.
        val infoHtml = Ref.ObjectRef<String>()
        // Chosen by the game's ordinal. Ordinals 0 to 11 each have a help page, and any other
        // ordinal throws NoWhenBranchMatchedException while the screen is being created.
        infoHtml.element = when (game.ordinal) {
            0 -> "megasenainfo.html"
            1 -> "quinainfo.html"
            2 -> "lotofacilinfo.html"
            3 -> "duplasenainfo.html"
            4 -> "lotomaniainfo.html"
            5 -> "timemaniainfo.html"
            6 -> "federalinfo.html"
            7 -> "lotecainfo.html"
            8 -> "lotogolinfo.html"
            9 -> "diadesorteinfo.html"
            10 -> "supersete.html"
            11 -> "maismilionaria.html"
            else -> throw NoWhenBranchMatchedException()
        }

        if (StringUtils.isEmptyOrNull(infoHtml.element)) {
            footer.setWeightSum(footer.getWeightSum() - 1)
            val infoButton = findViewById<View>(R.id.btn_info) 
            ViewHelper.hide(infoButton)
        } else {
            val infoText = getString(R.string.help)
            DialogHelper.setButtonText(this, R.id.btn_info, infoText)
            DialogHelper.setButtonClick(this, R.id.btn_info, ActionHandler(this, gameName, infoHtml, 4))
        }

        // The share button runs ActionRunner with this activity on each click.
        findViewById<View>(R.id.btn_share_result).setOnClickListener { ActionRunner(this, 1).invoke() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing false both detaches and forgets every registration, so none outlive the
        // activity.
        onLoginStateChanged(false)
    }

    override fun onPause() {
        super.onPause()
        // Detaches the registrations but keeps them in the list, as onStop does too.
        onLoginStateChanged(true)
    }

    override fun onResume() {
        super.onResume()
        // Load or release runs on every resume. The game's LOTTERYRESULT notification is then
        // cancelled, since the screen now shows that game's result.
        onDataLoaded()

        val notificationHelper = NotificationHelper(this)
        val gameId = game.info.id
        notificationHelper.cancelNotification(gameId, "LOTTERYRESULT")
    }

    override fun onStop() {
        super.onStop()
        onLoginStateChanged(true)
    }

    override fun initAds() {
        val game = this.game
        // The banner ad unit is chosen by ordinal. Ordinals 9, 10 and 11 share one string, and any
        // other ordinal throws.
        val stringRes = when (game.ordinal) {
            0 -> R.string.banner_megasena
            1 -> R.string.banner_quina
            2 -> R.string.banner_lotofacil
            3 -> R.string.banner_dupsena
            4 -> R.string.banner_lotomania
            5 -> R.string.banner_timemania
            6 -> R.string.banner_federal
            7 -> R.string.banner_loteca
            8 -> R.string.banner_lotogol
            9, 10, 11 -> R.string.banner_diadesorte
            else -> throw NoWhenBranchMatchedException()
        }
        showBannerAd(stringRes)
    }

    /**
     * Set in onCreate from the use_game_data_last preference. It is false until then.
     */
    var useLastGameData: Boolean = false
}
