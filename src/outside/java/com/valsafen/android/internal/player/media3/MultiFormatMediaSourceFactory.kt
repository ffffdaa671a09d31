package com.valsafen.android.internal.player.media3

import android.annotation.SuppressLint
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.Q
import androidx.media3.exoplayer.source.a0_2
import com.valsafen.android.api.cmcd.CMCDTransmissionMode
import com.valsafen.android.api.source.SourceType
import app.broadcast.CallbackDispatcher
import com.valsafen.android.internal.extractor.subtitle.FormatSubtitleExtractor
import com.valsafen.android.internal.extractor.subtitle.SubtitleParserExtractor
import com.valsafen.android.internal.hesp.HespMediaSource
import com.valsafen.android.internal.hls.PlaylistParserFactory
import com.valsafen.android.internal.source.TextTrackMediaSource
import com.valsafen.android.internal.track.ExoTextTrackMetadata
import java.util.UUID

/**
 * Each media item goes to an HLS, DASH, HESP or progressive factory based on its MIME type.
 * Side-loaded text tracks are merged with the main source.
 */
@SuppressLint("UnsafeOptInUsageError")
class MultiFormatMediaSourceFactory(private val dataSourceFactory: t2.g_2): MediaSource.Factory {
    private var drmSessionManagerProvider: C2.t? = null
    private var loadErrorHandlingPolicy: N2.x_2? = null

    private val extractorsFactory: R2.r_2 = R2.m()

    private val subtitleParserFactory: o3.d_2 =
        o3.d_2()

    /**
     * These factories are built lazily on first use. They are then reused, so DRM and error policy
     * settings are applied again on every createMediaSource call.
     */
    private val hlsMediaSourceFactory by lazy { createHlsFactory(this) }
    private val dashMediaSourceFactory by lazy { createDashFactory(this) }
    private val hespMediaSourceFactory by lazy { createHespFactory(this) }
    private val progressiveMediaSourceFactory by lazy { createProgressiveFactory(this) }

    private val cmcdConfigurationFactory: N2.h_2 = N2.h_2 { mediaItem: MediaItem ->
        val cmcdTransmissionMode =
            Metrics2.fromBundle(checkNotNull(mediaItem.mediaMetadata.extras)).typedSource.cmcdTransmissionMode
        val useHeader = when (cmcdTransmissionMode) {
            // When transmission is disabled, the item gets no CMCD configuration at all.
            CMCDTransmissionMode.DISABLED -> return@h_2 null
            CMCDTransmissionMode.HTTP_HEADER -> true
            CMCDTransmissionMode.QUERY_ARGUMENT -> false
        }

        N2.j_2(
            /* sessionId = */ UUID.randomUUID().toString(),
            /* contentId = */ mediaItem.mediaId,
            /* requestConfig = */ DefaultCmcdRequestConfig(),
            /* mode = */ if (useHeader) 0 else 1
        )
    }

    /**
     * The argument is not stored. The per-format factories always use this class's
     * cmcdConfigurationFactory.
     */
    override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: N2.h_2?): MediaSource.Factory {
        return this
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val metrics = Metrics2.fromBundle(checkNotNull(mediaItem.mediaMetadata.extras))
        // A missing localConfiguration or MIME type throws. The match is exact and case-sensitive,
        // and any other type falls to the progressive factory.
        val sourceMimeType = checkNotNull(checkNotNull(mediaItem.localConfiguration).mimeType)
        val mediaSourceFactory = when {
            sourceMimeType == "application/x-mpegURL" -> hlsMediaSourceFactory
            sourceMimeType == MimeTypes.APPLICATION_MPD -> dashMediaSourceFactory
            sourceMimeType == SourceType.HESP.mimeType -> hespMediaSourceFactory
            else -> progressiveMediaSourceFactory
        }

        // A null setting leaves whatever the cached factory already holds.
        drmSessionManagerProvider?.let { mediaSourceFactory.setDrmSessionManagerProvider(it) }
        loadErrorHandlingPolicy?.let { mediaSourceFactory.setLoadErrorHandlingPolicy(it) }

        val mainMediaSource = mediaSourceFactory.createMediaSource(mediaItem)

        return if (metrics.textTracks.isNotEmpty()) {
            // Slot 0 holds the main source and text track i goes in slot i + 1. With two tracks
            // the array has size 3.
            val sources = arrayOfNulls<MediaSource>(metrics.textTracks.size + 1)
            sources[0] = mainMediaSource
            metrics.textTracks.forEachIndexed { index, textDescription ->
                val uri = Uri.parse(textDescription.src)
                val trackFormat =
                    Format.Builder().apply {
                        setLanguage(textDescription.srclang)
                        setSelectionFlags(if (textDescription.isDefault) C.SELECTION_FLAG_DEFAULT else 0)
                        setLabel(textDescription.label)
                        setSampleMimeType(
                            getAsExoMimeType(textDescription.format) ?: "text/x-unknown"
                        )
                        setMetadata(
                            Metadata(
                                ExoTextTrackMetadata(
                                    uri,
                                    textDescription.kind
                                )
                            )
                        )
                    }.build()
                val useSubtitle = subtitleParserFactory.supportsFormat(trackFormat)
                val outputFormat = trackFormat.buildUpon()
                // The output is always cues. The original text MIME type is kept in codecs and may
                // be null.
                outputFormat.setSampleMimeType(MimeTypes.APPLICATION_MEDIA3_CUES)
                outputFormat.setCodecs(getAsExoMimeType(textDescription.format))
                if (useSubtitle) {
                    outputFormat.setCueReplacementBehavior(
                        subtitleParserFactory.i(
                            trackFormat
                        )
                    )
                }
                val outputTrackFormat = outputFormat.build()
                // This shadows the class-level extractorsFactory just for this text track.
                @Suppress("NAME_SHADOWING") val extractorsFactory = SubtitleExtractorsFactory(
                    subtitleParserFactory,
                    trackFormat
                )

                @Suppress("NAME_SHADOWING") val loadErrorHandlingPolicy: N2.x_2 =
                    this.loadErrorHandlingPolicy?.let {
                        // sourceIndex matches this track's slot in sources, so rewritten errors
                        // can be traced to it.
                        TrackFormatLoadErrorPolicy(
                            policy = it,
                            sourceIndex = index + 1,
                            trackFormat = outputTrackFormat
                        )
                    } ?: run { N2.t() }

                // Resolve the DRM session manager for the side-loaded text item
                val textItem = MediaItem.fromUri(uri)
                val drmConfig = textItem.localConfiguration!!.drmConfiguration
                @Suppress("NAME_SHADOWING") val drmSessionManagerProvider: C2.s_2 = if (drmConfig == null) {
                    C2.s_2.a
                } else {
                    synchronized(Any()) { p4.m.q(drmConfig)!! }
                }

                val module = a0_2(
                    /* mediaItem = */
                    textItem,
                    /* dataSourceFactory = */
                    dataSourceFactory,
                    /* extractorsFactory = */
                    B3.i0_2(extractorsFactory, 28),
                    /* drmSessionManager = */
                    drmSessionManagerProvider,
                    /* loadErrorHandlingPolicy = */
                    loadErrorHandlingPolicy,
                    1048576,
                    outputTrackFormat.takeIf { useSubtitle },
                )
                sources[index + 1] = TextTrackMediaSource(module, outputTrackFormat)
            }
            // requireNoNulls throws if any slot is still empty. The loop fills every slot from 1
            // to size.
            Q(*sources.requireNoNulls())
        } else {
            mainMediaSource
        }
    }

    override fun getSupportedTypes(): IntArray {
        return intArrayOf(C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_DASH, C.CONTENT_TYPE_OTHER)
    }

    @Deprecated("Deprecated in Java")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): MediaSource.Factory {
        return this
    }

    /**
     * The argument is ignored, and the subtitleParserFactory field is always used.
     */
    override fun setSubtitleParserFactory(subtitleParserFactory: o3.l_2?): MediaSource.Factory {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): MediaSource.Factory {
        return this
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: C2.t): MultiFormatMediaSourceFactory {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: N2.x_2): MultiFormatMediaSourceFactory {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    companion object {
        private fun createDashFactory(factory: MultiFormatMediaSourceFactory): DashMediaSource.Factory =
            DashMediaSource.Factory(
                DefaultDashChunkSourceFactory(factory.dataSourceFactory),
                DataTypeDataSource.Factory(factory.dataSourceFactory).apply {
                    // Manifest loads go through a data source set to DATA_TYPE_MANIFEST.
                    setDataType(C.DATA_TYPE_MANIFEST)
                }
            ).apply {
                setSubtitleParserFactory(factory.subtitleParserFactory)
                setCmcdConfigurationFactory(factory.cmcdConfigurationFactory)
                experimentalParseSubtitlesDuringExtraction(true)
                setManifestParser(CallbackDispatcher())
            }

        private fun createHlsFactory(factory: MultiFormatMediaSourceFactory): HlsMediaSource.Factory =
            HlsMediaSource.Factory(KeyStoreTrustManager(factory.dataSourceFactory)).apply {
                setPlaylistParserFactory(PlaylistParserFactory(D2.c_2()))
                setSubtitleParserFactory(factory.subtitleParserFactory)
                setCmcdConfigurationFactory(factory.cmcdConfigurationFactory)
                experimentalParseSubtitlesDuringExtraction(true)
                // With chunkless preparation off, HLS preparation loads media chunks instead of
                // relying on playlist attributes alone.
                setAllowChunklessPreparation(false)
            }

        private fun createHespFactory(factory: MultiFormatMediaSourceFactory): HespMediaSource.Factory =
            HespMediaSource.Factory(factory.dataSourceFactory).apply {
                setSubtitleParserFactory(factory.subtitleParserFactory)
                setCmcdConfigurationFactory(factory.cmcdConfigurationFactory)
                experimentalParseSubtitlesDuringExtraction(true)
            }

        /**
         * Progressive sources get neither CMCD nor the subtitle parser settings.
         */
        private fun createProgressiveFactory(factory: MultiFormatMediaSourceFactory): ProgressiveMediaSource.Factory =
            ProgressiveMediaSource.Factory(factory.dataSourceFactory, factory.extractorsFactory)
    }

    internal class SubtitleExtractorsFactory(
        private val subtitleParserFactory: o3.l_2, private val format: Format
    ) : R2.r_2 {

        /**
         * A supported format gets a single parsing extractor. Otherwise two fallbacks are offered,
         * in this order.
         */
        override fun createExtractors(): Array<R2.o_2> {
            return if (subtitleParserFactory.supportsFormat(format)) {
                arrayOf<R2.o_2>(
                    o3.j_2(
                        subtitleParserFactory.K(format),
                        format
                    )
                )
            } else arrayOf<R2.o_2>(SubtitleParserExtractor(format, subtitleParserFactory), FormatSubtitleExtractor(format))
        }

        fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): R2.r_2 {
            return this
        }

        @Deprecated("Deprecated in Java")
        fun experimentalSetTextTrackTranscodingEnabled(textTrackTranscodingEnabled: Boolean): R2.r_2 {
            return this
        }

        fun setSubtitleParserFactory(subtitleParserFactory: o3.l_2?): R2.r_2 {
            return this
        }

        /**
         * The URI and response headers are ignored, so every load gets the same extractors.
         */
        override fun createExtractors(
            uri: Uri?, responseHeaders: Map<String, List<String>>?
        ): Array<R2.o_2> {
            return createExtractors()
        }
    }

    /**
     * Only the fallback and retry decisions see rewritten error info; every other member is
     * delegated unchanged to policy.
     */
    internal class TrackFormatLoadErrorPolicy(
        private val policy: N2.x_2,
        private val sourceIndex: Int,
        private val trackFormat: Format
    ) : N2.x_2 by policy {

        private fun rewriteLoadErrorInfo(loadErrorInfo: N2.w_2): N2.w_2 {
            val original: MediaLoadData = loadErrorInfo.b
            // The format reported by the load wins; the side-loaded track format only fills in
            // when it is missing.
            val format = original.trackFormat ?: trackFormat
            val rewritten = MediaLoadData(
                original.dataType,
                original.trackType.takeIf { it != C.TRACK_TYPE_UNKNOWN } ?: C.TRACK_TYPE_TEXT,
                format.buildUpon().apply {
                    // For example, sourceIndex 2 with id "en" gives "2:en", and a null id gives
                    // "2:".
                    setId("$sourceIndex:${format.id ?: ""}")
                }.build(),
                original.trackSelectionReason,
                original.trackSelectionData,
                original.mediaStartTimeMs,
                original.mediaEndTimeMs
            )
            return N2.w_2(
                loadErrorInfo.a,
                rewritten,
                loadErrorInfo.c,
                loadErrorInfo.d
            )
        }

        override fun getFallbackSelectionFor(
            fallbackOptions: N2.u_2,
            loadErrorInfo: N2.w_2
        ): N2.v? {
            return policy.getFallbackSelectionFor(fallbackOptions, rewriteLoadErrorInfo(loadErrorInfo))
        }

        override fun getRetryDelayMsFor(loadErrorInfo: N2.w_2): Long {
            return policy.getRetryDelayMsFor(rewriteLoadErrorInfo(loadErrorInfo))
        }
    }
}
