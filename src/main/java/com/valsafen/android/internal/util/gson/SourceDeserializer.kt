/*
 * Turns a JSON object into a TypedSource subclass for the Gson instances that register this class
 * as their TypedSource hierarchy adapter. An "integration" field is checked first: MEDIATAILOR and
 * THEOLIVE choose their class at once, AUDIOONLY falls through, and any other value fails.
 * Otherwise the "type" string is compared with mime types to choose TheoLiveSource or
 * MillicastSource, else a plain TypedSource.
 */
package com.valsafen.android.internal.util.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.mediatailor.MediaTailorSource
import com.valsafen.android.api.theolive.TheoLiveSource
import com.valsafen.android.internal.source.MillicastSource
import com.valsafen.android.internal.source.SourceIntegration
import java.lang.reflect.Type

/**
 * Create a {@link TypedSource} object from JSON.
 */
internal class SourceDeserializer: JsonDeserializer<TypedSource> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TypedSource {
        // asJsonObject throws if the element is not a JSON object, so arrays and primitives are
        // rejected before any field is read.
        val dictionary = json.asJsonObject
        if (dictionary.has("integration")) {
            val integration = SourceIntegration.from(dictionary.get("integration").asString)
            when (integration) {
                // The nested TheoGson.fromJson calls here ask for classes other than
                // SourceDescription, so they use the base Gson, which lacks this deserializer, and
                // do not re-enter it.
                SourceIntegration.MEDIATAILOR ->
                    return TheoGson.fromJson(dictionary.toString(), MediaTailorSource::class.java)
                SourceIntegration.THEOLIVE ->
                    return TheoGson.fromJson(dictionary.toString(), TheoLiveSource::class.java)
                SourceIntegration.AUDIOONLY -> {
                    // handled by the type checks below
                }
                else -> {
                    throw JsonParseException("Deserializer NOT implemented")
                }
            }
        }
        return if (dictionary.has("type") && dictionary.get("type").asString == SourceType.THEOLIVE.mimeType) {
            TheoGson.fromJson(json.toString(), TheoLiveSource::class.java)
        } else if (dictionary.has("type") && dictionary.get("type").asString == SourceType.MILLICAST.mimeType) {
            TheoGson.fromJson(json.toString(), MillicastSource::class.java)
        } else
            TheoGson.fromJson(dictionary.toString(), TypedSource::class.java)
    }
}
