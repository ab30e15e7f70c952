package model

/** Payment status of a lottery shop, stored under "mainLotericaStatus". */
enum class PaymentStatus(val code: Int) {
    /**
     * The code is what is stored, not the ordinal, so keep these values unchanged.
     */
    PAGANTE(1),
    NAO_PAGANTE(2)
}
