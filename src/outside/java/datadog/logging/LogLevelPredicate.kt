package datadog.logging

import sdk.LogLevels

// Accepts Android log priorities at or above the configured minimum priority.
internal object LogLevelPredicate : (Int) -> Boolean {
    /**
     * A level equal to the minimum passes; the minimum is read on every call.
     */
    override fun invoke(level: Int): Boolean =
        level >= LogLevels.minPriority
}
