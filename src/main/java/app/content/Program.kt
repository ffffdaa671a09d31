package app.content

/**
 * ContentTarget case keyed only by programId; same id means equal instances.
 */
data class Program(val programId: String) : ContentTarget()
