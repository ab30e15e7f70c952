/*
 * Records an action on a user by storing the enum constant's name, e.g. "DELETE", in acao.
 */
package app.lottery.model

import app.lottery.types.ActionType
import model.LotteryUser

object LotteryUserActions {
    fun setAction(user: LotteryUser, type: ActionType) {
        user.acao = type.name
    }
}
