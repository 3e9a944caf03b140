// Stands in for EmojiView of the library com.vanniktech:emoji (package com.vanniktech.emoji): the served
// releases have no EmojiTheming(iconColor = …), so they don't fit the app. Only what the app calls:
// setUp(rootView, onEmojiClickListener, onEmojiBackspaceClickListener, editText, theming = …) and
// tearDown(). Shows a scrolling grid of a few dozen common emoji (plain Unicode text, drawn by the
// system font) and reports the tapped one; given an EditText, it also types the emoji into it, and then
// (or with a backspace listener) offers a backspace key.
package com.vanniktech.emoji

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener
import com.vanniktech.emoji.listeners.OnEmojiClickListener

class EmojiView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onEmojiClickListener: OnEmojiClickListener? = null
    private var onEmojiBackspaceClickListener: OnEmojiBackspaceClickListener? = null
    private var editText: EditText? = null
    private var theming = EmojiTheming(
            backgroundColor = Color.WHITE,
            primaryColor = 0xFF2F5BD3.toInt(),
            secondaryColor = 0xFFE0E0E0.toInt(),
            dividerColor = 0xFFDDDDDD.toInt(),
            textColor = 0xFF666666.toInt(),
            iconColor = 0xFF8E8E93.toInt()
    )

    private val title = TextView(context)
    private val divider = View(context)
    private val grid = RecyclerView(context)
    private val backspace = TextView(context)

    init {
        orientation = VERTICAL

        title.text = "Emoji"
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        title.setPadding(dp(16), dp(12), dp(16), dp(8))
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, maxOf(1, dp(1) / 2)))

        grid.layoutManager = GridLayoutManager(context, COLUMNS)
        grid.setPadding(dp(8), dp(4), dp(8), dp(4))
        grid.clipToPadding = false
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        // The "erase to the left" sign; shown only when there is something to erase from.
        backspace.text = "\u232B"
        backspace.gravity = Gravity.CENTER
        backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        backspace.contentDescription = "Backspace"
        backspace.visibility = GONE
        backspace.setOnClickListener { onBackspace(it) }
        addView(backspace, LayoutParams(LayoutParams.MATCH_PARENT, dp(44)))

        applyTheming()
    }

    /**
     * Fills the view and sets who hears taps. [rootView] is the screen's root (the library shows emoji
     * variant popups in it; this stand-in offers no variants). With an [editText] the tapped emoji is also
     * typed into it at the cursor, and the backspace key erases from it.
     */
    fun setUp(
            rootView: View,
            onEmojiClickListener: OnEmojiClickListener?,
            onEmojiBackspaceClickListener: OnEmojiBackspaceClickListener?,
            editText: EditText?,
            theming: EmojiTheming = this.theming
    ) {
        this.onEmojiClickListener = onEmojiClickListener
        this.onEmojiBackspaceClickListener = onEmojiBackspaceClickListener
        this.editText = editText
        this.theming = theming
        backspace.visibility = if (onEmojiBackspaceClickListener != null || editText != null) VISIBLE else GONE
        applyTheming()
        grid.adapter = EmojiAdapter()
    }

    /**
     * Drops the listeners and the grid's content; call when the view goes away.
     */
    fun tearDown() {
        onEmojiClickListener = null
        onEmojiBackspaceClickListener = null
        editText = null
        grid.adapter = null
    }

    private fun applyTheming() {
        setBackgroundColor(theming.backgroundColor)
        title.setTextColor(theming.textColor)
        divider.setBackgroundColor(theming.dividerColor)
        backspace.setTextColor(theming.iconColor)
        backspace.background = pressedBackground(theming.primaryColor and 0x33FFFFFF)
        grid.adapter?.notifyDataSetChanged()
    }

    private fun onEmojiTapped(emoji: Emoji) {
        editText?.let { input ->
            val start = maxOf(0, minOf(input.selectionStart, input.selectionEnd))
            val end = maxOf(0, maxOf(input.selectionStart, input.selectionEnd))
            input.text.replace(start, end, emoji.unicode)
        }
        onEmojiClickListener?.onEmojiClick(emoji)
    }

    private fun onBackspace(view: View) {
        // Sending the key erases a whole emoji (all its characters) as a keyboard would.
        editText?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        onEmojiBackspaceClickListener?.onEmojiBackspaceClick(view)
    }

    private fun pressedBackground(pressedColor: Int) = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor))
        addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private inner class EmojiAdapter : RecyclerView.Adapter<EmojiAdapter.Holder>() {

        inner class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val cell = TextView(parent.context)
            cell.gravity = Gravity.CENTER
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
            cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48))
            return Holder(cell)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val emoji = Emoji(EMOJI[position])
            holder.textView.text = emoji.unicode
            holder.textView.contentDescription = emoji.unicode
            holder.textView.setTextColor(Color.BLACK)
            holder.textView.background = pressedBackground(theming.secondaryColor)
            holder.textView.setOnClickListener { onEmojiTapped(emoji) }
        }

        override fun getItemCount(): Int = EMOJI.size
    }

    private companion object {
        const val COLUMNS = 8

        /** Common emoji for a status: faces, hands, symbols, things and activities. */
        val EMOJI = listOf(
                "😀", "😃", "😄", "😁", "😆", "😅", "😂", "🙂",
                "😉", "😊", "😇", "😍", "🤩", "😘", "😋", "😎",
                "🤓", "🧐", "🤔", "🤗", "😴", "🤒", "🤕", "🤧",
                "😷", "🥳", "😢", "😭", "😡", "😱", "🙄", "😬",
                "👍", "👎", "👏", "🙌", "🙏", "💪", "👋", "✌️",
                "❤️", "🔥", "⭐", "🎉", "🎂", "🎁", "☕", "🍕",
                "🏠", "🏖️", "✈️", "🚗", "🚲", "🚆", "📅", "💼",
                "💻", "📞", "📚", "✏️", "🏃", "⚽", "🎵", "🌞",
                "🌧️", "❄️", "🌴", "🐶"
        )
    }
}
