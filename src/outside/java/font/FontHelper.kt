/*
 * Builds Typeface objects. Subclasses supply entry selection and creation from family entries or
 * font-info arrays, while the base class loads a typeface by copying a stream or resource into a
 * temporary file and picks the closest weight and italic match from a font-info array. The
 * companion object holds helpers that do not depend on each other: a login screen function driven
 * by a composer object, a variance mapping, modifier materialization, string interleaving and
 * unsigned number parsers. The login screen must resolve its LoginViewModel before it builds the
 * effect, the back handler and the method references, because each of those is created from that
 * view model. Apart from the view model and the objects it stores through the composer, no state
 * is shared between the methods.
 */
package font

import adapters.NoArgMethodRef
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import J0.C_2
import navigation.LoginBackHandler
import app.phoneauth.LoginEffect
import phoneauth.LoginScreenRestart
import app.phoneauth.LoginState
import phoneauth.LoginViewModel
import references.SingleArgMethodRef
import ui.UiHelpers
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/**
 * Only the file and stream loaders and findBestFont have bodies here; the entry selection and the
 * two creation methods from entries or font info must come from a subclass.
 */
abstract class FontHelper {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    abstract fun selectEntries(requestedFont: String, familyEntries: List<Any>): List<Any>

    abstract fun createFromFamilyEntry(
        context: Context?,
        entry: w1.d_2?,
        resources: Resources?,
        style: Int,
    ): Typeface?

    abstract fun createFromFontInfo(
        context: Context?,
        fontInfoList: Array<B1.l_2>?,
        style: Int
    ): Typeface?

    open fun createFromFontInfoWithFallback(context: Context?, list: List<*>?, style: Int): Typeface? {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Returns null without reading the stream when no temporary file is available. It also returns
     * null when the copy reports failure or when a RuntimeException occurs.
     */
    open fun createFromInputStream(context: Context, inputStream: InputStream): Typeface? {
        val tempFile = UiHelpers.getTempFile(context) ?: return null
        return try {
            if (UiHelpers.copyStreamToFile(tempFile, inputStream)) {
                Typeface.createFromFile(tempFile.path)
            } else {
                null
            }
        } catch (e: RuntimeException) {
            null
        } finally {
            // The finally block deletes the temporary file on every path, after
            // Typeface.createFromFile has returned, so a failed create never leaves the file
            // behind.
            tempFile.delete()
        }
    }

    /**
     * Follows the same temporary-file path as createFromInputStream, but the bytes come from
     * resourceId; path and style are not read here.
     */
    open fun createFromResourcesFontFile(
        context: Context,
        resources: Resources,
        resourceId: Int,
        path: String?,
        style: Int
    ): Typeface? {
        val tempFile = UiHelpers.getTempFile(context) ?: return null
        return try {
            if (UiHelpers.copyResourceToFile(tempFile, resources, resourceId)) {
                Typeface.createFromFile(tempFile.path)
            } else {
                null
            }
        } catch (e: RuntimeException) {
            null
        } finally {
            tempFile.delete()
        }
    }

    /**
     * Picks the entry with the smallest distance, where the weight gap counts twice per unit and
     * an italic mismatch adds 1. For example, style 3 targets weight 700 italic: an entry with c =
     * 400 and d = true scores 600, and an entry with c = 700 and d = false scores 1, so the second
     * entry wins. An empty array returns null.
     */
    open fun findBestFont(fontInfoArray: Array<B1.l_2>, style: Int): B1.l_2? {
        v8.d0_2(6)
        var active: B1.l_2? = null
        // Bit 2 of style requests italic and bit 1 selects weight 700 instead of 400; other bits
        // are ignored.
        val wantItalic = (style and 2) != 0
        val targetWeight = if ((style and 1) == 0) 400 else 700
        var currentMinDist = Int.MAX_VALUE
        for (fontInfo in fontInfoArray) {
            val weightMatch = abs(fontInfo.c - targetWeight) * 2
            val italicMatch = if (fontInfo.d == wantItalic) 0 else 1
            val dist = weightMatch + italicMatch

            // The comparison is strict, so among equal distances the earliest entry in the array
            // is kept.
            if (active == null || currentMinDist > dist) {
                active = fontInfo
                currentMinDist = dist
            }
        }
        return active
    }

    companion object {
        const val STABILITY_FIRST = 0
        const val STABILITY_SECOND = 0

        /**
         * Receives onBack, onLoginSuccess, text and an optional viewModel and passes the state and
         * callbacks to UiHelpers.LoginContent. At the end it stores a LoginScreenRestart holding
         * the same arguments.
         */
        @JvmStatic
        fun PhoneLoginScreen(
            onBack: bc.a_2,
            onLoginSuccess: bc.a_2,
            text: String?,
            viewModel: LoginViewModel?,
            composer: X.n_2,
            changed: Int,
        ) {
            val composerImpl = composer as X.s_2
            composerImpl.f0(1610711417)
            // Each parameter gets its own bit group: onBack adds 4 or 2, onLoginSuccess adds 32 or
            // 16, text adds 256 or 128, and viewModel always adds 0x400, all ORed onto changed.
            val dirty = changed or
                (if (composerImpl.i(onBack)) 4 else 2) or
                (if (composerImpl.i(onLoginSuccess)) 32 else 16) or
                (if (composerImpl.g(text)) 256 else 128) or
                0x400
            val resolvedViewModel: LoginViewModel?
            if (composerImpl.V(dirty and 1, (dirty and 0x493) != 1170)) {
                composerImpl.a0()
                val dirtyDefaults: Int
                val currentViewModel: LoginViewModel?
                if ((changed and 1) != 0 && !composerImpl.E()) {
                    composerImpl.Y()
                    // Clearing the 0x1c00 bits removes the viewModel group from the flags used
                    // below, in both branches.
                    dirtyDefaults = dirty and 0x1c00.inv()
                    currentViewModel = viewModel
                } else {
                    // Default view model, created through the Hilt factory of the current store owner
                    val owner: ViewModelStoreOwner = g2.a_2.a(composerImpl)
                        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    val factory = Ob.o_2.C(owner, composerImpl)
                    // Owners that expose a default factory provide their own creation extras;
                    // other owners fall back to f2.a_2.b.
                    val extras: f2.c_2 = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.defaultViewModelCreationExtras
                    } else {
                        f2.a_2.b
                    }
                    currentViewModel = g4.s_2.a0(LoginViewModel::class, owner, factory, extras, composerImpl) as LoginViewModel
                    dirtyDefaults = dirty and 0x1c00.inv()
                }
                composerImpl.r()
                // The later calls use currentViewModel!!, so the view model must be non-null by
                // this point.
                val state: X.a0_2 = X.t.o(currentViewModel!!.uiState, composerImpl)
                // The effect is rebuilt when the onLoginSuccess bits equal 32, when the text bits
                // equal 256, or when the check on the view model is true. A stored value identical
                // to X.m.a also forces a rebuild.
                val effectChanged = ((dirtyDefaults and 0x70) == 32) or
                    composerImpl.i(currentViewModel) or
                    ((dirtyDefaults and 0x380) == 256)
                var effect = composerImpl.S()
                val empty = X.m.a
                if (effectChanged || effect === empty) {
                    effect = LoginEffect(currentViewModel, onLoginSuccess, text, null)
                    composerImpl.o0(effect)
                }
                X.t.f(composerImpl, effect as bc.n_2, currentViewModel)
                // The back handler follows the same rule, keyed on the onBack bits equal to 4, the
                // state check and the view model check.
                val backChanged = ((dirtyDefaults and 0xe) == 4) or
                    (composerImpl.g(state) or composerImpl.i(currentViewModel))
                var backAction = composerImpl.S()
                if (backChanged || backAction === empty) {
                    backAction = LoginBackHandler(currentViewModel, onBack, state)
                    composerImpl.o0(backAction)
                }
                p4.f_2.a(false, backAction as bc.a_2, composerImpl, 0, 1)
                // The current value of uiState is cast to LoginState, and that snapshot is what
                // LoginContent receives.
                val value = state.value as LoginState
                // Each method reference below follows the same pattern. The stored value is reused
                // unless the view model check is true or the value is identical to X.m.a. In that
                // case a reference bound to currentViewModel is built and passed to o0.
                val selectCountryChanged = composerImpl.i(currentViewModel)
                var selectCountryRef = composerImpl.S()
                if (selectCountryChanged || selectCountryRef === empty) {
                    selectCountryRef = SingleArgMethodRef(
                        1, currentViewModel, LoginViewModel::class.java, "selectCountry",
                        "selectCountry(Lcom/example/app/feature/domain/model/Country;)V", 0, 22
                    )
                    composerImpl.o0(selectCountryRef)
                }
                val selectCountry = selectCountryRef as bc.k_2
                val showPickerChanged = composerImpl.i(currentViewModel)
                var showPickerRef = composerImpl.S()
                if (showPickerChanged || showPickerRef === empty) {
                    showPickerRef = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "showCountryPicker", "showCountryPicker()V", 0, 26
                    )
                    composerImpl.o0(showPickerRef)
                }
                val showCountryPicker = showPickerRef as bc.a_2
                val hidePickerChanged = composerImpl.i(currentViewModel)
                var hidePickerRef = composerImpl.S()
                if (hidePickerChanged || hidePickerRef === empty) {
                    hidePickerRef = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "hideCountryPicker", "hideCountryPicker()V", 0, 27
                    )
                    composerImpl.o0(hidePickerRef)
                }
                val hideCountryPicker = hidePickerRef as bc.a_2
                val phoneDigitChanged = composerImpl.i(currentViewModel)
                var phoneDigitRef = composerImpl.S()
                if (phoneDigitChanged || phoneDigitRef === empty) {
                    phoneDigitRef = SingleArgMethodRef(
                        1, currentViewModel, LoginViewModel::class.java, "appendPhoneDigit",
                        "appendPhoneDigit(Ljava/lang/String;)V", 0, 23
                    )
                    composerImpl.o0(phoneDigitRef)
                }
                val appendPhoneDigit = phoneDigitRef as bc.k_2
                val phoneBackspaceChanged = composerImpl.i(currentViewModel)
                var phoneBackspaceRef = composerImpl.S()
                if (phoneBackspaceChanged || phoneBackspaceRef === empty) {
                    phoneBackspaceRef = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "backspacePhone", "backspacePhone()V", 0, 28
                    )
                    composerImpl.o0(phoneBackspaceRef)
                }
                val backspacePhone = phoneBackspaceRef as bc.a_2
                val otpDigitChanged = composerImpl.i(currentViewModel)
                var otpDigitRef = composerImpl.S()
                if (otpDigitChanged || otpDigitRef === empty) {
                    otpDigitRef = SingleArgMethodRef(
                        1, currentViewModel, LoginViewModel::class.java, "appendOtpDigit",
                        "appendOtpDigit(Ljava/lang/String;)V", 0, 24
                    )
                    composerImpl.o0(otpDigitRef)
                }
                val appendOtpDigit = otpDigitRef as bc.k_2
                val otpBackspaceChanged = composerImpl.i(currentViewModel)
                var otpBackspaceRef = composerImpl.S()
                if (otpBackspaceChanged || otpBackspaceRef === empty) {
                    otpBackspaceRef = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "backspaceOtp", "backspaceOtp()V", 0, 29
                    )
                    composerImpl.o0(otpBackspaceRef)
                }
                val backspaceOtp = otpBackspaceRef as bc.a_2
                val sendCodeChanged = composerImpl.i(currentViewModel)
                var sendCodeRef = composerImpl.S()
                if (sendCodeChanged || sendCodeRef === empty) {
                    sendCodeRef = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "sendCode", "sendCode()V", 0, 21
                    )
                    composerImpl.o0(sendCodeRef)
                }
                val sendCode = sendCodeRef as bc.a_2
                val verifyOtpChanged = composerImpl.i(currentViewModel)
                var verifyOtpRef = composerImpl.S()
                if (verifyOtpChanged || verifyOtpRef === empty) {
                    verifyOtpRef = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "verifyOtp", "verifyOtp()V", 0, 22
                    )
                    composerImpl.o0(verifyOtpRef)
                }
                val verifyOtp = verifyOtpRef as bc.a_2
                val backToPhoneChanged = composerImpl.i(currentViewModel)
                var backToPhoneRef = composerImpl.S()
                if (backToPhoneChanged || backToPhoneRef === empty) {
                    backToPhoneRef = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "backToPhoneStep", "backToPhoneStep()V", 0, 23
                    )
                    composerImpl.o0(backToPhoneRef)
                }
                val backToPhoneStep = backToPhoneRef as bc.a_2
                val newCodeChanged = composerImpl.i(currentViewModel)
                var newCodeRef = composerImpl.S()
                if (newCodeChanged || newCodeRef === empty) {
                    newCodeRef = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "requestNewCode", "requestNewCode()V", 0, 24
                    )
                    composerImpl.o0(newCodeRef)
                }
                val requestNewCode = newCodeRef as bc.a_2
                val clearToastChanged = composerImpl.i(currentViewModel)
                var clearToast = composerImpl.S()
                // The branches differ only in whether a new clearToast reference is built; both
                // set resolvedViewModel to the view model in use.
                if (!clearToastChanged && clearToast !== empty) {
                    resolvedViewModel = currentViewModel
                } else {
                    resolvedViewModel = currentViewModel
                    clearToast = NoArgMethodRef(
                        0, currentViewModel, LoginViewModel::class.java, "clearToast", "clearToast()V", 0, 25
                    )
                    composerImpl.o0(clearToast)
                }
                // The last argument moves the onBack bits from 0xe into 0x70. For example, onBack
                // bits of 4 become 32.
                UiHelpers.LoginContent(
                    null, value, selectCountry, showCountryPicker, hideCountryPicker, appendPhoneDigit,
                    backspacePhone, appendOtpDigit, backspaceOtp, sendCode, verifyOtp, onBack,
                    backToPhoneStep, requestNewCode, clearToast as bc.a_2, composerImpl, 0,
                    (dirtyDefaults shl 3) and 0x70
                )
            } else {
                // On this path nothing is rendered and resolvedViewModel keeps the caller's
                // argument.
                composerImpl.Y()
                resolvedViewModel = viewModel
            }
            val scope: X.u0_2? = composerImpl.u()
            if (scope != null) {
                // The stored restart receives the original changed value and the resolved view
                // model, so a rerun reuses the view model chosen in this call.
                scope.d = LoginScreenRestart(onBack, onLoginSuccess, text, resolvedViewModel, changed)
            }
        }

        @JvmStatic
        fun toVariance(variance: jd.Y_2): md.i_2 {
            val ordinal = variance.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw Ca.b_2(0)
                    }
                    return md.i_2.OUT
                }
                return md.i_2.IN
            }
            return md.i_2.INV
        }

        @JvmStatic
        fun getValue(provider: ValueProvider, p: hc.x_2): Any? {
            return provider.invoke()
        }

        @JvmStatic
        fun materialize(composer: X.n_2?, modifier: l0.n_2): l0.n_2 {
            if (modifier.all(l0.j_2.a)) {
                return modifier
            }
            val composerImpl = composer as X.s_2
            composerImpl.e0(1219399079)
            val result = modifier.foldIn(l0.k_2.a, C_2(composerImpl, 5)) as l0.n_2
            composerImpl.q(false)
            return result
        }

        @JvmStatic
        fun materializeInGroup(composer: X.n_2, modifier: l0.n_2): l0.n_2 {
            val composerImpl = composer as X.s_2
            composerImpl.d0(439770924)
            val result = materialize(composerImpl, modifier)
            composerImpl.q(false)
            return result
        }

        @JvmStatic
        fun interleave(first: String, second: String): String {
            val lengthDiff = first.length - second.length
            if (lengthDiff < 0 || lengthDiff > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val length = first.length
            val capacity = second.length + length
            val builder = StringBuilder(capacity)
            for (index in 0 until first.length) {
                builder.append(first[index])
                // When first is one longer, its last character is appended with no partner from
                // second.
                if (second.length > index) {
                    builder.append(second[index])
                }
            }
            return builder.toString()
        }

        // Walks up the parent chain of the view; the walk has no further effect.
        @JvmStatic
        fun walkHintParents(connection: InputConnection?, info: EditorInfo?, view: TextView?) {
            // When connection is non-null, info and view must also be non-null, or the !!
            // operators throw NullPointerException.
            if (connection != null && info!!.hintText == null) {
                var parent: ViewParent? = view!!.parent
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }

        // Parses an unsigned decimal 32-bit value, returning null on bad input or overflow.
        @JvmStatic
        fun parseUIntOrNull(s: String): Nb.v? {
            i1.a_2.e(10)
            val length = s.length
            // An empty string returns null.
            if (length != 0) {
                var result = 0
                val first = s[0]
                var index: Int
                // A leading character below '0' is accepted only if it is '+' followed by at least
                // one digit, so "-1" and "+" both return null.
                if (first < '0') {
                    index = 1
                    if (length == 1 || first != '+') {
                        return null
                    }
                } else {
                    index = 0
                }
                // The loop starts with a constant limit. The first time result exceeds it as an
                // unsigned value, the limit is replaced by 0xffffffff / 10 = 429496729 and checked
                // again. Once replaced, any further excess returns null at once.
                var limit = 119304647
                while (index < length) {
                    val digit = Character.digit(s[index].code, 10)
                    if (digit < 0) {
                        return null
                    }
                    // XOR with Int.MIN_VALUE flips the sign bit, so signed comparison here orders
                    // the values as unsigned 32-bit numbers.
                    val biased = result xor Int.MIN_VALUE
                    if (biased > (limit xor Int.MIN_VALUE)) {
                        if (limit != 119304647) {
                            return null
                        }
                        limit = (((-1).toLong() and 0xffffffffL) / (0xffffffffL and 10L)).toInt()
                        if (biased > (limit xor Int.MIN_VALUE)) {
                            return null
                        }
                    }
                    val shifted = result * 10
                    result = digit + shifted
                    // When adding the digit wraps past 32 bits, the sum becomes smaller than
                    // shifted. For example, "4294967296" reaches 429496729, multiplies to
                    // 4294967290 and wraps to 0 after adding 6, so null is returned. "4294967295"
                    // ends at 4294967295 and is accepted.
                    if ((result xor Int.MIN_VALUE) < (shifted xor Int.MIN_VALUE)) {
                        return null
                    }
                    index++
                }
                return Nb.v(result)
            }
            return null
        }

        // Parses an unsigned 64-bit value in the given radix, returning null on bad input or overflow.
        @JvmStatic
        fun parseULongOrNull(radix: Int, s: String): Nb.x_2? {
            // The same sign and '+' rules as parseUIntOrNull apply, and Character.digit checks
            // each character against radix.
            i1.a_2.e(radix)
            val length = s.length
            if (length != 0) {
                val first = s[0]
                var index: Int
                if (first < '0') {
                    if (length == 1 || first != '+') {
                        return null
                    }
                    index = 1
                } else {
                    index = 0
                }
                val radixLong = radix.toLong()
                var result = 0L
                // The constant limit works like the one in parseUIntOrNull. On the first excess it
                // is replaced by the all-ones 64-bit value divided by radix, computed unsigned.
                var limit = 512409557603043100L
                while (index < length) {
                    val digit = Character.digit(s[index].code, radix)
                    if (digit < 0) {
                        return null
                    }
                    val biased = result xor Long.MIN_VALUE
                    if (biased > (limit xor Long.MIN_VALUE)) {
                        if (limit != 512409557603043100L) {
                            return null
                        }
                        if (radixLong < 0L) {
                            if (Long.MAX_VALUE < (radixLong xor Long.MIN_VALUE)) {
                                limit = 0L
                            } else {
                                limit = 1L
                            }
                        } else {
                            // Halving Long.MAX_VALUE before dividing keeps the quotient positive;
                            // the shift restores the scale, and the remainder test adds back the
                            // lost unit. For radix 10: 922337203685477580 shifted gives
                            // 1844674407370955160, the remainder 15 is at least 10, so the limit
                            // becomes 1844674407370955161.
                            val quotient = (Long.MAX_VALUE / radixLong) shl 1
                            limit = quotient +
                                (if (((-1L - quotient * radixLong) xor Long.MIN_VALUE) >= (radixLong xor Long.MIN_VALUE)) 1 else 0)
                        }
                        if (biased > (limit xor Long.MIN_VALUE)) {
                            return null
                        }
                    }
                    val shifted = result * radixLong
                    // The digit is masked to zero-extend it into the long before the addition,
                    // whose wrap is then detected as in the 32-bit version.
                    result = (digit.toLong() and 0xffffffffL) + shifted
                    if ((result xor Long.MIN_VALUE) < (shifted xor Long.MIN_VALUE)) {
                        return null
                    }
                    index++
                }
                return Nb.x_2(result)
            }
            return null
        }
    }
}
