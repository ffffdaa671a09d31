package com.ralvonex.ballylive.feature.ixlelor

/**
 * Scale and pivot transform for the IxleLor player video surface, applied over [durationMs].
 */
data class IxleLorVideoScale(
    val scaleX: Float,
    val scaleY: Float,
    val pivotX: Float,
    val pivotY: Float,
    val durationMs: Int,
) {
    companion object {
        /**
         * Scale 1 on both axes leaves the surface unchanged, so the pivot values have no visible
         * effect here.
         */
        val IDENTITY = IxleLorVideoScale(
            scaleX = 1.0f,
            scaleY = 1.0f,
            pivotX = 0f,
            pivotY = 0.5f,
            durationMs = 200,
        )
    }
}
