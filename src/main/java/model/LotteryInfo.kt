package model

/** One lottery shop (lotérica) record. */
data class LotteryInfo(
    var codigo: String = "",
    var nome: String? = null,
    var nomeFantasia: String? = null,
    var status: Int? = null,
    var pb: Boolean? = null
)
