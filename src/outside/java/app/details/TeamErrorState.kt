/*
 * Data class for a single error message, printed as Error(message=...).
 */
package app.details

internal data class TeamErrorState(
    val message: String
) : ComposerImpl() {
    override fun toString(): String = "Error(message=$message)"
}
