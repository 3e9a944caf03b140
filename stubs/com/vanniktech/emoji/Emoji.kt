// Stands in for Emoji of the library com.vanniktech:emoji (package com.vanniktech.emoji): served releases
// lack the API the app calls (EmojiTheming(iconColor = …)). See EmojiView.kt beside this file.
package com.vanniktech.emoji

/**
 * One emoji, as the text that shows it.
 */
class Emoji(
        /** The emoji's characters, e.g. "😀". */
        val unicode: String
) {
    override fun equals(other: Any?): Boolean = other is Emoji && other.unicode == unicode

    override fun hashCode(): Int = unicode.hashCode()

    override fun toString(): String = unicode
}
