package com.valsafen.android.internal.metadata.id3

import com.valsafen.android.api.player.track.texttrack.id3.ID3Frame
import com.valsafen.android.internal.player.track.texttrack.id3.Id3Utils
import f3.a_2
import f3.b_2
import f3.c_2
import f3.d_2
import f3.e_2
import f3.f_2
import f3.i_2
import f3.k_2
import f3.l_2
import f3.m
import f3.n_2
import f3.o_2

/**
 * Returns null for frame types with no mapping; in chapter and table-of-contents children, null
 * results are dropped rather than kept.
 */
fun i_2.toTheo(): ID3Frame? {
    return when {
        this is a_2 -> {
            ID3Frame.AttachedPicture(
                this.a,
                this.b,
                this.d.toByte(),
                this.c ?: "",
                this.e
            )
        }
        this is b_2 -> {
            // Only ids accepted by Id3Utils.isYospaceId3Id have their bytes decoded as UTF-8 text;
            // all others keep the raw bytes as an unknown frame.
            if (Id3Utils.isYospaceId3Id(this.a)) {
                val data = this.b
                ID3Frame.Yospace(this.a, data.decodeToString())
            } else ID3Frame.Unknown(this.a, this.b)
        }
        this is c_2 -> {
            // Offsets of -1 are unset
            ID3Frame.Chapter(
                this.b,
                this.c,
                this.d,
                if (this.e != -1L) this.e else null,
                if (this.f != -1L) this.f else null,
                this.g.mapNotNull { it.toTheo() }
            )
        }
        this is d_2 -> {
            ID3Frame.ChapterToc(
                this.b,
                this.c,
                this.d,
                this.e.asList(),
                this.f.mapNotNull { it.toTheo() }
            )
        }
        this is e_2 -> {
            ID3Frame.Comments(
                this.a,
                this.b,
                this.c,
                this.d
            )
        }
        this is f_2 -> {
            ID3Frame.GeneralEncapsulatedObject(
                this.a,
                this.b,
                this.c,
                this.d,
                this.e
            )
        }
        // These frame types are recognised but map to null, the same as unmatched types.
        this is k_2 -> {
            // Not handled
            null
        }
        this is l_2 -> {
            // Not handled
            null
        }
        this is m -> {
            ID3Frame.Private(
                this.b,
                this.c
            )
        }
        // Only the first value of c is kept; an empty c throws here.
        this is n_2 -> {
            ID3Frame.Text(
                this.a,
                this.b,
                this.c[0]
            )
        }
        this is o_2 -> {
            ID3Frame.Url(
                this.a,
                this.b,
                this.c
            )
        }
        else -> null
    }
}
