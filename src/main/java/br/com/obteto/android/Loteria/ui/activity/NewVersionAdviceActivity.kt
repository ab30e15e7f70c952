/*
 * Shows the release note held by the application's releaseNoteRepository on a dialog-style screen,
 * and closes when the accept/reject layout is tapped.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import base.BaseContentActivity

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication

import helpers.DialogHelper

import logging.AppLogger

class NewVersionAdviceActivity : BaseContentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newversion_advice)

        AppLogger.info("Abrindo tela de nova versao")

        val releaseNote = LoteriaApplication.instance.releaseNoteRepository.releaseNote

        DialogHelper.setClickListener(this, R.id.dialog_layout_accept_reject_newversion) {
            finish()
        }

        // The note is read once in onCreate, so later changes in the repository do not update this
        // text.
        findViewById<AppCompatTextView>(R.id.textView_versionName).text = releaseNote
        // Taps on the note itself do nothing.
        DialogHelper.setClickListener(this, R.id.dialog_layout_newversion) {
        }
    }
}
