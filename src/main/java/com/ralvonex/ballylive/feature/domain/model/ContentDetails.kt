/*
 * Content details where only id and title must be given.
 */
package com.ralvonex.ballylive.feature.domain.model

data class ContentDetails(
    val id: String,
    val title: String,
    val subtitle: String? = null,
    val description: String? = null
)
