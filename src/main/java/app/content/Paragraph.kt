package app.content

import text.RichText

/**
 * Article block for body text, carrying its content as RichText.
 */
data class Paragraph(val text: RichText) : ArticleBlock()
