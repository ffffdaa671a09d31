package com.valsafen.android.internal.trackselection

import android.content.Context
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.valsafen.android.api.abr.AbrStrategyConfiguration

/**
 * The player's track selector: adaptive selections come from a [CacheAwareTrackSelection.Factory]
 * built on the configured cache, and the ABR strategy travels with the [Parameters] the player
 * sets.
 */
class TrackSelector private constructor(
    context: Context,
    private val trackSelectionFactory: CacheAwareTrackSelection.Factory
) : PreferredTrackSelector(context, trackSelectionFactory) {

    constructor(context: Context, config: TrackSelectionConfig) :
        this(context, CacheAwareTrackSelection.Factory(config.cache, config.cacheKeyFactory))

    /**
     * Starts a new source: selections created from now on wait again for their first chunk.
     */
    fun reset() {
        trackSelectionFactory.state = CacheAwareTrackSelection.ChunkLoadState()
    }

    /**
     * The base fields are merged by DefaultTrackSelector; tunneling and the ABR strategy, which
     * plain TrackSelectionParameters cannot hold, are applied from [Parameters] here.
     */
    override fun setParameters(parameters: TrackSelectionParameters) {
        super.setParameters(parameters)
        if (parameters is Parameters) {
            trackSelectionFactory.abrStrategy = parameters.abrStrategy
            if (getParameters().tunnelingEnabled != parameters.tunnelingEnabled) {
                setParameters(buildUponParameters().setTunnelingEnabled(parameters.tunnelingEnabled))
            }
        }
    }

    class Parameters internal constructor(builder: Builder) : TrackSelectionParameters(builder) {
        val tunnelingEnabled: Boolean = builder.tunnelingEnabled
        val abrStrategy: AbrStrategyConfiguration? = builder.abrStrategy

        override fun equals(other: Any?): Boolean {
            return super.equals(other) && other is Parameters &&
                tunnelingEnabled == other.tunnelingEnabled && abrStrategy == other.abrStrategy
        }

        override fun hashCode(): Int {
            return (super.hashCode() * 31 + tunnelingEnabled.hashCode()) * 31 + (abrStrategy?.hashCode() ?: 0)
        }

        /**
         * Starts from the given parameters, keeping the tunneling flag and ABR strategy they
         * carry.
         */
        class Builder(initialValues: TrackSelectionParameters) : TrackSelectionParameters.Builder(initialValues) {
            internal var tunnelingEnabled: Boolean = when (initialValues) {
                is DefaultTrackSelector.Parameters -> initialValues.tunnelingEnabled
                is Parameters -> initialValues.tunnelingEnabled
                else -> false
            }
            internal var abrStrategy: AbrStrategyConfiguration? = (initialValues as? Parameters)?.abrStrategy

            fun setTunnelingEnabled(tunnelingEnabled: Boolean): Builder {
                this.tunnelingEnabled = tunnelingEnabled
                return this
            }

            fun setAbrStrategy(abrStrategy: AbrStrategyConfiguration?): Builder {
                this.abrStrategy = abrStrategy
                return this
            }

            override fun build(): Parameters {
                return Parameters(this)
            }
        }
    }
}
