/*
 * Models a HESP manifest decoded from JSON, with helpers that parse the creation time as UTC and
 * find the active presentation by id.
 */
package com.valsafen.android.internal.hesp

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class HespManifest(
    val availabilityDuration: ScaledValue,
    val creationDate: String,
    val fallbackPollRate: Int,
    val manifestVersion: String,
    val streamType: String,
    val presentations: List<Presentation>,
    val activePresentation: String,
    val contentBaseUrl: String? = null,
    val timeSource: TimeSource,
) {
    /**
     * Set by the parser after decoding; reading it earlier throws.
     */
    @Transient
    lateinit var manifestUrl: Uri

    fun creationDateAsDate(): Date {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // Cuts fractions past milliseconds, e.g. ".1234567Z" to ".123Z", so the SSS pattern
        // matches.
        return sdf.parse(creationDate.replace(Regex("(\\.\\d{3})\\d+"), "$1"))!!
    }

    fun fullActivePresentation(): Presentation {
        // The first id match wins; no match throws.
        return presentations.firstOrNull { activePresentation == it.id }!!
    }
}
