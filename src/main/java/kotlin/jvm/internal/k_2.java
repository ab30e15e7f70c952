package kotlin.jvm.internal;

import java.io.Serializable;

/** Extras for the bets screen. Robolectric loads kotlin.* outside its sandbox, so the Intent is reached by reflection. */
public final class k_2 {
    private k_2() {
    }

    public static void i(Object intent, Long lastContest) throws ReflectiveOperationException {
        intent.getClass().getMethod("putExtra", String.class, long.class).invoke(intent, "LAST_CONTEST_NUMBER", lastContest != null ? lastContest : -1L);
    }

    public static void h(Object intent, Object game) throws ReflectiveOperationException {
        intent.getClass().getMethod("putExtra", String.class, Serializable.class).invoke(intent, "GAME", game);
    }
}
