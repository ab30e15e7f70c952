package util

object StringUtils {
    fun isBlank(s: String): Boolean = s.isBlank()

    /**
     * Surrounding spaces are allowed: " 42 " gives 42, and "4a" gives null.
     */
    fun toIntOrNull(s: String): Int? = s.trim().toIntOrNull()

    /**
     * Splits on any of the separators.
     */
    fun split(s: String, seps: Array<String>): List<String> = s.split(*seps)

    /** The first max characters. */
    fun cut(max: Int, s: String): String = s.take(max)

    fun trim(s: String): CharSequence = s.trim()

    fun take(n: Int, s: String): String = s.take(n)

    fun isEmptyOrNull(s: String?): Boolean = s.isNullOrEmpty()

    /** Pads with leading zeros and keeps the last length characters. */
    fun fixedLength(length: Int, s: String): String = s.padStart(length, '0').takeLast(length)
}
