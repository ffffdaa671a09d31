package com.valsafen.android.api.source.mediatailor;

import com.valsafen.android.api.source.TypedSource;

/**
 * A source whose ads are inserted by AWS MediaTailor. Read from JSON with Gson.
 */
public class MediaTailorSource extends TypedSource {

    public MediaTailorSource(String src) {
        super(src);
    }
}
