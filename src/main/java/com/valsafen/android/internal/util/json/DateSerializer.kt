/*
 * Converts java.util.Date to and from an ISO 8601 style string for kotlinx.serialization. Writing
 * always gives UTC with milliseconds and a literal Z. Reading tries an offset-aware pattern first,
 * then the literal Z pattern, and returns the first result that parses.
 */
package com.valsafen.android.internal.util.json

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("java.util.Date", PrimitiveKind.STRING)

    private val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    private val inputFormats = buildList<SimpleDateFormat> {
        add(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        })
        add(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        })
    }

    override fun deserialize(decoder: Decoder): Date {
        val dateString = decoder.decodeString()

        // A trailing hour-only offset gets minutes added, so a string ending in +05 ends in +05:00
        // and the XXX pattern can read it. Offsets that already have a colon do not match.
        val formattedDateString = Pattern.compile("([+-]\\d{2})$").matcher(dateString)
            .replaceAll("$1:00")

        for (format in inputFormats) {
            try {
                return format.parse(formattedDateString)!!
            } catch (e: Exception) {
                // Continue to the next format
            }
        }

        // Parse errors from each format are swallowed. This is thrown only after all of them fail,
        // and it quotes the normalized string rather than the input.
        throw IllegalArgumentException("Invalid date format: $formattedDateString")
    }

    override fun serialize(encoder: Encoder, value: Date) {
        val dateString = outputFormat.format(value)
        encoder.encodeString(dateString)
    }
}
