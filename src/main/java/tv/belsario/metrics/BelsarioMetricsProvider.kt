package tv.belsario.metrics

/**
 * Holds the SDK's one metrics instance.
 */
object BelsarioMetricsProvider {
    val belsarioMetrics: BelsarioMetrics = BelsarioMetrics()
}
