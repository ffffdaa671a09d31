/*
 * Converts SDK source, DRM, ad, content-protection and ID3 frame objects to and from JSON trees.
 * Each serialize either hands the object to a plain Gson or builds a JsonObject by hand, then adds
 * a marker (the "class" name, the "integration" id or the frame "type"). Each deserialize reads
 * that marker first to pick the concrete class to build, and throws JsonParseException when the
 * marker is missing or names nothing acceptable. The Gson context passed in is never used for
 * nested values: they go through plainGson or, for ID3 frames, through frameGson, and the response
 * adapter reuses its own request adapter for the nested request.
 */
package com.valsafen.android.internal.util.gson

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.RequestMethod
import com.valsafen.android.api.contentprotection.Response
import com.valsafen.android.api.player.track.texttrack.id3.ID3Frame
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.XstreamConfiguration
import com.valsafen.android.api.source.ssai.CustomSsaiDescription
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration
import com.valsafen.android.api.source.ssai.SsaiDescription
import com.valsafen.android.internal.contentprotection.ContentProtectionResponse
import com.valsafen.android.internal.util.GsonSerializable
import java.lang.reflect.Type

/**
 * The adapters of [TheoGson]. Objects are written and read field by field with a plain Gson
 * (which has none of these adapters, so nothing recurses); the adapters add what plain Gson
 * cannot do: pick the concrete class of a polymorphic type from the JSON, write enums by their
 * JSON names, and write byte arrays as Base64.
 */
private val plainGson: Gson = Gson()

/**
 * Holds the binary class name from Class.getName, so a nested class appears with '$'
 * (Outer$Inner), which is the form Class.forName in readWithClass expects.
 */
private const val CLASS_KEY = "class"

/**
 * Writes the object with its concrete class name, so it is read back as that class.
 */
private fun writeWithClass(obj: Any): JsonElement {
    // Only an object tree can take the extra member; a value that serializes to a primitive or
    // array goes out without a class name and readWithClass rejects it.
    val tree = plainGson.toJsonTree(obj)
    if (tree is JsonObject) {
        tree.addProperty(CLASS_KEY, obj.javaClass.name)
    }
    return tree
}

/**
 * Checks the named class before building it: it must be a subtype of baseType and not abstract,
 * otherwise the cast to T would not hold or Gson could not instantiate it. The object is then
 * filled field by field with plainGson; the "class" member matches no field and is skipped by
 * Gson's reflective reading.
 */
private fun <T> readWithClass(json: JsonElement, baseType: Class<T>): T {
    val className = (json as? JsonObject)?.get(CLASS_KEY)?.asString
        ?: throw JsonParseException("No class given for ${baseType.simpleName}")
    val cls = try {
        // Class.forName resolves through this class's loader and initializes the class, so a class
        // that is not on the classpath ends up as a JsonParseException rather than a
        // ClassNotFoundException.
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        throw JsonParseException("Unknown ${baseType.simpleName} class $className", e)
    }
    // Modifier.isAbstract is true for interfaces as well as abstract classes, so a JSON naming the
    // base interface itself is refused.
    if (!baseType.isAssignableFrom(cls) || java.lang.reflect.Modifier.isAbstract(cls.modifiers)) {
        throw JsonParseException("$className is no concrete ${baseType.simpleName}")
    }
    @Suppress("UNCHECKED_CAST")
    return plainGson.fromJson(json, cls) as T
}

internal class GsonSerializableAdapter : JsonSerializer<GsonSerializable>, JsonDeserializer<GsonSerializable> {
    /**
     * The runtime class is written, so any concrete GsonSerializable can be read back as itself
     * through the same adapter.
     */
    override fun serialize(src: GsonSerializable, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = writeWithClass(src)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GsonSerializable =
        readWithClass(json, GsonSerializable::class.java)
}

/**
 * The class follows from "integration": "xstream" gives an [XstreamConfiguration], anything else
 * a plain [DRMConfiguration]. The integration is written by its id.
 */
internal class DRMConfigurationAdapter : JsonSerializer<DRMConfiguration>, JsonDeserializer<DRMConfiguration> {
    override fun serialize(src: DRMConfiguration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val tree = plainGson.toJsonTree(src).asJsonObject
        // Replaces what plainGson made of the enum with its integrationId; with no integration,
        // the plain tree is kept as is.
        src.integration?.let { tree.addProperty("integration", it.integrationId) }
        return tree
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DRMConfiguration {
        // The copy keeps the removal below from changing the caller's tree.
        val obj = json.asJsonObject.deepCopy()
        // Accepts both the integrationId written by serialize and the enum constant name, in any
        // case; a non-primitive value counts as no integration. Removing it first keeps plainGson
        // from parsing the id as an enum.
        val integration = obj.remove("integration")?.takeIf { it.isJsonPrimitive }?.asString?.let { id ->
            DRMIntegrationId.values().firstOrNull { it.integrationId.equals(id, ignoreCase = true) || it.name.equals(id, ignoreCase = true) }
                ?: throw JsonParseException("Unknown DRM integration $id")
        }
        val configuration = when (integration) {
            // XSTREAM is the only integration mapped to a subclass; any other, or none, is read as
            // the base DRMConfiguration, and members only a subclass declares are ignored.
            DRMIntegrationId.XSTREAM -> plainGson.fromJson(obj, XstreamConfiguration::class.java)
            else -> plainGson.fromJson(obj, DRMConfiguration::class.java)
        }
        // Puts back the integration taken out of the JSON before parsing.
        configuration.integration = integration
        return configuration
    }
}

internal class KeyOSDRMConfigurationAdapter : JsonSerializer<KeyOSDRMConfiguration>, JsonDeserializer<KeyOSDRMConfiguration> {
    /**
     * No marker is added: the declared type alone decides the class, and the JSON passes through
     * plainGson unchanged.
     */
    override fun serialize(src: KeyOSDRMConfiguration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        plainGson.toJsonTree(src)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): KeyOSDRMConfiguration =
        plainGson.fromJson(json, KeyOSDRMConfiguration::class.java)
}

/**
 * SSAI descriptions are written with their concrete class, which only the integration modules
 * provide; reading one whose class is absent fails.
 */
internal class SsaiDescriptionAdapter : JsonSerializer<SsaiDescription>, JsonDeserializer<SsaiDescription> {
    override fun serialize(src: SsaiDescription, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = writeWithClass(src)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SsaiDescription =
        readWithClass(json, SsaiDescription::class.java)
}

/**
 * Same class-name scheme as SsaiDescriptionAdapter, but deserialize accepts only concrete subtypes
 * of CustomSsaiDescription.
 */
internal class CustomSsaiDescriptionAdapter : JsonSerializer<CustomSsaiDescription>, JsonDeserializer<CustomSsaiDescription> {
    override fun serialize(src: CustomSsaiDescription, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = writeWithClass(src)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CustomSsaiDescription =
        readWithClass(json, CustomSsaiDescription::class.java)
}

internal class GoogleDaiConfigurationAdapter : JsonSerializer<GoogleDaiConfiguration>, JsonDeserializer<GoogleDaiConfiguration> {
    override fun serialize(src: GoogleDaiConfiguration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = writeWithClass(src)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GoogleDaiConfiguration =
        readWithClass(json, GoogleDaiConfiguration::class.java)
}

internal class AdDescriptionAdapter : JsonSerializer<AdDescription>, JsonDeserializer<AdDescription> {
    override fun serialize(src: AdDescription, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = writeWithClass(src)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AdDescription =
        readWithClass(json, AdDescription::class.java)
}

/**
 * The body travels as Base64.
 */
internal class RequestAdapter : JsonSerializer<Request>, JsonDeserializer<Request> {
    override fun serialize(src: Request, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val obj = JsonObject()
        obj.addProperty("url", src.url)
        // The method goes out by constant name and is read back with valueOf, which is
        // case-sensitive and throws IllegalArgumentException for an unknown name.
        obj.addProperty("method", src.method.name)
        obj.add("headers", plainGson.toJsonTree(src.headers))
        // NO_WRAP writes the Base64 without line breaks; a null body is left out entirely.
        src.body?.let { obj.addProperty("body", Base64.encodeToString(it, Base64.NO_WRAP)) }
        return obj
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Request {
        val obj = json.asJsonObject
        val request = Request(obj.get("url")?.asString)
        obj.get("method")?.asString?.let { request.method = RequestMethod.valueOf(it) }
        obj.getAsJsonObject("headers")?.let { headers ->
            request.headers = headers.entrySet().associate { it.key to it.value.asString }
        }
        // A missing body and an explicit JSON null both leave the body unset.
        obj.get("body")?.takeIf { !it.isJsonNull }?.let { request.body = Base64.decode(it.asString, Base64.NO_WRAP) }
        return request
    }
}

internal class ResponseAdapter : JsonSerializer<Response>, JsonDeserializer<Response> {
    /**
     * Nested requests are written and read with exactly the Base64 layout of RequestAdapter,
     * whatever Gson the outer call uses.
     */
    private val requestAdapter = RequestAdapter()

    override fun serialize(src: Response, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val obj = JsonObject()
        obj.add("request", requestAdapter.serialize(src.request, Request::class.java, context))
        obj.addProperty("url", src.url)
        obj.addProperty("status", src.status)
        obj.addProperty("statusText", src.statusText)
        obj.add("headers", plainGson.toJsonTree(src.headers))
        src.body?.let { obj.addProperty("body", Base64.encodeToString(it, Base64.NO_WRAP)) }
        return obj
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Response {
        val obj = json.asJsonObject
        // Whatever Response class was written, the result is a ContentProtectionResponse; request,
        // url and status must be present, while statusText defaults to empty, headers to an empty
        // map and body to null.
        return ContentProtectionResponse(
            requestAdapter.deserialize(obj.get("request"), Request::class.java, context),
            obj.get("url").asString,
            obj.get("status").asInt,
            obj.get("statusText")?.asString ?: "",
            obj.getAsJsonObject("headers")?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap(),
            obj.get("body")?.takeIf { !it.isJsonNull }?.let { Base64.decode(it.asString, Base64.NO_WRAP) },
        )
    }
}

/**
 * Frames are written with their kind ("type": the nested class name, e.g. "Text"), which picks
 * the class they are read as.
 */
internal class ID3FrameAdapter : JsonSerializer<ID3Frame>, JsonDeserializer<ID3Frame> {
    /**
     * Writes and reads the frames nested in chapters through this adapter too.
     */
    private val frameGson: Gson by lazy { GsonBuilder().registerTypeAdapter(ID3Frame::class.java, this).create() }

    override fun serialize(src: ID3Frame, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The tree is built for the concrete subclass, so its own fields are written; because this
        // adapter is registered for ID3Frame exactly, the outer frame does not come back here,
        // while fields declared as ID3Frame do and get their own "type".
        val tree = frameGson.toJsonTree(src, src.javaClass)
        if (tree is JsonObject) {
            tree.add("type", JsonPrimitive(src.javaClass.simpleName))
        }
        return tree
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ID3Frame {
        val obj = json.asJsonObject
        val type = obj.get("type")?.asString ?: throw JsonParseException("ID3 frame without type")
        // Only classes declared directly inside ID3Frame and assignable to it are candidates, so a
        // type naming any other class is rejected.
        val cls = ID3Frame::class.java.declaredClasses.firstOrNull { it.simpleName == type && ID3Frame::class.java.isAssignableFrom(it) }
            ?: throw JsonParseException("Unknown ID3 frame type $type")
        // Reading as the concrete class fills its fields; nested frames pass through deserialize
        // again, and the "type" member matches no field and is skipped.
        return frameGson.fromJson(obj, cls) as ID3Frame
    }
}
