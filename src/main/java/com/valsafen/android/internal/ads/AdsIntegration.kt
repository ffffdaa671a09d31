package com.valsafen.android.internal.ads

import com.valsafen.android.api.Integration
import com.valsafen.android.api.source.SourceDescription

/**
 * An ads integration. Before a source is loaded it may replace the source description (e.g.
 * with a stream that has the ads stitched in).
 */
interface AdsIntegration : Integration {
    fun setSource(source: SourceDescription?, callback: (SourceDescription?) -> Unit)
}
