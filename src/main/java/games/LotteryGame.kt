/*
 * Defines the fixed set of lottery games with their display resources and board sizes, plus
 * lookups over them. Each constant carries a GameInfo (name, numeric id, active flag) and a
 * GameConfig (visible flag). fromId searches the constants through Registry. availableGames(false)
 * returns QUINA_DE_SAO_JOAO and LOTERIA_FEDERAL, the two entries with both flags false.
 */
package games

import android.view.View
import br.com.obteto.android.Loteria.R

/**
 * id is the number that results are keyed by; lookups compare against it, never against the
 * ordinal.
 */
class GameInfo(val name: String, val id: Int, val active: Boolean)

/**
 * Visibility flag; it counts together with GameInfo.active when availableGames picks the games to
 * show.
 */
class GameConfig(val visible: Boolean)

/** Game catalogue. The order matters: result screens map help pages and banners by ordinal. */
enum class LotteryGame(
    val info: GameInfo,
    val config: GameConfig,
    val colorRes: Int,
    val textColorRes: Int,
    val iconRes: Int,
    val boardSize: Int,
    val betSize: Int
) {
    /**
     * Ids run from 1 to 12 in declaration order. FEDERAL and LOTERIA_FEDERAL have boardSize and
     * betSize 0, so hasBetCounter is false for them.
     */
    MEGA_SENA(GameInfo("Mega-Sena", 1, true), GameConfig(true), R.color.megasena, R.color.game_text, R.drawable.ic_megasena, 60, 6),
    QUINA(GameInfo("Quina", 2, true), GameConfig(true), R.color.quina, R.color.game_text, R.drawable.ic_quina, 80, 5),
    LOTOFACIL(GameInfo("Lotofácil", 3, true), GameConfig(true), R.color.lotofacil, R.color.game_text, R.drawable.ic_lotofacil, 25, 15),
    DUP_SENA(GameInfo("Dupla Sena", 4, true), GameConfig(true), R.color.dupsena, R.color.game_text, R.drawable.ic_dupsena, 50, 6),
    LOTOMANIA(GameInfo("Lotomania", 5, true), GameConfig(true), R.color.lotomania, R.color.game_text, R.drawable.ic_lotomania, 100, 50),
    TIMEMANIA(GameInfo("Timemania", 6, true), GameConfig(true), R.color.timemania, R.color.game_text, R.drawable.ic_timemania, 80, 10),
    FEDERAL(GameInfo("Federal", 7, true), GameConfig(true), R.color.federal, R.color.game_text, R.drawable.ic_federal, 0, 0),
    QUINA_DE_SAO_JOAO(GameInfo("Quina de São João", 8, false), GameConfig(false), R.color.quinasaojoao, R.color.game_text, R.drawable.ic_quinasaojoao, 80, 5),
    LOTERIA_FEDERAL(GameInfo("Loteria Federal", 9, false), GameConfig(false), R.color.loteriafederal, R.color.game_text, R.drawable.ic_loteriafederal, 0, 0),
    DIA_DE_SORTE(GameInfo("Dia de Sorte", 10, true), GameConfig(true), R.color.diadesorte, R.color.game_text, R.drawable.ic_diadesorte, 31, 7),
    SUPER_SETE(GameInfo("Super Sete", 11, true), GameConfig(true), R.color.supersete, R.color.game_text, R.drawable.ic_supersete, 10, 7),
    MAIS_MILIONARIA(GameInfo("+Milionária", 12, true), GameConfig(true), R.color.maismilionaria, R.color.game_text, R.drawable.ic_maismilionaria, 50, 6);

    /** Id of the game's tile in the games list. */
    val viewId: Int = View.generateViewId()

    /**
     * Aliases of the resource ids passed to the constructor.
     */
    val backgroundColor: Int get() = colorRes
    val textColor: Int get() = textColorRes
    val imageRes: Int get() = iconRes

    /**
     * Linear search by GameInfo id; an unknown id yields null, and if two entries shared an id the
     * first declared would be returned.
     */
    object Registry {
        fun find(id: Int): LotteryGame? = LotteryGame.entries.firstOrNull { it.info.id == id }
    }

    companion object {
        val registry = Registry

        /**
         * Delegates to Registry, e.g. fromId(10) gives DIA_DE_SORTE and fromId(13) gives null.
         */
        fun fromId(id: Int): LotteryGame? = registry.find(id)

        /** true: the games shown (active and visible); false: all the others. */
        fun availableGames(visible: Boolean): List<LotteryGame> =
            entries.filter { (it.info.active && it.config.visible) == visible }

        /**
         * True for every game except the two whose boardSize is 0.
         */
        fun hasBetCounter(game: LotteryGame): Boolean = game.boardSize > 0

        /**
         * Returns the board size unchanged, e.g. 60 for MEGA_SENA and 0 for FEDERAL.
         */
        fun maxNumber(game: LotteryGame): Int = game.boardSize
    }
}
