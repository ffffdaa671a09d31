/*
 * Holds a legal page as its id and its ordered rich-text blocks.
 */
package com.ralvonex.ballylive.feature.domain.model

data class LegalPage(
    val id: String,
    val blocks: List<LegalTextBlock>,
)
