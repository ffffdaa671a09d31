/*
 * Packs many unrelated one-argument callbacks into one class: each instance keeps an opcode and up
 * to four captured values, and invoke casts both the argument and those slots to the types that
 * opcode expects. The secondary constructors either fix the opcode or take it as a kind parameter,
 * and they reorder their parameters into the first to fourth slots. So the slot a value ends up in
 * depends on which constructor built the instance. Branches cover nav graph setup, the favourites
 * panel, scroll and fling frames, list measurement, credential and messaging configuration
 * handoffs, player option lists, seeking, guide selection and a frame-driven animation ticker. A
 * mismatch between opcode and captured values only shows up when invoke runs, as a failed cast.
 */
package app.player

import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.playservices.controllers.blockstore.createrestorecredential.CredentialProviderCreateRestoreCredentialController
import androidx.credentials.playservices.controllers.blockstore.getrestorecredential.CredentialProviderGetRestoreCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.CreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.getcredential.GetCredentialController
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import animation.AnimatedValue
import animation.AnimationSnapshot
import animation.AnimationUtils
import animation.SharedAnimationEvent
import animation.TickerAnimation
import animation.TickerState
import app.analytics.events.BoxTeamSelected
import app.analytics.events.EpgViewed
import app.callbacks.SwitchFunction1
import app.content.ContentItem
import app.content.Country
import app.home.HubScreenKt
import app.home.PlayerViewModel as HomePlayerViewModel
import app.home.SessionViewModel
import callback.NoArgCallback
import callback.QuadCallback
import callback.UnaryCallback
import collections.EmptyResult
import com.google.android.gms.auth.blockstore.restorecredential.CreateRestoreCredentialResponse
import com.google.android.gms.auth.blockstore.restorecredential.GetRestoreCredentialResponse
import com.google.android.gms.identitycredentials.CreateCredentialHandle
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.v2.PNConfiguration
import com.pubnub.api.v2.PNConfiguration_jvmKt
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.ui.Player
import compose.lazy.LazyListScope
import composables.ComposableLambda
import core.Callback
import epg.EpgState
import epg.EpgViewModel
import epg.Program
import epg.SelectionFactory
import app.player2.ContentRefreshCoroutine
import favorites.FavoritesContent
import app.player2.FollowPlayersJob
import favorites.HeaderLambda
import app.player2.ListItemGetter
import favorites.PanelState
import favorites.PlayerViewModel
import favorites.RetryCoroutine
import favorites.RouteDispatcher
import favorites.TogglePlayerFavoriteCoroutine
import app.player2.ToggleTeamFavoriteCoroutine
import app.player2.UnfollowAllPlayersCoroutine
import focus.FocusRequester
import focus.FocusStateImpl
import gestures.FloatDecay
import gestures.Orientation
import gestures.ScrollMath
import gestures.ScrollScope
import gestures.ScrollStopCheck
import holder.ItemHolder
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navhost.NavComposable
import navigation.NavArgHelper
import navigation.NavBackEntry
import navigation.NavController
import navigation.NavDestination
import navigation.NavHostBuilder
import navstate.BackStackManager
import panel.FollowGroup
import panel.PanelAction
import panel.PanelCommand
import panel.SelectBoxTeam
import panel.TogglePlayer
import panel.ToggleTeam
import panel.UnfollowGroup
import range.SeekRange
import rows.FavoriteRowLambda
import scroll.ScrollDispatcher
import source.ContentSource
import state.AuthService
import state.MutableValue
import state.StateHolder
import state.ValueHolder
import tasks.RevealCoroutine
import visibility.VisibilityRequester
import visibility.VisibilityTarget

/**
 * Shared one-argument callback; [opcode] selects which behaviour runs and how the
 * captured values in [first], [second], [third] and [fourth] are interpreted.
 */
class DispatchAction private constructor(
    val opcode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : UnaryCallback<Any?, Any?> {
    /**
     * Fixes opcode 21, which no branch names, so these instances run the final else branch that
     * advances the ticker; the slots hold state, ticker, scale and scope in that order.
     */
    constructor(state: MutableValue, ticker: TickerState, scale: Ref.FloatRef, scope: CoroutineScope) :
        this(21, state, ticker, scale, scope)

    /**
     * Reorders to state, view model, target, callback in the first to fourth slots, so the state
     * lands in first and the target in third; kind picks the branch.
     */
    constructor(viewModel: ViewModel, target: Any?, callback: Callback, state: MutableValue, kind: Int) :
        this(kind, state, viewModel, target, callback)

    /**
     * Reorders to state, target, other state, extra in the first to fourth slots; kind picks the
     * branch.
     */
    constructor(target: Any?, state: MutableValue, extra: Any?, otherState: MutableValue, kind: Int) :
        this(kind, state, target, otherState, extra)

    /**
     * Puts primary in first and target in second, followed by secondary and extra; kind picks the
     * branch.
     */
    constructor(target: Any?, primary: Any?, secondary: Any?, extra: Any?, kind: Int) :
        this(kind, primary, target, secondary, extra)

    /**
     * Fixes opcode 6 and stores the counter in first, the sizes list in second, the items in third
     * and the source in fourth, matching the casts in that branch.
     */
    constructor(sizes: ArrayList<Any?>?, counter: Ref.IntRef, items: List<*>, index: Int, source: ContentSource) :
        this(6, counter, sizes, items, source)

    /**
     * Fixes opcode 1 and stores the panel state in first, the focus requester in second, the view
     * model in third and the close counter in fourth, matching the casts in the panel branch.
     */
    constructor(focusRequester: FocusRequester, viewModel: RouteDispatcher, panelState: MutableValue, closeCount: AuthService) :
        this(1, panelState, focusRequester, viewModel, closeCount)

    /**
     * Each branch casts the argument and the slots itself. It returns Unit, or else the result of
     * the call it delegates to.
     */
    override fun invoke(argument: Any?): Any? {
        when (opcode) {
            0 -> {
                // Registers the shell, player and login destinations on the nav graph.
                val builder = argument as NavHostBuilder
                val shellTransition = SwitchFunction1(4)
                val screenState = first as MutableValue
                val navController = second as NavController
                val shellContent = SectionHandler(0, navController, screenState)
                NavComposable.composable(
                    builder, "shell", null, null, null, shellTransition, null,
                    ComposableLambda(-1001782106, shellContent, true), 222,
                )

                // The player route carries programId as a path segment, so navigating to it needs
                // a concrete id in the route string.
                val playerArguments = listOf(NavArgHelper.navArgument(SwitchFunction1(5), "programId"))
                val playerEnter = SwitchFunction1(6)
                val playerExit = SwitchFunction1(7)
                val playerPopEnter = SwitchFunction1(8)
                val playerPopExit = SwitchFunction1(1)
                val homeViewModel = fourth as HomePlayerViewModel
                val playerState = third as MutableValue
                // The player content shares the nav controller with the shell content and also
                // captures the home view model and player state.
                val playerContent = PlayerNavContent(navController, homeViewModel, playerState)
                NavComposable.composable(
                    builder, "player/{programId}", playerArguments, playerEnter, playerExit, playerPopEnter,
                    playerPopExit, ComposableLambda(139867101, playerContent, true), 132,
                )

                // Login takes loginSource as a query parameter rather than a path segment, unlike
                // programId on the player route.
                val loginArguments = listOf(NavArgHelper.navArgument(SwitchFunction1(2), "loginSource"))
                val loginPopExit = SwitchFunction1(3)
                val loginContent = RouteContent(navController, 0)
                NavComposable.composable(
                    builder, "login?loginSource={loginSource}", loginArguments, null, null, null, loginPopExit,
                    ComposableLambda(1612145694, loginContent, true), 188,
                )
                return Unit
            }

            1 -> {
                // Handles an action coming from the favourites panel.
                val action = argument as PanelAction
                val close = PanelCommand.CLOSE
                // CLOSE is checked first and never reaches the view model: it closes the panel,
                // bumps the counter and clears focus.
                if (action == close) {
                    (first as MutableValue).value = PanelState.CLOSED
                    val closeCounter = fourth as StateHolder
                    // Read, add one and write, e.g. 3 becomes 4; the counter changes on every
                    // close even when the panel state was already CLOSED.
                    closeCounter.setIntValue(closeCounter.getIntValue() + 1)
                    FocusRequester.clearFocus(second as FocusRequester)
                } else {
                    val viewModel = third as RouteDispatcher
                    // RETRY and REFRESH only launch coroutines in the view model scope, and
                    // SelectBoxTeam only records an analytics event with its team id.
                    if (action == PanelCommand.RETRY) {
                        viewModel.viewModelScope.launch(block = RetryCoroutine(viewModel, null))
                    } else if (action != close) {
                        if (action is SelectBoxTeam) {
                            viewModel.analytics.track(BoxTeamSelected(action.teamId))
                        } else if (action == PanelCommand.REFRESH) {
                            viewModel.viewModelScope.launch(block = ContentRefreshCoroutine(viewModel, null))
                        } else {
                            val uiState = viewModel.uiState
                            // Team, player and group actions need loaded favourites content; with
                            // any other ui state they are ignored.
                            val content = uiState.value as? FavoritesContent
                            if (content != null) {
                                if (action is ToggleTeam) {
                                    val teamId = action.teamId
                                    // An unknown team id returns here without touching the state
                                    // or launching anything.
                                    val team = content.teams.firstOrNull { it.id == teamId } ?: return Unit
                                    val item = viewModel.contentStore.find(viewModel.contentKey)
                                    // With no matching stored item the external id is null, and it
                                    // is passed on as null.
                                    val externalId = item?.externalId
                                    // The ui state is replaced with a copy carrying the team id
                                    // before the coroutine starts. The coroutine gets the team's
                                    // current isFavorite and the content as it was before this
                                    // replacement.
                                    uiState.value = FavoritesContent.copy(content, null, null, null, teamId, null, 23)
                                    viewModel.viewModelScope.launch(
                                        block = ToggleTeamFavoriteCoroutine(
                                            team.isFavorite, viewModel, teamId, content, team, externalId, null,
                                        ),
                                    )
                                    return Unit
                                }
                                val groups = content.playerGroups
                                if (action is TogglePlayer) {
                                    val playerId = action.playerId
                                    // Players are searched across all groups together; if an id
                                    // occurs in several groups, the first match in iteration order
                                    // wins.
                                    val player = groups.values.flatten().firstOrNull { it.id == playerId }
                                    if (player != null) {
                                        // As with teams, the copy carrying the player id is
                                        // published before the toggle coroutine launches; an
                                        // unknown player id leaves everything unchanged.
                                        uiState.value = FavoritesContent.copy(content, null, null, null, null, playerId, 15)
                                        viewModel.viewModelScope.launch(
                                            block = TogglePlayerFavoriteCoroutine(player.isFollowed, viewModel, playerId, content, null),
                                        )
                                    }
                                    return Unit
                                }
                                if (action is FollowGroup) {
                                    val groupId = action.groupId
                                    val players = groups[groupId]
                                    if (players != null) {
                                        // Example: a group of four players with one followed gives
                                        // notFollowedCount 3, while all four ids are handed to the
                                        // job.
                                        val notFollowedCount = players.count { !it.isFollowed }
                                        val playerIds = players.map { it.id }
                                        // The group id is written into the state before launching;
                                        // following launches even for an empty group.
                                        uiState.value = FavoritesContent.copy(content, null, null, groupId, null, null, 27)
                                        viewModel.viewModelScope.launch(
                                            block = FollowPlayersJob(viewModel, playerIds, content, notFollowedCount, groupId, players, null),
                                        )
                                    }
                                } else if (action is UnfollowGroup) {
                                    val groupId = action.groupId
                                    val players = groups[groupId]
                                    if (players != null) {
                                        // Unfollow counts the players that are followed, the
                                        // mirror of the follow branch's count.
                                        val followedCount = players.count { it.isFollowed }
                                        val playerIds = players.map { it.id }
                                        // Unlike follow, unfollow launches only when the group has
                                        // at least one player id.
                                        if (playerIds.isNotEmpty()) {
                                            uiState.value = FavoritesContent.copy(content, null, null, groupId, null, null, 27)
                                            viewModel.viewModelScope.launch(
                                                block = UnfollowAllPlayersCoroutine(
                                                    viewModel, playerIds, content, followedCount, groupId, players, null,
                                                ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }

            2 -> {
                val event = argument as SharedAnimationEvent
                val currentValue = (event.valueState.value as Number).toFloat()
                val previousValue = second as Ref.FloatRef
                // Fling frame. Example: previous 10 and current 25 give delta 15, which is offered
                // to scrollBy; its return is the amount actually consumed.
                val delta = currentValue - previousValue.element
                val consumed = (first as FloatDecay).scrollBy(delta)
                // Previous is set to the raw animated value, not previous plus consumed, so the
                // next delta is measured from this frame whatever was consumed.
                previousValue.element = (event.valueState.value as Number).toFloat()
                // The velocity vector is converted to a float and overwritten each frame, so third
                // ends up holding the last frame's velocity.
                val velocity = (event.converter.fromVector.invoke(event.velocityVector) as Number).toFloat()
                (third as Ref.FloatRef).element = velocity

                // Stop once the scroll no longer consumes the animated distance.
                if (Math.abs(delta - consumed) > 0.5f) {
                    // Example: delta 15 with 10 consumed leaves a gap of 5, above 0.5, so the
                    // fling stops; gaps of 0.5 or less are tolerated.
                    event.cancel()
                }
                return Unit
            }

            3 -> {
                val event = argument as SharedAnimationEvent
                val currentValue = (event.valueState.value as Number).toFloat()
                val previousValue = second as Ref.FloatRef
                val delta = currentValue - previousValue.element
                // A near-zero delta skips dispatching entirely, but the stop check below still
                // runs.
                if (!ScrollMath.isNear(delta)) {
                    val scope = third as ScrollScope
                    // If the dispatcher leaves a non-negligible part of delta unconsumed, the
                    // animation is cancelled and the branch returns before previous is advanced or
                    // the stop check runs.
                    if (!ScrollMath.isNear(delta - (first as ScrollDispatcher).dispatch(scope, delta))) {
                        event.cancel()
                        return Unit
                    }
                    // Advancing by the full delta lands on the current animated value, the same as
                    // assigning it directly.
                    previousValue.element += delta
                }
                // The check gets the accumulated value; a true result cancels even when the
                // frame's delta was consumed in full.
                if ((fourth as ScrollStopCheck).invoke(previousValue.element) as Boolean) {
                    event.cancel()
                }
                return Unit
            }

            4 -> {
                val item = argument as ContentItem
                val sessionViewModel = second as SessionViewModel
                val sheetState = first as MutableValue
                // Starts playback of the tapped item through the session and player view models,
                // passing the sheet state and the captured four-argument callback along unchanged.
                HubScreenKt.playContent(
                    sessionViewModel, third as PlayerViewModel, fourth as QuadCallback, sheetState, item, false, 96,
                )
                return Unit
            }

            5 -> {
                val entry = argument as NavBackEntry
                (second as Ref.BooleanRef).element = true
                val noEntries = EmptyResult.EMPTY
                (first as BackStackManager).addEntry(third as NavDestination, fourth as Bundle?, entry, noEntries)
                return Unit
            }

            6 -> {
                // Sums the main-axis size of every placeable; sizes are packed as width << 32 | height.
                val holder = argument as ItemHolder
                // Null placeables give a count of zero, so a total of 0 is still appended below.
                val itemCount = holder.placeables?.count() ?: 0
                var total = 0
                for (index in 0 until itemCount) {
                    val size: Long
                    // Example: a packed size of 0x0000006400000032 is width 100, height 50;
                    // vertical adds 50 from the low half, horizontal adds 100 from the high half.
                    if ((fourth as ContentSource).orientation == Orientation.Vertical) {
                        size = (holder.placeables?.sizeAt(index) ?: 0L) and 0xffffffffL
                    } else {
                        size = (holder.placeables?.sizeAt(index) ?: 0L) shr 32
                    }
                    // The total is an Int and is reset to zero on every call, so each call appends
                    // one independent sum.
                    total += size.toInt()
                }
                (second as ArrayList<Any?>?)?.add(total)
                val counter = first as Ref.IntRef
                // The counter grows by one per call until it equals the number of items and then
                // stays put, e.g. with 3 items it stops at 3.
                if (counter.element != (third as List<*>).size) {
                    counter.element++
                }
                return Unit
            }

            7 -> {
                val callback = fourth as CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
                val response = argument as CreateRestoreCredentialResponse
                val controller = second as CredentialProviderCreateRestoreCredentialController
                val executor = third as Executor
                // Hands the Play services restore-credential response, with the cancellation
                // signal, executor and Credential Manager callback, to the controller's static
                // helper and returns its result; here the signal sits in first and the controller
                // in second.
                return CredentialProviderCreateRestoreCredentialController.h(
                    controller, first as CancellationSignal?, executor, callback, response,
                )
            }

            8 -> {
                val callback = fourth as CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
                val response = argument as GetRestoreCredentialResponse
                val controller = second as CredentialProviderGetRestoreCredentialController
                val executor = third as Executor
                // Same handoff for reading a restore credential, with the same slot layout as
                // opcode 7.
                return CredentialProviderGetRestoreCredentialController.j(
                    controller, first as CancellationSignal?, executor, callback, response,
                )
            }

            9 -> {
                // Once focus is lost while the flag is set, reveal the target.
                if (!(argument as FocusStateImpl).hasFocus() && (first as MutableValue).value as Boolean) {
                    val requester = third as VisibilityRequester
                    val target = fourth as VisibilityTarget
                    val reveal = RevealCoroutine(requester, target, null)
                    (second as CoroutineScope).launch(block = reveal)
                }
                return Unit
            }

            10 -> {
                val callback = fourth as CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
                val handle = argument as CreateCredentialHandle
                val controller = first as CreatePublicKeyCredentialController
                val executor = third as Executor
                // For the public key credential controller the slots are swapped: the controller
                // sits in first and the cancellation signal in second.
                return CreatePublicKeyCredentialController.v(
                    second as CancellationSignal?, controller, executor, callback, handle,
                )
            }

            11 -> {
                val callback = fourth as CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
                val handle = argument as PendingGetCredentialHandle
                val controller = first as GetCredentialController
                val executor = third as Executor
                // Same slot layout as opcode 10, for a pending get-credential handle; the helper's
                // result is returned as is.
                return GetCredentialController.d(second as CancellationSignal?, controller, executor, callback, handle)
            }

            12 -> {
                val verbosity = fourth as PNLogVerbosity
                val builder = argument as PNConfiguration.Builder
                // All three strings have the same type, and they are passed in the order second,
                // first, third, so swapping slots would still compile while passing the wrong
                // values to the builder.
                return PNConfiguration_jvmKt.a(second as String, first as String, third as String, verbosity, builder)
            }

            13 -> {
                val scope = argument as LazyListScope
                val tracks = second as List<*>
                val size = tracks.size
                // The same mode number goes to both the key builder and the row builder so keys
                // and rows for this list stay paired; tracks use 0, rates 1, qualities 2 and text
                // tracks 3.
                val key = com.valsafen.android.ui.b_2(tracks, 0)
                val onDismiss = third as NoArgCallback
                val selectedTrack = fourth as MediaTrack<*>?
                val player = first as Player
                val row = com.valsafen.android.ui.c_2(tracks, player, onDismiss, selectedTrack, 0)
                // One row per track, with the count taken from the list size at the time this
                // branch runs.
                LazyListScope.items(scope, size, key, ComposableLambda(-1580675144, row, true))
                return Unit
            }

            14 -> {
                val scope = argument as LazyListScope
                val rates = second as List<*>
                val size = rates.size
                val key = com.valsafen.android.ui.b_2(rates, 1)
                val selectedRate = fourth as Number?
                val player = first as Player
                val onDismiss = third as NoArgCallback
                // Rates follow the track layout, with a nullable Number as the current selection.
                val row = com.valsafen.android.ui.c_2(rates, player, onDismiss, selectedRate, 1)
                LazyListScope.items(scope, size, key, ComposableLambda(127076394, row, true))
                return Unit
            }

            15 -> {
                val scope = argument as LazyListScope
                val player = first as Player
                val onDismiss = third as NoArgCallback
                val quality = fourth as VideoQuality?
                val header = com.valsafen.android.ui.I_2(player, onDismiss, quality, 0)
                LazyListScope.item(scope, ComposableLambda(120588903, header, true), 2)
                val qualities = second as List<*>
                val size = qualities.size
                val key = com.valsafen.android.ui.b_2(qualities, 2)
                val row = com.valsafen.android.ui.c_2(qualities, player, onDismiss, quality, 2)
                LazyListScope.items(scope, size, key, ComposableLambda(-218742736, row, true))
                return Unit
            }

            16 -> {
                // Seeks to the dragged position, pausing playback first if it was running.
                val position = argument as Float
                (first as MutableValue).value = position
                val player = second as Player?
                if (player != null) {
                    val valsaFen = player.player
                    if (valsaFen != null) {
                        // Only a running player is paused, and the third flag is set true only
                        // then, recording that playback was running during the drag.
                        if (!valsaFen.isPaused()) {
                            (third as MutableValue).value = true
                            valsaFen.pause()
                        }
                        // The position is an offset from the range start: start 100 and position
                        // 12.5 seek to 112.5.
                        valsaFen.setCurrentTime(((fourth as SeekRange).start as Number).toDouble() + position)
                    }
                }
                return Unit
            }

            17 -> {
                val scope = argument as LazyListScope
                val player = first as Player
                val onDismiss = third as NoArgCallback
                val track = fourth as TextTrack?
                val header = com.valsafen.android.ui.I_2(player, onDismiss, track, 1)
                LazyListScope.item(scope, ComposableLambda(1001130727, header, true), 2)
                val tracks = second as List<*>
                val size = tracks.size
                val key = com.valsafen.android.ui.b_2(tracks, 3)
                val row = com.valsafen.android.ui.c_2(tracks, player, onDismiss, track, 3)
                LazyListScope.items(scope, size, key, ComposableLambda(329964336, row, true))
                return Unit
            }

            18 -> {
                // Selects the clicked program in the guide, tracks it and opens it.
                val program = argument as Program
                val viewModel = second as EpgViewModel
                val stateFlow = viewModel.state
                val current = stateFlow.value
                val channelId = program.channelId
                // Both indices come from the state snapshot read before the update, and either is
                // -1 when no match is found.
                val channelIndex = current.channels.indexOfFirst { it.id == channelId }
                var programIndex = -1
                val programs = current.programsByChannel[channelId]
                if (programs != null) {
                    programIndex = programs.indexOfFirst { it.program.id == program.id }
                }
                // The selection is written only when both the channel and the program are found;
                // otherwise the state is left alone, but analytics and opening still happen.
                if (channelIndex >= 0 && programIndex >= 0) {
                    stateFlow.update {
                        EpgState.copy(
                            it, false, null, null, null, null, null, null, 0L, 0L, channelIndex, programIndex,
                            program.channelId, program.id, 1023,
                        )
                    }
                }
                val channel = current.channels.firstOrNull { it.id == channelId }
                // When the channel is missing, the analytics event gets the fallback name.
                val channelName = if (channel != null) channel.name else ""
                viewModel.analytics.track(EpgViewed(channelId, channelName))
                // An unlocked program that is current goes to the third callback; a locked or
                // non-current one goes to the fourth.
                val playDirectly = !program.locked && program.isCurrent()
                val epgState = first as MutableValue
                if (playDirectly) {
                    // Channel details come from the state held in first, not the view model, and
                    // the map lookup yields null for a channel with no details.
                    val item = program.toContentItem((epgState.value as EpgState).channelDetails[channelId])
                    (third as UnaryCallback<Any?, Any?>).invoke(item)
                } else {
                    val item = program.toContentItem((epgState.value as EpgState).channelDetails[channelId])
                    (fourth as UnaryCallback<Any?, Any?>).invoke(item)
                }
                return Unit
            }

            19 -> {
                val scope = argument as LazyListScope
                // Keys come from a selection factory wrapped with the item list, content types
                // from a getter over the same list, and each row captures the country, the select
                // callback and the focus requester.
                val keyFactory = SelectionFactory(13)
                val items = second as List<*>
                val size = items.size
                val key = HeaderLambda(18, keyFactory, items)
                val contentType = ListItemGetter(items, 6)
                val onSelect = third as UnaryCallback<Any?, Any?>
                val focusRequester = fourth as FocusRequester
                val country = first as Country
                val row = FavoriteRowLambda(items, country, onSelect, focusRequester)
                scope.itemsWithContentType(size, key, contentType, ComposableLambda(802480018, row, true))
                return Unit
            }

            20 -> {
                val event = argument as SharedAnimationEvent
                val animatedValue = second as AnimatedValue
                // The scope's latest value is copied into the animated value's internal state
                // before clamping, so clamp sees this frame's value.
                AnimationUtils.updateFromScope(event, animatedValue.internalState)
                val valueState = event.valueState
                val clamped = AnimatedValue.clamp(animatedValue, valueState.value)
                // Equality with the scope value means clamping changed nothing, so the frame is
                // within bounds.
                val unchanged = clamped == valueState.value
                val onUpdate = third as UnaryCallback<Any?, Any?>?
                if (!unchanged) {
                    // The value hit a bound: store the clamped value and end the animation.
                    animatedValue.internalState.valueState.value = clamped
                    (first as AnimationSnapshot).valueState.value = clamped
                    if (onUpdate != null) {
                        onUpdate.invoke(animatedValue)
                    }
                    // Cancellation comes after both states hold the clamped value and the listener
                    // has been notified, and the fourth flag records that the animation ended by
                    // clamping.
                    event.cancel()
                    (fourth as Ref.BooleanRef).element = true
                } else if (onUpdate != null) {
                    // Frames that stay in bounds still notify the listener but leave the animation
                    // running.
                    onUpdate.invoke(animatedValue)
                }
                return Unit
            }

            else -> {
                // Advances every running animation of the ticker to the current frame time.
                val frameTime = argument as Long
                // A non-null override replaces the frame time for progress, but a restart below
                // still anchors startTime to the real frame time.
                val playTimeOverride = (first as MutableValue).value as ValueHolder?
                val playTime = if (playTimeOverride != null) (playTimeOverride.value as Number).toLong() else frameTime
                val ticker = second as TickerState
                val startTime = ticker.startTime
                val animations = ticker.animations
                val scale = third as Ref.FloatRef
                val scope = fourth as CoroutineScope
                // Long.MIN_VALUE marks a ticker that has not started. A change in the duration
                // scale also restarts every animation from this frame.
                if (startTime == Long.MIN_VALUE || scale.element != AnimationUtils.durationScale(scope.coroutineContext)) {
                    ticker.startTime = frameTime
                    val content = animations.content
                    val count = animations.size
                    for (index in 0 until count) {
                        (content[index] as TickerAnimation).needsRestart = true
                    }
                    // The scale is stored so the next frame can detect a change.
                    scale.element = AnimationUtils.durationScale(scope.coroutineContext)
                }
                val currentScale = scale.element
                // A zero scale would divide by zero below, so animations snap to their targets and
                // runningState is left as it was.
                if (currentScale == 0f) {
                    // Animations are disabled: jump straight to the target values.
                    val content = animations.content
                    val count = animations.size
                    for (index in 0 until count) {
                        val animation = content[index] as TickerAnimation
                        val target = animation.spec.targetValue
                        animation.valueState.value = target
                        // Snapped animations are flagged for restart, so they start from a fresh
                        // offset once the scale is non-zero again.
                        animation.needsRestart = true
                    }
                } else {
                    // Example: play time 5000 and start 1000 with scale 2 give elapsed 2000; with
                    // scale 0.5 they give 8000.
                    val elapsed = ((playTime - ticker.startTime) / currentScale).toLong()
                    val content = animations.content
                    val count = animations.size
                    var allFinished = true
                    for (index in 0 until count) {
                        val animation = content[index] as TickerAnimation
                        if (!animation.isFinished) {
                            val owner = animation.transition
                            // Each animation still being advanced has its transition's refresh
                            // flag cleared on every frame.
                            owner.refreshState.value = false
                            if (animation.needsRestart) {
                                animation.needsRestart = false
                                // A restarted animation takes the current elapsed value as its
                                // offset, so its own play time starts at zero on this frame.
                                animation.startOffset = elapsed
                            }
                            val animationPlayTime = elapsed - animation.startOffset
                            val nextValue = animation.spec.valueAt(animationPlayTime)
                            animation.valueState.value = nextValue
                            // Once finished, an animation is skipped on later frames until it is
                            // flagged for restart.
                            animation.isFinished = animation.spec.isFinishedAt(animationPlayTime)
                        }
                        if (!animation.isFinished) {
                            allFinished = false
                        }
                    }
                    // The ticker reports running while any animation is unfinished; an empty list
                    // reports not running.
                    ticker.runningState.value = !allFinished
                }
                return Unit
            }
        }
    }
}
