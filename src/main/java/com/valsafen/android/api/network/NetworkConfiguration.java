package com.valsafen.android.api.network;

/**
 * How a player retries failed media requests.
 */
public class NetworkConfiguration {

    /** How often a failed request is retried before playback fails; -1 for the player's default. */
    private int maxRetries = -1;

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
