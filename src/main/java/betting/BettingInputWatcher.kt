/*
 * Forwards each finished text edit to BettingActivity.onInputChanged along with the watched view,
 * so one activity method can tell inputs apart; the other two callbacks do nothing.
 */
package betting

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

class BettingInputWatcher(
    private val activity: BettingActivity,
    private val view: View
) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        activity.onInputChanged(view)
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) = Unit

    override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) = Unit
}
