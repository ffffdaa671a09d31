/*
 * Holds one error message, and toString prints it as Error(message=...).
 */
package app.details

internal data class PlayerErrorState(
    val message: String
) : SsdpServiceListener() {
    override fun toString(): String = "Error(message=$message)"
}
