/*
 * Presenter for editing one text field, the name or the description, of a group conversation.
 * created loads the current value, shows it with a title and a character counter, and keeps it as
 * the baseline. fieldChanged updates the counter and isFieldChanged compares against that
 * baseline. onSaveButtonPressed sends the text to ChatDataManager in the background, then shows
 * success or error on the main thread. View calls only take effect between attachView and
 * detachView, because every call goes through the nullable view.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GroupChatFieldSettingsPresenter(
    private val chatDataManager: ChatDataManager,
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val fieldType: GroupChatFieldSettingsFragment.Companion.FieldType,
    manNoOfChars: Int,
    private val conversationId: String,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : GroupChatFieldSettingsInterfaces.Presenter {

    private var view: GroupChatFieldSettingsInterfaces.View? = null
    private var disposeBag = CompositeDisposable()

    /**
     * Counter template filled with the current length, so with manNoOfChars 50 and 12 characters
     * it reads "12 / 50".
     */
    private val maxCount = "%s / $manNoOfChars"
    /**
     * Looked up once at construction; if it is null, created does nothing and originalField stays
     * empty.
     */
    private val conversation = chatDataManager.getConversationById(conversationId)
    private var originalField = ""

    override fun attachView(view: GroupChatFieldSettingsInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        // clear disposes pending save requests so their callbacks cannot reach a detached view,
        // yet keeps the bag usable for later saves.
        disposeBag.clear()
    }

    override fun created() {
        conversation?.let {

            val field: Pair<String?, Int> = when (fieldType) {
                GroupChatFieldSettingsFragment.Companion.FieldType.NAME -> Pair(it.name, R.string.group_chat_name)
                GroupChatFieldSettingsFragment.Companion.FieldType.DESCRIPTION -> Pair(it.groupDescription, R.string.chat_group_edit_description_title)
            }

            // A null name or description is treated as empty text, so the counter starts at "0 /
            // ..." and changes are compared against "".
            originalField = field.first ?: ""
            view?.setField(field.second, originalField)

            view?.setCounter(maxCount.format(originalField.length))
        }
    }


    override fun fieldChanged(field: String) {
        view?.setCounter(maxCount.format(field.length))
    }

    /**
     * Before created has loaded a conversation, any non-empty text counts as a change.
     */
    override fun isFieldChanged(field: String): Boolean {
        return field != originalField
    }

    override fun onSaveButtonPressed(text: String) {
        when (fieldType) {
            GroupChatFieldSettingsFragment.Companion.FieldType.NAME -> saveNewProfileName(text)
            GroupChatFieldSettingsFragment.Companion.FieldType.DESCRIPTION -> saveNewProfileDescription(text)
        }
    }

    private fun saveNewProfileName(text: String) {
        // Loading starts before subscribing, and both the success and the error callbacks stop it.
        view?.startLoading()
        disposeBag.add(
            chatDataManager.changeName(conversationId, userDataManager.currentOrganisation.id, text)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view?.stopLoading()
                        view?.showSuccess()
                    }, {
                        // The failure is logged before the view shows the error.
                        FACrashLogger.logException(it)
                        view?.stopLoading()
                        view?.showError()
                    }
                )
        )
    }

    private fun saveNewProfileDescription(text: String) {
        // Same flow as saving the name, but through changeDescription.
        view?.startLoading()
        disposeBag.add(
            chatDataManager.changeDescription(conversationId, userDataManager.currentOrganisation.id, text)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view?.stopLoading()
                        view?.showSuccess()
                    }, {
                        FACrashLogger.logException(it)
                        view?.stopLoading()
                        view?.showError()
                    }
                )
        )
    }
}
