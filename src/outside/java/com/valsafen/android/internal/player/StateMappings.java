/*
 * Builds two tables at class load, from ConnectivityState ordinals and from SourceType ordinals,
 * each mapping three constants to case numbers 1 to 3. Every other ordinal stays at 0. Each entry
 * sits in its own try, so a missing constant zeroes only its own slot. Example: SourceType.HESP
 * maps to 3, while a SourceType not listed maps to 0.
 */
package com.valsafen.android.internal.player;

import com.valsafen.android.api.source.SourceType;

/**
 * Switch tables for {@link ConnectivityState} and {@link SourceType}.
 */
public abstract class StateMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] stateMapping = new int[ConnectivityState.values().length];
        try {
            stateMapping[ConnectivityState.ONLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMapping[ConnectivityState.INVALID_SECURITY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMapping[ConnectivityState.OFFLINE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = stateMapping;
        int[] sourceTypeMapping = new int[SourceType.values().length];
        try {
            sourceTypeMapping[SourceType.HLS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sourceTypeMapping[SourceType.MILLICAST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            sourceTypeMapping[SourceType.HESP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = sourceTypeMapping;
    }
}
