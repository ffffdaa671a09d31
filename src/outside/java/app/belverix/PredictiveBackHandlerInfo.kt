/*
 * The same owner and composite-key pair, kept as a separate predictive-back type.
 */
package app.belverix

import player.PlayerConfig

internal data class PredictiveBackHandlerInfo(
    val owner: Any,
    val compositeKey: Long) : PlayerConfig()
