/*
 * Binds the composer's text field, a MentionsEditText, and forwards its events to
 * InputTextActions: focus changes, each text change, a debounced text change and mention queries.
 * The item also acts as the field's query token receiver and suggestions visibility manager, so
 * typing a mention reaches onQueryReceived and displaySuggestions. The public focus, text and
 * mention helpers all go through mentionableEditText, so bind must run before any of them.
 * lastFocusedPosition and text are kept between events so the cursor and the content can be
 * restored.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.AttachmentComposerInputTextItemBinding
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.dranotra.mobile.app.module.timeline.mentions.setup
import com.jakewharton.rxbinding.widget.RxTextView
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.linkedin.android.spyglass.ui.MentionsEditText
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

class InputTextItem(val isImportant: Boolean = false, val hint: Int? = null, var text: String? = null, val relatedUsers: List<UserMentionModel>? = null, val actions: InputTextActions) : ViewItem(R.layout.attachment_composer_input_text_item), QueryTokenReceiver, SuggestionsVisibilityManager {

    /**
     * Set only in bind; calling any helper below before bind throws, because the property is still
     * uninitialized.
     */
    lateinit var mentionableEditText: MentionsEditText
    private var importantLabel: TextView? = null
    /**
     * Cursor offset saved on focus loss, on each edit and by requestFocus, and used by
     * requestFocusAtLastFocusedPosition.
     */
    private var lastFocusedPosition = 0
    private var isMentioning = false
    private var textChangeSubscription: Subscription? = null

    override fun bind(view: View) {

        val binding = DataBindingUtil.findBinding<AttachmentComposerInputTextItemBinding>(view) ?: AttachmentComposerInputTextItemBinding.bind(view)

        importantLabel = binding.importantLabel

        mentionableEditText = binding.inputField

        (mentionableEditText.tag as? TextWatcher)?.let { mentionableEditText.removeTextChangedListener(it) }
        mentionableEditText.setup(hint, text, relatedUsers)
        setImportant(isImportant)

        mentionableEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                actions.onFieldFocused()
            } else {
                // On blur the saved position is the text length, not the caret, so a later restore
                // puts the cursor at the end.
                lastFocusedPosition = mentionableEditText.text?.length ?: 0
                actions.onFieldLostFocus()
            }
        }

        mentionableEditText.setCursorColor(view.context, ColorUtil.getButtonColor())

        val watcher = object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                lastFocusedPosition = mentionableEditText.selectionStart
                // Stored first: the listener's screen reads the text back (the send button).
                text = editable.toString()
                actions.onTextChanged(editable.toString())
            }

        }
        mentionableEditText.addTextChangedListener(watcher)
        // The watcher is kept in the tag so the next bind of this view can remove it first;
        // without that, each rebind would add another watcher and repeat every onTextChanged call.
        mentionableEditText.tag = watcher

        // Reports the text to onTextChangeDelayed, on the main thread, only after typing pauses for
        // one second. Errors are logged and end the stream. A rebind ends the earlier binding's
        // stream.
        textChangeSubscription?.unsubscribe()
        textChangeSubscription = RxTextView.textChangeEvents(mentionableEditText)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    actions.onTextChangeDelayed(it.text().toString())
                }, { FACrashLogger.logException(it) })

        mentionableEditText.setQueryTokenReceiver(this)
        mentionableEditText.setSuggestionsVisibilityManager(this)

    }

    /**
     * Hides or shows the label and upper-cases its current text in the default locale; before bind
     * the label is null and nothing happens.
     */
    fun setImportant(important: Boolean) {
        importantLabel?.let {
            it.visibility = if (important) View.VISIBLE else View.GONE
            it.text = it.text.toString().uppercase(Locale.getDefault())
        }
    }

    fun isFocused(): Boolean {
        return mentionableEditText.hasFocus()
    }

    /**
     * Example: at position 0 this inserts "@"; after "hi" it inserts " @" so the mention starts a
     * new word; right after an existing "@" it inserts nothing.
     */
    fun addMentionCharacter() {
        val pos = mentionableEditText.selectionStart
        var insertAt = "@"
        if (pos != 0 && mentionableEditText.text!![pos - 1] == '@') {
            return
        } else if (pos != 0 && mentionableEditText.text!![pos - 1] != ' ') {
            insertAt = " @"
        }
        mentionableEditText.text!!.insert(pos, insertAt)
    }

    fun requestFocusAtLastFocusedPosition() {
        if (!isFocused()) {
            mentionableEditText.requestFocus()
        }

        // The check keeps lastFocusedPosition - 1 from going negative; for 5 the selection moves
        // to 4 and then to 5, ending at 5.
        if (lastFocusedPosition > 0) {
            mentionableEditText.setSelection(lastFocusedPosition - 1)
            mentionableEditText.setSelection(lastFocusedPosition)
        }
    }

    fun requestFocus() {
        if (!isFocused()) {
            mentionableEditText.requestFocus()
        }

        mentionableEditText.setSelection(mentionableEditText.text?.length ?: 0) //Set at the end of the field
        lastFocusedPosition = mentionableEditText.selectionStart
    }

    fun clearFocus() {
        lastFocusedPosition = mentionableEditText.text?.length ?: 0
        mentionableEditText.clearFocus()
    }

    fun isNotEmpty(): Boolean {
        return !mentionableEditText.text.isNullOrEmpty()
    }

    fun clearText() {
        mentionableEditText.text?.clear()
    }

    fun containsMentions(): Boolean {
        return mentionableEditText.mentionsText.mentionSpans.size > 0
    }

    /**
     * The keywords and the field go to onMention for suggestions; the single bucket name returned
     * is what this method reports back to the mentions library.
     */
    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        val buckets = listOf("people-network")
        actions.onMention(queryToken.keywords, mentionableEditText)
        return buckets
    }

    override fun displaySuggestions(display: Boolean) {
        // onStopMentioning runs on every hide request, even when no suggestions were showing;
        // isMentioning then answers isDisplayingSuggestions.
        if(!display) {
            actions.onStopMentioning()
        }

        isMentioning = display
    }

    override fun isDisplayingSuggestions() = isMentioning
}
