package com.valsafen.android.api;

/**
 * The kinds of {@link Integration}. A player holds at most one integration of each type.
 */
public enum IntegrationType {
    THEO_LIVE,
    CAST,
    THEO_ADS,
    GOOGLE_DAI,
    GOOGLE_IMA,
    AWS_MEDIATAILOR,
    ANALYTICS,
    MEDIA3,
    MILLICAST,
    DVR
}
