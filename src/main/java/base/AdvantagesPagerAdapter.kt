/*
 * Feeds the advantages pager one text page per entry in texts, followed by a final login page;
 * only the visible page reaches the resumed state.
 */
@file:Suppress("DEPRECATION")

package base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.clicks.LoginPromptFragment
import br.com.obteto.android.Loteria.R

/** Pages of the advantages screen: one per advantage text, then the login prompt. */
class AdvantagesPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val texts = intArrayOf(R.string.advantage_1, R.string.advantage_2)

    /**
     * One extra slot for the login page: with two texts the count is 3, and position 2 returns
     * LoginPromptFragment.
     */
    override fun getCount() = texts.size + 1

    override fun getItem(position: Int): Fragment =
        if (position < texts.size) AdvantagePageFragment.newInstance(texts[position]) else LoginPromptFragment()
}
