/*
 * Routes values from several flows into PlayerViewModel state. Each instance is fixed to one
 * caseId, and emit casts the incoming value to the type that case expects before handing it to a
 * private handler. The handlers read and overwrite the view model's shared flows and its
 * programCache, so any other reader of those flows sees the results. A value of the wrong type for
 * the caseId fails with a ClassCastException.
 */
package app.player2

import android.util.Log
import app.content.AuthState
import app.content.Authenticated
import app.content.ChatMessage
import app.content.ScoreDelta
import app.content.copyWithDelta
import app.viewers.ViewerCount
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class PlayerStateCollector(
  val viewModel: PlayerViewModel,
  val caseId: Int,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // Case 1 ignores the value, and every caseId other than 0 to 3 is read as a viewer-count map.
    when (caseId) {
      0 -> updateReportingForAuth(value as AuthState)
      1 -> viewModel.setLiveTracking(true)
      2 -> handleCrowdMessagesResult(value as Result<*>)
      3 -> handleScoreUpdate(value as ScoreDelta)
      else -> {
        @Suppress("UNCHECKED_CAST")
        applyViewerCounts(value as Map<Int, ViewerCount>)
      }
    }
  }

  private fun updateReportingForAuth(authState: AuthState) {
    // Returns without any change when programCache has no entry for currentProgramId.
    val current = viewModel.programCache.find(viewModel.currentProgramId) ?: return
    // There are four outcomes. Signed in with both ids reports watch time under globalId. Signed
    // in without them sets PlaybackNone. Signed out with both ids reports playback metrics. Signed
    // out without them sets ChatNone.
    if (authState is Authenticated) {
      if (current.teamId != null && current.trackingId != null) {
        viewModel.reportWatchTime(authState.globalId, current)
      } else {
        viewModel.favoriteFlow.value = PlaybackNone
      }
    } else if (current.teamId != null && current.trackingId != null) {
      viewModel.reportPlaybackMetrics(current)
    } else {
      viewModel.favoriteFlow.value = ChatNone
    }
  }

  private fun handleCrowdMessagesResult(result: Result<*>) {
    if (result.isSuccess) {
      @Suppress("UNCHECKED_CAST")
      val messages = result.getOrNull() as List<ChatMessage>
      val activeLikeActions =
        (viewModel.overlayFlow.value as? SuccessState)?.likeActionInProgressTimetokens ?: emptySet()
      val recentTimetokens = messages.mapTo(mutableSetOf()) { it.timetoken }
      val newOverlayState =
        if (messages.isEmpty()) EventNone else SuccessState(messages, (activeLikeActions.intersect(recentTimetokens)))
      viewModel.overlayFlow.value = newOverlayState
    }
    // This branch runs only for a failed result, so exactly one branch writes overlayFlow.
    result.exceptionOrNull()?.let { exception ->
      Log.e("PlayerViewModel", "Failed to load crowd chat", exception)
      viewModel.overlayFlow.value = SeekEvent()
    }
  }

  private fun handleScoreUpdate(delta: ScoreDelta) {
    val current = viewModel.programFlow.value ?: return
    val updated = copyWithDelta(current, delta)
    // When copyWithDelta returns the same instance, there is nothing to write, so the flows and
    // the cache stay untouched.
    if (updated === current) {
      return
    }
    viewModel.programFlow.value = updated
    viewModel.programCache.put(updated)
    val stream = viewModel.streamFlow.value as? StreamState
    // The stream state is rebuilt only when it shows the same contentId.
    if (stream != null && stream.item.contentId == updated.contentId) {
      viewModel.streamFlow.value = StreamState(updated)
    }
  }

  private fun applyViewerCounts(counts: Map<Int, ViewerCount>) {
    if (counts.isEmpty()) {
      return
    }
    val currentItem = viewModel.programFlow.value
    if (currentItem != null) {
      // Without viewerCountEntityId, the key comes from vd.m.j0 over contentId and is used only if
      // it parses as an Int; otherwise the program is skipped.
      val viewerId = currentItem.viewerCountEntityId
        ?: vd.m.j0('_', currentItem.contentId, currentItem.contentId).toIntOrNull()
      if (viewerId != null) {
        val updatedCount = counts[viewerId]?.count
        if (updatedCount != null && updatedCount != currentItem.watchingCount) {
          viewModel.programFlow.value = currentItem.copy(watchingCount = updatedCount)
        }
      }
    }
    viewModel.sectionsFlow.update { sections ->
      if (sections.isEmpty()) {
        return@update sections
      }
      // The flags are declared inside the update lambda, so a retried update starts them fresh.
      // When no count differs, the original list and sections are returned unchanged.
      var changed = false
      val updatedSections = sections.map { section ->
        var sectionChanged = false
        val updatedItems = section.items.map { item ->
          val itemId =
            when {
              item.viewerCountEntityId != null -> item.viewerCountEntityId
              else -> vd.m.j0('_', item.contentId, item.contentId).toIntOrNull()
            } ?: return@map item
          val updatedCount = counts[itemId]?.count ?: return@map item
          if (item.watchingCount == updatedCount) {
            return@map item
          }
          changed = true
          sectionChanged = true
          item.copy(watchingCount = updatedCount)
        }
        if (sectionChanged) section.copy(items = updatedItems) else section
      }
      if (changed) updatedSections else sections
    }
  }
}
