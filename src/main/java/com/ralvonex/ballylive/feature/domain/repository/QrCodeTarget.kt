package com.ralvonex.ballylive.feature.domain.repository

sealed interface QrCodeTarget {
    val cacheKey: String

    /** QR target for a MiLB game. */
    data class Milb(
        val gameId: String,
    ) : QrCodeTarget {
        override val cacheKey: String = "milb:$gameId"
    }

    /** QR target for a linear channel; the cache key uses the trimmed channel name. */
    data class Linear(
        val channelName: String,
    ) : QrCodeTarget {
        /**
         * Linear(" News ") and Linear("News") both yield "linear:News", so they share one cache
         * entry.
         */
        override val cacheKey: String = "linear:${channelName.trim()}"
    }
}
