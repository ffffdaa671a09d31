/*
 * Wraps one Media3 track group as a text track: the constructor derives kind, sample type, label
 * and track category from the group's first Format and builds the TextTrackImpl, which calls back
 * into this adapter for its mode. setMode turns the player's chapter, thumbnail or text selection
 * override on or off to match, while setTrackGroup mirrors the player's selection back into the
 * mode. Decoded cues arrive through onCues, which merges repeats of an equal cue into one
 * TextCueImpl. Open-ended cues wait in unfinishedCues until a later presentation time closes them,
 * and a REMOVECUE listener keeps that set in step with the track.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.common.TrackSelectionOverride
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.abr.AbrUtils
import com.valsafen.android.internal.player.media3.Media3ContentPlayer
import com.valsafen.android.internal.player.media3.Media3MetadataUtil
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.player.track.texttrack.cue.TextCueImpl
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueImpl
import androidx.media3.extractor.text.CuesWithTiming
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class Media3TextTrackAdapter(
  private val player: Media3ContentPlayer,
  trackGroup: Tracks.Group,
) : TextTrackImpl.Adapter {
  /**
   * Category from TextTrackTypes; setMode compares it with 10001 and 10002 to choose which player
   * override to change.
   */
  private val trackType: Int
  val track: TextTrackImpl
  private var _mode: TextTrackMode
  /**
   * Cues whose end time is still positive infinity, waiting for updateUnfinishedCues to give them
   * a finite end.
   */
  private val unfinishedCues: MutableSet<TextTrackCueImpl> = HashSet<TextTrackCueImpl>()
  /**
   * Cues removed from the track while updateUnfinishedCues is iterating; they are taken out of
   * unfinishedCues after its removeAll loop rather than during it.
   */
  private val unfinishedCuesToRemove: MutableSet<TextTrackCueImpl> = LinkedHashSet<TextTrackCueImpl>()
  private var isUpdatingUnfinishedCues = false
  private var _trackGroup: Tracks.Group = trackGroup
  val trackGroup: Tracks.Group
    get() = _trackGroup

  /**
   * A selected group always means SHOWING; an unselected one only drops SHOWING to DISABLED, and
   * any other mode is kept. track.change() fires only if the mode actually differs.
   */
  fun setTrackGroup(value: Tracks.Group) {
      _trackGroup = value
      // Recalculate mode based on new trackGroup selection state
      val prevValsafenMode = _mode
      if (value.isSelected()) {
        _mode = TextTrackMode.SHOWING
      } else if (_mode == TextTrackMode.SHOWING) {
        _mode = TextTrackMode.DISABLED
      }
      // If mode changed, notify track
      if (_mode != prevValsafenMode) {
        track.change()
      }
  }
  /**
   * Set once from the constructor's group; setTrackGroup does not replace it, so format and every
   * override keep using this TrackGroup.
   */
  val mediaTrackGroup: TrackGroup = trackGroup.mediaTrackGroup

  init {
    // format reads mediaTrackGroup, which works here only because that property is declared above
    // this block and Kotlin runs initializers in order.
    val format = this.format

    // First ExoTextTrackMetadata entry in the format's metadata, or null when there is no metadata
    // or no such entry.
    val textMetadata = format.metadata?.let { Media3MetadataUtil.getEntries(it) }
      ?.firstOrNull { it is ExoTextTrackMetadata } as ExoTextTrackMetadata?
    val sampleMimeType = format.sampleMimeType
    val roleFlags = format.roleFlags

    // Kind derived from the role flags, used when the metadata does not provide one
    val currentUiKind: TextTrackKind
    // Checks run in order and the first hit wins, so flags carrying both SUBTITLE and CAPTION give
    // SUBTITLES; the MIME type is consulted only when no listed flag is set.
    if ((roleFlags and C.ROLE_FLAG_SUBTITLE) != 0) {
      currentUiKind = TextTrackKind.SUBTITLES
    } else if ((roleFlags and C.ROLE_FLAG_CAPTION) != 0) {
      currentUiKind = TextTrackKind.CAPTIONS
    } else if ((roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO) != 0) {
      currentUiKind = TextTrackKind.DESCRIPTIONS
    } else if ((roleFlags and C.ROLE_FLAG_TRICK_PLAY) != 0) {
      currentUiKind = TextTrackKind.METADATA
    } else if ((roleFlags and C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
      currentUiKind = TextTrackKind.METADATA
    } else if (MimeTypes.isText(sampleMimeType)) {
      currentUiKind = TextTrackKind.SUBTITLES
    } else {
      currentUiKind = TextTrackKind.METADATA
    }
    // A kind stored in the metadata entry always overrides the one derived above.
    val uiKind: TextTrackKind = textMetadata?.kind ?: currentUiKind

    val smpteCodecs = parseCodecs(sampleMimeType)
    // Combines the parsed MIME type with the space-separated format codecs, e.g. `application/mp4;
    // codecs="stpp.ttml.im1t"` plus codecs `wvtt` gives [application/mp4, stpp.ttml.im1t, wvtt].
    val codecs = smpteCodecs + (format.codecs?.split(' ') ?: emptyList())

    val sampleType: TextTrackType
    // contains matches whole list elements only, and the first matching branch sets the type.
    if (codecs.contains(MimeTypes.TEXT_VTT) || codecs.contains(MimeTypes.APPLICATION_MP4VTT)) {
      sampleType = TextTrackType.WEBVTT
    } else if (codecs.contains(MimeTypes.APPLICATION_SUBRIP)) {
      sampleType = TextTrackType.SRT
    } else if (codecs.contains(MimeTypes.APPLICATION_CEA608) || codecs.contains(MimeTypes.APPLICATION_CEA708) || codecs.contains(
        MimeTypes.APPLICATION_MP4CEA608
      )
    ) {
      sampleType = TextTrackType.CEA608
    } else if (codecs.contains(MimeTypes.APPLICATION_TTML)) {
      sampleType = TextTrackType.TTML
    } else if (MimeTypes.APPLICATION_MEDIA3_CUES == sampleMimeType) {
      sampleType = TextTrackType.WEBVTT
    } else {
      sampleType = TextTrackType.NONE
    }

    // Falls back from label to language; for CEA608 with neither it uses the channel, so channel 3
    // gives "CC3" and an unset channel (-1) gives "CC1".
    var language: String? = format.label
    if (language == null) {
      language = format.language
      if (language == null) {
        if (sampleType == TextTrackType.CEA608) {
          language = "CC" + (if (format.accessibilityChannel == -1) 1 else format.accessibilityChannel)
        }
      }
    }
    val label: String? = language
    trackType = TextTrackTypes.getTextTrackType(uiKind, label)

    // The track gets format.language rather than the fallback label above, and receives this
    // adapter so its mode calls route back here.
    track = TextTrackImpl(
      format.id,
      TrackIdGenerator.nextTrackUid(),
      label,
      format.language,
      uiKind.type,
      "",
      TextTrackReadyState.NONE,
      sampleType,
      textMetadata?.source?.toString(),
      (format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0,
      this
    )

    track.addEventListener(TextTrackEventTypes.REMOVECUE, object : EventListener<RemoveCueEvent> {
      override fun handleEvent(event: RemoveCueEvent) {
        val textCue = event.cue as TextTrackCueImpl
        // While updateUnfinishedCues runs, removal is deferred to unfinishedCuesToRemove.
        if (isUpdatingUnfinishedCues) {
          unfinishedCuesToRemove.add(textCue)
        } else {
          unfinishedCues.remove(textCue)
        }
      }
    })

    // A group already selected starts SHOWING and notifies the track once; otherwise it stays
    // DISABLED without a change event.
    _mode = TextTrackMode.DISABLED // Initial mode
    if (trackGroup.isSelected()) {
      _mode = TextTrackMode.SHOWING
    } else if (_mode == TextTrackMode.SHOWING) { // Redundant, _mode is DISABLED
      _mode = TextTrackMode.DISABLED
    }
    if (_mode !== TextTrackMode.DISABLED) {
      track.change()
    }
  }

  /**
   * Rereads the group's first format on every access.
   */
  val format: Format
    get() = mediaTrackGroup.getFormat(0)

  /**
   * The MIME type itself (without parameters), followed by the values of its "codecs" parameter,
   * e.g. `application/mp4; codecs="stpp.ttml.im1t"` gives [application/mp4, stpp.ttml.im1t].
   */
  private fun parseCodecs(mimeType: String?): List<String> {
    // A null type gives an empty list; a parameter with no '=' has a null value and is skipped.
    if (mimeType == null) return emptyList()
    val parts = mimeType.split(';')
    val result = mutableListOf(parts[0].trim())
    for (parameter in parts.drop(1)) {
      val (name, value) = parameter.split('=', limit = 2).let { it[0].trim() to it.getOrNull(1)?.trim() }
      if (name.equals("codecs", ignoreCase = true) && value != null) {
        // Quotes are stripped and values split on commas or spaces, dropping empty pieces.
        value.trim('"').split(',', ' ').filter { it.isNotEmpty() }.forEach { result.add(it) }
      }
    }
    return result
  }

  override fun getMode(): TextTrackMode {
    return _mode
  }

  override fun setMode(mode: TextTrackMode) {
    // Setting the current mode again does nothing and fires no change.
    if (_mode == mode) {
      return
    }

    _mode = mode

    if (mode != TextTrackMode.DISABLED) {
      when (trackType) {
        // chapter track
        10001 -> {
          player.chapterEnabled = true
          player.chapterSelectionOverride = TrackSelectionOverride(mediaTrackGroup, 0)
        }
        // thumbnail track
        10002 -> {
          player.thumbnailEnabled = true
          player.thumbnailSelectionOverride = TrackSelectionOverride(mediaTrackGroup, 0)
        }
        else -> try {
          // The pending-mutation count is raised before the setters and finishSelectionMutation
          // sits in finally, so it runs even if a setter throws.
          player.pendingTrackSelectionMutations = player.pendingTrackSelectionMutations + 1
          player.textEnabled = true
          player.textSelectionOverride = TrackSelectionOverride(mediaTrackGroup, 0)
        } finally {
          AbrUtils.finishSelectionMutation(player, -1, player)
        }
      }
    } else {
      val selectionOverride: TrackSelectionOverride?
      when (trackType) {
        10001 -> selectionOverride = player.chapterSelectionOverride
        10002 -> selectionOverride = player.thumbnailSelectionOverride
        else -> selectionOverride = player.textSelectionOverride
      }
      // The override is cleared only if it points at this group; with no override, the group's own
      // selection state decides, so disabling another track never removes this one's selection.
      val isSelectedTrack = (if (selectionOverride != null) selectionOverride.mediaTrackGroup == mediaTrackGroup else trackGroup.isSelected())
      if (isSelectedTrack) {
        try {
          player.pendingTrackSelectionMutations = player.pendingTrackSelectionMutations + 1
          when (trackType) {
            10001 -> {
              player.chapterEnabled = false
              player.chapterSelectionOverride = null
            }
            10002 -> {
              player.thumbnailEnabled = false
              player.thumbnailSelectionOverride = null
            }
            else -> {
              player.textEnabled = false
              player.textSelectionOverride = null
            }
          }
        } finally {
          AbrUtils.finishSelectionMutation(player, -1, player)
        }
      }
    }

    // Fires for every real mode change, including when the player was left untouched.
    track.change()
  }

  // update unfinished cues that need ending
  fun updateUnfinishedCues(currentTime: Double) {
    // Throws IllegalStateException if entered again while an update is in progress.
    check(!isUpdatingUnfinishedCues)
    isUpdatingUnfinishedCues = true
    // An open cue is closed at currentTime once playback reaches its start and then dropped (start
    // 5.0, now 7.5 gives end 7.5); an open cue not yet started stays; a cue that already has a
    // finite end is just dropped.
    unfinishedCues.removeAll { unfinishedCue: TextTrackCueImpl ->
      if (unfinishedCue.endTime == Double.POSITIVE_INFINITY) {
        if (currentTime >= unfinishedCue.startTime) {
          unfinishedCue.endTime = currentTime
          return@removeAll true
        }
      } else {
        return@removeAll true
      }
      false
    }

    // Applies removals the REMOVECUE listener queued during the loop above.
    unfinishedCues.removeAll(unfinishedCuesToRemove)
    unfinishedCuesToRemove.clear()
    isUpdatingUnfinishedCues = false
  }

  fun onCues(cuesWithTiming: CuesWithTiming, presentationTime: Duration) {
    val endTime: Duration

    // For example presentationTime 10 s and durationUs 2,000,000 give an end of 12 s; an unset
    // duration leaves the cue open-ended.
    if (cuesWithTiming.durationUs != C.TIME_UNSET) {
      endTime = presentationTime + cuesWithTiming.durationUs.toDuration(DurationUnit.MICROSECONDS)
    } else {
      endTime = Duration.INFINITE
    }

    // Closes cues left open by earlier batches at this batch's start before the new cues are
    // added.
    updateUnfinishedCues(presentationTime.toDouble(DurationUnit.SECONDS)) //update obsolete cues and remove

    val sttsCues = cuesWithTiming.cues
    for (androidCue in sttsCues) {
      var timeStart = presentationTime.toDouble(DurationUnit.SECONDS)
      val timeEnd = endTime.toDouble(DurationUnit.SECONDS)
      val valsafenCue = androidCue
      // Cues with neither non-empty text nor a bitmap are skipped.
      if (!((valsafenCue.text != null && valsafenCue.text!!.isNotEmpty()) || valsafenCue.bitmap != null)) {
        continue
      }

      var cueToAdd: TextTrackCueImpl? = null
      // Looks for an existing TextCueImpl holding an equal Cue whose time span touches the new
      // one, stopping at the first cue starting after the new end.
      for (existingTrackCue in track.getCues().asList()) {
        if (existingTrackCue !is TextCueImpl) continue

        if (existingTrackCue.startTime > timeEnd) break
        if (timeStart > existingTrackCue.endTime) continue
        if (existingTrackCue.cue == valsafenCue) {
          cueToAdd = existingTrackCue
          break
        }
      }

      if (cueToAdd != null) {
        // Combine cues if they are the same
        val newStartTime = cueToAdd.startTime
        if (!(newStartTime > timeStart)) {
          timeStart = newStartTime
        }
        var newEndTime = cueToAdd.endTime
        if (newEndTime < timeEnd) {
          newEndTime = timeEnd
        }
        cueToAdd.update(timeStart, newEndTime)
      } else {
        // Create new valsafenCue
        cueToAdd = TextCueImpl(
          "",
          TrackIdGenerator.nextCueUid(),
          timeStart,
          timeEnd,
          valsafenCue
        )
        track.addCue(cueToAdd)
      }
      // Any cue still ending at infinity is tracked; the set ignores a merged cue that is already
      // present.
      if (cueToAdd.endTime == Double.POSITIVE_INFINITY) unfinishedCues.add(cueToAdd)
    }

    // The ready state is only ever raised to LOADED here, on the first batch, never lowered.
    if (track.getReadyState() < TextTrackReadyState.LOADED) track.setReadyState(TextTrackReadyState.LOADED)
  }
}
