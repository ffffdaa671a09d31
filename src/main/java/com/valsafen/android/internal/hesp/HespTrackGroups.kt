/*
 * Builds Media3 track groups from a presentation's video and audio sets, and keeps a lookup from
 * each built format back to the quality it came from. All the work happens once, in the
 * constructor. Each video set yields a bitrate-capped video group, a caption group when the set
 * has captions, and a timecode group; each audio set then yields one audio group. Caption and
 * timecode groups are tied to their video group through two maps, which the lookup methods read in
 * both directions. Nothing changes after construction.
 */
package com.valsafen.android.internal.hesp

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.source.TrackGroupArray

internal class HespTrackGroups(presentation: Presentation, maxBitrate: Double) {

  val trackGroups: TrackGroupArray
  /**
   * Holds every video and audio format that was built, including video formats later dropped by
   * the bitrate cap, so a lookup by any of them still resolves.
   */
  private val formatToQualityMap: Map<Format, Quality>
  /**
   * Maps each video group to its caption group; only video sets with captions have an entry.
   */
  private val embeddedCaptions: Map<TrackGroup, TrackGroup>
  private val embeddedTimecodes: Map<TrackGroup, TrackGroup>

  init {
    val trackGroupArray = mutableListOf<TrackGroup>()
    val embeddedCaptionsMap = mutableMapOf<TrackGroup, TrackGroup>()
    val embeddedTimecodesMap = mutableMapOf<TrackGroup, TrackGroup>()
    val formats = mutableMapOf<Format, Quality>()

    // videoId is the set's position in the list and goes into every group id, e.g. the third set
    // gives VID-2, CC-vid-2 and timecode-vid-2.
    presentation.video.forEachIndexed { videoId, videoSet ->
      val availableVideoFormats = videoSet.qualities.map { videoQuality ->
        val formatBuilder = Format.Builder()
        formatBuilder.setId(videoQuality.id)
        formatBuilder.setLabel(videoQuality.id)
        formatBuilder.setCodecs(videoQuality.codecs)
        formatBuilder.setSampleMimeType(MimeTypes.getVideoMediaMimeType(videoQuality.codecs))
        formatBuilder.setPeakBitrate(videoQuality.bandwidth)
        // Frame rate is stored as a ratio, and converting the scale to Float keeps the division
        // fractional, e.g. 30000 over 1001 gives about 29.97.
        formatBuilder.setFrameRate(videoQuality.let { it.frameRate.value / it.frameRate.scale.toFloat() })
        formatBuilder.setHeight(videoQuality.resolution.height)
        formatBuilder.setWidth(videoQuality.resolution.width)
        videoQuality.averageBandwidth?.let { formatBuilder.setAverageBitrate(it.toInt()) }
        val format = formatBuilder.build()
        formats[format] = videoQuality

        return@map format
      }

      // Formats whose bitrate equals maxBitrate are still kept.
      val permittedQualityFormatsBelowCap = availableVideoFormats.filter { it.bitrate <= maxBitrate }.toMutableList()

      // When no quality is within maxBitrate, fall back to the one with the lowest bitrate.
      if (permittedQualityFormatsBelowCap.isEmpty()) {
        availableVideoFormats.minByOrNull { q -> q.bitrate }?.let { permittedQualityFormatsBelowCap.add(it) }
      }

      // Format.bitrate comes from the peak bitrate set above; with qualities at 1, 3 and 5 Mbit/s,
      // a cap of 3 Mbit/s keeps the first two, while a cap of 0.5 Mbit/s keeps only the 1 Mbit/s
      // one through the fallback.
      val videoTrackGroup = TrackGroup("VID-" + videoId, *permittedQualityFormatsBelowCap.toTypedArray())
      trackGroupArray.add(videoTrackGroup)

      if (videoSet.captions != null) {
        val captionsTrackGroup = TrackGroup(
          "CC-vid-" + videoId,
          *videoSet.captions!!.mapIndexed { captionId, videoCaption ->
            val formatBuilder = Format.Builder()
            // Caption ids are positions in the captions list, so they repeat across video sets and
            // only the group id tells them apart.
            formatBuilder.setId(captionId.toString())
            formatBuilder.setSampleMimeType(MimeTypes.APPLICATION_CEA608)
            formatBuilder.setLanguage(videoCaption.language)
            formatBuilder.setLabel(videoCaption.label)

            return@mapIndexed formatBuilder.build()
          }.toTypedArray()
        )
        trackGroupArray.add(captionsTrackGroup)

        // Keyed by the video group so that code holding a selected video group can find its
        // caption group.
        embeddedCaptionsMap[videoTrackGroup] = captionsTrackGroup
      }

      val timecodeFormatBuilder = Format.Builder()
      timecodeFormatBuilder.setId("timecode")
      timecodeFormatBuilder.setLabel("timecode")
      timecodeFormatBuilder.setSampleMimeType("application/timecode")
      // A timecode group is added for every video set, whether or not it has captions.
      val timecodesTrackGroup = TrackGroup(
        "timecode-vid-$videoId",
        timecodeFormatBuilder.build()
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
            formatBuilder.setId(audioQuality.id)
            // The label and language come from the audio set, so every quality in the set shares
            // them.
            formatBuilder.setLabel(audioSet.label)
            formatBuilder.setSampleMimeType(MimeTypes.getAudioMediaMimeType(audioQuality.codecs))
            formatBuilder.setLanguage(audioSet.language)
            formatBuilder.setCodecs(audioQuality.codecs)
            formatBuilder.setSampleRate(audioQuality.sampleRate)
            formatBuilder.setPeakBitrate(audioQuality.bandwidth)
            audioSet.channels?.let { formatBuilder.setChannelCount(it.toInt()) }
            val format = formatBuilder.build()
            formats[format] = audioQuality

            return@map format
          }.toTypedArray()
        )
      )
    }

    // Group order is, for each video set, its video, caption (if any) and timecode groups,
    // followed by all audio groups.
    trackGroups = TrackGroupArray(*trackGroupArray.toTypedArray())
    embeddedCaptions = embeddedCaptionsMap
    embeddedTimecodes = embeddedTimecodesMap
    formatToQualityMap = formats
  }

  fun formatToQuality(format: Format) : Quality? {
    return formatToQualityMap[format]
  }

  fun getEmbeddedCaptions(trackGroup: TrackGroup): TrackGroup? {
    return embeddedCaptions[trackGroup]
  }

  fun getEmbeddedTimecodes(trackGroup: TrackGroup): TrackGroup? {
    return embeddedTimecodes[trackGroup]
  }

  fun getParentOfEmbeddedTrackGroup(trackGroup: TrackGroup): TrackGroup? {
    // Linear scans over map values, checking captions before timecodes; null means the group is a
    // video or audio group rather than an embedded one.
    embeddedCaptions.entries.find { it.value == trackGroup }?.let { return it.key }
    embeddedTimecodes.entries.find { it.value == trackGroup }?.let { return it.key }
    return null
  }

  fun isEmbeddedTrackGroup(trackGroup: TrackGroup): Boolean {
    return embeddedCaptions.values.contains(trackGroup) || embeddedTimecodes.values.contains(trackGroup)
  }

}
