/*
 * Refreshes a feed section from its pagination state, using a limit of 15 when none is set. Any
 * failure except cancellation updates the chat message instead.
 */
package app.player2

import app.callbacks.SwitchFunction1
import app.content.SectionPaginationState
import java.util.concurrent.CancellationException

private suspend fun PlayerViewModel.LoadFeedAction(
    messageJson: String,
    event: SectionPaginationState,
    reqId: String) = try
{
	refreshEntries(
		messageJson,
		event.componentType,
		event.apiType,
		reqId,
		event.limit ?: 15,
		vd.t.D(messageJson, "for_you", false),
		3
	)
}
catch (e: Throwable) {
    if (e is CancellationException) throw e
	updateChatMessage(SwitchFunction1(20), messageJson)
}
