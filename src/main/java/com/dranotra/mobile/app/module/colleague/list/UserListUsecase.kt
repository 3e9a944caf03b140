/*
 * Wraps the network client's user listing and search for the colleague list, removing the current
 * user from every result. Paging state lives here: userPage counts loaded pages of 15, isFinished
 * is set once the next offset reaches the server's total, isFetching blocks overlapping page
 * requests, and generation lets a refresh discard responses to requests made before it. A search
 * also sets isFetching, so paging waits until the search ends or is disposed.
 */
package com.dranotra.mobile.app.module.colleague.list

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable
import org.apache.commons.lang3.StringUtils

class UserListUsecase(val networkClient: ApiService, val networkId: String, val userId: String) {
    private var isFetching = false
    var isFinished = false
    private var userPage = 0
    /**
     * Raised on each refresh; every page request captures the value it started with.
     */
    private var generation = 0
    private val limit = 15

    /**
     * withRefresh: when true it will reset the pagination (e.g. on pull-to-refresh)
     */
    fun fetchUsers(withRefresh: Boolean): Observable<List<User>> {
        if (withRefresh) {
            isFinished = false
            userPage = 0
            isFetching = false
            generation++
        }
        // Instead of requesting, an empty list is returned, which the caller treats as nothing
        // new.
        if (isFinished || isFetching) {
            return Observable.just(ArrayList<User>())
        }

        // The flag is set when the request is built, not when it is subscribed.
        isFetching = true
        return getUsers()
    }

    private fun getUsers(): Observable<List<User>> {
        val sort = "first_name"
        val sortFields = null
        val search = null
        val requestGeneration = generation

        return networkClient
                .getUsersInNetwork(networkId, limit, userPage * limit, sort, sortFields, search)
                .map { response ->
                    if (requestGeneration != generation) {
                        // A response to a request from before a refresh is dropped and leaves the
                        // paging state as the newer request set it.
                        return@map emptyList<User>()
                    }
                    // E.g. with userPage 1 and a total of 28, 15 + 15 = 30 is at least 28, so
                    // paging ends; with a total of 31 it continues.
                    isFinished = (userPage * limit + limit) >= response.meta.pagination.total
                    userPage++
                    isFetching = false
                    // Removing the current user can leave a page with fewer than 15 rows.
                    return@map response.items.filter { user -> user.id.equals(userId) == false }
                }
                .doOnError { error ->
                    if (requestGeneration == generation) {
                        // An error from an older generation does not clear the flag owned by a
                        // newer request.
                        isFetching = false
                    }
                }
    }

    fun searchUser(filter: String): Observable<List<User>> {
        // A blank filter is sent as null.
        var filterString: String? = if (StringUtils.isBlank(filter)) {
            null
        } else {
            filter
        }
        val part = "first_name"

        val usersObservable = networkClient.searchUsers(networkId, filterString, part)
                .map { it ->
                    isFetching = false
                    return@map it.items.filter { user -> user.id.equals(userId) == false }
                }
                .doOnError { error ->
                    isFetching = false
                }
                // A search cancelled for a newer text or a cleared field must not block paging.
                .doOnDispose { isFetching = false }
        isFetching = true
        return usersObservable
    }

}
