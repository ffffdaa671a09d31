package com.ralvonex.ballylive.testing

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * Decoders for the clip the backend stand-in serves (H.264 video, AAC audio), from what Robolectric
 * serves for media: the video decoder passes its input through, the audio decoder gives a frame of
 * silent 16-bit PCM per AAC frame (1024 samples), so media3's renderers run on them.
 */
object PassthroughCodecs {
    fun register() {
        val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 180)
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 1)
        add(video, CodecProfileLevel().apply {
            profile = CodecProfileLevel.AVCProfileHigh
            level = CodecProfileLevel.AVCLevel51
        }) { input, output -> output.put(input) }
        add(audio, null) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(2 * 1024))
        }
    }

    private fun add(format: MediaFormat, profileLevel: CodecProfileLevel?, codec: ShadowMediaCodec.CodecConfig.Codec) {
        val mime = format.getString(MediaFormat.KEY_MIME)!!
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setIsEncoder(false)
            .apply {
                if (profileLevel != null) {
                    setProfileLevels(arrayOf(profileLevel))
                    setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                }
            }
            .build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder()
                .setName("passthrough.$mime")
                .setIsEncoder(false)
                .setCapabilities(capabilities)
                .build(),
        )
        val config = ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, codec)
        // Robolectric finds a decoder by MIME type or by codec name, depending on how it is created.
        ShadowMediaCodec.addDecoder(mime, config)
        ShadowMediaCodec.addDecoder("passthrough.$mime", config)
    }
}
