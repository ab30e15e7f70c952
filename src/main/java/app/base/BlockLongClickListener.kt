/*
 * Consumes every long click by returning true, so no further long-click handling runs.
 */
package app.base

import android.view.View

class BlockLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = true
}
