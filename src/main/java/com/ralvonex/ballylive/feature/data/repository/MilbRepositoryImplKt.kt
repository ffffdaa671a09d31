@file:JvmName("MilbRepositoryImplKt")

package com.ralvonex.ballylive.feature.data.repository

/**
 * Component value of the "For You" CMS component.
 */
private const val FOR_YOU_COMPONENT = "cms.for-you"
