package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.chat.CrowdChatTarget
import com.ralvonex.ballylive.feature.domain.model.AuthState

internal class CrowdChatTargetSelector {
    
    /**
     * Never reads authState and never suspends; the same target instance is returned.
     */
    suspend operator fun invoke(target: CrowdChatTarget, authState: AuthState): CrowdChatTarget {
        // The auth state only triggers a re-emission; the target itself is passed through unchanged.
        return target
    }
}
