package kotlin.jvm.internal;

import java.util.Date;

import dates.DateFormatter;

/** Display date of a draw (dd/MM/yyyy). */
public final class A_2 {
    private A_2() {
    }

    public static String x(Date d) {
        return DateFormatter.INSTANCE.format(d, "dd/MM/yyyy");
    }
}
