/*
 * Wraps each entry of dozens1 in a Dozen in order; a null list gives null.
 */
package util

import model.ContestData

object DozenHelper {
    fun getDozens(c: ContestData): List<Dozen>? = c.dozens1?.map(::Dozen)
}
