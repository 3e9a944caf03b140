// Stands in for OnEmojiClickListener of the library com.vanniktech:emoji (package
// com.vanniktech.emoji.listeners), whose served releases lack the API the app calls. See EmojiView.kt.
package com.vanniktech.emoji.listeners

import com.vanniktech.emoji.Emoji

/**
 * Told which emoji of an EmojiView was tapped.
 */
fun interface OnEmojiClickListener {
    fun onEmojiClick(emoji: Emoji)
}
