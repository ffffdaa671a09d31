/*
 * Creates and validates UUID version 7 session ids: create packs a millisecond timestamp, the
 * version nibble and random bits into a UUID string, and timestampMillisOrNull reverses that
 * packing, returning null for unparsable or non-v7 text.
 */
package com.ralvonex.ballylive.core.analytics.mixpanel

import java.security.SecureRandom
import java.util.UUID

/** Generates UUID v7 session identifiers for Mixpanel. */
internal object MixpanelSessionUuid {
    private val random = SecureRandom()

    fun create(nowMillis: Long = System.currentTimeMillis()): String {
        // Only the low 48 clock bits fit; shifted left 16 they sit above the 0x7000 version nibble
        // and 12 random bits.
        val timestampMillis = nowMillis and UUID_V7_TIMESTAMP_MASK
        val randomA = random.nextInt(1 shl UUID_V7_RANDOM_A_BITS).toLong()
        val mostSignificantBits =
            (timestampMillis shl UUID_V7_TIMESTAMP_SHIFT) or
                    UUID_V7_VERSION_BITS or
                    randomA
        // The mask clears bits 63 and 62 and MIN_VALUE sets bit 63, giving variant pattern 10.
        val leastSignificantBits = random.nextLong()
            .and(UUID_VARIANT_RANDOM_MASK)
            .or(UUID_VARIANT_BITS)
        return UUID(mostSignificantBits, leastSignificantBits).toString()
    }

    fun timestampMillisOrNull(value: String): Long? {
        val uuid = runCatching { UUID.fromString(value) }.getOrNull() ?: return null
        if (uuid.version() != UUID_V7_VERSION) return null
        // Unsigned shift recovers the 48-bit timestamp that create stored.
        return uuid.mostSignificantBits ushr UUID_V7_TIMESTAMP_SHIFT
    }

    private const val UUID_V7_VERSION = 7
    private const val UUID_V7_RANDOM_A_BITS = 12
    private const val UUID_V7_TIMESTAMP_SHIFT = 16
    private const val UUID_V7_TIMESTAMP_MASK = (1L shl 48) - 1L
    private const val UUID_V7_VERSION_BITS = 0x7L shl UUID_V7_RANDOM_A_BITS
    private const val UUID_VARIANT_BITS = Long.MIN_VALUE
    private const val UUID_VARIANT_RANDOM_MASK = (1L shl 62) - 1L
}
