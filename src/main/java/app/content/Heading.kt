package app.content

import text.RichText

/**
 * Article block for a heading; level is stored as given, with no range check.
 */
data class Heading(val level: Int, val text: RichText) : ArticleBlock()
