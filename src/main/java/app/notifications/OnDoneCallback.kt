/*
 * Single-method interface for completion callbacks that can be called with function syntax.
 */
package app.notifications

fun interface OnDoneCallback {
    operator fun invoke()
}
