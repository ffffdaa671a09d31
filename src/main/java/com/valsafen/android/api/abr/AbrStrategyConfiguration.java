package com.valsafen.android.api.abr;

/**
 * How the ABR picks the first qualities of a source.
 */
public class AbrStrategyConfiguration {

    /** The strategy, or null for the default. */
    private AbrStrategyType type;
    /** Parameters of the strategy, or null. */
    private AbrStrategyMetadata metadata;

    public AbrStrategyConfiguration() {
    }

    public AbrStrategyConfiguration(AbrStrategyType type) {
        this.type = type;
    }

    public AbrStrategyType getType() {
        return type;
    }

    public void setType(AbrStrategyType type) {
        this.type = type;
    }

    public AbrStrategyMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(AbrStrategyMetadata metadata) {
        this.metadata = metadata;
    }
}
