/*
 * Four-argument callbacks chosen by kind. Kind 0 is a navigation destination's content: it obtains
 * a Hilt-built StoreViewModel from the current ViewModelStoreOwner, reads a selected flag from a
 * State, remembers four callbacks and passes them to surface. The other kinds handle focus reports
 * in a paged list, one against a BaseRepository and one against a GuideViewModel: a report is
 * accepted only if it matches any pending item, focus is recorded, a next-page load starts near a
 * section's end, and the callback in value runs afterwards in every case.
 */
package app.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.createHiltViewModelFactory
import androidx.lifecycle.HasDefaultViewModelCreationExtras
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.guide.GuideFocus
import app.guide.GuideViewModel
import app.guide.LoadGuidePageTask
import app.home.surface
import app.hub.BaseRepository
import app.hub.LoadSectionPageTask
import app.hub.RequestSpecs
import app.player2.StoreViewModel
import app.schedule.ActionNotification
import kotlinx.coroutines.launch

class SectionHandler(private val kind: Int, private val host: Any?, private val value: Any?) : (Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        when (kind) {
            0 -> {
                p1 as AnimatedContentScope
                p2 as NavBackStackEntry
                val composer = p3 as Composer
                p4 as Int
                // Without an owner the view model has nowhere to be stored, so composition stops
                // with IllegalStateException.
                val store = LocalViewModelStoreOwner.getCurrent(composer)
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = createHiltViewModelFactory(store, composer)
                // Owners that supply default creation extras pass them on; others get empty
                // extras.
                val extras: CreationExtras = if (store is HasDefaultViewModelCreationExtras) {
                    store.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
                // viewModel returns the instance already held by this owner for StoreViewModel,
                // creating it with the Hilt factory only the first time.
                val storeViewModel: StoreViewModel = viewModel(StoreViewModel::class, store, factory, extras, composer)
                // Reading State.value during composition ties this content to the state, so it
                // recomposes when the selection changes.
                val selected = (value as State<*>).value as Boolean
                val navController = host as NavController

                // Both keys are always compared, so a non-short-circuit "or" is used.
                val itemChanged = composer.changedInstance(storeViewModel) or composer.changedInstance(navController)
                // The four rememberedValue reads occupy consecutive slots and must stay in this
                // order; each callback is rebuilt only when an instance it captures changes.
                var onItemClick = composer.rememberedValue()
                if (itemChanged || onItemClick === Composer.Empty) {
                    // Saves the clicked item in the view model's store, then navigates to its
                    // player route.
                    onItemClick = NavLambda(0, storeViewModel, navController)
                    composer.updateRememberedValue(onItemClick)
                }
                val selectChanged = composer.changedInstance(storeViewModel) or composer.changedInstance(navController)
                var onItemSelect = composer.rememberedValue()
                if (selectChanged || onItemSelect === Composer.Empty) {
                    onItemSelect = ItemLambda(1, storeViewModel, navController)
                    composer.updateRememberedValue(onItemSelect)
                }
                val loginChanged = composer.changedInstance(navController)
                var onLoginRequest = composer.rememberedValue()
                if (loginChanged || onLoginRequest === Composer.Empty) {
                    // Opens the login route with the source passed to the callback.
                    onLoginRequest = LoginEffect(0, navController)
                    composer.updateRememberedValue(onLoginRequest)
                }
                val debugChanged = composer.changedInstance(navController)
                var onDebugClick = composer.rememberedValue()
                if (debugChanged || onDebugClick === Composer.Empty) {
                    // Opens the debug route.
                    onDebugClick = NavCallback(3, navController)
                    composer.updateRememberedValue(onDebugClick)
                }

                surface(
                    null,
                    null,
                    selected,
                    onItemClick as (Any?, Any?) -> Any?,
                    onItemSelect as (Any?) -> Any?,
                    onLoginRequest as (Any?) -> Any?,
                    onDebugClick as () -> Any,
                    composer,
                    0
                )
                return Unit
            }
            1 -> {
                val sectionId = p1 as String
                val itemId = p2 as String
                val index = p3 as Int
                val rowCount = p4 as Int
                val baseRepo = host as BaseRepository
                val pendingItemId = baseRepo.pendingItemId
                // A set pendingItemId blocks reports from other items until that item reports
                // focus, then is cleared; with none set, every report is accepted.
                if (pendingItemId == null || itemId == pendingItemId) {
                    baseRepo.pendingItemId = null
                    val specs = RequestSpecs(index, rowCount, sectionId, itemId)
                    baseRepo.focusedItem.value = specs
                    val uiState = baseRepo.uiState
                    val row = uiState.value.sections.firstOrNull { it.id == sectionId }
                    // With 20 items loaded, a rowCount of 15 or more passes the paging check
                    // below, while 14 does not.
                    if (row != null) {
                        val sectionState = row.section
                        // Load the next page once focus comes within five items of the section's end.
                        if (sectionState != null && sectionState.hasMore && !sectionState.isLoading &&
                            sectionState.next != null && rowCount >= row.items.size - 5
                        ) {
                            // The section is looked up again and its next cursor re-read before it
                            // is used.
                            val currentRow = uiState.value.sections.firstOrNull { it.id == sectionId }
                            if (currentRow != null) {
                                val currentState = currentRow.section
                                if (currentState != null) {
                                    val next = currentState.next
                                    if (next != null) {
                                        // The section is updated before the page task starts, and
                                        // the task runs in viewModelScope, so it is cancelled when
                                        // the view model is cleared.
                                        baseRepo.updateSection(ActionNotification(7), sectionId)
                                        baseRepo.viewModelScope.launch(
                                            block = LoadSectionPageTask(baseRepo, currentState, next, sectionId, null)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                (value as () -> Any?).invoke()
                return Unit
            }
            else -> {
                val sectionId = p1 as String
                val itemId = p2 as String
                val index = p3 as Int
                val rowCount = p4 as Int
                val guideViewModel = host as GuideViewModel
                val pendingItemId = guideViewModel.pendingItemId
                // Same pending-item rule as the repository branch: a mismatched report changes no
                // focus, but the value callback still runs.
                if (pendingItemId == null || itemId == pendingItemId) {
                    guideViewModel.pendingItemId = null
                    val focus = GuideFocus(index, rowCount, sectionId, itemId)
                    guideViewModel.focusedItem.value = focus
                    val row = guideViewModel.uiState.value.sections.firstOrNull { it.id == sectionId }
                    if (row != null) {
                        val sectionState = row.section
                        // Here the state read once is reused for the task, with no second lookup.
                        if (sectionState != null && sectionState.hasMore && !sectionState.isLoading) {
                            val next = sectionState.next
                            // Load the next page once focus comes within five items of the section's end.
                            if (next != null && rowCount >= row.items.size - 5) {
                                // The section is flagged as loading before its page task launches
                                // in the view model's scope.
                                guideViewModel.setSectionLoading(sectionId, true)
                                guideViewModel.viewModelScope.launch(
                                    block = LoadGuidePageTask(guideViewModel, sectionState, next, sectionId, null)
                                )
                            }
                        }
                    }
                }
                (value as () -> Any?).invoke()
                return Unit
            }
        }
    }
}
