/*
 * Result screens for the lottery games: StandardResultActivity fixes the content layout and fills
 * it from one contest, and each subclass only chooses its game.
 */
package br.com.obteto.android.Loteria.ui.activity.results

import app.ui.actions.GameResultActivity
import br.com.obteto.android.Loteria.R
import games.LotteryGame
import model.ContestData

/** Result screen with every section of content_result; one subclass per game (BetCounter maps them). */
abstract class StandardResultActivity : GameResultActivity() {
    override fun getContentLayout() = R.layout.content_result

    /**
     * Every section is filled from the contest alone, in this order.
     */
    override fun bindGame(game: LotteryGame, contest: ContestData) {
        showDozens(contest)
        showResultTitle(contest)
        showPremiumAccumulated(contest)
        showPrizes(contest)
        showWinners(contest)
        showDrawLocation(contest)
        showTotalCollection(contest)
        showCaixaMessage(contest)
        showPremiumEstimated(contest)
        showAccumulatedExtra(contest)
    }
}

/**
 * Ten subclasses, one per LotteryGame value they set; being separate activity classes, each can be
 * started by class, as ItemClickListener does through BetCounter.
 */
class MegaSenaActivity : StandardResultActivity() { override val game = LotteryGame.MEGA_SENA }

class QuinaActivity : StandardResultActivity() { override val game = LotteryGame.QUINA }

class LotofacilActivity : StandardResultActivity() { override val game = LotteryGame.LOTOFACIL }

class DupSenaActivity : StandardResultActivity() { override val game = LotteryGame.DUP_SENA }

class LotomaniaActivity : StandardResultActivity() { override val game = LotteryGame.LOTOMANIA }

class TimemaniaActivity : StandardResultActivity() { override val game = LotteryGame.TIMEMANIA }

class FederalActivity : StandardResultActivity() { override val game = LotteryGame.FEDERAL }

class DiaDeSorteActivity : StandardResultActivity() { override val game = LotteryGame.DIA_DE_SORTE }

class SuperSeteActivity : StandardResultActivity() { override val game = LotteryGame.SUPER_SETE }

class MaisMilionariaActivity : StandardResultActivity() { override val game = LotteryGame.MAIS_MILIONARIA }
