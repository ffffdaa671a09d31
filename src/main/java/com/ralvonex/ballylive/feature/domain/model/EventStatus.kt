package com.ralvonex.ballylive.feature.domain.model

/**
 * Status of a non-linear live event, as the catalog reports it.
 */
enum class EventStatus {
    LIVE,
    UPCOMING,
    PRE_SHOW,
    POST_SHOW,
    CONCLUDED,
    ;

    companion object {
        /** Maps an API status such as "pre-show" or "Post Show"; "scheduled" means upcoming, unknown gives null. */
        fun fromApi(status: String?): EventStatus? {
            val key = status?.trim()?.uppercase()?.replace('-', '_')?.replace(' ', '_') ?: return null
            if (key == "SCHEDULED") return UPCOMING
            return entries.firstOrNull { it.name == key }
        }
    }
}
