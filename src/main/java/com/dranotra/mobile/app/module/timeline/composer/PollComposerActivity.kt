package com.dranotra.mobile.app.module.timeline.composer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.databinding.ActivityPollComposerBinding
import com.dranotra.mobile.app.event.AttachmentPollUpdateEvent
import com.dranotra.mobile.app.module.timeline.composer.cells.PollAnswerAddItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollAnswerInputItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollComposerViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollQuestionActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PollQuestionInputItem

/**
 * The poll editor opened from the message composer: a question and its options (at least
 * [MIN_NO_OF_ANSWERS], at most [MAX_NO_OF_ANSWERS]). Done hands the poll back to the composer as an
 * [AttachmentPollUpdateEvent] on the bus (the composer's presenter is subscribed while it lives
 * below this screen) and closes; back closes without changing the composer's poll.
 *
 * Started with [createIntent], with the attached poll to edit it.
 */
class PollComposerActivity : BaseActivity() {

    private lateinit var binding: ActivityPollComposerBinding
    private val adapter = BasicRecyclerAdapter<PollComposerViewItem>()

    private lateinit var questionItem: PollQuestionInputItem
    private val answerItems = mutableListOf<PollAnswerInputItem>()
    /**
     * One add row is reused; refreshList shows it only while fewer than MAX_NO_OF_ANSWERS options
     * exist.
     */
    private val addAnswerItem = PollAnswerAddItem { addAnswer(requestFocus = true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPollComposerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.pollComposerToolbar, R.string.poll_composer_title, true, true)
        binding.doneButton.setOnClickListener { donePressed() }

        // With "as?", a missing or foreign extra opens the editor on a new poll.
        val poll = intent.getSerializableExtra(EXTRA_POLL) as? PollComposerViewModel

        questionItem = PollQuestionInputItem(poll?.question, object : PollQuestionActions {
            override fun onFieldFocused() {}

            override fun onFieldLostFocus() {}
        })

        // An edited poll with more than MAX_NO_OF_ANSWERS options keeps only the first ten.
        poll?.answers?.take(MAX_NO_OF_ANSWERS)?.forEach { answerItems.add(createAnswerItem(it.text)) }
        // A new poll starts with the least number of options it needs.
        while (answerItems.size < MIN_NO_OF_ANSWERS) {
            answerItems.add(createAnswerItem(""))
        }

        binding.pollComposerList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.pollComposerList.adapter = adapter
        refreshList()

        // A new poll starts typing its question; an edited one shows what it has.
        // The field exists only once its row is bound, so this waits for the first layout.
        if (poll == null) {
            // Removal goes through a fresh viewTreeObserver, because the first one can stop being
            // alive; it runs once.
            val observer = binding.pollComposerList.viewTreeObserver
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.pollComposerList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    questionItem.requestFocus()
                    showKeyboard()
                }
            })
        }
    }

    override fun onBackPressed() {
        // The keyboard is hidden first so it does not stay open over the composer.
        hideKeyboard()
        finishWithModalAnimation()
    }

    private fun createAnswerItem(text: String): PollAnswerInputItem {
        return PollAnswerInputItem(text) { removeAnswer(it) }
    }

    private fun addAnswer(requestFocus: Boolean) {
        // Also guards against a call made after the add row was removed at the maximum.
        if (answerItems.size >= MAX_NO_OF_ANSWERS) return
        val item = createAnswerItem("")
        answerItems.add(item)
        refreshList()
        // The last item is the add row below the new option, or the new option itself once the
        // maximum is reached.
        binding.pollComposerList.scrollToPosition(adapter.itemCount - 1)
        if (requestFocus) item.requestFocus()
    }

    /**
     * A poll keeps at least [MIN_NO_OF_ANSWERS] rows: removing one of those only clears its text.
     */
    private fun removeAnswer(item: PollAnswerInputItem) {
        if (answerItems.size <= MIN_NO_OF_ANSWERS) {
            // The cleared row is redrawn on its own; the list keeps its length.
            item.text = ""
            adapter.update(item)
            return
        }
        answerItems.remove(item)
        refreshList()
    }

    /** The question, the answers, then the add row while more answers are allowed. */
    private fun refreshList() {
        val items = mutableListOf<PollComposerViewItem>(questionItem)
        items.addAll(answerItems)
        if (answerItems.size < MAX_NO_OF_ANSWERS) items.add(addAnswerItem)
        adapter.replaceItems(items)
    }

    private fun donePressed() {
        // Blank options are dropped. Rows "Yes", " " and "No" give two answers, which passes the
        // check.
        val question = questionItem.getInputText().trim()
        val answers = answerItems.map { it.getInputText().trim() }.filter { it.isNotEmpty() }

        // An empty question, or fewer than two filled options, keeps the screen open behind an
        // alert.
        if (question.isEmpty() || answers.size < MIN_NO_OF_ANSWERS) {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.poll_composer_incomplete_alert_title)
                .setMessage(R.string.poll_composer_incomplete_alert_message)
                .setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
                .show()
            return
        }

        val poll = PollComposerViewModel(
            question = question,
            answers = answers.map { PollComposerAnswerViewModel(it) }
        )
        // Posted before the screen closes, while the composer's presenter is still subscribed.
        FaBus.getInstance().post(AttachmentPollUpdateEvent(poll))

        hideKeyboard()
        finishWithModalAnimation()
    }

    companion object {
        private const val EXTRA_POLL = "POLL_COMPOSER_VIEW_MODEL"
        const val MIN_NO_OF_ANSWERS = 2
        const val MAX_NO_OF_ANSWERS = 10

        /** Opens the editor on [pollViewModel], or on a new poll when it is null. */
        fun createIntent(context: Context, pollViewModel: PollComposerViewModel? = null): Intent {
            // A null poll is read back as null, so the editor starts a new poll.
            return Intent(context, PollComposerActivity::class.java)
                .putExtra(EXTRA_POLL, pollViewModel)
        }
    }
}
