package kotlin.jvm.internal;

import android.content.Intent;

import games.LotteryGame;

/** Extras for the bets screen. */
public final class k_2 {
    private k_2() {
    }

    public static void i(Intent intent, Long lastContest) {
        intent.putExtra("LAST_CONTEST_NUMBER", lastContest != null ? lastContest.longValue() : -1L);
    }

    public static void h(Intent intent, LotteryGame game) {
        intent.putExtra("GAME", game);
    }
}
