/*
 * Converts a CMS page response into a LegalPage whose headings, paragraphs and lists carry styled
 * Compose AnnotatedString text. toLegalPage maps each top-level block through toLegalTextBlock and
 * drops any block that yields null. Inline child nodes are flattened recursively by
 * toAnnotatedString and appendTo. buildSpanStyle turns a text node's bold, italic, underline and
 * strikethrough flags into a SpanStyle.
 */
package com.ralvonex.ballylive.feature.data.mapper

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.ralvonex.ballylive.feature.data.network.dto.StrapiPageResponseDto
import com.ralvonex.ballylive.feature.data.network.dto.StrapiRichTextBlockDto
import com.ralvonex.ballylive.feature.data.network.dto.StrapiRichTextChildDto
import com.ralvonex.ballylive.feature.domain.model.LegalPage
import com.ralvonex.ballylive.feature.domain.model.LegalTextBlock

object LegalPageMapper {

    fun StrapiPageResponseDto.toLegalPage(): LegalPage {
        // A missing data or text field gives an empty block list rather than failing.
        val blocks = data?.text?.mapNotNull { it.toLegalTextBlock() } ?: emptyList()
        // The id prefers the numeric id as a string, then documentId, then an empty string.
        return LegalPage(
            id = data?.id?.toString() ?: data?.documentId ?: "",
            blocks = blocks,
        )
    }

    private fun StrapiRichTextBlockDto.toLegalTextBlock(): LegalTextBlock? {
        // Paragraph blocks are kept even when their text is empty, while blank headings and blank
        // blocks of unknown type are dropped.
        return when (type) {
            "heading" -> {
                val text = children.toAnnotatedString()
                // A heading with no level defaults to level 2.
                if (text.isNotBlank()) LegalTextBlock.Heading(level = level ?: 2, text = text) else null
            }
            "paragraph" -> LegalTextBlock.Paragraph(children.toAnnotatedString())
            "list" -> {
                // Only children typed "list-item" become items, and each item's own children are
                // flattened into one string; other child types are ignored.
                val items = children
                    ?.filter { it.type == "list-item" }
                    ?.map { item -> item.children.toAnnotatedString() }
                    .orEmpty()
                if (items.isNotEmpty()) {
                    // Only the format value "ordered" makes a numbered list, so null or any other
                    // value gives an unordered one.
                    LegalTextBlock.ListBlock(
                        ordered = format == "ordered",
                        items = items,
                    )
                } else {
                    null
                }
            }
            else -> {
                val text = children.toAnnotatedString()
                if (text.isNotBlank()) LegalTextBlock.Paragraph(text) else null
            }
        }
    }

    private fun List<StrapiRichTextChildDto>?.toAnnotatedString(): AnnotatedString {
        // Null and empty child lists both produce an empty string.
        if (isNullOrEmpty()) return AnnotatedString("")
        return buildAnnotatedString {
            forEach { node -> node.appendTo(this) }
        }
    }

    /**
     * Appends recursively into the one shared builder, so styles from enclosing links nest around
     * their children's own styles.
     */
    private fun StrapiRichTextChildDto.appendTo(builder: AnnotatedString.Builder) {
        when (type) {
            "text" -> {
                // A text node with no text contributes nothing.
                val value = text ?: return
                val spanStyle = buildSpanStyle()
                // Comparing against the default SpanStyle avoids adding an empty style span when
                // no flag is set.
                if (spanStyle != SpanStyle()) {
                    builder.withStyle(spanStyle) { builder.append(value) }
                } else {
                    builder.append(value)
                }
            }
            "link" -> {
                // Links render as underlined text only
                children?.takeIf { it.isNotEmpty() }?.let { linkChildren ->
                    builder.withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                        linkChildren.forEach { child -> child.appendTo(builder) }
                    }
                }
            }
            "list-item" -> {
                children?.forEach { child -> child.appendTo(builder) }
            }
            else -> {
                // Nodes of unknown type append their own text only if it is not blank, then
                // recurse into any children.
                if (!text.isNullOrBlank()) builder.append(text)
                children?.forEach { child -> child.appendTo(builder) }
            }
        }
    }

    private fun StrapiRichTextChildDto.buildSpanStyle(): SpanStyle {
        // With underline and strikethrough both true, the list holds two decorations and combine
        // applies both at once.
        val decorations = buildList {
            if (underline == true) add(TextDecoration.Underline)
            if (strikethrough == true) add(TextDecoration.LineThrough)
        }
        return SpanStyle(
            fontWeight = if (bold == true) FontWeight.Bold else null,
            fontStyle = if (italic == true) FontStyle.Italic else null,
            textDecoration = when {
                decorations.isNotEmpty() -> TextDecoration.combine(decorations)
                else -> null
            },
        )
    }
}
