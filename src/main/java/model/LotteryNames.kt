/*
 * Picks a shop's display name: nome, else nomeFantasia, else codigo; a blank but non-null nome is
 * still used.
 */
package model

object LotteryNames {
    fun getCaixaName(info: LotteryInfo): String = info.nome ?: info.nomeFantasia ?: info.codigo
}
