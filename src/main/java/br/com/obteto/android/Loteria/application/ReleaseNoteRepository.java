package br.com.obteto.android.Loteria.application;

import android.content.Context;

import br.com.obteto.android.Loteria.R;

/** Gives the release note shown on the new-version screen. */
public class ReleaseNoteRepository {
    private final Context context;

    public ReleaseNoteRepository(Context context) {
        this.context = context;
    }

    /**
     * Read from resources on every call, so it follows their current configuration.
     */
    public CharSequence getReleaseNote() {
        return context.getText(R.string.release_note);
    }
}
