/*
 * Carries a text track's source URI and kind as a Media3 metadata entry on a Format, where the
 * text track adapter later finds and reads it. It wraps no other metadata format or raw bytes, and
 * adds nothing to MediaMetadata. Parceling writes the URI, then an int flag, then the kind's enum
 * name only when a kind exists; the creator reads them in the same order, so both sides must
 * change together.
 */
package com.valsafen.android.internal.track

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.media3.common.Format
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.util.UnstableApi
import com.valsafen.android.api.player.track.texttrack.TextTrackKind

@UnstableApi
data class ExoTextTrackMetadata(
  val source: Uri?,
  val kind: TextTrackKind?
) : Metadata.Entry, Parcelable {

  override fun getWrappedMetadataFormat(): Format? {
    return null
  }

  override fun populateMediaMetadata(builder: MediaMetadata.Builder) {
  }

  override fun getWrappedMetadataBytes(): ByteArray? {
    return null
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(this.source, flags)
    if (this.kind == null) {
      // The 0/1 flag lets a null kind round-trip; the reader checks it before reading any string.
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeString(this.kind.name)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  class MetadataCreator : Parcelable.Creator<ExoTextTrackMetadata> {
    override fun createFromParcel(parcel: Parcel): ExoTextTrackMetadata {
      return ExoTextTrackMetadata(
        parcel.readParcelable<Uri>(ExoTextTrackMetadata::class.java.classLoader),
        if (parcel.readInt() == 0) null else TextTrackKind.valueOf(parcel.readString()!!)
      )
    }

    override fun newArray(size: Int): Array<ExoTextTrackMetadata?> {
      return arrayOfNulls<ExoTextTrackMetadata>(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ExoTextTrackMetadata> = MetadataCreator()
  }
}
