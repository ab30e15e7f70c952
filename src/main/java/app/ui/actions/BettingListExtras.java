package app.ui.actions;

import android.content.Intent;

import java.io.Serializable;

/** Extras for the bets screen. */
public final class BettingListExtras {
    private BettingListExtras() {
    }

    public static void putLastContest(Intent intent, Long lastContest) {
        intent.putExtra("LAST_CONTEST_NUMBER", lastContest != null ? lastContest : -1L);
    }

    public static void putGame(Intent intent, Serializable game) {
        intent.putExtra("GAME", game);
    }
}
