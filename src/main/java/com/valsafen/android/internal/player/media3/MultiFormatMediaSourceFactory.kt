/*
 * Chooses a media source factory from each item's MIME type: HLS, DASH and HESP each get their own
 * factory, and anything else is progressive. Each of these lazily built factories shares the data
 * source factory, one subtitle parser factory and, except for progressive, one CMCD factory. Text
 * tracks listed in the item's extras become progressive subtitle sources that are merged after the
 * main source, with load errors rewritten to name the track. The DRM provider and load error
 * policy are stored by their setters and applied at createMediaSource, so they must be set before
 * items are created. Items without mediaMetadata extras or a localConfiguration MIME type fail
 * with IllegalStateException.
 */
package com.valsafen.android.internal.player.media3

import android.annotation.SuppressLint
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistParserFactory
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.extractor.text.SubtitleParser
import com.valsafen.android.api.cmcd.CMCDTransmissionMode
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.internal.extractor.subtitle.FormatSubtitleExtractor
import com.valsafen.android.internal.extractor.subtitle.SubtitleParserExtractor
import com.valsafen.android.internal.hesp.HespMediaSource
import com.valsafen.android.internal.hls.PlaylistParserFactory
import com.valsafen.android.internal.source.TextTrackMediaSource
import com.valsafen.android.internal.track.ExoTextTrackMetadata
import java.util.UUID

@SuppressLint("UnsafeOptInUsageError")
class MultiFormatMediaSourceFactory(private val dataSourceFactory: DataSource.Factory): MediaSource.Factory {
    /**
     * Stays null until the setter runs; while null, the chosen factory keeps its own DRM provider.
     */
    private var drmSessionManagerProvider: DrmSessionManagerProvider? = null
    /**
     * Also decides whether text-track sources get a TrackFormatLoadErrorPolicy or a plain
     * DefaultLoadErrorHandlingPolicy.
     */
    private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy? = null

    /**
     * Used only for progressive main sources; text tracks get a SubtitleExtractorsFactory for each
     * track instead.
     */
    private val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()

    /**
     * One instance serves the HLS, DASH and HESP factories and every text track, so format support
     * checks and cue replacement behavior agree across them.
     */
    private val subtitleParserFactory: DefaultSubtitleParserFactory =
        DefaultSubtitleParserFactory()

    /**
     * Each factory is built on first use for its type and then reused, so a provider or policy
     * applied to it in one createMediaSource call stays on it for later items.
     */
    private val hlsMediaSourceFactory by lazy { createHlsFactory(this) }
    private val dashMediaSourceFactory by lazy { createDashFactory(this) }
    private val hespMediaSourceFactory by lazy { createHespFactory(this) }
    private val progressiveMediaSourceFactory by lazy { createProgressiveFactory(this) }

    /**
     * Runs for each item that an adaptive factory prepares. Each call makes a new random session
     * id and uses the mediaId as content id. HTTP_HEADER selects MODE_REQUEST_HEADER, and
     * QUERY_ARGUMENT selects MODE_QUERY_PARAMETER.
     */
    private val cmcdConfigurationFactory: CmcdConfiguration.Factory = CmcdConfiguration.Factory { mediaItem: MediaItem ->
        val cmcdTransmissionMode =
            MediaItemExtras.fromBundle(checkNotNull(mediaItem.mediaMetadata.extras)).typedSource.cmcdTransmissionMode
        val useHeader = when (cmcdTransmissionMode) {
            // When transmission is disabled or not set, the item gets no CMCD configuration at all.
            CMCDTransmissionMode.DISABLED, null -> return@Factory null
            CMCDTransmissionMode.HTTP_HEADER -> true
            CMCDTransmissionMode.QUERY_ARGUMENT -> false
        }

        CmcdConfiguration(
            /* sessionId = */ UUID.randomUUID().toString(),
            /* contentId = */ mediaItem.mediaId,
            /* requestConfig = */ DefaultCmcdRequestConfig(),
            /* mode = */ if (useHeader) CmcdConfiguration.MODE_REQUEST_HEADER else CmcdConfiguration.MODE_QUERY_PARAMETER
        )
    }

    /**
     * The passed factory is ignored; the field above stays in use for every adaptive source.
     */
    override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: CmcdConfiguration.Factory): MediaSource.Factory {
        return this
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val metrics = MediaItemExtras.fromBundle(checkNotNull(mediaItem.mediaMetadata.extras))
        val sourceMimeType = checkNotNull(checkNotNull(mediaItem.localConfiguration).mimeType)
        // Compares exact strings, so the check is case-sensitive: only "application/x-mpegURL"
        // picks HLS, and any other spelling falls through to progressive.
        val mediaSourceFactory = when {
            sourceMimeType == "application/x-mpegURL" -> hlsMediaSourceFactory
            sourceMimeType == MimeTypes.APPLICATION_MPD -> dashMediaSourceFactory
            sourceMimeType == SourceType.HESP.mimeType -> hespMediaSourceFactory
            else -> progressiveMediaSourceFactory
        }

        // Applied on every call, since the lazily built factory may have been created before
        // either setter ran.
        drmSessionManagerProvider?.let { mediaSourceFactory.setDrmSessionManagerProvider(it) }
        loadErrorHandlingPolicy?.let { mediaSourceFactory.setLoadErrorHandlingPolicy(it) }

        val mainMediaSource = mediaSourceFactory.createMediaSource(mediaItem)

        // With no text tracks, the main source is returned as is, with no merging wrapper.
        return if (metrics.textTracks.isNotEmpty()) {
            // Slot 0 holds the main source and slot i+1 holds text track i; with two text tracks
            // the array has three slots.
            val sources = arrayOfNulls<MediaSource>(metrics.textTracks.size + 1)
            sources[0] = mainMediaSource
            metrics.textTracks.forEachIndexed { index, textDescription ->
                val uri = Uri.parse(textDescription.src)
                val trackFormat =
                    Format.Builder().apply {
                        setLanguage(textDescription.srclang)
                        setSelectionFlags(if (textDescription.isDefault) C.SELECTION_FLAG_DEFAULT else 0)
                        setLabel(textDescription.label)
                        // When the text format has no Exo MIME type, "text/x-unknown" is used, and
                        // the extractor choice below depends on whether the parser factory
                        // supports it.
                        setSampleMimeType(
                            textDescription.format.asExoMimeType ?: "text/x-unknown"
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
                // Decides only whether a cue replacement behavior is copied onto the output
                // format; the extractor choice checks the same support again.
                val useSubtitle = subtitleParserFactory.supportsFormat(trackFormat)
                val outputFormat = trackFormat.buildUpon()
                // The source announces parsed cues, and the original text MIME type is kept in
                // codecs.
                outputFormat.setSampleMimeType(MimeTypes.APPLICATION_MEDIA3_CUES)
                outputFormat.setCodecs(textDescription.format.asExoMimeType)
                if (useSubtitle) {
                    outputFormat.setCueReplacementBehavior(
                        subtitleParserFactory.getCueReplacementBehavior(
                            trackFormat
                        )
                    )
                }
                val outputTrackFormat = outputFormat.build()
                // Shadows the shared extractor factory with one bound to this track's format.
                @Suppress("NAME_SHADOWING") val extractorsFactory = SubtitleExtractorsFactory(
                    subtitleParserFactory,
                    trackFormat
                )

                // sourceIndex matches this track's slot in sources. Without a policy set on this
                // factory, a plain default policy is used and error formats are not rewritten.
                @Suppress("NAME_SHADOWING") val loadErrorHandlingPolicy: LoadErrorHandlingPolicy =
                    this.loadErrorHandlingPolicy?.let {
                        TrackFormatLoadErrorPolicy(
                            policy = it,
                            sourceIndex = index + 1,
                            trackFormat = outputTrackFormat
                        )
                    } ?: run { DefaultLoadErrorHandlingPolicy() }

                // Resolve the DRM session manager for the side-loaded text item
                val textItem = MediaItem.fromUri(uri)
                // A null drmConfiguration selects DRM_UNSUPPORTED; otherwise a new
                // DefaultDrmSessionManagerProvider resolves the manager apart from any provider
                // set on this factory.
                val drmConfig = textItem.localConfiguration!!.drmConfiguration
                @Suppress("NAME_SHADOWING") val drmSessionManagerProvider: DrmSessionManager = if (drmConfig == null) {
                    DrmSessionManager.DRM_UNSUPPORTED
                } else {
                    DefaultDrmSessionManagerProvider().get(textItem)
                }

                // Uses the plain data source factory with no CMCD, and checks whether to continue
                // loading every 1 MiB.
                val module = ProgressiveMediaSource.Factory(
                    /* dataSourceFactory = */
                    dataSourceFactory,
                    /* extractorsFactory = */
                    extractorsFactory,
                ).setDrmSessionManagerProvider { drmSessionManagerProvider }
                    .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(textItem)
                // The wrapper carries outputTrackFormat, the same format that load errors from
                // this source fall back to.
                sources[index + 1] = TextTrackMediaSource(module, outputTrackFormat)
            }
            // forEachIndexed fills slots 1 through size-1, so requireNoNulls passes; the main
            // source stays first in the merge order.
            MergingMediaSource(*sources.requireNoNulls())
        } else {
            mainMediaSource
        }
    }

    /**
     * Lists no separate content type for HESP, which reaches its factory only through its MIME
     * type.
     */
    override fun getSupportedTypes(): IntArray {
        return intArrayOf(C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_DASH, C.CONTENT_TYPE_OTHER)
    }

    /**
     * No-op; every adaptive factory turns on parsing during extraction itself.
     */
    @Deprecated("Deprecated in Java")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): MediaSource.Factory {
        return this
    }

    /**
     * The argument is ignored; the shared DefaultSubtitleParserFactory stays in use.
     */
    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): MediaSource.Factory {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): MediaSource.Factory {
        return this
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MultiFormatMediaSourceFactory {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MultiFormatMediaSourceFactory {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    companion object {
        /**
         * DASH parses subtitles during extraction with the shared parser factory and reports CMCD
         * as each item's configuration allows.
         */
        private fun createDashFactory(factory: MultiFormatMediaSourceFactory): DashMediaSource.Factory =
            DashMediaSource.Factory(
                DefaultDashChunkSource.Factory(factory.dataSourceFactory),
                factory.dataSourceFactory
            ).apply {
                setSubtitleParserFactory(factory.subtitleParserFactory)
                setCmcdConfigurationFactory(factory.cmcdConfigurationFactory)
                experimentalParseSubtitlesDuringExtraction(true)
                setManifestParser(DashManifestParser())
            }

        /**
         * HLS wraps the default playlist parser and turns off chunkless preparation, so
         * preparation loads media chunks.
         */
        private fun createHlsFactory(factory: MultiFormatMediaSourceFactory): HlsMediaSource.Factory =
            HlsMediaSource.Factory(factory.dataSourceFactory).apply {
                setPlaylistParserFactory(PlaylistParserFactory(DefaultHlsPlaylistParserFactory()))
                setSubtitleParserFactory(factory.subtitleParserFactory)
                setCmcdConfigurationFactory(factory.cmcdConfigurationFactory)
                experimentalParseSubtitlesDuringExtraction(true)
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
        private val subtitleParserFactory: SubtitleParser.Factory, private val format: Format
    ) : ExtractorsFactory {

        /**
         * Result for a supported format: a single SubtitleExtractor that parses with the shared
         * factory. Otherwise two fallback extractors are offered in this order for the progressive
         * source to pick from.
         */
        override fun createExtractors(): Array<Extractor> {
            return if (subtitleParserFactory.supportsFormat(format)) {
                arrayOf<Extractor>(
                    SubtitleExtractor(
                        subtitleParserFactory.create(format),
                        format
                    )
                )
            } else arrayOf<Extractor>(SubtitleParserExtractor(format, subtitleParserFactory), FormatSubtitleExtractor(format))
        }

        override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): ExtractorsFactory {
            return this
        }

        @Deprecated("Deprecated in Java")
        override fun experimentalSetTextTrackTranscodingEnabled(textTrackTranscodingEnabled: Boolean): ExtractorsFactory {
            return this
        }

        /**
         * Keeps the parser factory given to the constructor and ignores this one.
         */
        override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): ExtractorsFactory {
            return this
        }

        /**
         * The URI and response headers are ignored; the choice depends only on the track format.
         */
        override fun createExtractors(
            uri: Uri, responseHeaders: Map<String, List<String>>
        ): Array<Extractor> {
            return createExtractors()
        }
    }

    /**
     * Delegates every LoadErrorHandlingPolicy method to policy; only the two overridden ones see a
     * rewritten LoadErrorInfo.
     */
    internal class TrackFormatLoadErrorPolicy(
        private val policy: LoadErrorHandlingPolicy,
        private val sourceIndex: Int,
        private val trackFormat: Format
    ) : LoadErrorHandlingPolicy by policy {

        /**
         * The format id becomes the source index, a colon and the old id. With index 2 and id "en"
         * it becomes "2:en", and with no id it becomes "2:". An unknown track type becomes
         * TRACK_TYPE_TEXT.
         */
        private fun rewriteLoadErrorInfo(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): LoadErrorHandlingPolicy.LoadErrorInfo {
            val original: MediaLoadData = loadErrorInfo.mediaLoadData
            // Loads that report no track format, such as early failures, fall back to the format
            // built for this text track.
            val format = original.trackFormat ?: trackFormat
            val rewritten = MediaLoadData(
                original.dataType,
                original.trackType.takeIf { it != C.TRACK_TYPE_UNKNOWN } ?: C.TRACK_TYPE_TEXT,
                format.buildUpon().apply {
                    setId("$sourceIndex:${format.id ?: ""}")
                }.build(),
                original.trackSelectionReason,
                original.trackSelectionData,
                original.mediaStartTimeMs,
                original.mediaEndTimeMs
            )
            // Only the media load data changes; event info, exception and error count are passed
            // through.
            return LoadErrorHandlingPolicy.LoadErrorInfo(
                loadErrorInfo.loadEventInfo,
                rewritten,
                loadErrorInfo.exception,
                loadErrorInfo.errorCount
            )
        }

        /**
         * The wrapped policy chooses a fallback using the rewritten format and track type instead
         * of the raw ones.
         */
        override fun getFallbackSelectionFor(
            fallbackOptions: LoadErrorHandlingPolicy.FallbackOptions,
            loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo
        ): LoadErrorHandlingPolicy.FallbackSelection? {
            return policy.getFallbackSelectionFor(fallbackOptions, rewriteLoadErrorInfo(loadErrorInfo))
        }

        /**
         * Retry delays come from the wrapped policy, which sees the indexed format id.
         */
        override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
            return policy.getRetryDelayMsFor(rewriteLoadErrorInfo(loadErrorInfo))
        }
    }
}
