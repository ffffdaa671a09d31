/*
 * Favorites state carrying a failure message, printed as Error(message=...).
 */
package app.player2

data class ErrorState(val message: String) : FavoritesState() {
    override fun toString(): String = "Error(message=$message)"
}
