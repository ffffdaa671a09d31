/*
 * Maps a media3 ID3 frame to the public ID3Frame model. It picks a branch by the frame's runtime
 * class and copies that frame's fields into the matching subtype. Frame kinds with no mapping, and
 * any class not listed, give null. Chapter and table-of-contents frames call this same function on
 * each of their sub-frames and drop any that give null, so nested frames are converted depth
 * first.
 */
package com.valsafen.android.internal.metadata.id3

import com.valsafen.android.api.player.track.texttrack.id3.ID3Frame
import com.valsafen.android.internal.player.track.texttrack.id3.Id3Utils
import androidx.media3.extractor.metadata.id3.ApicFrame
import androidx.media3.extractor.metadata.id3.BinaryFrame
import androidx.media3.extractor.metadata.id3.ChapterFrame
import androidx.media3.extractor.metadata.id3.ChapterTocFrame
import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.GeobFrame
import androidx.media3.extractor.metadata.id3.Id3Frame
import androidx.media3.extractor.metadata.id3.InternalFrame
import androidx.media3.extractor.metadata.id3.MlltFrame
import androidx.media3.extractor.metadata.id3.PrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import androidx.media3.extractor.metadata.id3.UrlLinkFrame

fun Id3Frame.toTheo(): ID3Frame? {
    return when {
        this is ApicFrame -> {
            ID3Frame.AttachedPicture(
                this.id,
                this.mimeType,
                this.pictureType.toByte(),
                this.description ?: "",
                this.pictureData
            )
        }
        this is BinaryFrame -> {
            // Binary frames whose id Id3Utils.isYospaceId3Id accepts are read as UTF-8 text;
            // decodeToString puts a replacement character in place of malformed bytes rather than
            // throwing. Any other id keeps the raw bytes.
            if (Id3Utils.isYospaceId3Id(this.id)) {
                val data = this.data
                ID3Frame.Yospace(this.id, data.decodeToString())
            } else ID3Frame.Unknown(this.id, this.data)
        }
        this is ChapterFrame -> {
            // Offsets of -1 are unset
            ID3Frame.Chapter(
                this.chapterId,
                this.startTimeMs,
                this.endTimeMs,
                if (this.startOffset != -1L) this.startOffset else null,
                if (this.endOffset != -1L) this.endOffset else null,
                (0 until this.subFrameCount).mapNotNull { this.getSubFrame(it).toTheo() }
            )
        }
        this is ChapterTocFrame -> {
            ID3Frame.ChapterToc(
                this.elementId,
                this.isRoot,
                this.isOrdered,
                this.children.asList(),
                (0 until this.subFrameCount).mapNotNull { this.getSubFrame(it).toTheo() }
            )
        }
        this is CommentFrame -> {
            ID3Frame.Comments(
                this.id,
                this.language,
                this.description,
                this.text
            )
        }
        this is GeobFrame -> {
            ID3Frame.GeneralEncapsulatedObject(
                this.id,
                this.mimeType,
                this.filename,
                this.description,
                this.data
            )
        }
        this is InternalFrame -> {
            // Not handled
            null
        }
        this is MlltFrame -> {
            // Not handled
            null
        }
        this is PrivFrame -> {
            ID3Frame.Private(
                this.owner,
                this.privateData
            )
        }
        // Only the first of the values is kept; an empty list throws here.
        this is TextInformationFrame -> {
            ID3Frame.Text(
                this.id,
                this.description,
                this.values[0]
            )
        }
        this is UrlLinkFrame -> {
            ID3Frame.Url(
                this.id,
                this.description,
                this.url
            )
        }
        else -> null
    }
}
