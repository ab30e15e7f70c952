/*
 * Handles button clicks for three dialogs, choosing the action by kind and casting first, second
 * and third to the types that branch expects. Kind 0 loads the signed-in user's Firestore record
 * and passes it to UserLotteryUpdater, which goes on to look up the lottery. Kind 1 saves the
 * exclusion text, draws random numbers that avoid the excluded ones from the BettingActivity's
 * grid, and redraws the grid, the bet slip list and the counter. Any other kind may switch off the
 * banner disclaimer preference, then opens the portal in LoteriaActivity. Passing arguments that
 * do not match the kind makes the casts throw ClassCastException.
 */
package lottery.dialog

import core.ResultCallback as ErrorCallback
import app.lottery.repository.FirestoreStore
import app.notifications.OnDoneCallback
import util.StringUtils
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import com.google.firebase.auth.FirebaseAuth
import games.LotteryGame
import info.LotteryUserInfo
import java.util.ArrayList
import java.util.HashSet
import java.util.Random

/**
 * Shared click listener for several dialogs; [kind] selects the action and
 * [first], [second] and [third] hold that action's arguments.
 */
class LotteryDialogClickListener(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // Here first is a LotteryUserInfo, second a DialogHost and third an OnDoneCallback;
            // uid!! throws NullPointerException when nobody is signed in.
            0 -> {
                val currentUser = FirebaseAuth.getInstance().currentUser
                val uid = currentUser?.uid
                FirestoreStore(3).getUser(
                    "LotteryAboutDialog",
                    uid!!,
                    UserLotteryUpdater(first as LotteryUserInfo, uid, dialog, second as DialogHost, third as OnDoneCallback),
                    ErrorCallback(12)
                )
            }
            1 -> {
                val view = first as View
                val numberField = view.findViewById<AppCompatEditText>(R.id.charactersToExclude)
                // Blank or unparsable input counts as 0, and then nothing changes: no numbers are
                // drawn and the exclusion text is not saved.
                var intValue = StringUtils.toIntOrNull(numberField.text.toString()) ?: 0
                if (intValue != 0) {
                    val valuesField = view.findViewById<AppCompatEditText>(R.id.edtNumbersToExclude)
                    val excluded = valuesField.text.toString()
                    (second as SharedPreferences).edit().putString("excluded", excluded).apply()
                    // Pieces for which toIntOrNull returns null are skipped rather than rejected.
                    val parts = StringUtils.split(excluded, arrayOf(","))
                    val excludedNumbers = ArrayList<Int>()
                    for (part in parts) {
                        val number = StringUtils.toIntOrNull(part)
                        if (number != null) {
                            excludedNumbers.add(number)
                        }
                    }
                    val activity = third as BettingActivity
                    val maxNumber = LotteryGame.maxNumber(activity.lotteryGame!!)
                    // The request is capped at the game's highest number; asking for 80 in a
                    // 60-number game draws at most 60.
                    if (intValue > maxNumber) {
                        intValue = maxNumber
                    }
                    val picked = HashSet<Int>()
                    while (picked.size < intValue) {
                        // stop once every number not excluded has been picked
                        if (excludedNumbers.size + picked.size >= maxNumber) {
                            break
                        }
                        // A fresh Random gives 0 to maxNumber; the check below rejects 0 and
                        // excluded values. A repeated number leaves the set's size unchanged, so
                        // it costs only one more turn of the loop.
                        val nextInt = Random().nextInt(maxNumber + 1)
                        if (!excludedNumbers.contains(nextInt) && nextInt > 0 && nextInt <= maxNumber) {
                            picked.add(nextInt)
                        }
                    }
                    // The grid and the slip's random list are reset only when something was drawn,
                    // so an empty draw leaves the earlier selection on screen.
                    if (picked.isNotEmpty()) {
                        val lastNumber = LotteryGame.maxNumber(activity.lotteryGame!!)
                        // Every cell from 1 to the game's maximum is set back to unselected with
                        // the plain background.
                        for (number in 1..lastNumber) {
                            // number cells use their number as view id; 100 is the cell with id 0
                            val cell = activity.findViewById<AppCompatTextView>(if (number > 99) 0 else number)
                            cell.isSelected = false
                            cell.setBackgroundResource(R.drawable.bg_number)
                        }
                        activity.betSlip?.randomSelectedNumbers?.clear()
                    }
                    // Number 100 is swapped to 0 so the cell lookup below finds it, and the slip
                    // records it as 0.
                    if (picked.contains(100)) {
                        picked.remove(100)
                        picked.add(0)
                    }
                    val counter: TextView = activity.findViewById<AppCompatTextView>(R.id.tvCounterRan)
                    // Each drawn number is highlighted and added to the slip, in HashSet iteration
                    // order.
                    for (number in picked) {
                        val cell = activity.findViewById<AppCompatTextView>(number)
                        cell.isSelected = true
                        activity.betSlip?.randomSelectedNumbers?.add(number)
                        cell.setBackgroundResource(R.drawable.bg_number_selected)
                    }
                    // The counter shows the slip's list size, or "0" when the slip or its list is
                    // null.
                    counter.text = activity.betSlip?.randomSelectedNumbers?.size?.toString() ?: "0"
                }
            }
            else -> {
                // In this branch first is the checkbox, second an optional LoteriaActivity and
                // third the string passed to openCaixaPortal.
                val checked = (first as CheckBox).isChecked
                val activity = second as LoteriaActivity?
                if (checked) {
                    // This falls back to the application context when no activity was passed, but
                    // openCaixaPortal below still asserts the activity is non-null.
                    val applicationContext: Context = activity ?: LoteriaApplication.getInstance().applicationContext
                    val sharedPreferences = applicationContext.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
                    // A checked box writes false to showLotteryBannerDisclaimer in the
                    // "UserPreference" file.
                    sharedPreferences.edit().putBoolean("showLotteryBannerDisclaimer", false).apply()
                }
                activity!!.openCaixaPortal(third as String)
                // The dialog is closed only after the portal call returns.
                dialog.dismiss()
            }
        }
    }
}
