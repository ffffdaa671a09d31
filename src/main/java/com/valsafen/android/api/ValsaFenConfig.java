package com.valsafen.android.api;

import com.valsafen.android.api.network.NetworkConfiguration;

/**
 * The configuration of a player, given when its view is created.
 */
public class ValsaFenConfig {

    private NetworkConfiguration network = new NetworkConfiguration();
    private boolean tunnelingEnabled;

    public ValsaFenConfig() {
    }

    /**
     * How failed media requests are retried.
     */
    public NetworkConfiguration getNetwork() {
        return network;
    }

    public void setNetwork(NetworkConfiguration network) {
        this.network = network;
    }

    /**
     * Whether video is rendered in tunneled mode, where the device supports it.
     */
    public boolean isTunnelingEnabled() {
        return tunnelingEnabled;
    }

    public void setTunnelingEnabled(boolean tunnelingEnabled) {
        this.tunnelingEnabled = tunnelingEnabled;
    }
}
