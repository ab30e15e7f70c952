package app.clicks

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import br.com.obteto.android.Loteria.R

/** Last advantages page: its button opens the login screen (ClickDispatcher kind 0). */
class LoginPromptFragment : Fragment(R.layout.fragment_login_prompt) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment itself is the dispatcher's target; kind 0 picks the login-screen action.
        view.findViewById<View>(R.id.btn_login).setOnClickListener(ClickDispatcher(this, 0))
    }
}
