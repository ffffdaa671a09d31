package com.ralvonex.ballylive.feature.domain.model

import androidx.compose.ui.text.AnnotatedString

/**
 * One block of a legal page's rich text.
 */
sealed class LegalTextBlock {
    /**
     * Article block for a heading; level is stored as given, with no range check.
     */
    data class Heading(val level: Int, val text: AnnotatedString) : LegalTextBlock()

    /**
     * Article block for body text, carrying its content as RichText.
     */
    data class Paragraph(val text: AnnotatedString) : LegalTextBlock()

    data class ListBlock(val ordered: Boolean, val items: List<AnnotatedString>) : LegalTextBlock()
}
