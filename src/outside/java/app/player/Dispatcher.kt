/*
 * Routes one argument to one of many handlers, chosen by the kind number fixed at construction.
 * Each branch casts the stored receiver and the argument to the types it expects, so an argument
 * of the wrong type makes the cast throw. Several branches update a view model's state flow
 * through a compareAndSet retry loop and may then launch a coroutine in that model's scope.
 * Branches that only change state return Unit; the others return a computed or forwarded value.
 */
package app.player

import androidx.lifecycle.viewModelScope
import app.analytics.events.HubSelectedEvent
import app.content.ChatMessage
import app.content.ContentTarget
import app.content.Country
import app.favorites.FavoriteUpdate
import app.favorites.FavoritesViewModel
import app.favorites.TogglePlayerFavoriteContinuation
import app.favorites.ToggleTeamFavoriteContinuation
import app.home.HubId
import app.home.SessionViewModel
import app.phone.NumberFormatter
import app.phoneauth.PhoneAuthViewModel
import app.phoneauth.PhoneNumberStep
import app.phoneauth.VerificationCodeStep
import app.player2.PlayerViewModel
import app.player2.ResolveLauncher
import app.player2.SuccessState
import kotlinx.coroutines.launch

// One bound function reference per kind; invoke forwards to the matching target.
class Dispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Any kind outside 0 to 24 goes to the else branch at the end.
        return when (kind) {
            0 -> {
                (receiver as GraphHolder).onContentSelected(p1 as ContentTarget)
                Unit
            }
            1 -> {
                // True calls y0 alone. False runs the path below, whose last three steps run even
                // when c is null; only the scan and the launches need c.
                val value = p1 as Boolean
                val host = receiver as B.r_2
                if (value) host.y0()
                else {
                    val source = host.c
                    val entries = host.o
                    if (source != null) {
                        // Walks the occupied slots of the map and launches a job for each stored value.
                        val values = entries.c
                        val metadata = entries.a
                        // Each long in metadata packs eight one-byte slot markers. lastIndex is
                        // the last group scanned, so a metadata array holding a single long gives
                        // -1 and the scan is skipped.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var group = 0
                            while (true) {
                                var slots = metadata[group]
                                // Groups whose eight markers all match this bit pattern hold no
                                // wanted slot and are passed over without reading values.
                                if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // Gives 8 for every group before lastIndex and 7 for lastIndex
                                    // itself. With lastIndex 2, group 0 gives 8 - 0 = 8, and group
                                    // 2 gives 8 - (-1 ushr 31) = 7.
                                    val count = 8 - ((group - lastIndex).inv() ushr 31)
                                    for (slot in 0 until count) {
                                        // A marker byte below 128 selects the slot; slot 3 of
                                        // group 1 reads values[11].
                                        if ((slots and 0xffL) < 128L) {
                                            val entry = values[(group shl 3) + slot] as E.n_2
                                            host.coroutineScope.launch(block = B.l_2(host, entry, null))
                                        }
                                        // Brings the next slot's marker into the low byte.
                                        slots = slots shr 8
                                    }
                                    // Only the lastIndex group yields a short count, so the scan
                                    // ends there.
                                    if (count != 8) break
                                }
                                if (group == lastIndex) break
                                group++
                            }
                        }
                        // The job for q is launched after the per-entry jobs and before q is set
                        // to null below.
                        val current = host.q
                        if (current != null) {
                            host.coroutineScope.launch(block = B.m(host, current, null))
                        }
                    }
                    // Runs after the scan, so the launched jobs have already been given their
                    // values.
                    entries.a()
                    host.q = null
                    host.z0()
                }
                Unit
            }
            2 -> {
                val message = p1 as ChatMessage
                val model = receiver as PlayerViewModel
                val state = model.overlayFlow.value
                val loading = state as? SuccessState
                // Any overlay that is not SuccessState is ignored, and so is a message whose
                // timetoken already has a like action in progress. Otherwise the count is adjusted
                // before the launched job runs.
                if (loading != null && message.timetoken !in loading.likeActionInProgressTimetokens) {
                    model.adjustFavoriteCount(message.timetoken, true)
                    model.viewModelScope.launch(block = ResolveLauncher(message, model, null))
                }
                Unit
            }
            3 -> {
                val session = p1 as D8.a_2
                val context = session.e()
                // Reads the last piece of session_id as hexadecimal, so "1a" gives 26. A missing
                // or non-string entry, or text that is not valid hex, falls back to the value from
                // context. The receiver is not used.
                val unpacked = context.w()["session_id"] as? String
                unpacked?.split(*charArrayOf())?.lastOrNull()?.toULongOrNull(16) ?: context.f().e().toULong()
            }
            4 -> {
                val update = p1 as FavoriteUpdate
                val model = receiver as FavoritesViewModel
                // Retries until compareAndSet succeeds and rebuilds the copy from a fresh value
                // each time, so an update made between the read and the write is not overwritten.
                do {
                    val flow = model.stateFlow
                    val current = flow.value
                    if (flow.compareAndSet(current, current.copy(updateInProgress = update))) break
                } while (true)
                Unit
            }
            5 -> {
                val id = p1 as String
                val model = receiver as FavoritesViewModel
                val flow = model.stateFlow
                val state = flow.value
                val unpacked = state.teams.firstOrNull { team -> team.id == id }
                // Acts only when the id names a known team and no team toggle is pending. This
                // check reads the state once, before the loop sets pendingTeam.
                if (unpacked != null && state.pendingTeam == null) {
                    do {
                        val current = flow.value
                        if (flow.compareAndSet(current, current.copy(pendingTeam = id))) break
                    } while (true)
                    model.viewModelScope.launch(block = ToggleTeamFavoriteContinuation(unpacked, model, id, null))
                }
                Unit
            }
            6 -> {
                val id = p1 as String
                val model = receiver as FavoritesViewModel
                val flow = model.stateFlow
                val state = flow.value
                val unpacked = state.players.firstOrNull { player -> player.id == id }
                // Same rule as the team branch, applied to players and pendingPlayer.
                if (unpacked != null && state.pendingPlayer == null) {
                    do {
                        val current = flow.value
                        if (flow.compareAndSet(current, current.copy(pendingPlayer = id))) break
                    } while (true)
                    model.viewModelScope.launch(block = TogglePlayerFavoriteContinuation(unpacked, model, id, null))
                }
                Unit
            }
            7 -> {
                val id = p1 as HubId
                val model = receiver as SessionViewModel
                do {
                    val flow = model.state
                    val current = flow.value
                    if (flow.compareAndSet(current, current.copy(activeHub = id))) break
                } while (true)
                // The hub key feeds both the analytics event and the shell/<key> string, which is
                // passed twice to the call below.
                val tag = id.key
                model.analyticsTracker.track(HubSelectedEvent(tag))
                T7.b_2.b().n("shell/$tag", "shell/$tag")
                Unit
            }
            // Kinds 8 to 21 each return the result of a single call or expression on p1. The
            // exceptions are kind 13, which always returns true, and kind 14, which always throws
            // NullPointerException.
            8 -> { (receiver as Hc.n_2).N(p1 as Sc.e_2) }
            9 -> { (receiver as Hc.n_2).O(p1 as Sc.e_2) }
            10 -> { (receiver as Md.r_2).a(p1) as Ld.a_2? }
            11 -> { (receiver as Md.r_2).a[p1] }
            12 -> { (receiver as Md.q_2).test(p1) }
            13 -> { true }
            14 -> { throw NullPointerException() }
            // Kinds 15 and 16 make the same call as kind 10 but cast its result to Int? instead.
            15 -> { (receiver as Md.r_2).a(p1) as Int? }
            16 -> { (receiver as Md.r_2).a(p1) as Int? }
            // Same hexadecimal parse as kind 3, but it gives 0 when the text does not parse; "ff"
            // gives 255.
            17 -> { (p1 as String).split(*charArrayOf()).lastOrNull()?.toULongOrNull(16) ?: 0uL }
            18 -> { gd.d_2.a(p1 as String) }
            19 -> { (receiver as hd.i_2).s0(p1 as Sc.e_2) }
            20 -> { hd.h_2(receiver as hd.i_2, p1 as kd.f_2) }
            21 -> { (receiver as kd.e_2).a(p1 as md.d_2) }
            22 -> {
                val country = p1 as Country
                val model = receiver as PhoneAuthViewModel
                do {
                    val flow = model.uiStateFlow
                    val current = flow.value
                    // Setting the country and closing the picker happen in one compareAndSet, so
                    // no state ever holds one change without the other.
                    if (flow.compareAndSet(current, current.copy(regionDisplayName = country, showCountryPicker = false))) break
                } while (true)
                Unit
            }
            23 -> {
                val digit = p1 as String
                val model = receiver as PhoneAuthViewModel
                val flow = model.uiStateFlow
                // Accepts only a single digit character, and only while on the phone number step.
                if (flow.value.step != PhoneNumberStep || digit.length != 1 || !digit[0].isDigit()) return Unit
                val current = flow.value
                // For North American regions at most ten digits are kept: once the number holds 10
                // digits, such as 555 123 4567, the next digit is ignored. Formatting characters
                // are not counted.
                if (NumberFormatter.isNorthAmericanRegion(current.regionDisplayName) &&
                    current.phoneNumber.filter { c -> c.isDigit() }.length >= 10) return Unit
                do {
                    val current2 = flow.value
                    // Appending a digit also clears any error message.
                    if (flow.compareAndSet(current2, current2.copy(phoneNumber = current2.phoneNumber + digit, errorMessage = null))) break
                } while (true)
                Unit
            }
            24 -> {
                val digit = p1 as String
                val model = receiver as PhoneAuthViewModel
                val flow = model.uiStateFlow
                val current = flow.value
                // At most six digits are taken: "12345" plus "6" is stored, and any later digit is
                // dropped.
                if (current.step != VerificationCodeStep || digit.length != 1 || !digit[0].isDigit() || current.verificationCode.length >= 6) return Unit
                do {
                    val current2 = flow.value
                    if (flow.compareAndSet(current2, current2.copy(verificationCode = current2.verificationCode + digit, errorMessage = null))) break
                } while (true)
                Unit
            }
            else -> {
                (receiver as zd.i0_2).k(p1 as Throwable?)
                Unit
            }
        }
    }
}
