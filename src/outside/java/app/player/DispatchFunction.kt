/*
 * Packs many unrelated zero-argument actions into one callable. The `kind` code fixed at
 * construction picks a branch, and that branch casts `target` and `argument` to the types it
 * needs. Most branches return Unit. The rest return a computed value, such as a SharedPreferences
 * object, a DataStore file path, a serial descriptor, name tables or a credential-controller
 * result. The three properties are read-only, so each call repeats the same action on the same two
 * objects. A wrong pairing of kind and object types fails with a ClassCastException only when
 * invoked, not when constructed.
 */
package app.player

import android.content.Context
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import app.analytics.events.FavoriteTeamsViewed
import app.home.SessionViewModel
import app.home.writeFlag
import app.player2.ClearedMarker
import app.player2.PlayerTab
import app.player2.PlayerViewModel
import app.player2.setIntValue
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import kotlinx.serialization.descriptors.SerialDescriptor
import java.io.File

/**
 * Kinds 0 through 28 each have their own branch. Any other value, including negatives, runs the
 * final GetSignInIntent exception branch.
 */
class DispatchFunction(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : () -> Any? {

    /**
     * Always builds a kind-6 action, which trims `state`'s back stack at `entry`. The Boolean is
     * not passed on.
     */
    constructor(
        state: D3.l_2,
        entry: D3.j_2,
        flag: Boolean,
    ) : this(6, state, entry)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val session = target as SessionViewModel?
            if (session != null) {
                // Copies `current` into `baseline` only when a session exists. The call on
                // `argument` below runs even when the session is null.
                session.uiState.update { it.copy(baseline = it.current) }
            }
            (argument as D3.B_2).b()
            Unit
        }
        1 -> {
            val node = target as B.B_2
            val scope = argument as L0.I_2
            node.i = node.d.a(scope.a_5.c(), scope.layoutDirection, scope)
            Unit
        }
        2 -> {
            // The result is written into the shared ObjectRef, so code that captured that ref sees
            // the new value after this call.
            val value = L0.l_2.h(argument as B.l0_2, J0.g0_2.a)
            (target as Ref.ObjectRef<Any?>).element = value
            Unit
        }
        3 -> {
            val counter = argument as X.Z_2
            // Reads the current count through `h()` and stores it plus one, for example 4 becomes
            // 5, before calling `q0.w_2.a` on the target.
            setIntValue(counter, (counter as X.h0_2).h() + 1)
            q0.w_2.a(target as q0.w_2)
            Unit
        }
        4 -> {
            val viewModel = target as PlayerViewModel
            // The analytics event is recorded before the tab state changes to FAVORITES.
            viewModel.analytics.track(FavoriteTeamsViewed())
            (argument as X.a0_2).value = PlayerTab.FAVORITES
            Unit
        }
        5 -> {
            val viewModel = target as PlayerViewModel
            // The job is cancelled and then cleared to null, so no later cancel reaches the old
            // job. The UI state is reset before the callback runs, so the callback observes the
            // cleared state.
            viewModel.job?.cancel(null)
            viewModel.job = null
            viewModel.uiState.value = ClearedMarker
            (argument as Function0<*>).invoke()
            Unit
        }
        6 -> {
            val state = target as D3.l_2
            val entry = argument as D3.j_2
            // Both the read and the write of `b` happen while holding `state.a`, so no other
            // holder of that lock can change the list between them. `takeWhile` stops at the first
            // element equal to `entry`, so [A, B, C, D] popped at C becomes [A, B]. An entry that
            // is not in the list leaves every element.
            synchronized(state.a) {
                val backStack = state.b
                // Keep the entries above the popped one.
                backStack.value = (backStack.value as Iterable<*>).takeWhile { (it as D3.j_2) != entry }
            }
            Unit
        }
        7 -> {
            (target as E3.q_2).e(argument as D3.j_2, false)
            Unit
        }
        8 -> {
            val counter = target as X.h0_2
            // Increments the counter by one, then writes false through `writeFlag`.
            counter.i(counter.h() + 1)
            writeFlag(argument as X.a0_2, false)
            Unit
        }
        9 -> {
            val pageState = (target as X.G_2).value as J.h_2
            val owner = argument as J.y_2
            val range = owner.d.f.value as gc.j_2
            // The callback combines the current range read from `owner` with the page state, and
            // the result of `J.i_2` is this branch's return value.
            val callback = C0.a_2(range, pageState)
            J.i_2(owner, pageState, callback)
        }
        // Forwards both objects with an empty map as the middle argument.
        10 -> K.a0_2(target as i0.g_2, emptyMap(), argument as i0.e_2)
        11 -> {
            val holder = target as N.q_2?
            if (holder != null) {
                // Each pending function is applied in list order to one builder seeded with
                // `holder.b`, and the builder's result replaces `holder.b`. With no pending
                // functions, `holder.b` is kept as it is.
                val pending = holder.c
                val text = if (pending.isEmpty()) {
                    holder.b
                } else {
                    val builder = N.n_2(holder.b)
                    for (i in 0 until pending.size) {
                        (pending[i] as (N.n_2) -> Any?).invoke(builder)
                    }
                    builder.b
                }
                holder.b = text
                // A non-null text is returned. A null holder or null text falls through to return
                // `argument` instead.
                if (text != null) {
                    return text
                }
            }
            argument as V0.g_2
        }
        // Builds an error message from the count of digits read and the required count.
        12 -> "Only found ${(target as Ref.IntRef).element} digits in a row, but need to parse ${(argument as Od.i_2).b()}"
        // Passes the name, `Sd.c_2.h` and an empty descriptor array, plus a `Qd.d_2` built from
        // `argument` with 0.
        13 -> o2.e_2.i(
            target as String,
            Sd.c_2.h,
            emptyArray<SerialDescriptor>(),
            Qd.d_2(argument as Qd.e_2, 0),
        )
        // Mode 0 is Context.MODE_PRIVATE.
        14 -> (target as Context).getSharedPreferences(argument as String, 0)
        15 -> {
            val context = target as Context
            val name = (argument as T1.a_2).a
            // For a name of "settings" this yields `filesDir/datastore/settings.preferences_pb`,
            // resolved against the application context rather than the given context.
            val fileName = "$name.preferences_pb"
            File(context.applicationContext.filesDir, "datastore/$fileName")
        }
        16 -> {
            val serializer = target as Ud.w_2
            var descriptor: Ud.Y_2? = serializer.b
            // A descriptor already stored in `serializer.b` is returned as it is. Otherwise a new
            // one is sized to the value count, and each value's `name` is added in array order
            // with false passed as the second argument.
            if (descriptor == null) {
                val values = serializer.a
                descriptor = Ud.v(argument as String, values.size)
                for (value in values) {
                    descriptor.j(value.name, false)
                }
            }
            descriptor
        }
        17 -> {
            val map = LinkedHashMap<String, Int>()
            val json = argument as Vd.c_2
            val descriptor = target as SerialDescriptor
            val namingStrategy = Wd.k_2.p(json, descriptor)
            // Maps every alternate name to its element index. An element contributes names only
            // when exactly one `Vd.q_2` annotation is present, since `singleOrNull` yields null
            // for zero or several. It also contributes the naming strategy's transformed name when
            // the strategy exists and returns one.
            for (i in 0 until descriptor.elementsCount) {
                val jsonNames = descriptor.getElementAnnotations(i).filterIsInstance<Vd.q_2>().singleOrNull()
                if (jsonNames != null) {
                    for (name in jsonNames.names) {
                        Wd.k_2.f(map, descriptor, name, i)
                    }
                }
                val transformed = namingStrategy?.a(descriptor.getElementName(i), descriptor)
                if (transformed != null) {
                    Wd.k_2.f(map, descriptor, transformed, i)
                }
            }
            // When no names were collected, the shared empty map is returned instead of the empty
            // LinkedHashMap.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }
        18 -> {
            val seen = LinkedHashSet<String>()
            val descriptor = target as SerialDescriptor
            val count = descriptor.elementsCount
            val names = arrayOfNulls<String>(count)
            for (i in 0 until count) {
                val name = descriptor.getElementName(i)
                val transformed = (argument as Vd.r_2).a(name, descriptor)
                // `add` returns false for a repeat, so if two elements transform to the same
                // string, the later element throws. The result array holds transformed names in
                // element order.
                if (!seen.add(transformed)) {
                    throw Wd.i_2(
                        "The transformed name '$transformed' for property $name already exists in $descriptor",
                        1,
                    )
                }
                names[i] = transformed
            }
            names
        }
        19 -> {
            // The callback runs only while `get()` on the target's `b` reports 0.
            if (((target as p4.m).b as f0.a_2).get() == 0) {
                (argument as X.v0_2).invoke()
            }
            Unit
        }
        20 -> {
            val set = target as w.J_2
            val elements = set.b
            val metadata = set.a
            val lastIndex = metadata.size - 2
            // Walk the metadata groups and visit every occupied slot.
            if (lastIndex >= 0) {
                var group = 0
                while (true) {
                    var slots = metadata[group]
                    // Each metadata Long holds eight one-byte slot markers. A group is skipped
                    // only when this mask shows every byte with its high bit set. An occupied
                    // byte's high bit is clear, so it always fails the test and no element is
                    // missed.
                    if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                        // Before the last group, `group - lastIndex` is negative, its inverse is
                        // non-negative and the shift gives 0, so the count is 8. At the last group
                        // the inverse is -1, the shift gives 1 and the count is 7. With lastIndex
                        // 1, group 0 scans 8 slots and group 1 scans 7.
                        val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                        for (slot in 0 until slotCount) {
                            // A marker byte below 128 marks an occupied slot. Its element sits at
                            // index group × 8 + slot.
                            if ((slots and 0xffL) < 128L) {
                                (argument as X.z_2).A(elements[(group shl 3) + slot])
                            }
                            slots = slots shr 8
                        }
                        // Only the last group scans fewer than 8 slots, so ending here stops the
                        // walk.
                        if (slotCount != 8) {
                            break
                        }
                    }
                    if (group == lastIndex) {
                        break
                    }
                    group++
                }
            }
            Unit
        }
        // Kinds 21 through 28 and the else branch each forward the controller and a response,
        // exception or ObjectRef to one of that controller's static helpers, returning the
        // helper's result.
        21 -> CredentialProviderBeginSignInController.h(
            target as CredentialProviderBeginSignInController,
            argument as GetCredentialResponse,
        )
        22 -> CredentialProviderBeginSignInController.o(
            target as CredentialProviderBeginSignInController,
            argument as Ref.ObjectRef<*>,
        )
        23 -> CredentialProviderBeginSignInController.f(
            target as CredentialProviderBeginSignInController,
            argument as GetCredentialUnknownException,
        )
        24 -> CredentialProviderCreatePasswordController.f(
            target as CredentialProviderCreatePasswordController,
            argument as CreateCredentialResponse,
        )
        25 -> CredentialProviderCreatePasswordController.m(
            target as CredentialProviderCreatePasswordController,
            argument as CreateCredentialException,
        )
        26 -> CredentialProviderCreatePublicKeyCredentialController.e(
            target as CredentialProviderCreatePublicKeyCredentialController,
            argument as CreateCredentialResponse,
        )
        27 -> CredentialProviderGetSignInIntentController.j(
            target as CredentialProviderGetSignInIntentController,
            argument as GetCredentialResponse,
        )
        28 -> CredentialProviderGetSignInIntentController.q(
            target as CredentialProviderGetSignInIntentController,
            argument as Ref.ObjectRef<*>,
        )
        else -> CredentialProviderGetSignInIntentController.m(
            target as CredentialProviderGetSignInIntentController,
            argument as GetCredentialUnknownException,
        )
    }
}
