/*
 * Page fragment that shows one string resource. The id travels as an int under "text" in the
 * arguments, so it survives fragment recreation.
 */
package base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.obteto.android.Loteria.R

/** One advantages page: the string whose id comes in the "text" argument. */
class AdvantagePageFragment : Fragment(R.layout.fragment_advantage_page) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when the fragment has no arguments.
        view.findViewById<TextView>(R.id.advantage_text).setText(requireArguments().getInt("text"))
    }

    companion object {
        fun newInstance(textRes: Int) = AdvantagePageFragment().apply {
            arguments = Bundle().apply { putInt("text", textRes) }
        }
    }
}
