package com.valsafen.android.internal.cache

/**
 * How much of a source a caching task downloads: a share of it ("50%") or a number of seconds
 * from its start ("120" or 120). Anything else, as well as "100%", means the whole source.
 */
internal sealed class CacheAmount {

    abstract fun isComplete(cacher: SourceCacher): Boolean

    class Percentage(private val fraction: Double) : CacheAmount() {
        override fun isComplete(cacher: SourceCacher): Boolean = cacher.percentageCached >= fraction
    }

    class Seconds(private val seconds: Double) : CacheAmount() {
        // With an unknown duration only a fully cached source counts as complete.
        override fun isComplete(cacher: SourceCacher): Boolean =
            cacher.percentageCached >= 1.0 ||
                (cacher.duration >= 0 && cacher.secondsCached >= minOf(seconds, cacher.duration))
    }

    companion object {
        private val ALL = Percentage(1.0)

        fun parse(amount: Any?): CacheAmount {
            if (amount is Number) {
                return amount.toDouble().takeIf { it.isFinite() && it >= 0 }?.let { Seconds(it) } ?: ALL
            }
            val text = amount?.toString()?.trim() ?: return ALL
            if (text.endsWith("%")) {
                val percentage = text.dropLast(1).trim().toDoubleOrNull() ?: return ALL
                return Percentage((percentage / 100.0).coerceIn(0.0, 1.0))
            }
            return text.toDoubleOrNull()?.takeIf { it.isFinite() && it >= 0 }?.let { Seconds(it) } ?: ALL
        }
    }
}
