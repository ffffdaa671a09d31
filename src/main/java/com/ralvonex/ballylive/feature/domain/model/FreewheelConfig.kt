package com.ralvonex.ballylive.feature.domain.model

/**
 * FreeWheel network mapping of a piece of content, used to build its ad request.
 */
data class FreewheelConfig(
    val isEnabled: Boolean,
    val afid: String,
    val caid: String,
    val csidBase: String,
    val profBase: String,
    val platformSfid: String,
)
