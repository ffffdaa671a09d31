package com.valsafen.android.internal.hesp

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.source.TrackGroupArray

/**
 * Builds the track groups for a presentation and keeps maps from each format back to its quality
 * and from each video group to its caption and timecode groups.
 */
internal class HespTrackGroups(presentation: Presentation, maxBitrate: Double) {

  val trackGroups: TrackGroupArray
  private val formatToQualityMap: Map<Format, Quality>
  private val embeddedCaptions: Map<TrackGroup, TrackGroup>
  private val embeddedTimecodes: Map<TrackGroup, TrackGroup>

  init {
    val trackGroupArray = mutableListOf<TrackGroup>()
    val embeddedCaptionsMap = mutableMapOf<TrackGroup, TrackGroup>()
    val embeddedTimecodesMap = mutableMapOf<TrackGroup, TrackGroup>()
    val formats = mutableMapOf<Format, Quality>()

    // Group order is fixed: per video set, video, then captions if present, then timecode; all
    // audio groups follow.
    presentation.video.forEachIndexed { videoId, videoSet ->
      val availableVideoFormats = videoSet.qualities.map { videoQuality ->
        val formatBuilder = Format.Builder()
        formatBuilder.a = videoQuality.id
        formatBuilder.b = videoQuality.id
        formatBuilder.j = videoQuality.codecs
        formatBuilder.b(MimeTypes.e(videoQuality.codecs))
        formatBuilder.i = videoQuality.bandwidth
        // Float division, e.g. value 30000 and scale 1001 give about 29.97.
        formatBuilder.x = videoQuality.let { it.frameRate.value / it.frameRate.scale.toFloat() }
        formatBuilder.u = videoQuality.resolution.height
        formatBuilder.t = videoQuality.resolution.width
        videoQuality.averageBandwidth?.let { formatBuilder.h = it.toInt() }
        val format = Format(formatBuilder)
        // Every quality is recorded here, including those the cap drops below. Keys use Format
        // equality, so equal formats keep only the last quality.
        formats[format] = videoQuality

        return@map format
      }

      // Formats whose j equals maxBitrate are still kept.
      val permittedQualityFormatsBelowCap = availableVideoFormats.filter { it.j <= maxBitrate }.toMutableList()

      // When no quality is within maxBitrate, fall back to the one with the lowest bitrate.
      if (permittedQualityFormatsBelowCap.isEmpty()) {
        availableVideoFormats.minByOrNull { q -> q.j }?.let { permittedQualityFormatsBelowCap.add(it) }
      }

      val videoTrackGroup = TrackGroup("VID-" + videoId, *permittedQualityFormatsBelowCap.toTypedArray())
      trackGroupArray.add(videoTrackGroup)

      if (videoSet.captions != null) {
        val captionsTrackGroup = TrackGroup(
          "CC-vid-" + videoId,
          *videoSet.captions!!.mapIndexed { captionId, videoCaption ->
            val formatBuilder = Format.Builder()
            // Caption ids are list indexes, so they restart at 0 for each video set.
            formatBuilder.a = captionId.toString()
            formatBuilder.m = MimeTypes.q("application/cea-608")
            formatBuilder.d = videoCaption.language
            formatBuilder.b = videoCaption.label

            return@mapIndexed Format(formatBuilder)
          }.toTypedArray()
        )
        trackGroupArray.add(captionsTrackGroup)

        embeddedCaptionsMap[videoTrackGroup] = captionsTrackGroup
      }

      val timecodeFormatBuilder = Format.Builder()
      timecodeFormatBuilder.a = "timecode"
      timecodeFormatBuilder.b = "timecode"
      timecodeFormatBuilder.m = MimeTypes.q("application/timecode")
      // Every video set gets a timecode group, whether or not it has captions.
      val timecodesTrackGroup = TrackGroup(
        "timecode",
        Format(timecodeFormatBuilder)
      )
      trackGroupArray.add(timecodesTrackGroup)

      embeddedTimecodesMap[videoTrackGroup] = timecodesTrackGroup
    }

    presentation.audio.forEachIndexed { audioId, audioSet ->
      trackGroupArray.add(
        TrackGroup(
          "AUD-$audioId",
          *audioSet.qualities.map { audioQuality ->
            val formatBuilder = Format.Builder()
            formatBuilder.a = audioQuality.id
            formatBuilder.b = audioSet.label
            formatBuilder.b(MimeTypes.e(audioQuality.codecs))
            formatBuilder.d = audioSet.language
            formatBuilder.j = audioQuality.codecs
            formatBuilder.F = audioQuality.sampleRate
            formatBuilder.i = audioQuality.bandwidth
            audioSet.channels?.let { formatBuilder.E = it.toInt() }
            val format = Format(formatBuilder)
            formats[format] = audioQuality

            return@map format
          }.toTypedArray()
        )
      )
    }

    trackGroups = TrackGroupArray(*trackGroupArray.toTypedArray())
    embeddedCaptions = embeddedCaptionsMap
    embeddedTimecodes = embeddedTimecodesMap
    formatToQualityMap = formats
  }

  /**
   * Returns null for any format not equal to one built here.
   */
  fun formatToQuality(format: Format) : Quality? {
    return formatToQualityMap[format]
  }

  fun getEmbeddedCaptions(trackGroup: TrackGroup): TrackGroup? {
    return embeddedCaptions[trackGroup]
  }

  fun getEmbeddedTimecodes(trackGroup: TrackGroup): TrackGroup? {
    return embeddedTimecodes[trackGroup]
  }

  /**
   * Captions are searched before timecodes; the first entry whose value equals the group gives the
   * parent.
   */
  fun getParentOfEmbeddedTrackGroup(trackGroup: TrackGroup): TrackGroup? {
    embeddedCaptions.entries.find { it.value == trackGroup }?.let { return it.key }
    embeddedTimecodes.entries.find { it.value == trackGroup }?.let { return it.key }
    return null
  }

  fun isEmbeddedTrackGroup(trackGroup: TrackGroup): Boolean {
    return embeddedCaptions.values.contains(trackGroup) || embeddedTimecodes.values.contains(trackGroup)
  }

}
