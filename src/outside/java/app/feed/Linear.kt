/*
 * Builds the feed state id for a linear channel from its name, with surrounding whitespace
 * trimmed.
 */
package app.feed

data class Linear(val channelName: String) : AppStateHolderData {
    override val id = "linear:${channelName.trim()}"
}
