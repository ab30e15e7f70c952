package core

import logging.AppLogger

/** Result sink that logs: 12 = user save error, 13 = main lottery refreshed. */
class ResultCallback(val kind: Int) : (Any?) -> Unit {
    /**
     * Kinds other than 12 and 13 log a generic line.
     */
    override fun invoke(value: Any?) = when (kind) {
        12 -> AppLogger.info("Erro ao salvar usuário: $value")
        13 -> AppLogger.info("main lottery refreshed: $value")
        else -> AppLogger.info("result: $value")
    }
}
