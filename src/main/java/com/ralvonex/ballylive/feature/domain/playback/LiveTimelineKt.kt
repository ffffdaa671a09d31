/*
 * Exposes both LiveTimeline classifiers as nullable-receiver extensions, callable from Java as
 * LiveTimelineKt.
 */
@file:JvmName("LiveTimelineKt")

package com.ralvonex.ballylive.feature.domain.playback

import com.ralvonex.ballylive.feature.domain.model.ContentItem

fun ContentItem?.linearLiveEpgWindowMillis() = LiveTimeline.linearLiveEpgWindowMillis(this)

fun ContentItem?.isLiveNoEndTime() = LiveTimeline.isLiveNoEndTime(this)
