package com.valsafen.android.api.player.track.texttrack.id3

/**
 * An ID3 frame found in the media, as carried by the cues of an ID3 metadata track. [id] is the
 * four-character frame id (e.g. "TXXX", "APIC").
 */
sealed class ID3Frame(val id: String) {

    /** APIC: an attached picture. */
    class AttachedPicture(
        id: String,
        val mimeType: String,
        val pictureType: Byte,
        val description: String,
        val data: ByteArray,
    ) : ID3Frame(id)

    /** CHAP: a chapter, with its sub-frames. Offsets are null when unset. */
    class Chapter(
        val chapterId: String,
        val startTime: Int,
        val endTime: Int,
        val startOffset: Long?,
        val endOffset: Long?,
        val frames: List<ID3Frame>,
    ) : ID3Frame("CHAP")

    /** CTOC: a table of contents of chapters. */
    class ChapterToc(
        val elementId: String,
        val isRoot: Boolean,
        val isOrdered: Boolean,
        val children: List<String>,
        val frames: List<ID3Frame>,
    ) : ID3Frame("CTOC")

    /** COMM: a comment. */
    class Comments(
        id: String,
        val language: String,
        val description: String,
        val text: String,
    ) : ID3Frame(id)

    /** GEOB: a general encapsulated object. */
    class GeneralEncapsulatedObject(
        id: String,
        val mimeType: String,
        val filename: String,
        val description: String,
        val data: ByteArray,
    ) : ID3Frame(id)

    /** PRIV: private data of an owner. */
    class Private(
        val owner: String,
        val data: ByteArray,
    ) : ID3Frame("PRIV")

    /** A text information frame (T***). */
    class Text(
        id: String,
        val description: String?,
        val value: String,
    ) : ID3Frame(id)

    /** A URL link frame (W***). */
    class Url(
        id: String,
        val description: String?,
        val url: String,
    ) : ID3Frame(id)

    /** A Yospace ad-tracking frame; its payload decoded as UTF-8 text. */
    class Yospace(
        id: String,
        val value: String,
    ) : ID3Frame(id)

    /** Any other frame, with its raw payload. */
    class Unknown(
        id: String,
        val data: ByteArray,
    ) : ID3Frame(id)
}
