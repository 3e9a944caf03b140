/*
 * Loads the users who liked a message or a comment and hands them to the attached view.
 * refreshUsers chooses the fetch, runs it on a new thread and handles the result on the main
 * thread. It matches each like to a user in the response's related users and then pushes the list
 * to the view. Subscriptions live in disposeBag, which is cleared on detach.
 */
package com.dranotra.mobile.app.module.timeline.highfive

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.module.chat.UserViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HighfiveListPresenter(model: Model, private val messageId: String? = null, private val commentId: String? = null): FAPresenter<HighfiveListPresenter.ViewInterface>(model) {
    private val dataManager = model.timelineDataManager
    private val currentUserId = model.userDataManager.currentUser.id
    /**
     * Holds the last fetched list; position lookups in didClickItem index into it.
     */
    private val users = mutableListOf<UserViewModel>()

    private val disposeBag = CompositeDisposable()

    override fun onAttachView() {
        super.onAttachView()
        updateView()
    }

    override fun onDetachView() {
        super.onDetachView()
        // clear() disposes the current subscriptions but leaves the bag usable for the next
        // attach.
        disposeBag.clear()
    }

    interface ViewInterface: FAPresenter.ViewInterface {
        fun setUsers(items: List<UserViewModel>)
        fun showUser(id: String)
    }

    fun updateView() {
        view?.apply {
            // With no view attached, this does nothing.
            setUsers(users)
        }
    }

    fun didClickItem(position: Int) {
        // The position comes from the adapter, so it has to index the same list last passed to
        // setUsers.
        val user = users[position]
        view!!.showUser(user.userId)
    }

    fun refreshUsers() {
        // messageId takes precedence, and with neither id the method returns without fetching.
        val observable = if (messageId != null) {
            dataManager.fetchMessageLikes(messageId)
        } else if (commentId != null) {
            dataManager.fetchCommentLikes(commentId)
        } else {
            return
        }

        disposeBag.add(observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val items = response.items
                    // A response without items keeps the list that is displayed.
                    items?.let {
                        // The list is rebuilt in like order, and likes with no matching related
                        // user are skipped: likes a, b, c with related users a and c give a, c.
                        users.clear()
                        for (likes in it) {
                            response.meta.related.users.firstOrNull { user -> user.id == likes.userId }?.let { user ->
                                users.add(UserViewModel(user))
                            }
                        }
                        updateView()
                    }
                }, {
                    // Errors are only printed, so the list and the view stay as they were.
                    it.printStackTrace()
                })
        )
    }


}
