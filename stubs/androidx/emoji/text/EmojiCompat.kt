// Stand-in for androidx.emoji (androidx.emoji:emoji) EmojiCompat: not served (emoji2 uses another package).
package androidx.emoji.text

import android.text.SpannableString
import android.text.Spanned

/**
 * Finds the emoji in text and marks each with an [EmojiSpan]; the characters themselves are left
 * unchanged (no emoji font is bundled, the system font draws them). Ready without `init`.
 *
 * An emoji is a sequence that starts with a pictographic code point (a symbol of type
 * OTHER_SYMBOL, one in the supplementary emoji blocks, or a regional-indicator pair for flags, or
 * a digit, "#" or "*" followed by the keycap mark) and continues through variation selectors, skin-tone
 * modifiers, the keycap mark, tag characters and zero-width-joined parts.
 */
class EmojiCompat private constructor() {

    /** [process] over the whole text, with no limit on the number of emoji. */
    fun process(charSequence: CharSequence?): CharSequence? =
        if (charSequence == null) null else process(charSequence, 0, charSequence.length, Int.MAX_VALUE, REPLACE_STRATEGY_DEFAULT)

    /**
     * Returns the text with an [EmojiSpan] on each emoji within [start, end), at most
     * [maxEmojiCount] of them; text without emoji comes back as given. All strategies mark every
     * emoji found, as no emoji font decides which ones exist.
     */
    fun process(
        charSequence: CharSequence?,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        @Suppress("UNUSED_PARAMETER") replaceStrategy: Int,
    ): CharSequence? {
        if (charSequence == null) return null
        require(start in 0..end && end <= charSequence.length) { "start/end out of range" }
        require(maxEmojiCount >= 0) { "maxEmojiCount cannot be negative" }
        val ranges = findEmoji(charSequence, start, end, maxEmojiCount)
        if (ranges.isEmpty()) return charSequence
        // Unlike the library, which adds its spans to a Spannable it is given, this stub always
        // returns a new SpannableString, leaving the input unchanged.
        val result = SpannableString(charSequence)
        for (range in ranges) {
            result.setSpan(EmojiSpan(), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    private fun findEmoji(text: CharSequence, start: Int, end: Int, max: Int): List<IntRange> {
        val found = ArrayList<IntRange>()
        var i = start
        while (i < end && found.size < max) {
            val cp = Character.codePointAt(text, i)
            val next = i + Character.charCount(cp)
            val emojiEnd = when {
                isRegionalIndicator(cp) && next < end && isRegionalIndicator(Character.codePointAt(text, next)) ->
                    extend(text, next + Character.charCount(Character.codePointAt(text, next)), end)
                isKeycapBase(cp) && keycapFollows(text, next, end) -> extend(text, next, end)
                isPictographic(cp) -> extend(text, next, end)
                else -> -1
            }
            if (emojiEnd > i) {
                found.add(i until emojiEnd)
                i = emojiEnd
            } else {
                i = next
            }
        }
        return found
    }

    /** End index of the emoji sequence whose first part ended at [from]. */
    private fun extend(text: CharSequence, from: Int, end: Int): Int {
        var i = from
        while (i < end) {
            val cp = Character.codePointAt(text, i)
            val next = i + Character.charCount(cp)
            i = when {
                isModifier(cp) -> next
                cp == ZWJ && next < end -> next + Character.charCount(Character.codePointAt(text, next))
                else -> return i
            }
        }
        return i
    }

    private fun keycapFollows(text: CharSequence, from: Int, end: Int): Boolean {
        var i = from
        if (i < end && Character.codePointAt(text, i) == VARIATION_SELECTOR_16) i++
        return i < end && Character.codePointAt(text, i) == COMBINING_KEYCAP
    }

    private fun isPictographic(cp: Int): Boolean =
        Character.getType(cp) == Character.OTHER_SYMBOL.toInt() ||
            cp in 0x1F000..0x1FAFF ||
            cp in 0x2600..0x27BF

    private fun isRegionalIndicator(cp: Int): Boolean = cp in 0x1F1E6..0x1F1FF

    private fun isKeycapBase(cp: Int): Boolean = cp in '0'.code..'9'.code || cp == '#'.code || cp == '*'.code

    private fun isModifier(cp: Int): Boolean =
        cp == VARIATION_SELECTOR_15 || cp == VARIATION_SELECTOR_16 ||
            cp in 0x1F3FB..0x1F3FF ||
            cp == COMBINING_KEYCAP ||
            cp in 0xE0020..0xE007F

    companion object {
        const val REPLACE_STRATEGY_DEFAULT = 0
        const val REPLACE_STRATEGY_ALL = 1
        const val REPLACE_STRATEGY_NON_EXISTENT = 2

        private const val ZWJ = 0x200D
        private const val VARIATION_SELECTOR_15 = 0xFE0E
        private const val VARIATION_SELECTOR_16 = 0xFE0F
        private const val COMBINING_KEYCAP = 0x20E3

        private val instance: EmojiCompat by lazy { EmojiCompat() }

        /** The shared instance; unlike the library, usable without calling init first. */
        @JvmStatic
        fun get(): EmojiCompat = instance
    }
}
