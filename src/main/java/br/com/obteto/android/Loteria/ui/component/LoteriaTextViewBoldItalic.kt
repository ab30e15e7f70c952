/*
 * A text view whose typeface is set at construction to the loteria font with the bold-italic
 * style; where the font lacks such a variant, Android imitates it.
 */
package br.com.obteto.android.Loteria.ui.component

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import br.com.obteto.android.Loteria.R
import fonts.FontLoader

class LoteriaTextViewBoldItalic @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        setTypeface(FontLoader.load(context, R.font.loteria), Typeface.BOLD_ITALIC)
    }
}
