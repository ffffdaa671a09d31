/*
 * File-private constants naming the in-player page size, section ids, for-you component and
 * watch-now broadcast types.
 */
package com.ralvonex.ballylive.feature.data.repository

private const val IN_PLAYER_PAGE_SIZE = 15

private const val FOR_YOU_COMPONENT = "cms.for-you"

private const val IN_PLAYER_WATCH_NOW_TYPE = "linear,milb_zone,live"

private const val IN_PLAYER_WATCH_NOW_SECTION_ID = "watch_now_0"

private const val IN_PLAYER_FOR_YOU_SECTION_ID = "for_you_0"
