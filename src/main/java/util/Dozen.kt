/*
 * Wraps one drawn-number string; the value may be null.
 */
package util

data class Dozen(val dozen: String?)
