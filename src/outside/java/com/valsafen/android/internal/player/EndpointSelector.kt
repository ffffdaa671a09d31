/*
 * Chooses a live endpoint from a channel by trying priority groups in ascending order and, within
 * each group, drawing endpoints at random by weight until the health checker reports one online.
 * Each checked endpoint is removed from its group, so it is not drawn again. The result separates
 * a found endpoint, a token problem, no usable endpoint and an unexpected exception.
 */
package com.valsafen.android.internal.player

import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.theolive.Endpoint
import com.valsafen.android.internal.theolive.model.channel.Channel
import com.valsafen.android.internal.theolive.utils.SourceUtils
import kotlin.coroutines.cancellation.CancellationException

internal class EndpointSelector(private val healthChecker: HealthChecker) {

    suspend fun selectLiveEndpoint(
        distribution: Channel,
        source: TypedSource?,
        endpoint: Endpoint?,
        sourceType: SourceType? = null,
    ): LiveEndpointResult {
        return try {
            var isSecurityError = false

            // Lower numbers are tried first; for example, endpoint priorities 2, 1, 2 give the
            // order [1, 2].
            val endpointsByPriority = getEndpointsByPriority(distribution, source)
            for (priority in endpointsByPriority) {
                // When sourceType is null or any other type, no endpoint is filtered out by
                // source.
                val endpointsWithPriority = distribution.endpoints
                    .filter { it.priority == priority }
                    .filter {
                        // Only keep endpoints that offer the requested source type
                        when (sourceType) {
                            SourceType.HLS -> it.hlsSrc != null
                            SourceType.MILLICAST -> it.millicastSrc != null
                            SourceType.HESP -> it.hespSrc != null
                            else -> true
                        }
                    }
                    .toMutableList()

                while (endpointsWithPriority.isNotEmpty()) {
                    val chosenEndpoint = selectWeightedRandom(endpointsWithPriority, endpoint)

                    when (healthChecker.checkEndpointHealth(chosenEndpoint)) {
                        EndpointStatus.ONLINE -> {
                            return LiveEndpointResult.Found(chosenEndpoint)
                        }
                        // A security failure is remembered, but the search goes on, because a
                        // later endpoint may still be online.
                        EndpointStatus.INVALID_SECURITY -> isSecurityError = true
                        EndpointStatus.OFFLINE -> Unit
                    }

                    endpointsWithPriority.remove(chosenEndpoint)
                }
            }

            // TokenProtected is reported only when no endpoint was online and at least one failed
            // the security check.
            if (isSecurityError) {
                LiveEndpointResult.TokenProtected(
                    ValsaFenException(
                        ErrorCode.MEDIA_LOAD_ERROR,
                        "Trying to play a token protected stream without the correct token configured."
                    )
                )
            } else {
                LiveEndpointResult.NotFound(distribution)
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of becoming a Failure
            // result.
            throw e
        } catch (e: Exception) {
            LiveEndpointResult.Failure(e)
        }
    }

    fun getEndpointsByPriority(
        distribution: Channel,
        currentSource: TypedSource?,
    ): List<Int> {
        val mutableList = distribution.endpoints.toMutableList()

        // A priority stays only if some endpoint with it does not match the current source;
        // matching endpoints remain candidates in the selection loop.
        currentSource?.let { source ->
            mutableList.removeAll { endpoint ->
                SourceUtils.sourceEquals(endpoint, source)
            }
        }

        return mutableList.map { it.priority }.distinct().sorted()
    }

    fun selectWeightedRandom(
        endpoints: List<Endpoint>,
        currentEndpoint: Endpoint?,
    ): Endpoint {
        val candidateEndpoints = endpoints.filter { it != currentEndpoint }
        // If every endpoint equals the current one, the first is returned anyway.
        if (candidateEndpoints.isEmpty()) {
            return endpoints.first()
        }

        val totalWeight = candidateEndpoints.sumOf { it.weight }
        // A zero total weight falls back to a uniform random pick.
        if (totalWeight == 0) {
            return candidateEndpoints.random()
        }

        // The target lies in [0, totalWeight); with weights 1 and 3, a target of 0.5 picks the
        // first endpoint and 2.7 picks the second, once the sum reaches 4.
        val target = Math.random() * totalWeight
        var cumulativeWeight = 0
        for (endpoint in candidateEndpoints) {
            cumulativeWeight += endpoint.weight
            if (target <= cumulativeWeight) {
                return endpoint
            }
        }

        // This is returned only if no cumulative sum reached the target.
        return candidateEndpoints.last()
    }
}
