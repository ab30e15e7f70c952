package betting

import android.content.DialogInterface

/** Dialog button that only closes the dialog; kind tells the call sites apart. */
class ClickAction(val kind: Int) : DialogInterface.OnClickListener {
    /**
     * which is ignored, so every button simply dismisses the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
