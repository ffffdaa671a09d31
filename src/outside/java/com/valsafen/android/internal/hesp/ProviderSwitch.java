/*
 * One class stands in for many zero-argument factories: each invoke call runs the branch chosen by
 * the kind given at construction. Kinds 0 through 20 delegate to static create or serializer
 * methods elsewhere. Kinds 22 and the default build new objects, and kinds 24 and 26 return
 * existing static fields. Kinds 21, 25 and 27 read a static field into a local and return null.
 * Kind 23 throws, and kind 28 returns a computed int.
 */
package com.valsafen.android.internal.hesp;

import Nb.D;

import X.C_2;
import X.g1_2;

import com.valsafen.android.ui.PlayerKt;
import com.valsafen.android.ui.TimeRanges;

import java.util.LinkedHashMap;

/**
 * Supplies one of several lazily created values; {@link #kind} selects which one.
 */
public final class ProviderSwitch implements bc.a_2 {
    /**
     * Fixed at construction; any value outside 0 to 28, including negatives, takes the default
     * branch.
     */
    public final int kind;

    public ProviderSwitch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return AudioQuality2.createSerializer();
            case 1:
                return AudioAdaptationSet.createSerializer();
            case 2:
                return Presentation.audioSerializer();
            case 3:
                return Presentation.videoSerializer();
            case 4:
                return SwitchingSetProtection.systemsSerializer();
            case 5:
                return VideoQuality2.createSerializer();
            case 6:
                return HespManifest.presentationListSerializer();
            case 7:
                return VideoAdaptationSet.createSerializer();
            case 8:
                return VideoAdaptationSet.createListSerializer();
            case 9:
                return com.valsafen.android.internal.hls.HlsDefaults.create();
            case 10:
                return com.valsafen.android.internal.latency.LatencyDefaults.create();
            case 11:
                return com.valsafen.android.internal.network.cronet.CronetRequest.create();
            case 12:
                return com.valsafen.android.internal.network.httpengine.HttpEngineRequest.create();
            case 13:
                return com.valsafen.android.internal.network.urlconnection.UrlConnectionDefaults.create();
            case 14:
                return com.valsafen.android.internal.network.urlconnection.UrlConnectionRequest.create();
            case 15:
                return com.valsafen.android.internal.player.track.texttrack.cue.list.CueComparators.createCueComparator();
            case 16:
                return com.valsafen.android.internal.player.AbstractContentPlayer.create();
            case 17:
                return com.valsafen.android.internal.theolive.utils.TheoLiveUtils.create();
            case 18:
                return com.valsafen.android.internal.track.TrackDefaults.create();
            case 19:
                return com.valsafen.android.internal.util.SharedDefaults.create();
            case 20:
                return com.valsafen.android.internal.util.StaticDefaults.create();
            case 21:
                {
                    int initMarker = PlayerKt.initMarker;
                    return null;
                }
            case 22:
                return new TimeRanges(Ob.u_2.a);
            case 23:
                // With kind 23, invoke never returns a value; every call throws
                // IllegalStateException with this message.
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 24:
                return D.a;
            case 25:
                {
                    C_2 local = f.i_2.a;
                    return null;
                }
            case 26:
                {
                    g1_2 local = g0.b_2.a;
                    // Returns g0.a_2.a, not the g0.b_2.a value read just before.
                    return g0.a_2.a;
                }
            case 27:
                {
                    C_2 local = g2.a_2.a;
                    return null;
                }
            case 28:
                // If nextInt(n) yields 0 to n minus 1, the result runs from 65536 up to 2147418111
                // + 65536 = 2147483647, which is Integer.MAX_VALUE, so it never falls below 65536
                // and never overflows.
                return ec.e_2.b.a().nextInt(2147418112) + 65536;
            default:
                // Each call wraps a fresh, empty LinkedHashMap, so results from separate calls
                // share no map.
                return new i0.e_2(new LinkedHashMap<>());
        }
    }
}
