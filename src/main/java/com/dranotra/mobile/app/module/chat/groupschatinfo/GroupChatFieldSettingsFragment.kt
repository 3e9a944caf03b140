/*
 * Lets the user edit either the name or the description of a group chat and hands the edit to a
 * presenter that saves it. onAttach reads the conversation id, character limit and field type from
 * the arguments built by newBundle, creates the presenter and attaches this view to it.
 * onViewCreated sets up the toolbar and text listener, then calls presenter.created(); from then
 * on the presenter calls back through setField, setCounter, the loading methods and showSuccess or
 * showError. The presenter must exist before onViewCreated runs, and it is detached again in
 * onDetach.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentChangeFieldBinding
import com.dranotra.mobile.app.module.timeline.composer.cells.maxLength
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers

class GroupChatFieldSettingsFragment : FAFragment(), GroupChatFieldSettingsInterfaces.View {

    private var binding: FragmentChangeFieldBinding? = null

    private lateinit var presenter: GroupChatFieldSettingsInterfaces.Presenter

    private var progressDialog: ProgressDialog? = null

    /**
     * Stays 0 until onAttach reads it from the arguments; the same value limits the EditText and
     * is passed to the presenter.
     */
    private var maxNoOfChars = 0

    private var fieldType: FieldType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChangeFieldBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.let { toolbar ->
            with(toolbar) {

                // The save action only shows once the field differs from its original value
                menu
                    .findItem(R.id.action_save)
                    .isVisible = false

                // The null branch covers a fieldType that was never set because the fragment had
                // no arguments.
                title = when (fieldType) {
                    FieldType.NAME -> context.getString(R.string.group_chat_name)
                    FieldType.DESCRIPTION -> context.getString(R.string.chat_group_edit_description_title)
                    null -> ""
                }

                setNavigationOnClickListener {
                    dismissKeyboard()
                    activity?.onBackPressed()
                }

                // Every menu click is consumed by returning true, but only the save item hands the
                // current text to the presenter.
                setOnMenuItemClickListener { menuItem ->
                    if (menuItem.itemId == R.id.action_save) {
                        dismissKeyboard()
                        binding?.editText?.clearFocus()
                        presenter.onSaveButtonPressed(binding?.editText?.text.toString())
                    }
                    true
                }
            }
        }

        // On each distinct text change the presenter gets the new text, and the save item is shown
        // only while isFieldChanged returns true for it; text typed back to the presenter's
        // original value can therefore hide it again.
        binding?.editText?.let { editText ->
            RxTextView.textChangeEvents(editText)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.fieldChanged(binding?.editText?.text.toString())
                    binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible =
                        presenter.isFieldChanged(binding?.editText?.text.toString())
                }
        }

        binding?.editText?.let { editText ->
            editText.maxLength(maxNoOfChars)
        }

        // Called after the listeners are in place, so text the presenter writes through setField
        // passes through the subscription above and updates the save item.
        presenter.created()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Needs arguments from newInstance or newBundle; without them the presenter is never
        // assigned and attachView below throws, and a missing field type makes the cast fail.
        arguments?.let { bundle ->
            val conversationId = bundle.getString(CONVERSATION_ID).orEmpty()
            maxNoOfChars = bundle.getInt(MAX_NO_OF_CHARS)
            fieldType = bundle.getSerializable(FIELD_TYPE) as FieldType
            presenter = GroupChatFieldSettingsPresenter(
                model.chatDataManager,
                model.userDataManager,
                model.eventBus,
                fieldType!!,
                maxNoOfChars,
                conversationId,
            )
        }
        // Runs on each attach and is paired with detachView in onDetach, so the presenter only
        // holds this view between the two.
        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    /**
     * hint is a string resource id; both calls are skipped until the binding exists.
     */
    override fun setField(hint: Int, field: String?) {
        binding?.editText?.let { editText ->
            if (editText.context != null) {
                binding?.editText?.setHint(hint)
                binding?.editText?.setText(field)
            }
        }
    }

    override fun setCounter(counter: String) {
        binding?.characterCounter?.text = counter
    }

    /**
     * The dialog is built once on first use and reused afterwards; nothing happens while the
     * fragment has no context.
     */
    override fun startLoading() {
        context?.let { context ->
            if (progressDialog == null) {
                progressDialog = ProgressDialog(context).apply {
                    setMessage(R.string.msg_text_loading)
                }
            }
            progressDialog?.show()
        }
    }

    override fun stopLoading() {
        progressDialog?.dismiss()
    }

    /**
     * A successful save just pops this screen off the back stack.
     */
    override fun showSuccess() {
        activity?.onBackPressed()
    }

    /**
     * The try-again button has an empty listener, so it only closes the dialog and the user must
     * press save again.
     */
    override fun showError() {
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.error_request))
            .setPositiveButton(getString(R.string.try_again)) { _, _ -> }
            .show()
    }

    companion object {

        private const val CONVERSATION_ID = "conversation_id"
        private const val MAX_NO_OF_CHARS = "max_no_of_chars"
        private const val FIELD_TYPE = "field_type"

        enum class FieldType {
            NAME,
            DESCRIPTION
        }

        fun newInstance(conversationId: String, maxNoOfChars: Int, fieldType: FieldType) =
            GroupChatFieldSettingsFragment().apply {
                arguments = newBundle(conversationId, maxNoOfChars, fieldType)
            }

        /**
         * The keys here must match those read in onAttach; FieldType can be stored with
         * putSerializable because Kotlin enums are Serializable.
         */
        fun newBundle(conversationId: String, maxNoOfChars: Int, fieldType: FieldType) =
            Bundle().apply {
                putString(CONVERSATION_ID, conversationId)
                putInt(MAX_NO_OF_CHARS, maxNoOfChars)
                putSerializable(FIELD_TYPE, fieldType)
            }
    }
}
