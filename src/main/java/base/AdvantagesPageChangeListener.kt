/*
 * Logs an advantages_page analytics event, with the selected index under "page", each time a page
 * becomes selected.
 */
package base

import analytics.AnalyticsEvent
import androidx.viewpager.widget.ViewPager
import br.com.obteto.android.Loteria.ui.activity.AdvantagesActivity

class AdvantagesPageChangeListener(val activity: AdvantagesActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val event = AnalyticsEvent(activity, 10)
        event.putInt(position, "page")
        event.logEvent("advantages_page")
    }
}
