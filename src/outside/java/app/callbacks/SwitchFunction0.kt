/*
 * Runs one of 30 branches, chosen by kind, against a captured target, so one class can serve as
 * many different zero-argument callbacks. Both fields are fixed at construction. invoke casts
 * target to the type that kind expects and throws ClassCastException when they do not match. Some
 * branches build log message strings, some return objects such as a database helper, an input
 * connection or a boolean move outcome, and several perform side effects and return Unit.
 */
package app.callbacks

import android.database.sqlite.SQLiteOpenHelper
import android.os.Trace
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.util.Locale

/**
 * Zero-argument callback that holds one captured `target` and picks its work by `kind`.
 */
class SwitchFunction0(
    val target: Any,
    val kind: Int,
) : kotlin.jvm.internal.Lambda<Any?>(0), () -> Any? {
    /**
     * Kinds 0 to 28 each select their own branch. Any other value, negative ones included, falls
     * to the last branch, which treats target as j7.c_2.
     */
    override fun invoke(): Any? {
        val out: Any? = when (kind) {
            0 -> { val s = target as L0.f_2; s.invoke() }
            1 -> { val s = target as E0.d_2; s.d }
            2 -> { val s = target as E0.i_2; s.o0() }
            3 -> { val s = target as G7.d_2; K7.a_2(s.a.r()) }
            4 -> { val s = target as H8.j_2; L8.c_2(s.a.r()) }
            5 -> {
                val s = target as J0.G_2
                // c.l() is called only while g.value is false, and a null c is skipped.
                if (!s.g.value) {
                    s.c?.l()
                }
                Unit
            }
            6 -> {
                val layoutState = (target as J0.u0_2).a()
                val root = layoutState.a
                val current = (root.p() as Z.b_2).a.c
                // The work runs only when layoutState.n differs from the value read through the
                // root, so a repeat call with nothing changed does nothing.
                if (layoutState.n != current) {
                    val nodes = layoutState.f
                    val values = nodes.c
                    val metadata = nodes.a
                    // metadata holds one Long per group of eight slots. lastIndex is size - 2, so
                    // the final word of the array is never visited as a group, and an array of
                    // fewer than two words skips the scan entirely.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            // skip groups whose slots are all empty or deleted
                            if ((((word.inv() shl 7) and word) and -9187201950435737472L) != -9187201950435737472L) {
                                // Every group before lastIndex scans 8 slots, and the group at
                                // lastIndex scans 7. For group 3 with lastIndex 5, (3 - 5).inv()
                                // is 1 and 1 ushr 31 is 0, giving 8. At group 5, 0.inv() is -1 and
                                // ushr 31 gives 1, giving 7.
                                val slots = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until slots) {
                                    // Each slot is the current low byte of word, which is shifted
                                    // out after the check. A byte under 128 marks the value at
                                    // index group * 8 + slot by setting its d to true; for
                                    // example, group 2, slot 3 is index 19.
                                    if ((word and 0xFFL) < 128L) {
                                        (values[(group shl 3) + slot] as J0.G_2).d = true
                                    }
                                    word = word shr 8
                                }
                                // Fewer than 8 slots occurs only at lastIndex, so this ends the
                                // scan once the last group is done.
                                if (slots != 8) {
                                    break
                                }
                            }
                            if (group == lastIndex) {
                                break
                            }
                            group++
                        }
                    }
                    // After marking, the root gets at most one follow-up call. V runs when i_3 is
                    // set and b0.e is false. X runs when i_3 is null and r() is false. Otherwise
                    // nothing is called.
                    if (root.i_3 != null) {
                        if (!root.b0.e) {
                            L0.G_2.V(root, false, 7)
                        }
                    } else if (!root.r()) {
                        L0.G_2.X(root, false, 7)
                    }
                }
                Unit
            }
            // Builds the message from the target's simple class name. Locale.US keeps the
            // formatting independent of the device locale.
            7 -> { val s = target as M8.n_2; String.format(Locale.US, "Error serializing %s model", *arrayOf<Any?>(s.javaClass.simpleName)) }
            8 -> {
                val delegate = (target as L0.G_2).b0
                // T on p is always set, but t on the lookahead q is set only when q exists.
                delegate.p.T = true
                val lookahead = delegate.q
                if (lookahead != null) {
                    lookahead.t = true
                }
                Unit
            }
            9 -> {
                val store = (target as M0.y0_2).a.b as g0.c_2
                // Once b is set, nothing happens. Otherwise a() runs and c is set. If c was
                // already true, the double-entry message is first passed to h0.a_2.a.
                if (!store.b) {
                    if (store.c) {
                        h0.a_2.a("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.a()
                    store.c = true
                }
                Unit
            }
            // s.f is cast to File so the message can include its absolute path.
            10 -> { val s = target as N7.b_2; "Unable to clear the NDK crash report file: ${(s.f as File).absolutePath}" }
            11 -> { val s = target as O3.l_2; s.b() }
            12 -> { val s = target as he.n_2; "No SDK instance is available, skipping tracking timing information of request with url ${s.b.a}." }
            13 -> { val s = target as R6.l_2; s.A().l }
            14 -> { val s = target as s8.q_2; String.format(Locale.US, "SDK core already has \"%s\" listener registered.", *arrayOf<Any?>(s)) }
            15 -> { val s = target as J6.c_2; String.format(Locale.US, "Feature \"%s\" is being registered, but no SDK instance is available. Make sure the SDK is properly initialized.", *arrayOf<Any?>(s.name)) }
            // Returns null instead of throwing when s.j.w() is not an N6.a_2.
            16 -> { val s = target as R7.f_2; s.j.w() as? N6.a_2 }
            17 -> {
                val s = target as T0.b_2
                // g is cleared before a() runs. The finally block closes the trace section even if
                // a() throws.
                s.g = null
                Trace.beginSection("OnPositionedDispatch")
                try {
                    s.a()
                } finally {
                    Trace.endSection()
                }
                Unit
            }
            18 -> { val s = target as I6.a_2; "Unable to find host for site ${s.a}; we will retry later." }
            19 -> {
                val property = System.getProperty("http.agent")
                val s = target as U6.c_2
                // A null http.agent property leaves an empty string. Otherwise every character
                // except tab and printable ASCII from space to tilde is dropped, so "ab\ncd"
                // becomes "abcd".
                var userAgent: String = if (property != null) {
                    val builder = StringBuilder()
                    for (ch in property) {
                        // keep only tabs and printable ASCII
                        if (ch == '\t' || (' ' <= ch && ch < '\u007f')) {
                            builder.append(ch)
                        }
                    }
                    builder.toString()
                } else {
                    ""
                }
                // When vd.m.U accepts the filtered value, it is replaced by a string built from
                // s.d and env. For s.d v, OS o, model m and build b, the result is Datadog/v
                // (Linux; U; Android o; m Build/b).
                if (vd.m.U(userAgent)) {
                    val env = s.e
                    val osVersion = env.E()
                    val model = env.A()
                    val buildId = env.t()
                    val builder = StringBuilder("Datadog/")
                    builder.append(s.d).append(" (Linux; U; Android ").append(osVersion).append("; ")
                    userAgent = builder.append(model).append(" Build/").append(buildId).append(")").toString()
                }
                userAgent
            }
            20 -> {
                val s = target as V3.g_2
                val context = s.a
                // The database name becomes an absolute path under noBackupFilesDir only when s.b
                // is non-null and s.d is true. Otherwise s.b goes to V3.f_2 unchanged, null
                // included.
                val helper: SQLiteOpenHelper = if (s.b != null && s.d) {
                    val noBackupFilesDir = context.noBackupFilesDir
                    val path = File(noBackupFilesDir, s.b).absolutePath
                    V3.f_2(context, path, Q5.c_2(10), s.c, s.e)
                } else {
                    V3.f_2(context, s.b, Q5.c_2(10), s.c, s.e)
                }
                // Write-ahead logging follows s.g and is set before the helper is returned.
                helper.setWriteAheadLoggingEnabled(s.g)
                helper
            }
            // For a map with no "type" key, the value is formatted as null.
            21 -> { val s = target as Map<*, *>; String.format(Locale.US, "RUM feature received an event with unknown value of \"type\" property=%s.", *arrayOf(s["type"])) }
            22 -> {
                val s = target as p4.s_2
                val context = (s.b as View).context
                val service = context.getSystemService("input_method")
                // The cast throws if the system returns no input method service.
                service as InputMethodManager
            }
            // false is passed as BaseInputConnection's fullEditor flag.
            23 -> { val s = target as p4.c_2; val view = s.a_5 as View; BaseInputConnection(view, false) }
            24 -> { val s = target as a7.g_2; s.a.a() }
            25 -> { val s = target as com.datadog.android.rum.internal.domain.scope.c_2; String.format(Locale.US, "The computed duration for your resource: %s was 0 or negative. In order to keep the resource event we forced it to 1ns.", *arrayOf<Any?>(s.c)) }
            26 -> {
                val s = target as d7.e_2
                val handler = s.c
                val srcDir = s.a
                val destDir = s.b
                val logger = handler.a
                val maintainer = H6.b_2.MAINTAINER
                // moved starts true and is cleared only by a failed check or transfer. When the
                // first L8.b_2.s check on srcDir fails, a level 3 message goes to MAINTAINER and
                // true is returned with nothing moved.
                var moved = true
                if (!L8.b_2.s(srcDir, logger)) {
                    O7.f_2.P(handler.a, 3, maintainer, X6.b_2(srcDir, 7), null, false, 56)
                } else {
                    val telemetry = H6.b_2.TELEMETRY
                    if (L8.b_2.B(srcDir, logger)) {
                        // The destination is ready if it passes s and B, or if it fails s but F
                        // succeeds. Every other failure logs at level 5 to MAINTAINER and
                        // TELEMETRY and returns false.
                        val destReady = if (!L8.b_2.s(destDir, logger)) {
                            if (!L8.b_2.F(destDir, logger)) {
                                O7.f_2.Q(handler.a, 5, g4.s_2.I(arrayOf(maintainer, telemetry)), X6.b_2(srcDir, 9), null, 56)
                                false
                            } else {
                                true
                            }
                        } else if (!L8.b_2.B(destDir, logger)) {
                            O7.f_2.Q(handler.a, 5, g4.s_2.I(arrayOf(maintainer, telemetry)), X6.b_2(destDir, 10), null, 56)
                            false
                        } else {
                            true
                        }
                        if (destReady) {
                            // A null listing counts as no files and leaves moved true. The first
                            // file whose transfer returns false stops the loop, so later files are
                            // not attempted.
                            val files = L8.b_2.D(srcDir, logger) ?: emptyArray<File>()
                            for (file in files) {
                                if (!(L8.b_2.S(file, false, logger, F0.O_2(File(destDir, file.name), 17)) as Boolean)) {
                                    moved = false
                                    break
                                }
                            }
                        } else {
                            moved = false
                        }
                    } else {
                        O7.f_2.Q(handler.a, 5, g4.s_2.I(arrayOf(maintainer, telemetry)), X6.b_2(srcDir, 8), null, 56)
                        moved = false
                    }
                }
                moved
            }
            27 -> { val s = target as d7.f_2; s.b.a(s.a) }
            // Returns the captured target itself after the cast.
            28 -> target as r0.b_2
            else -> { val s = target as j7.c_2; "BackPressuredBlockingQueue reached capacity:${s.e}" }
        }
        return out
    }
}
