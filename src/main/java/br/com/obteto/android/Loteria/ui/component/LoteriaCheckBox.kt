/*
 * A checkbox that keeps the platform checkbox style and, at construction, replaces any typeface
 * from XML with the loteria font.
 */
package br.com.obteto.android.Loteria.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import br.com.obteto.android.Loteria.R
import fonts.FontLoader

class LoteriaCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {
    init {
        typeface = FontLoader.load(context, R.font.loteria)
    }
}
