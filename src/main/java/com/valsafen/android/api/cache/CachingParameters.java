package com.valsafen.android.api.cache;

/**
 * What a {@link CachingTask} caches of its source.
 */
public class CachingParameters {

    /** How much is cached: a duration in seconds, or a percentage such as 50%. */
    private String amount;
    /** The bitrate, in bits per second, of the qualities cached. */
    private Long bandwidth;
    /** The tracks cached. */
    private CachingPreferredTrackSelection preferredTrackSelection = new CachingPreferredTrackSelection();
    /** Where the media is stored. */
    private CacheStorageType storageType;

    public CachingParameters(String amount, Long bandwidth) {
        this.amount = amount;
        this.bandwidth = bandwidth;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Long getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(Long bandwidth) {
        this.bandwidth = bandwidth;
    }

    public CachingPreferredTrackSelection getPreferredTrackSelection() {
        return preferredTrackSelection;
    }

    public void setPreferredTrackSelection(CachingPreferredTrackSelection preferredTrackSelection) {
        this.preferredTrackSelection = preferredTrackSelection;
    }

    public CacheStorageType getStorageType() {
        return storageType;
    }

    public void setStorageType(CacheStorageType storageType) {
        this.storageType = storageType;
    }
}
