/*
 * Data-carrying failure state that holds a reason and prints as Error(reason=...).
 */
package app.ixlelor

data class ErrorState(val reason: String) : IxleLorState() {
    override fun toString(): String = "Error(reason=$reason)"
}
