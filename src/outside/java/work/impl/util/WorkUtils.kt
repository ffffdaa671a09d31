/*
 * Gathers helpers for a work-scheduling layer and its Compose UI. The integer converters map
 * 0-based stored codes to 1-based values and reject unknown codes, while toWorkInfoState returns
 * an enum's ordinal unchanged. migrateDatabase moves the work database and its sidecar files from
 * the default database directory into noBackupFilesDir, using the suffixes and tag from
 * WorkDatabasePaths. Two composables build a focusable button and an hour picker driven by a
 * HourPickerViewModel. The remaining functions parse serialized URI triggers and JSON fields,
 * sanitize names and build log tags.
 */
package work.impl.util

import Sc.e_2
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.work.Logger
import androidx.work.WorkInfo
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import dimens.scaledDp
import dimens.scaledSp
import g4.c_2
import hourpicker.HourPickerViewModel
import input.onConfirm
import picker.HourPickerContent
import qc.D
import tc.C_2
import theme.AppFontFamily
import theme.ButtonBorderColor
import theme.ButtonColor
import theme.ButtonFocusedColor
import theme.ButtonTextColor
import yc.a_2
import yc.b_2
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream

const val NO_FLAGS: Int = 0
const val NO_MODE: Int = 0

abstract class WorkUtils {
    abstract fun name(): String
}

@Composable
fun LabeledButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester?,
    rightFocusRequester: FocusRequester,
    leftFocusRequester: FocusRequester = FocusRequester.Default,
    upFocusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
    enabled: Boolean = true,
    outlined: Boolean = true,
    loading: Boolean = false,
) {
    // Remembered focus flag, updated by onFocusChanged; it picks the background colour and whether
    // the border is drawn.
    val isFocused = remember { mutableStateOf(false) }
    // The disabled check comes first, so a disabled button keeps its own colour even while
    // focused.
    val backgroundColor = if (!enabled) {
        Color(0xFF2A2D33)
    } else if (isFocused.value) {
        ButtonFocusedColor
    } else {
        ButtonColor
    }
    val shape = RoundedCornerShape(scaledDp(8f))
    val textColor = if (enabled) ButtonTextColor else ButtonTextColor.copy(alpha = 0.32f)
    Box(
        modifier = modifier
            .height(scaledDp(52f))
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .focusProperties {
                right = rightFocusRequester
                left = leftFocusRequester
                // Up and down are only overridden when given, so default focus search applies
                // otherwise; left and right are always set.
                if (upFocusRequester != null) up = upFocusRequester
                if (downFocusRequester != null) down = downFocusRequester
            }
            .onFocusChanged { isFocused.value = it.isFocused }
            .focusable()
            .then(if (enabled) Modifier.onConfirm(onClick) else Modifier)
            .background(backgroundColor, shape)
            // Enabled buttons show the border only while unfocused, and only when outlined.
            .then(
                if (enabled && (!outlined || isFocused.value)) {
                    Modifier
                } else {
                    // Disabled buttons always get the border, whatever outlined is.
                    Modifier.border(scaledDp(1f), ButtonBorderColor, shape)
                }
            )
            .width(scaledDp(410f)),
        contentAlignment = Alignment.Center,
    ) {
        // Loading swaps the label for a spinner but leaves onConfirm attached, so an enabled
        // button still reacts.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(17.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = label,
                color = textColor,
                fontSize = scaledSp(24f),
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
            )
        }
    }
}

@Composable
fun HourPicker(
    viewModel: HourPickerViewModel,
    onHourChange: (Int) -> Unit,
    onConfirm: (Any?) -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    title: String,
    hour: Int,
    focusRequester: FocusRequester,
) {
    // Keyed on Unit, so start runs once each time the picker enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.start()
    }
    val state = viewModel.state.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    HourPickerContent(
        null,
        state.value,
        isLoading.value,
        { selectedHour, minute, isPm -> viewModel.setTime(selectedHour, minute, isPm) },
        { selected ->
            viewModel.select(selected)
            // The hour is reported before confirming, and onConfirm receives the collected state
            // value at the moment the callback runs.
            onHourChange(selected)
            onConfirm(state.value)
        },
        { _ -> onConfirm(state.value) },
        onBack,
        onDismiss,
        viewModel::advanceToNextHour,
        title,
        hour,
        focusRequester,
    )
}

/**
 * Builds left, top, right, bottom from a corner and a size; offset (10, 20) with size (30, 40)
 * gives Rect(10, 20, 40, 60).
 */
fun Rect(offset: Offset, size: Size): Rect = Rect(
    offset.x,
    offset.y,
    offset.x + size.width,
    offset.y + size.height,
)

/**
 * Expects ObjectOutputStream data: an int count, then for each entry a UTF string and a boolean.
 */
fun readContentUriTriggers(bytes: ByteArray): Set<c_2> {
    val triggers: MutableSet<c_2> = mutableSetOf()
    // An empty array yields an empty set without opening a stream, since ObjectInputStream would
    // fail to read its header.
    if (bytes.isNotEmpty()) {
        ByteArrayInputStream(bytes).use { bais ->
            try {
                ObjectInputStream(bais).use { ois ->
                    val size = ois.readInt()
                    // A negative count makes repeat run zero times.
                    repeat(size) {
                        val uri = ois.readUTF()
                        val triggerForDescendants = ois.readBoolean()
                        triggers.add(c_2(triggerForDescendants, Uri.parse(uri)))
                    }
                }
            } catch (e: IOException) {
                // On a read failure the entries parsed so far are still returned.
                e.printStackTrace()
            }
        }
    }
    return triggers
}

fun <T> T.logDebug(
    tag: String,
    format: String,
) {
    if (Log.isLoggable(tag.makeLogTag(), Log.DEBUG)) {
        // The receiver is the only argument passed to String.format, so the format should hold a
        // single placeholder.
        Log.d(tag.makeLogTag(), String.format(format, this))
    }
}

fun logError(tag: String, message: String, exception: Exception) {
    val logTag = tag.makeLogTag()
    if (Log.isLoggable(logTag, Log.ERROR)) {
        Log.e(logTag, message, exception)
    }
}

fun JsonObject.getJsonString(key: String): String? {
    val element = get(key)
    // Missing keys, objects, arrays and JSON null all give null; numbers and booleans come back as
    // their string form.
    return if (element != null && element is JsonPrimitive) element.asString else null
}

fun Context.getDrawable(@DrawableRes resId: Int): Drawable? =
    ResourceManagerInternal.get().getDrawable(this, resId)

/**
 * Before API 26 the tag is cut to 23 characters; "TRuntime." uses 9, so "TRuntime.WorkManagerImpl"
 * (24) loses its final "l".
 */
fun String.makeLogTag(): String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
    val temp = "TRuntime.$this"
    temp.take(23)
} else {
    "TRuntime.$this"
}

/**
 * Stored codes are 0-based and results 1-based; any other input throws IllegalArgumentException.
 */
fun Int.toBackoffPolicy(): Int = when (this) {
    0 -> 1
    1 -> 2
    else -> throw IllegalArgumentException("Could not convert $this to BackoffPolicy")
}

fun Int.toNetworkType(): Int = when (this) {
    0 -> 1
    1 -> 2
    2 -> 3
    3 -> 4
    4 -> 5
    // Code 5 converts to 6 only on API 30 or higher and throws on older devices.
    5 ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            6
        } else {
            throw IllegalArgumentException("Could not convert $this to NetworkType")
        }
    else -> throw IllegalArgumentException("Could not convert $this to NetworkType")
}

fun Int.toOutOfQuotaPolicy(): Int =
    when (this) {
        0 -> 1
        1 -> 2
        else -> throw IllegalArgumentException("Could not convert $this to OutOfQuotaPolicy")
    }

/**
 * For example, stored code 2 becomes 3, and anything outside 0 to 5 throws.
 */
fun Int.toWorkState(): Int = when (this) {
    0 -> 1
    1 -> 2
    2 -> 3
    3 -> 4
    4 -> 5
    5 -> 6
    else -> throw IllegalArgumentException("Could not convert $this to State")
}

fun Context.migrateDatabase() {
    val currentDatabase = getDatabasePath("androidx.work.workdb")
    // Nothing to migrate when the default-location database is absent, so repeated calls are
    // harmless.
    if (!currentDatabase.exists()) return

    Logger.get()
    val workDatabasePathHelper = getDatabasePath("androidx.work.workdb")
    val newDatabase = File(
        noBackupFilesDir,
        "androidx.work.workdb",
    )

    // associate builds a LinkedHashMap, which keeps the suffix order, and the plus appends the
    // main database pair last.
    val sidecarFiles =
        WorkDatabasePaths.SIDECAR_SUFFIXES.associate { suffix ->
            File(workDatabasePathHelper.path + suffix) to File(newDatabase.path + suffix)
        }

    // The database file itself is moved after its sidecar files.
    for ((src, dest) in sidecarFiles + (workDatabasePathHelper to newDatabase)) {
        if (src.exists()) {
            // An existing destination is only logged; renameTo is still attempted.
            if (dest.exists()) {
                Logger.get().f(
                    WorkDatabasePaths.TAG,
                    "Over-writing contents of $dest",
                )
            }
            val success = src.renameTo(dest)
            if (success) {
                src.toString()
                dest.toString()
            } else {
                src.toString()
                dest.toString()
            }
            Logger.get()
        }
    }
}

fun String.sanitizeName(): String {
    var beginningIndex = -1
    var endingIndex = -1
    // One character is appended per input character, so indices in the input match indices in
    // trimmedName.
    val trimmedName = buildString {
        for (index in 0 until length) {
            val char = get(index)
            // Whitespace never sets beginningIndex or endingIndex, so leading and trailing
            // whitespace is trimmed while inner whitespace stays as '_'.
            if (char.isWhitespace()) {
                append('_')
                continue
            }
            if (beginningIndex == -1) {
                beginningIndex = index
            }
            // Not alphanumeric, a '_', a '-', or a '/'.
            // Replace these characters with the universally
            // compatible underscore.
            if (!char.isLetterOrDigit() && (char != '_' && char != '-' && char != '/')) {
                append('_')
            } else {
                append(char.lowercaseChar())
            }
            endingIndex = index
        }
    }
    // Example: "  My App! " builds "__my_app__", beginningIndex 2 and endingIndex 8, giving
    // "my_app_". Empty or all-whitespace input returns "".
    return if (beginningIndex == -1) {
        ""
    } else {
        trimmedName.substring(beginningIndex, endingIndex + 1)
    }
}

fun b_2.record(from: a_2, scopeOwner: D, name: e_2) {
    // The cast throws ClassCastException when scopeOwner is not a C_2.
    val packageFqName = (scopeOwner as C_2).e.a.a
    name.b()
}

fun JsonObject.getTags(): HashMap<String, String>? {
    val tagsElement = get("tags")
    // Returns null when "tags" is missing or not an object; an empty object gives an empty map.
    if (tagsElement == null || tagsElement !is JsonObject) {
        return null
    }
    val tags: HashMap<String, String> = hashMapOf()
    for ((key, value) in tagsElement.entrySet()) {
        // Nested objects, arrays and null values are skipped instead of failing.
        if (value is JsonPrimitive) {
            tags[key] = value.asString
        }
    }
    return tags
}

fun WorkInfo.State.toWorkInfoState(): Int {
    // Each ordinal 0 to 5 maps to itself; any higher ordinal throws NoWhenBranchMatchedException.
    return when (ordinal) {
        0 -> 0
        1 -> 1
        2 -> 2
        3 -> 3
        4 -> 4
        5 -> 5
        else -> {
            throw NoWhenBranchMatchedException()
        }
    }
}

fun String?.trimOrEmpty(): String {
    // Null becomes an empty string; otherwise leading and trailing whitespace is removed.
    return this?.trim() ?: ""
}
