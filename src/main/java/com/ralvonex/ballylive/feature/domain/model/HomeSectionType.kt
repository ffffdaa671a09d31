package com.ralvonex.ballylive.feature.domain.model

/**
 * Which hub a section belongs to.
 */
enum class HomeSectionType {
    HOME_HUB,
    MILB_ZONE,
}
