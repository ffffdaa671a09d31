package com.valsafen.android.api.source.ssai;

/**
 * The SSAI description of a Google DAI stream.
 */
public abstract class GoogleDaiConfiguration extends SsaiDescription {
}
