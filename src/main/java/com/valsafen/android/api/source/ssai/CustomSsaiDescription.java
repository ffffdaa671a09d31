package com.valsafen.android.api.source.ssai;

/**
 * An SSAI description of an integration registered by the application.
 */
public abstract class CustomSsaiDescription extends SsaiDescription {
}
