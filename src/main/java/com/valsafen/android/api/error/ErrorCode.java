package com.valsafen.android.api.error;

/**
 * What went wrong, for a {@link ValsaFenException}.
 */
public enum ErrorCode {
    /** The source description cannot be played (no source, unknown type, ...). */
    SOURCE_INVALID,
    /** The manifest could not be loaded or parsed. */
    MANIFEST_LOAD_ERROR,
    /** Media segments could not be loaded. */
    MEDIA_LOAD_ERROR,
    /** Media could not be decoded. */
    MEDIA_DECODE_ERROR,
    /** A network request failed. */
    NETWORK_ERROR,
    /** A network request timed out. */
    NETWORK_TIMEOUT,
    /** A DRM licence or session failed. */
    CONTENT_PROTECTION_ERROR,
    /** Caching a source failed. */
    CACHE_SOURCE_ERROR,
    /** Fetching an offline licence for a cached source failed. */
    CACHE_CONTENT_PROTECTION_ERROR
}
