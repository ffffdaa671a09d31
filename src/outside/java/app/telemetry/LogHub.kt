/*
 * Holds attributes and listeners shared by the whole hub, which any thread may change. Each log
 * call goes through emit, which merges those attributes with the call's own and passes copies,
 * along with severity, message and throwable, to the exporter.
 */
package app.telemetry

import logging.KeyStoreTrustManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class LogHub(@JvmField val exporter: KeyStoreTrustManager) {

    /**
     * ConcurrentHashMap rejects null keys and null values, so storing a null value here throws.
     */
    @JvmField
    val attributes = ConcurrentHashMap<String, Any?>()

    @JvmField
    val listeners = CopyOnWriteArraySet<Any>()

    /**
     * Errors always use severity 5.
     */
    fun logError(message: String?, throwable: Throwable?, attributes: Map<String, Any?>) {
        emit(this, 5, message, throwable, attributes)
    }

    companion object {
        /** Merges the hub's shared attributes with [localAttributes] and hands the record to the exporter. */
        @JvmStatic
        fun emit(
            hub: LogHub,
            severity: Int,
            message: String?,
            throwable: Throwable?,
            localAttributes: Map<String, Any?>
        ) {
            // Local attributes are put last, so on a duplicate key they win: hub {env=prod} plus
            // local {env=test} gives env=test.
            val mergedAttributes = LinkedHashMap<String, Any?>()
            mergedAttributes.putAll(hub.attributes)
            mergedAttributes.putAll(localAttributes)

            // The listener set is copied into a HashSet, so the exporter gets a snapshot that
            // later changes do not affect.
            hub.exporter.export(
                severity,
                message,
                throwable,
                mergedAttributes,
                HashSet(hub.listeners)
            )
        }
    }
}
