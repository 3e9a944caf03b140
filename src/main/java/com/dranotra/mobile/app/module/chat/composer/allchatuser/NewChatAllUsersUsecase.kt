/*
 * Loads the users of one network or organisation from ApiService in pages of limit, sorted by
 * first name, and runs unpaged name searches, removing the current user from every result. The
 * paging state lives here. userPage advances after each loaded page, isFinished stops further
 * loads once the server's total is reached, and isFetching rejects a new page request while one is
 * in flight.
 */
package com.dranotra.mobile.app.module.chat.composer.allchatuser

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable

class NewChatAllUsersUsecase(val isMyNetwork: Boolean,
                             val networkClient: ApiService,
                             val networkId: String,
                             val organisationId: String,
                             val currentUserId: String) {

    private val limit = 15
    private var userPage = 0
    private var isFetching = false
    private var isFinished = false

    fun fetchUsers(): Observable<List<User>> {
        // A rejected request yields an empty list rather than an error, so callers can ask
        // repeatedly.
        if (isFinished || isFetching) {
            return Observable.just(ArrayList())
        }
        isFetching = true
        return if (isMyNetwork) {
            getNetworkUsers()
        } else {
            getOrganisationUsers()
        }
    }

    /**
     * Get the next page of users in the organisation
     */
    private fun getOrganisationUsers(): Observable<List<User>> {
        val getUsersObservable = networkClient.getUsersInOrganisation(organisationId,
                limit, userPage * limit, null, "first_name", "true", networkId)
        return getUsersObservable.map { response ->
            isFinished = userPage * limit + limit >= response.meta.pagination.total
            userPage++
            isFetching = false
            // Removing the current user can leave a page one short of limit, but the offset still
            // advances by limit.
            response.items.filter { it.id != currentUserId }
        }.doOnError {
            isFetching = false
        }.doOnDispose {
            isFetching = false
        }
    }

    private fun getNetworkUsers(): Observable<List<User>> {
        val getUsersObservable = networkClient.getUsersInNetwork(networkId, limit, userPage * limit, "first_name", "true", null)
            return getUsersObservable.map { response ->
                isFinished = userPage * limit + limit >= response.meta.pagination.total
                userPage++
                isFetching = false
                response.items.filter { it.id != currentUserId }
            }.doOnError {
                isFetching = false
            }.doOnDispose {
                isFetching = false
            }
    }

    /**
     * A search passes no limit or offset and leaves userPage and isFinished untouched. It does set
     * isFetching, so fetchUsers returns an empty list until the search ends.
     */
    fun searchUser(filter: String, isMyNetwork: Boolean): Observable<List<User>> {
        val searchObservable = if (isMyNetwork) {
            networkClient.getUsersInNetwork(networkId, null, null,"first_name", "true", filter)
        } else {
            networkClient.getUsersInOrganisation(organisationId, null, null, filter, "first_name", "true", networkId)
        }
        isFetching = true
        return searchObservable.map { searchResponse ->
            isFetching = false
            searchResponse.items.filter { it.id != currentUserId }
        }.doOnError {
            isFetching = false
        }.doOnDispose {
            isFetching = false
        }
    }
}
