package com.valsafen.android.internal.source

import java.util.Locale

/**
 * The "integration" named in a source's JSON, which picks the class the source is read as.
 */
enum class SourceIntegration(val value: String) {
    MEDIATAILOR("mediatailor"),
    THEOLIVE("theolive"),
    AUDIOONLY("audioonly"),
    MILLICAST("millicast");

    companion object {
        /**
         * Null for a name no integration has.
         */
        @JvmStatic
        fun from(value: String): SourceIntegration? {
            val lower = value.lowercase(Locale.US)
            return entries.firstOrNull { it.value == lower }
        }
    }
}
