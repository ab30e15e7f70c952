/*
 * Inflates the configuration layout without a parent and keeps its root and language spinner.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Spinner
import br.com.obteto.android.Loteria.R

/** Hand-written view binding of the configuration layout. */
class ConfigurationBinding(val root: View, val languageSpinner: Spinner) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ConfigurationBinding {
            val root = inflater.inflate(R.layout.configuration, null, false)
            // The layout must contain languageSpinner, or building the binding fails.
            return ConfigurationBinding(root, root.findViewById(R.id.languageSpinner))
        }
    }
}
