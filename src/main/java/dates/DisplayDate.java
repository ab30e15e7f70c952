package dates;

import java.util.Date;

/** Display date of a draw (dd/MM/yyyy). */
public final class DisplayDate {
    /**
     * There are no instances; the class only holds the static format.
     */
    private DisplayDate() {
    }

    /**
     * Day and month are zero-padded to two digits, and the year is written in full.
     */
    public static String format(Date date) {
        return DateFormatter.INSTANCE.format(date, "dd/MM/yyyy");
    }
}
