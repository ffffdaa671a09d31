package com.valsafen.android.internal.hesp

import android.net.Uri
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * One quality (rendition) of a HESP track.
 */
interface Quality {
  val id: String
  val activeSequenceNumber: Long
  val baseUrl: String?
  val segmentDuration: ScaledValue
  val framesPerSecond: Double
  var parent: Track

  /**
   * Directory of this quality's packets: the manifest directory resolved against the content,
   * presentation, track and quality base URLs in turn (each may be absolute or relative), then
   * the quality id when the quality has no base URL of its own.
   */
  fun baseUri(): Uri {
    val presentation = parent.parent
    val manifest = presentation.parent
    var uri = manifest.manifestUrl
    for (relative in listOf(manifest.contentBaseUrl, presentation.baseUrl, parent.baseUrl, baseUrl ?: "$id/")) {
      if (relative != null) uri = uri.resolve(relative)
    }
    return uri
  }

  /**
   * The initialization packet of the segment holding media time position, numbered by segment
   * duration: e.g. at 12.5 s with 2 s segments this is segment 6, "<base>init/6".
   */
  fun initializationUrl(position: Duration): Uri {
    val segmentSeconds = segmentDuration.toNumber()
    val number = if (segmentSeconds > 0) (position / segmentSeconds.seconds).toLong() else activeSequenceNumber
    return baseUri().resolve("init/$number")
  }

  /**
   * The continuation packet with the given number, "<base>cont/<number>".
   */
  fun continuationUrl(number: Long): Uri = baseUri().resolve("cont/$number")
}

/**
 * Resolves a possibly relative reference against this URI as a directory-like base (RFC 3986).
 */
internal fun Uri.resolve(reference: String): Uri {
  val parsed = Uri.parse(reference)
  if (parsed.isAbsolute) return parsed
  return Uri.parse(java.net.URI(toString()).resolve(reference).toString())
}
