/*
 * Holds the inactivity thresholds and the polling interval for presence checks, all in
 * milliseconds. The constructor rejects any set whose three thresholds are not strictly increasing
 * or whose interval is not positive, so every instance, the defaults included, keeps that order.
 */
package tv.belsario.sync.presence

data class PresenceConfig(
    val firstWarningTimeoutMs: Long,
    val secondWarningTimeoutMs: Long,
    val removalTimeoutMs: Long,
    val checkIntervalMs: Long
) {
    /**
     * Equal values also fail: for example, 40000 for both warnings throws
     * IllegalArgumentException.
     */
    init {
        require(firstWarningTimeoutMs < secondWarningTimeoutMs) { "First warning timeout must be less than second warning timeout" }
        require(secondWarningTimeoutMs < removalTimeoutMs) { "Second warning timeout must be less than removal timeout" }
        require(checkIntervalMs > 0) { "Check interval must be positive" }
    }

    companion object {
        private const val DEFAULT_FIRST_WARNING_TIMEOUT_MS = 40000L // 40 seconds
        private const val DEFAULT_SECOND_WARNING_TIMEOUT_MS = 50000L // 50 seconds
        private const val DEFAULT_REMOVAL_TIMEOUT_MS = 60000L // 60 seconds
        private const val DEFAULT_CHECK_INTERVAL_MS = 1000L // Check every second

        /**
         * The defaults satisfy the init checks (40000 < 50000 < 60000, interval 1000), so this
         * call never throws.
         */
        fun createDefault(): PresenceConfig = PresenceConfig(
            firstWarningTimeoutMs = DEFAULT_FIRST_WARNING_TIMEOUT_MS,
            secondWarningTimeoutMs = DEFAULT_SECOND_WARNING_TIMEOUT_MS,
            removalTimeoutMs = DEFAULT_REMOVAL_TIMEOUT_MS,
            checkIntervalMs = DEFAULT_CHECK_INTERVAL_MS
        )
    }

    override fun toString(): String {
        return "PresenceConfig(firstWarning=${firstWarningTimeoutMs}ms, secondWarning=${secondWarningTimeoutMs}ms, removal=${removalTimeoutMs}ms, checkInterval=${checkIntervalMs}ms)"
    }
}
