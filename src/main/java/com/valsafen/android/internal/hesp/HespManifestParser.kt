/*
 * Reads a whole manifest response as JSON into a HespManifest, sets its manifest URL from the
 * request URI, then links each presentation, track and quality to its owner.
 */
package com.valsafen.android.internal.hesp

import android.net.Uri
import androidx.media3.exoplayer.upstream.ParsingLoadable
import java.io.InputStream
import kotlinx.serialization.json.Json

internal class HespManifestParser : ParsingLoadable.Parser<HespManifest> {

    /**
     * Unknown JSON keys are ignored rather than failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override fun parse(uri: Uri, inputStream: InputStream): HespManifest {
        val fileContent = inputStream.bufferedReader().readText()
        val manifest = json.decodeFromString(HespManifest.serializer(), fileContent)
        // Base URL is the directory that contains the manifest
        manifest.manifestUrl = uri.buildUpon().
                                     appendEncodedPath("../").
                                     build()
        // Linking runs after decoding, once the whole object tree exists.
        for (pres in manifest.presentations) {
            pres.parent = manifest
            setTrackParents(pres.audio, pres)
            setTrackParents(pres.video, pres)
        }
        return manifest
    }
}
