/*
 * Compares dotted version strings numerically by major, minor and patch; isVersionLower parses
 * both sides with parseVersionParts and treats any unparseable input as not lower.
 */
package com.ralvonex.ballylive.feature.domain.util

fun isVersionLower(current: String, minimum: String): Boolean {
    val currentParts = parseVersionParts(current) ?: return false
    val minimumParts = parseVersionParts(minimum) ?: return false

    // For example, "1.2" against "1.10.0" becomes [1,2,0] against [1,10,0]; they first differ at
    // index 1, and 2 < 10 returns true.
    for (index in 0 until 3) {
        if (currentParts[index] != minimumParts[index]) {
            return currentParts[index] < minimumParts[index]
        }
    }

    return false
}

private fun parseVersionParts(raw: String): IntArray? {
    val normalizedVersion = raw
        .trim()
        .substringBefore('-')
        .substringBefore('+')

    if (normalizedVersion.isEmpty()) {
        return null
    }

    val parts = normalizedVersion.split('.')
    if (parts.isEmpty() || parts.any { it.toIntOrNull() == null }) {
        return null
    }

    return IntArray(3) { index -> parts.getOrNull(index)?.toIntOrNull() ?: 0 }
}
