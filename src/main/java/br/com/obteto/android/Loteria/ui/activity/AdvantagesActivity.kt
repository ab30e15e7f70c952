/*
 * Presents the advantages pages in a swipeable pager and closes when the accept/reject dialog
 * layout is tapped. Opening the screen also stores showLogin as false in the UserPreference
 * preferences. Back presses walk the pager back one page before leaving the screen.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.content.Context
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import base.AdvantagesPageChangeListener
import base.AdvantagesPagerAdapter
import base.BaseContentActivity

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication

import helpers.DialogHelper

class AdvantagesActivity : BaseContentActivity() {

    var viewPager: ViewPager? = null

    /**
     * On the first page, back closes the screen. From page 2, for example, it moves to page 1
     * instead.
     */
    override fun onBackPressed() {
        if (viewPager?.currentItem == 0) {
            super.onBackPressed()
        } else {
            viewPager?.setCurrentItem((viewPager?.currentItem ?: 0) - 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advantages_viewer)

        viewPager = findViewById(R.id.viewPager)
        val pagerAdapter = AdvantagesPagerAdapter(supportFragmentManager)
        viewPager?.adapter = pagerAdapter

        viewPager?.addOnPageChangeListener(AdvantagesPageChangeListener(this))

        // Written on every onCreate, recreations included.
        LoteriaApplication.instance.applicationContext
                .getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("showLogin", false)
                .apply()

        DialogHelper.setClickListener(this, R.id.dialog_layout_accept_reject_ad) {
            finish()
        }
    }
}
