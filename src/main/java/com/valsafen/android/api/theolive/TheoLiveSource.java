package com.valsafen.android.api.theolive;

import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;

/**
 * A THEOlive channel as a source; its src is the channel id. Read from JSON with Gson.
 */
public class TheoLiveSource extends TypedSource {

    public TheoLiveSource(String src) {
        super(src, SourceType.THEOLIVE);
    }
}
