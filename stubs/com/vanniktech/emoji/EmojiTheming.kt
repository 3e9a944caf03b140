// Stands in for EmojiTheming of the library com.vanniktech:emoji (package com.vanniktech.emoji): served
// releases have no EmojiTheming(iconColor = …). See EmojiView.kt beside this file.
package com.vanniktech.emoji

/**
 * Colours of an [EmojiView].
 */
data class EmojiTheming(
        /** Background of the whole view. */
        val backgroundColor: Int,
        /** Highlight: the backspace key while pressed. */
        val primaryColor: Int,
        /** Background of a pressed emoji. */
        val secondaryColor: Int,
        /** Line between the title and the emoji. */
        val dividerColor: Int,
        /** The title above the emoji. */
        val textColor: Int,
        /** The backspace key. */
        val iconColor: Int
)
