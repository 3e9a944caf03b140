package com.dranotra.mobile.app.module.calendar.add_shift.notes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity

/**
 * Free-text note of the add-exchange form. The text is returned when the user goes back, so
 * leaving the page always keeps what was typed; the form treats a blank note as no note.
 *
 * The page has no layout file of its own: a toolbar above one multi-line input.
 */
class ExchangeNotesActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var notesInput: EditText

    class ExchangeNotesConfig(val notes: String?)

    /**
     * success is false when no RESULT_OK came back, and notes is then null. A successful result
     * may still carry an empty note.
     */
    class ExchangeNotesResult(val success: Boolean, val notes: String? = null)

    class Contract : ActivityResultContract<ExchangeNotesConfig, ExchangeNotesResult>() {

        override fun createIntent(context: Context, input: ExchangeNotesConfig): Intent {
            return Intent(context, ExchangeNotesActivity::class.java)
                .putExtra(NOTES_EXTRA, input.notes)
        }

        /**
         * Success only with RESULT_OK, which the page sets whenever it closes with its text.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ExchangeNotesResult {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return ExchangeNotesResult(false)
            }
            // closePage has already trimmed the text, so a note of only whitespace arrives as an
            // empty string.
            return ExchangeNotesResult(true, intent.getStringExtra(NOTES_RETURN_EXTRA))
        }
    }

    companion object {
        private const val NOTES_EXTRA = "notes_extra"

        /**
         * Key shared by closePage and Contract.parseResult.
         */
        const val NOTES_RETURN_EXTRA = "notes_return_extra"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val density = resources.displayMetrics.density
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        val padding = (16 * density).toInt()

        toolbar = Toolbar(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(android.graphics.Color.WHITE)
            setNavigationIcon(R.drawable.ic_round_arrow_back)
        }
        notesInput = EditText(this).apply {
            // An id is needed for the framework to save and restore the typed text.
            id = android.R.id.edit
            // Height 0 with weight 1 lets the input fill whatever height the toolbar leaves.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            gravity = Gravity.TOP or Gravity.START
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setHint(R.string.add_exchange_notes_placeholder)
            // Removes the input's underline so the page reads as one plain text area.
            background = null
            setPadding(padding, padding, padding, padding)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(android.graphics.Color.WHITE)
            addView(toolbar)
            addView(notesInput)
        }
        setContentView(root)
        setupToolbar(toolbar, R.string.add_exchange_notes_placeholder, true)
        // Set after setupToolbar, so this handler is the one left in place. The back arrow then
        // returns the text just like the back key.
        toolbar.setNavigationOnClickListener { closePage() }

        // Restored state wins over the launch value, so rotating keeps unsaved edits.
        if (savedInstanceState == null) {
            intent.getStringExtra(NOTES_EXTRA)?.let {
                notesInput.setText(it)
                // Puts the cursor after the existing text, so typing carries on the note.
                notesInput.setSelection(it.length)
            }
        }
        notesInput.requestFocus()
    }

    /**
     * Without this, back would finish with RESULT_CANCELED and the typed text would be lost.
     */
    override fun onBackPressed() {
        closePage()
    }

    private fun closePage() {
        // Hidden before finishing, so the keyboard does not stay up over the form.
        hideKeyboard()
        // trim drops spaces and newlines at both ends, e.g. "  hi\n" comes back as "hi".
        setResult(
            RESULT_OK,
            Intent().putExtra(NOTES_RETURN_EXTRA, notesInput.text?.toString()?.trim()),
        )
        finishWithSlideOutAnimation()
    }
}
