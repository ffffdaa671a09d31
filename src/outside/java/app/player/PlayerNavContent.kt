/*
 * Renders the player destination from a navigation back-stack entry. It reads `programId` from the
 * entry's arguments, gets `PlayerViewModel` from the ambient store owner, and locates the most
 * recent "shell" entry so that `SessionViewModel` comes from that entry's scope. The session's UI
 * state drives the inset. Without a shell entry, a cached flow holding a default `UiState` is used
 * instead. The content item and its two flags are looked up in the player store and passed,
 * together with cached action lambdas, to `PlayerScreen`. Each cached value sits in a composer
 * slot read by position and is rebuilt when its inputs change or the slot is still empty, so these
 * blocks must keep their order.
 */
package app.player

import app.player2.PlayerScreenKt
import app.player2.PlayerViewModel

import app.home.ShellConfig
import app.home.UiState
import app.home.SessionViewModel

import android.os.BaseBundle
import android.util.Log

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

import Cd.H_2
import Cd.c0_2
import X.a0_2

/**
 * The captured controller, config and enabled state are read fresh on every invocation.
 */
class PlayerNavContent(
    val navController: D3.B_2,
    val settings: ShellConfig,
    val enabledState: a0_2<*>,
) : (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?): Any? {
        val backStackEntry = p1 as D3.j_2
        val composer = p2 as X.n_2
        val bundle: BaseBundle? = backStackEntry.h.a()
        var stateFlow: Cd.a0_2<*>? = null
        // A missing bundle or argument becomes "". The store lookup then simply misses, and a
        // warning is logged.
        var programV: String? = if (bundle != null) bundle.getString("programId") else null
        if (programV == null) {
            programV = ""
        }
        // The lookup throws if the composer provides no store owner.
        val storeOwner: ViewModelStoreOwner = g2.a_2.a(composer)
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val factory = Ob.o_2.C(storeOwner, composer)
        // Owners without a default factory fall back to a static set of creation extras.
        val extras = if (storeOwner is HasDefaultViewModelProviderFactory)
            storeOwner.defaultViewModelCreationExtras else f2.a_2.b
        val playerViewModel =
            g4.s_2.a0(PlayerViewModel::class, storeOwner, factory, extras, composer) as PlayerViewModel
        val composerImpl = composer as X.s_2
        val controller = navController
        val changed = composerImpl.g(controller)
        var shellEntry = composerImpl.S()
        val empty = X.m.a
        // Finds the most recent "shell" entry on the back stack
        if (changed || shellEntry == empty) {
            val entries = (controller.b.h.a as c0_2<*>).value as List<*>
            // The iterator starts at the end, so the newest "shell" entry wins. `found` stays null
            // if none exists.
            val iterator = entries.listIterator(entries.size)
            var found: Any?
            do {
                if (!iterator.hasPrevious()) {
                    found = null
                    break
                }
                found = iterator.previous()
            } while ((found as D3.j_2).b.b.e as String? != "shell")
            shellEntry = found as D3.j_2?
            composerImpl.o0(shellEntry)
        }
        val shellBackStackEntry = shellEntry as D3.j_2?
        val sessionViewModel: SessionViewModel?
        if (shellBackStackEntry == null) {
            composerImpl.d0(663132683)
            composerImpl.q(false)
            sessionViewModel = null
        } else {
            composerImpl.d0(663132684)
            val entryFactory = Ob.o_2.C(shellBackStackEntry, composerImpl)
            val entryExtras = shellBackStackEntry.defaultViewModelCreationExtras
            // Requesting the view model from the shell entry's own store gives the player the same
            // instance as every other user of that entry.
            sessionViewModel = g4.s_2.a0(
                SessionViewModel::class, shellBackStackEntry, entryFactory, entryExtras, composerImpl
            ) as SessionViewModel
            composerImpl.q(false)
        }
        if (sessionViewModel != null) {
            stateFlow = sessionViewModel.uiState
        }
        if (stateFlow == null) {
            // The fallback flow is cached in a slot and created only once, so without a shell
            // entry recompositions reuse the same default state.
            composerImpl.d0(663242827)
            var fallback = composerImpl.S()
            if (fallback == empty) {
                fallback = Cd.O_2.b(UiState())
                composerImpl.o0(fallback)
            }
            stateFlow = fallback as H_2<*>
            composerImpl.q(false)
        } else {
            composerImpl.d0(1268319462)
            composerImpl.q(false)
        }
        val uiState = X.t.o(stateFlow, composerImpl)
        // The inset is 0 unless the current state enables it.
        val inset = if ((uiState.value as UiState).isInsetEnabled) (uiState.value as UiState).inset else 0
        val jStore = playerViewModel.store
        val fStoredContentItem = jStore.find(programV)
        // Each flag is true only when its map holds exactly true for the id. A missing key gives
        // false.
        val bool5 = jStore.items[programV] == true
        val bool3 = jStore.visible[programV] == true
        if (fStoredContentItem == null) {
            Log.w("PLAYER_NAV", "No ContentItem in store for id=" + programV)
        }
        // Without a stored item, the title falls back to "Player".
        val fTitle = fStoredContentItem?.title ?: "Player"
        // `or` does not short-circuit, so both change checks always run and every slot read
        // happens on every pass.
        val changedBack = composerImpl.i(sessionViewModel) or composerImpl.i(controller)
        var closeAction = composerImpl.S()
        if (changedBack || closeAction == empty) {
            closeAction = SessionNavigateAction(0, sessionViewModel, controller)
            composerImpl.o0(closeAction)
        }
        val changedItem = composerImpl.i(sessionViewModel)
        var itemAction = composerImpl.S()
        if (changedItem || itemAction == empty) {
            itemAction = SessionItemAction(sessionViewModel, 0)
            composerImpl.o0(itemAction)
        }
        val changedNav = composerImpl.i(controller)
        var navAction = composerImpl.S()
        if (changedNav || navAction == empty) {
            navAction = NavigationAction(controller, 0)
            composerImpl.o0(navAction)
        }
        val changedSession = composerImpl.i(sessionViewModel)
        var sessionAction = composerImpl.S()
        if (changedSession || sessionAction == empty) {
            sessionAction = SessionAction(sessionViewModel, 0)
            composerImpl.o0(sessionAction)
        }
        val shellConfig = settings
        val enabled = enabledState.value as Boolean
        val changedSecondary = composerImpl.i(controller)
        var navSecondaryAction = composerImpl.S()
        if (changedSecondary || navSecondaryAction == empty) {
            // The three navigation actions share one controller and differ only in the kind
            // argument: 0, 1 or 2.
            navSecondaryAction = NavigationAction(controller, 1)
            composerImpl.o0(navSecondaryAction)
        }
        val changedTertiary = composerImpl.i(controller)
        var navTertiaryAction = composerImpl.S()
        if (changedTertiary || navTertiaryAction == empty) {
            navTertiaryAction = NavigationAction(controller, 2)
            composerImpl.o0(navTertiaryAction)
        }
        PlayerScreenKt.PlayerScreen(
            fTitle,
            fStoredContentItem,
            closeAction as () -> Any?,
            itemAction as (Any?) -> Any?,
            navAction as () -> Any?,
            inset,
            sessionAction as () -> Any?,
            shellConfig.playerConfig,
            enabled,
            navSecondaryAction as () -> Any?,
            navTertiaryAction as () -> Any?,
            bool5,
            bool3,
            null,
            composerImpl,
            0
        )
        return Unit
    }
}
