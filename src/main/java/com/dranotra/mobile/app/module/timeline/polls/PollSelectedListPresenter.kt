/*
 * Loads the users for one poll result in pages of 15 from ApiService and turns each User into a
 * UserViewItem. Each item's tap action asks the view to open that user's profile. The
 * paginationPage, isFetching and isFinished fields sit between fetchUsers calls, keep only one
 * request running at a time, and stop requests after the last page. Each attach starts a fetch.
 */
package com.dranotra.mobile.app.module.timeline.polls

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PollSelectedListPresenter(
   model: Model,
   val pollId: String,
   val pollObjectId: String
) : FAPresenter<PollSelectedListPresenter.ViewInterface>(model) {

   /**
    * Zero-based page index, and the offset is page × 15, so page 2 requests offset 30.
    */
   private var paginationPage = 0
   /**
    * Set before a request and cleared in both callbacks, so fetchUsers can never overlap requests.
    */
   private var isFetching = false
   /**
    * Once true, fetchUsers returns at once for the rest of this presenter's life.
    */
   private var isFinished = false

   private val networkClient: ApiService = model.networkClient
   private val dataManager: UserDataManager = model.getUserDataManager()


   override fun onAttachView() {
      super.onAttachView()

      fetchUsers()
   }

   fun mapToUserViewItem(user: User): UserViewItem {
      val data = UserViewItem.UserDefaultData(
         fullname = user.fullName,
         iconUrl = user.profileImageUrl,
         initials = user.initials,
         action = { didClickItem(user) }
      )

      return UserViewItem(data)
   }

   private fun didClickItem(user: User) {
      // The current user's id comes from the user data manager.
      view!!.openProfile(
         userId = user.id,
         currentUserId = dataManager.currentUser.id
      )
   }

   fun addUsersInView(userList: List<User>) {
      // An empty page sends nothing to the view.
      if (userList.isEmpty()) return
      val userViewItemList = userList.map { mapToUserViewItem(it) }

      view?.addUsers(userViewItemList)
   }

   fun fetchUsers() {
      // The view is captured here, so the callbacks update the view that was attached when the
      // request started.
      val view = view ?: return
      if (isFinished || isFetching) return

      view.setRefreshing(true)
      isFetching = true

      networkClient.getPollResults(
         pollId,
         pollObjectId,
         paginationPage * 15,
         15
      )
         .subscribeOn(Schedulers.newThread())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(
            { response ->
               isFetching = false
               addUsersInView(response.items)
               view.setRefreshing(false)
               // Last page reached once offset + limit covers the total count
               isFinished =
                  response.meta.pagination.total <= response.meta.pagination.limit + response.meta.pagination.offset

               // Every successful response moves on one page. For example, the third response has
               // offset 30 and limit 15, so with a total of 40 it sets isFinished, because 40 <=
               // 45.
               this.paginationPage++

            },
            {
               // On error the page and isFinished stay the same, so the next fetchUsers retries
               // the same offset.
               isFetching = false
               view.setRefreshing(false)

               FACrashLogger.logException(it)
               Logger.w("NewChatInitialUserPresenter", it)
            }
         )
   }

   /**
    * This is the contract the fragment fulfils. The presenter calls it only while a view is
    * attached.
    */
   interface ViewInterface : FAPresenter.ViewInterface {

      fun addUsers(items: List<UserViewItem>)
      fun setRefreshing(refreshing: Boolean)
      fun openProfile(userId: String, currentUserId: String)

   }
}
