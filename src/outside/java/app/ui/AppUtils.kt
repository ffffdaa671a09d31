/*
 * Holds top-level UI helpers and SDK glue. FriendsCounter and EyeCounter each draw an icon beside
 * a count shortened by formatCount, and differ only in the drawable and in one value stored with
 * their arguments at the end. withSize builds a painter sized from its bitmap, while appendTo, the
 * check helpers and union are small building blocks, with checkNotNull delegating to
 * checkNotNullWithMessage. scheduleBackgroundUpload enqueues a delayed upload request and logs the
 * outcome. attachSuppressed wraps a k0.a_2 trace, the same type extractItems walks, as a
 * suppressed exception on a throwable.
 */
package app.ui

import android.content.Context
import com.ralvonex.ballylive.dev.R
import com.datadog.android.core.UploadWorker
import java.io.IOException
import java.lang.reflect.Field
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

const val DEFAULT_FLAGS: Int = 0

const val DEFAULT_MODE: Int = 0

@JvmField
var fieldCache: Field? = null

@JvmField
var fieldCacheLoaded: Boolean = false

@JvmField
var classCache: Class<*>? = null

@JvmField
var classCacheLoaded: Boolean = false

@JvmField
var fieldCacheSecond: Field? = null

@JvmField
var fieldCacheSecondLoaded: Boolean = false

@JvmField
var fieldCacheAlt: Field? = null

@JvmField
var fieldCacheAltLoaded: Boolean = false

/**
 * Wraps the image in a painter whose size comes from the image's bitmap, then stores filterQuality
 * on it; a 100 by 50 bitmap packs to 100 shl 32 or 50 = 429496729650.
 */
fun withSize(
    image: s0.f_2,
    filterQuality: Int
): x0.a_2 {
    val bitmap = image.a
    // width in the high 32 bits, height in the low 32 bits
    val size = (bitmap.width.toLong() shl 32) or (bitmap.height.toLong() and 0xffffffffL)
    val painter = x0.a_2(image, size)
    painter.g = filterQuality
    return painter
}

// region Composables

// Row with the friends icon and the formatted count
fun FriendsCounter(
    modifier: l0.n_2,
    composer: X.n_2,
    count: Int,
    changed: Int
) {
    val composerImpl = composer as X.s_2
    composerImpl.f0(-1630550256)
    // Sets 4 or 2 depending on composerImpl.e(count), merges the caller's changed bits and always
    // adds 0x30; with e false and changed 0, dirty is 0x32.
    val dirty = (if (composerImpl.e(count)) 4 else 2) or changed or 0x30
    val resultModifier: l0.n_2
    // Because 0x10 is always set, dirty and 0x13 equals 18 only when bit 2 is set and bit 1 is
    // clear, so for 0x32 the second argument is false; the else branch keeps the passed modifier.
    if (composerImpl.V(dirty and 1, (dirty and 0x13) != 18)) {
        val companion = l0.k_2.a
        val verticalAlignment = l0.c_2.k
        val measurePolicy = G.X_2.a(G.i_2.a, verticalAlignment, composerImpl, 48)
        val compositeKeyHash = composerImpl.T.hashCode()
        val localMap = composerImpl.m()
        val materializedModifier = id.n_2.l(composerImpl, companion)
        val constructor = L0.g_2.b
        composerImpl.h0()
        if (composerImpl.S) {
            composerImpl.l(constructor)
        } else {
            composerImpl.r0()
        }
        X.t.F(composerImpl, L0.g_2.f, measurePolicy)
        X.t.F(composerImpl, L0.g_2.e, localMap)
        X.t.w(composerImpl, compositeKeyHash, L0.g_2.g)
        X.t.B(composerImpl, L0.g_2.h)
        X.t.F(composerImpl, L0.g_2.d, materializedModifier)
        val painter = Ob.o_2.d0(R.drawable.ic_friends, composerImpl, 0)
        val tint = s0.t.h
        // The sizes passed here (27 and 1), the spacer of 4 and the text size of 26 are repeated
        // in EyeCounter, so a change here should be mirrored there.
        a4.y_2.a(
            painter,
            null,
            G.J_2.o(G.d0_2.j(companion, xe.b_2.t(27.0F, composerImpl)), xe.b_2.t(1.0F, composerImpl)),
            tint,
            composerImpl,
            3128
        )
        G.J_2.e(composerImpl, G.d0_2.l(companion, xe.b_2.t(4.0F, composerImpl)))
        val text = formatCount(count)
        val fontFamily = F5.d_2.c
        val fontWeight = Y0.t.f
        val fontSize = xe.b_2.u(26.0F, composerImpl)
        a4.S_2.b(
            text, null, F5.a_2.r, fontSize, fontWeight, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 1769856, 0, 130962
        )
        composerImpl.q(true)
        // This branch reports the companion modifier, not the caller's modifier.
        resultModifier = companion
    } else {
        composerImpl.Y()
        resultModifier = modifier
    }
    val scope = composerImpl.u()
    if (scope != null) {
        // Stores count, the original changed bits, the value 2 and the chosen modifier on the
        // scope; EyeCounter stores 1 instead.
        scope.d = G.l_2(count, changed, 2, resultModifier)
    }
}

// Row with the eye icon and the formatted count
fun EyeCounter(
    modifier: l0.n_2,
    composer: X.n_2,
    count: Int,
    changed: Int
) {
    val composerImpl = composer as X.s_2
    composerImpl.f0(-1510745289)
    val dirty = (if (composerImpl.e(count)) 4 else 2) or changed or 0x30
    val resultModifier: l0.n_2
    if (composerImpl.V(dirty and 1, (dirty and 0x13) != 18)) {
        val companion = l0.k_2.a
        val verticalAlignment = l0.c_2.k
        val measurePolicy = G.X_2.a(G.i_2.a, verticalAlignment, composerImpl, 48)
        val compositeKeyHash = composerImpl.T.hashCode()
        val localMap = composerImpl.m()
        val materializedModifier = id.n_2.l(composerImpl, companion)
        val constructor = L0.g_2.b
        composerImpl.h0()
        if (composerImpl.S) {
            composerImpl.l(constructor)
        } else {
            composerImpl.r0()
        }
        X.t.F(composerImpl, L0.g_2.f, measurePolicy)
        X.t.F(composerImpl, L0.g_2.e, localMap)
        X.t.w(composerImpl, compositeKeyHash, L0.g_2.g)
        X.t.B(composerImpl, L0.g_2.h)
        X.t.F(composerImpl, L0.g_2.d, materializedModifier)
        // Same layout as FriendsCounter; only this drawable and the value stored at the end
        // differ.
        val painter = Ob.o_2.d0(R.drawable.ic_eye, composerImpl, 0)
        val tint = s0.t.h
        a4.y_2.a(
            painter,
            null,
            G.J_2.o(G.d0_2.j(companion, xe.b_2.t(27.0F, composerImpl)), xe.b_2.t(1.0F, composerImpl)),
            tint,
            composerImpl,
            3128
        )
        G.J_2.e(composerImpl, G.d0_2.l(companion, xe.b_2.t(4.0F, composerImpl)))
        val text = formatCount(count)
        val fontFamily = F5.d_2.c
        val fontWeight = Y0.t.f
        val fontSize = xe.b_2.u(26.0F, composerImpl)
        a4.S_2.b(
            text, null, F5.a_2.r, fontSize, fontWeight, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 1769856, 0, 130962
        )
        composerImpl.q(true)
        resultModifier = companion
    } else {
        composerImpl.Y()
        resultModifier = modifier
    }
    val scope = composerImpl.u()
    if (scope != null) {
        scope.d = G.l_2(count, changed, 1, resultModifier)
    }
}

// endregion

// region Methods

@Throws(IOException::class)
fun StringBuilder.appendTo(
    element: Any?,
    transform: ((Any?) -> CharSequence)?
) {
    // A non-null transform wins over every type check, so even a null element is passed to it.
    if (transform != null) {
        append(transform(element))
        return
    }
    if (element == null || element is CharSequence) {
        // The cast routes null through the CharSequence overload of append, which writes the text
        // null.
        append(element as CharSequence?)
        return
    }
    if (element is Char) {
        // A Char is appended as a character, not as its numeric code.
        append(element)
        return
    }
    append(element.toString())
}

fun checkArgument(
    message: String?,
    condition: Boolean
) {
    // A null message gives an exception with no detail message.
    if (!condition) throw IllegalArgumentException(message)
}

fun checkNotNull(
    value: Any?
) {
    checkNotNullWithMessage(value, "Argument must not be null")
}

fun checkNotNullWithMessage(
    value: Any?,
    message: String?
) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

fun <T> union(
    existing: Collection<T>?,
    collection: Collection<T>
): Collection<T>? {
    // An empty collection returns existing unchanged, even when existing is null.
    if (collection.isEmpty()) return existing
    // Returns the caller's collection itself, not a copy; if it is a LinkedHashSet, a later union
    // call will extend it in place.
    if (existing == null) return collection
    // An existing LinkedHashSet is extended in place, so the caller's set changes too.
    if (existing is LinkedHashSet<*>) {
        @Suppress("UNCHECKED_CAST")
        (existing as LinkedHashSet<T>).addAll(collection)
        return existing
    }
    // Any other collection is copied into a new LinkedHashSet that keeps order and drops
    // duplicates: existing [1, 2] with [2, 3] gives [1, 2, 3].
    return LinkedHashSet(existing).apply {
        addAll(collection)
    }
}

fun extractItems(
    trace: k0.a_2
): ArrayList<k0.b_2> {
    // Entries with any of these keys are skipped entirely.
    val ignoredKeys = intArrayOf(201, 202, 204, 206, 207, 125, -127, 126665345, 200)
    val entries = trace.a as List<*>
    val size = entries.size
    val result = ArrayList<k0.b_2>()

    var index = 0
    while (index < size) {
        val next = index + 1
        val entry = entries[index] as k0.b_2
        if (entry.a !in ignoredKeys) {
            // A 100 entry is never kept itself; unless the lookahead ends the walk, it removes the
            // last kept entry, so keys [5, 100, 7] give [7].
            if (entry.a == 100) {
                // a 100 entry followed two places later by 1000 ends the list
                val lookahead = index + 2
                if (lookahead < size && (entries[lookahead] as k0.b_2).a == 1000) {
                    return result
                }
                result.removeLast()
            } else {
                result.add(entry)
            }
        }
        index = next
    }

    return result
}

// 1500 -> "1.5k", 2000 -> "2k"
fun formatCount(
    count: Int
): String {
    // Values below 1000, including negatives, are returned without a suffix.
    if (count < 1000) {
        return count.toString()
    }
    // Locale.US keeps the dot as the separator so the .0 check works; 12345 gives 12.3k, and 1999
    // rounds to 2.0, which becomes 2k.
    val formatted = String.format(Locale.US, "%.1f", count / 1000.0)
    return (if (formatted.endsWith(".0", false)) formatted.dropLast(2) else formatted) + "k"
}

fun describeUnless(
    check: pd.e_2,
    descriptor: Fc.f_2
): String? {
    // Returns the description only when check.b returns false for the descriptor, otherwise null.
    return if (!check.b(descriptor)) check.description else null
}

fun filterNotNullItems(
    items: ArrayList<*>
): sd.f_2<cd.o_2> {
    val result = sd.f_2<cd.o_2>()
    for (item in items) {
        // Items of any other type make the cast throw, and the cd.n_2.b instance is excluded by
        // identity, not by equality.
        val scope = item as cd.o_2?
        if (scope != null && scope !== cd.n_2.b) {
            result.add(scope)
        }
    }
    return result
}

fun N6.a_2.createEventWriter(
    datadogContext: I6.a_2,
    writeScope: (Any?) -> Unit,
    rumDataWriter: L6.a_2,
    eventType: Int,
    eventProvider: (() -> Any?)?
): de.w_2 {
    // Passes the receiver and every argument, in order, to the de.w_2 constructor.
    return de.w_2(this, datadogContext, writeScope, rumDataWriter, eventType, eventProvider)
}

fun scheduleBackgroundUpload(
    context: Context,
    instanceName: String,
    internalLogger: H6.c_2
) {
    // The request is built and enqueued inside one try, so any exception, including the overflow
    // check below, is logged instead of thrown.
    val maintainer = H6.b_2.MAINTAINER
    try {
        val workManager = h4.o_2.e0(context)
        val contentUriTriggers = LinkedHashSet<Nothing>().toSet()
        val constraints = g4.d_2(4, false, false, false, false, -1L, -1L, contentUriTriggers)
        val requestBuilder = androidx.media3.exoplayer.source.c_2(UploadWorker::class.java)
        (requestBuilder.c as p4.p_2).j = constraints
        val tag = "DatadogBackgroundUpload/" + instanceName
        @Suppress("UNCHECKED_CAST")
        (requestBuilder.d as LinkedHashSet<String>).add(tag)
        val unit = TimeUnit.MILLISECONDS
        (requestBuilder.c as p4.p_2).g = unit.toMillis(5000L)
        // Rejects a delay that, added to the current time, would exceed Long.MAX_VALUE.
        if (Long.MAX_VALUE - System.currentTimeMillis() <= (requestBuilder.c as p4.p_2).g) {
            throw IllegalArgumentException("The given initial delay is too large and will cause an overflow!")
        }
        val inputValues = HashMap<String, Any?>()
        // The instance name is also passed to the worker in the input data under this key.
        inputValues["_dd.sdk.instanceName"] = instanceName
        val inputData = g4.e_2(inputValues)
        g4.e_2.b(inputData)
        (requestBuilder.c as p4.p_2).e = inputData
        val requests = Collections.singletonList(requestBuilder.c())
        // Enqueued under the fixed name DatadogUploadWorker, so every instance uses the same
        // unique work name.
        h4.j_2(workManager, "DatadogUploadWorker", 1, requests).T()
        O7.f_2.P(internalLogger, 3, maintainer, m7.a_2.f, null, false, 56)
    } catch (e: Exception) {
        // Failures go to both the maintainer and telemetry targets with the exception attached,
        // while success logs only to the maintainer target.
        O7.f_2.Q(internalLogger, 5, g4.s_2.I(arrayOf(maintainer, H6.b_2.TELEMETRY)), m7.a_2.g, e, 48)
    }
}

fun Throwable.attachSuppressed(
    traceProvider: () -> k0.a_2?
): Boolean {
    // When the version value is non-null and below 19, suppressed exceptions are read through
    // Vb.a_2.b, and a missing accessor or null result counts as none; otherwise the suppressed
    // property is read directly.
    val version = Wb.a_2.a
    var attached = false
    val suppressedList: List<Throwable>
    if (version != null && version < 19) {
        val getSuppressed = Vb.a_2.b
        suppressedList = if (getSuppressed != null) {
            val result = getSuppressed.invoke(this)
            if (result != null) {
                @Suppress("UNCHECKED_CAST")
                (result as Array<Throwable>).asList()
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }
    } else {
        suppressedList = suppressed.asList()
    }
    for (index in 0 until suppressedList.size) {
        // A k0.f_2 already among the suppressed exceptions returns false before traceProvider is
        // called, so repeated calls attach at most one.
        if (suppressedList[index] is k0.f_2) {
            return false
        }
    }
    val extra: Throwable? = try {
        val trace = traceProvider()
        // Only a non-null trace whose a list is non-empty is wrapped and attached, and only that
        // case sets the result to true.
        if (trace != null && !(trace.a as Collection<*>).isEmpty()) {
            attached = true
        }
        if (attached) k0.f_2(trace!!) else null
    } catch (e: Throwable) {
        // If traceProvider throws, that throwable is attached in place of a trace and the method
        // returns false.
        e
    }
    if (extra != null) {
        a.a_2.c(this, extra)
    }
    return attached
}

// endregion
