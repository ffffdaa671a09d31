package com.valsafen.android.internal.player.media3

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.valsafen.android.api.source.TextTrackDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.internal.util.gson.TheoGson

/**
 * What a media item needs besides its URI: the typed source it was built from and the side-loaded
 * text tracks of its source description. It travels in the extras of the item's MediaMetadata.
 */
class MediaItemExtras(
    val typedSource: TypedSource,
    textTracks: List<TextTrackDescription>?
) {
    val textTracks: List<TextTrackDescription> = textTracks.orEmpty()

    /**
     * Within the process the bundle holds this very object; only a parcelled copy goes through
     * JSON.
     */
    fun toBundle(): Bundle {
        return Bundle().apply { putParcelable(KEY, Holder(this@MediaItemExtras)) }
    }

    private class Holder(val extras: MediaItemExtras) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(TheoGson.toJson(extras.typedSource))
            parcel.writeString(TheoGson.toJson(extras.textTracks.toTypedArray()))
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Holder> {
                override fun createFromParcel(parcel: Parcel): Holder {
                    val typedSource = TheoGson.fromJson(parcel.readString(), TypedSource::class.java)
                    val textTracks = TheoGson.fromJson(parcel.readString(), Array<TextTrackDescription>::class.java)
                    return Holder(MediaItemExtras(typedSource, textTracks.toList()))
                }

                override fun newArray(size: Int): Array<Holder?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        private const val KEY = "com.valsafen.android.MediaItemExtras"

        /**
         * Throws if the bundle was not made by [toBundle].
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): MediaItemExtras {
            bundle.classLoader = Holder::class.java.classLoader
            @Suppress("DEPRECATION")
            val holder = bundle.getParcelable<Holder>(KEY)
            return checkNotNull(holder) { "No MediaItemExtras in bundle" }.extras
        }
    }
}
