package app.ui.actions;

import android.content.Intent;

import model.ContestData;

/** Typed read of the "GAME_RESULT" extra (API 33+). */
public final class GameResultExtra {
    private GameResultExtra() {
    }

    public static ContestData read(Intent intent) {
        return intent.getSerializableExtra("GAME_RESULT", ContestData.class);
    }
}
