// Stands in for OnEmojiBackspaceClickListener of the library com.vanniktech:emoji (package
// com.vanniktech.emoji.listeners): the type of EmojiView.setUp's backspace listener, which the app passes
// as null. See EmojiView.kt.
package com.vanniktech.emoji.listeners

import android.view.View

/**
 * Told that the backspace key of an EmojiView was tapped.
 */
fun interface OnEmojiBackspaceClickListener {
    fun onEmojiBackspaceClick(view: View)
}
