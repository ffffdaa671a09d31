/*
 * Describes one video rendition as a kotlinx.serialization value stored under the VideoQuality
 * serial name. parent is transient, so it is left out of serialization and must be assigned after
 * decoding before anything reads it.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.valsafen.android.internal.hesp.VideoQuality")
data class VideoQuality2(
    val bandwidth: Int,
    val averageBandwidth: Int? = null,
    override val id: String,
    val resolution: Resolution,
    val segments: List<Segment>,
    val activeSegment: Long,
    override val activeSequenceNumber: Long,
    override val baseUrl: String? = null,
    val codecs: String,
    val frameRate: ScaledValue,
    override val segmentDuration: ScaledValue
) : Quality {

    /**
     * Frame rate is value divided by scale, for example 30000 over 1001 gives about 29.97; the
     * Double division avoids integer truncation.
     */
    override val framesPerSecond: Double
        get() = frameRate.value.toDouble().div(frameRate.scale)

    @Transient
    override lateinit var parent: Track

    // Printed under the serial name, not the class name.
    override fun toString(): String =
        "VideoQuality(bandwidth=$bandwidth, averageBandwidth=$averageBandwidth, id=$id, resolution=$resolution, segments=$segments, activeSegment=$activeSegment, activeSequenceNumber=$activeSequenceNumber, baseUrl=$baseUrl, codecs=$codecs, frameRate=$frameRate, segmentDuration=$segmentDuration)"

}
