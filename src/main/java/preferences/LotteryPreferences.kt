/*
 * Wraps the app's private "UserPreference" file and stores the user's main lottery shop. Every
 * reader resolves to get, and saveShowInfo always writes through the application context.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import br.com.obteto.android.Loteria.application.LoteriaApplication
import model.LotteryInfo
import model.LotteryNames

/** The "UserPreference" file; a null context means the application. */
object LotteryPreferences {
    fun get(context: Context?): SharedPreferences =
        (context ?: LoteriaApplication.getInstance()).getSharedPreferences("UserPreference", Context.MODE_PRIVATE)

    /**
     * Three aliases of get.
     */
    fun getPreferences(context: Context?): SharedPreferences = get(context)
    fun preferences(context: Context?): SharedPreferences = get(context)
    fun sharedPreferences(context: Context?): SharedPreferences = get(context)

    /** Name of the user's main lottery shop. */
    fun getLotteryName(context: Context?): String = get(context).getString("mainLotericaName", "") ?: ""
    /**
     * Aliases of getLotteryName; an unset name reads as an empty string.
     */
    fun getMainLotericaName(context: Context?): String = getLotteryName(context)
    fun displayName(context: Context?): String = getLotteryName(context)

    /**
     * Code and show flag are always written, and a null codLoterica removes the stored code. Name
     * and status are written only when info is given, so a null info leaves the earlier ones in
     * place; a null status is skipped as well.
     */
    fun saveShowInfo(info: LotteryInfo?, codLoterica: String?, show: Boolean) {
        val editor = get(null).edit().putString("mainLotericaCode", codLoterica)
        if (info != null) {
            editor.putString("mainLotericaName", LotteryNames.getCaixaName(info))
            info.status?.let { editor.putInt("mainLotericaStatus", it) }
        }
        // apply writes in the background and reports no failure.
        editor.putBoolean("showLoterica", show).apply()
    }
}
