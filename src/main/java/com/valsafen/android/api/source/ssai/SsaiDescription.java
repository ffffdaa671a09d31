package com.valsafen.android.api.source.ssai;

/**
 * Describes the server-side ad insertion of a source; each SSAI integration has its own subclass.
 */
public abstract class SsaiDescription {
}
