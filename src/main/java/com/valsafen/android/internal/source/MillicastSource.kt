package com.valsafen.android.internal.source

import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource

/**
 * A Millicast stream as a source; its src is the stream name. Read from JSON with Gson.
 */
class MillicastSource(src: String) : TypedSource(src, SourceType.MILLICAST)
