/*
 * Finds ranges of text before or after an offset using a BreakIterator that must be assigned
 * before setText, with the text itself stored in the inherited source field. A type of 0 returns
 * the span between any two adjacent boundaries; any other type returns only spans of letters or
 * digits that end at a word edge. Results come from updateRange, so every lookup returns the one
 * two-slot array created by the base Int constructor and overwrites the previous result.
 */
package app.player3

import android.content.IntentFilter
import android.view.View

import java.text.BreakIterator

class TextBoundaryAdapter(val type: Int) : PlayerAdapter(0) {
    @JvmField
    var iterator: BreakIterator? = null

    private val impl: BreakIterator
        get() = iterator
            ?: throw UninitializedPropertyAccessException("lateinit property impl has not been initialized")

    /**
     * Source is assigned before impl is read, so with no iterator the text is stored and then the
     * call throws.
     */
    fun setText(text: String) {
        source = text
        impl.setText(text)
    }

    /**
     * With type 0 the offset is clamped to 0, advanced to the first boundary, and paired with the
     * next; e.g. "ab cd" with an iterator giving boundaries 0, 2, 3 and 5 and offset 1 returns [2,
     * 3]. Offsets at or past the end give null.
     */
    override fun getWordRangeAfter(offset: Int): IntArray? {
        when (this.type) {
            0 -> {
                if (textContent().isEmpty() || offset >= textContent().length) {
                    return null
                }

                var boundaryOffset = maxOf(offset, 0)

                while (boundaryOffset != BreakIterator.DONE) {
                    if (impl.isBoundary(boundaryOffset)) {
                        val endOffset = impl.following(boundaryOffset)
                        return when (endOffset) {
                            BreakIterator.DONE -> null
                            else -> updateRange(
                                boundaryOffset,
                                endOffset
                            )
                        }
                    }
                    boundaryOffset = impl.following(boundaryOffset)
                }

                return null
            }
            else -> {
                if (textContent().isEmpty() || offset >= textContent().length) {
                    return null
                }

                var cursor = maxOf(offset, 0)

                // The condition holds exactly when the character at cursor is a letter or digit;
                // e.g. "ab cd" at offset 2 skips the space to 3 and returns [3, 5], while a
                // following boundary that is not a word end gives null.
                while (true) {
                    if (isWordChar(cursor) || (isWordChar(cursor) && (cursor == 0 || !isWordChar(
                                cursor - 1
                            )))
                    ) {
                        val endOffset = impl.following(cursor)
                        return when {
                            endOffset == BreakIterator.DONE -> null
                            !isWordEnd(endOffset) -> null
                            else -> updateRange(
                                cursor,
                                endOffset
                            )
                        }
                    }
                    // A DONE cursor ends the search with null on the next pass.
                    cursor = if (cursor == BreakIterator.DONE) {
                        return null
                    } else {
                        impl.following(cursor)
                    }
                }
            }
        }
    }

    /**
     * With type 0 the offset is clamped to the text length, moved back to the nearest boundary,
     * and paired with the one before; e.g. "ab cd" at offset 4 steps back to 3 and returns [2, 3].
     */
    override fun getWordRangeBefore(offset: Int): IntArray? {
        when (this.type) {
            0 -> {
                if (textContent().isEmpty() || offset <= 0) {
                    return null
                }

                var iteratorPos = minOf(offset, textContent().length)

                while (iteratorPos != BreakIterator.DONE) {
                    if (impl.isBoundary(iteratorPos)) {
                        val result = impl.preceding(iteratorPos)
                        return when (result) {
                            BreakIterator.DONE -> null
                            else -> updateRange(result, iteratorPos)
                        }
                    }
                    iteratorPos = impl.preceding(iteratorPos)
                }

                return null
            }
            else -> {
                if (textContent().isEmpty() || offset <= 0) {
                    return null
                }

                var index = minOf(offset, textContent().length)

                while (index != BreakIterator.DONE) {
                    // Stops where the preceding character is a letter or digit; the range is kept
                    // only if its start begins a word, e.g. "ab cd" at offset 5 returns [3, 5].
                    if (index <= 0 || isWordChar(index - 1) || isWordEnd(index)) {
                        val result = impl.preceding(index)
                        return when {
                            result == BreakIterator.DONE -> null
                            !isWordChar(result) -> null
                            result != 0 && isWordChar(result - 1) -> null
                            else -> updateRange(result, index)
                        }
                    }
                    index = impl.preceding(index)
                }

                return null
            }
        }
    }

    /**
     * Reads the code point at index, so a high surrogate is judged by its full character; indices
     * outside the text give false.
     */
    fun isWordChar(index: Int): Boolean {
        return when {
            index < 0 || index >= textContent().length -> false
            else -> Character.isLetterOrDigit(Character.codePointAt(textContent(), index))
        }
    }

    /**
     * True where a letter or digit is followed by a non-word character or by the end of the text;
     * e.g. in "ab cd" positions 2 and 5 qualify and 1 does not.
     */
    fun isWordEnd(index: Int): Boolean {
        return when {
            index <= 0 -> false
            !isWordChar(index - 1) -> false
            index != textContent().length && isWordChar(index) -> false
            else -> true
        }
    }

    // The layout, receiver and playback members have no text boundary behaviour.
    override fun release(): Unit = throw AbstractMethodError()

    override fun getIntrospectionState(): IntentFilter = throw AbstractMethodError()

    override fun prepare(): Unit = throw AbstractMethodError()

    override fun viewEnd(view: View): Int = throw AbstractMethodError()

    override fun viewMeasurement(view: View): Int = throw AbstractMethodError()

    override fun offsetChildren(amount: Int): Unit = throw AbstractMethodError()

    override fun endEdge(): Int = throw AbstractMethodError()

    override fun viewCrossMeasurement(view: View): Int = throw AbstractMethodError()

    override fun viewStart(view: View): Int = throw AbstractMethodError()

    override fun viewOffset(view: View): Int = throw AbstractMethodError()

    override fun innerEnd(): Int = throw AbstractMethodError()

    override fun endPadding(): Int = throw AbstractMethodError()

    override fun measureMode(): Int = throw AbstractMethodError()

    override fun crossMeasureMode(): Int = throw AbstractMethodError()

    override fun innerStart(): Int = throw AbstractMethodError()

    override fun totalSpace(): Int = throw AbstractMethodError()

    override fun outerStart(): Int = throw AbstractMethodError()

    companion object {
        // Shared instances exposed as static fields; each starts null.
        @JvmField
        var wordInstance: TextBoundaryAdapter? = null

        @JvmField
        var charInstance: TextBoundaryAdapter? = null
    }
}
