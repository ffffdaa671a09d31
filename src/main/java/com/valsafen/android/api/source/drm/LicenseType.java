package com.valsafen.android.api.source.drm;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a licence only lives for the playback session or is stored for offline use.
 */
public enum LicenseType {
    @SerializedName("temporary")
    TEMPORARY,
    @SerializedName("persistent")
    PERSISTENT
}
