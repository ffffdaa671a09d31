// Stand-in for Firebase Remote Config (firebase-config, not served by any registry): the config
// itself. "Fetching" reads a JSON object of key -> value from the file named by the system property
// firebase.remoteconfig.file; without that property nothing is fetched.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    @Volatile private var defaults: Map<String, String> = emptyMap()
    @Volatile private var active: Map<String, String> = emptyMap()

    /** Accepted; the stand-in fetches on every call whatever the interval. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /** Values used for keys that the active config lacks. */
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult(null)
    }

    /**
     * Reads the settings file and makes its values active. True when the active values changed;
     * false when there is no file to read or it holds the same values; a failed task when the file
     * can't be read or is not a JSON object.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val path = System.getProperty(FILE_PROPERTY)?.takeIf { it.isNotBlank() }
            ?: return Tasks.forResult(false)
        val fetched = try {
            val json = JSONObject(File(path).readText())
            json.keys().asSequence().associateWith { json.get(it).toString() }
        } catch (e: Exception) {
            return Tasks.forException(IOException("Remote config fetch from $path failed: $e", e))
        }
        val changed = fetched != active
        active = fetched
        return Tasks.forResult(changed)
    }

    /** The active value as a number; 0 when it is missing or not a number. */
    fun getLong(key: String): Long = value(key)?.trim()?.toLongOrNull() ?: 0L

    /** The active value as a flag; false when it is missing or not a flag. */
    fun getBoolean(key: String): Boolean = when (value(key)?.trim()?.lowercase()) {
        "true", "1", "yes", "on" -> true
        else -> false
    }

    private fun value(key: String): String? = active[key] ?: defaults[key]

    companion object {
        const val FILE_PROPERTY = "firebase.remoteconfig.file"

        private val default = FirebaseRemoteConfig()

        /** The one instance of the process. */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = default
    }
}
