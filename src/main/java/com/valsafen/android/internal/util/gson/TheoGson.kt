/*
 * Holds the Gson instances that turn SDK objects into JSON and back, and picks one for each call.
 * A base instance carries the shared adapters. A source-description instance adds
 * SourceDeserializer, and a cache instance adds that plus AdDescriptionAdapter. Both derived
 * instances are copied from the base once at init, so an adapter registered later on one instance
 * never reaches the others. Registration must therefore happen before the toJson or fromJson calls
 * that need it.
 */
package com.valsafen.android.internal.util.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.Response
import com.valsafen.android.api.player.track.texttrack.id3.ID3Frame
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.ssai.CustomSsaiDescription
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration
import com.valsafen.android.api.source.ssai.SsaiDescription
import com.valsafen.android.internal.util.GsonSerializable

internal class TheoGson {
    companion object {

        private var gson: Gson
        private var gsonSourceDescription: Gson
        private var gsonCachedSourceDescription: Gson

        init {
            gson = GsonBuilder()
                .registerTypeHierarchyAdapter(GsonSerializable::class.java, GsonSerializableAdapter())
                .registerTypeAdapter(DRMConfiguration::class.java, DRMConfigurationAdapter())
                .registerTypeAdapter(KeyOSDRMConfiguration::class.java, KeyOSDRMConfigurationAdapter())
                .registerTypeAdapter(SsaiDescription::class.java, SsaiDescriptionAdapter())
                .registerTypeHierarchyAdapter(CustomSsaiDescription::class.java, CustomSsaiDescriptionAdapter())
                .registerTypeAdapter(GoogleDaiConfiguration::class.java, GoogleDaiConfigurationAdapter())
                .registerTypeAdapter(Request::class.java, RequestAdapter())
                .registerTypeAdapter(Response::class.java, ResponseAdapter())
                .registerTypeAdapter(ID3Frame::class.java, ID3FrameAdapter())
                .disableHtmlEscaping()
                .create()
            // newBuilder starts from every adapter the base instance has at this point and adds
            // TypedSource decoding on top.
            gsonSourceDescription = gson.newBuilder().registerTypeHierarchyAdapter(
                TypedSource::class.java,
                SourceDeserializer()
            ).create()
            gsonCachedSourceDescription = gson.newBuilder().registerTypeHierarchyAdapter(
                TypedSource::class.java,
                SourceDeserializer()
            ).registerTypeHierarchyAdapter(
                AdDescription::class.java,
                AdDescriptionAdapter()
            ).create()
        }

        @JvmStatic
        fun <T : Any> registerTypeAdapter(
            type: Class<T>,
            adapter: Any,
            forSourceDescription: Boolean
        ) {
            // A Gson instance is immutable, so each registration copies the current one into a
            // builder and replaces it. Repeated calls accumulate, and true touches only the
            // source-description instance.
            when (forSourceDescription) {
                true -> {
                    gsonSourceDescription = gsonSourceDescription.newBuilder()
                        .registerTypeAdapter(type, adapter)
                        .create()
                }
                else -> {
                    gson = gson.newBuilder().registerTypeAdapter(type, adapter).create()
                }
            }
        }

        /**
         * Only used for TheoLive.castSource to serialize the sourceDescription to the MessageBus cache
         */
        @JvmStatic
        fun <T> registerTypeAdapterForCast(
            type: Class<T>,
            adapter: Any
        ) {
            gsonCachedSourceDescription = gsonCachedSourceDescription.newBuilder()
                .registerTypeAdapter(type, adapter).create()
        }

        /**
         * Same as registerTypeAdapter, except the adapter also applies to subclasses of type.
         */
        @JvmStatic
        fun <T : Any> registerTypeHierarchyAdapter(
            type: Class<T>,
            adapter: Any,
            forSourceDescription: Boolean
        ) {
            when (forSourceDescription) {
                true -> {
                    gsonSourceDescription = gsonSourceDescription.newBuilder()
                        .registerTypeHierarchyAdapter(type, adapter)
                        .create()
                }
                else -> {
                    gson = gson.newBuilder().registerTypeHierarchyAdapter(type, adapter).create()
                }
            }
        }

        @JvmStatic
        fun toJson(obj: Any?): String {
            // Chosen by runtime type, so any SourceDescription or subclass instance goes through
            // the source-description instance.
            return when (obj) {
                is SourceDescription -> gsonSourceDescription.toJson(obj)!!
                else -> gson.toJson(obj)!!
            }
        }

        @JvmStatic
        fun toJsonTree(obj: Any?): JsonElement {
            return when (obj) {
                is SourceDescription -> gsonSourceDescription.toJsonTree(obj)
                else -> gson.toJsonTree(obj)
            }
        }

        @JvmStatic
        fun <T> fromJson(
            json: String?,
            objectClass: Class<T>
        ): T {
            // Unlike toJson, this compares the exact class, so asking for a SourceDescription
            // subclass uses the base instance without SourceDeserializer. SourceDeserializer
            // depends on this for its nested calls.
            return when (objectClass) {
                SourceDescription::class.java -> gsonSourceDescription.fromJson(
                    json,
                    objectClass
                )
                else -> gson.fromJson(json, objectClass)
            }
        }

        @JvmStatic
        fun fromJsonCache(json: String?): SourceDescription {
            // Decodes like fromJson for SourceDescription, but ad descriptions also pass through
            // AdDescriptionAdapter, and only registerTypeAdapterForCast adds to this instance.
            return gsonCachedSourceDescription.fromJson(json, SourceDescription::class.java)
        }
    }

}
