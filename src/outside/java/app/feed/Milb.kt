/*
 * Builds the feed state id for a game by prefixing its id with milb.
 */
package app.feed

data class Milb(val gameId: String) : AppStateHolderData {
    override val id = "milb:$gameId"
}
