/*
 * Shows the about screen with a fixed version text written into textView_version, and requests a
 * banner ad each time the screen becomes visible.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import app.base.BaseActivity

import br.com.obteto.android.Loteria.R

class AboutActivity : BaseActivity() {

    override val layoutResId: Int = R.layout.activity_about

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatTextView>(R.id.textView_version).text = "1.185.44_19"
    }

    override fun onStart() {
        super.onStart()
        showBannerAd(R.string.banner_6e)
    }
}
