/*
 * Pairs a back-handler owner with its composite key as a PlayerConfig.
 */
package app.belverix

import player.PlayerConfig

internal data class BackHandlerInfo(
    val owner: Any,
    val compositeKey: Long) : PlayerConfig()
