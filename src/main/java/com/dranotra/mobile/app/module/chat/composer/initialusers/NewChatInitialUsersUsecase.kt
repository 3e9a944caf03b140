/*
 * Loads the users shown when starting a new chat by querying one ApiService endpoint scoped to the
 * network and one scoped to the organisation, then merging the two replies. Both fetchUsers and
 * searchUser zip the two requests, so a result is emitted only after both have answered. Each then
 * removes the current user, and any organisation user already in the network list. fetchUsers
 * blocks overlapping calls with the isFetching flag, which is cleared on success, error or
 * dispose.
 */
package com.dranotra.mobile.app.module.chat.composer.initialusers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class NewChatInitialUsersUsecase(val networkClient: ApiService,
                                 val networkId: String,
                                 val organisation: Organisation,
                                 val currentUserId: String) {

    private val organisationId = organisation.id

    /**
     * Set when fetchUsers starts; while it is true, further fetchUsers calls get an empty
     * Observable and send no requests. Both fetch and search clear it on completion or error.
     */
    private var isFetching = false

    val isGroupChatEnabled = organisation.hasGroupChat()

    data class NewChatUserResponse(
        val networkUsers: ScopeUserResponse,
        val organisationUsers: ScopeUserResponse
    ) {
        // isFinished is true when this first page already covers every matching user on the
        // server.
        class ScopeUserResponse(val user: List<User>, val isFinished: Boolean)
    }

    fun fetchUsers(): Observable<NewChatUserResponse> {
        // An empty Observable completes at once, so a caller during an in-flight fetch gets no
        // items rather than a second pair of requests.
        if (isFetching) {
            return Observable.empty()
        }
        isFetching = true

        data class UserResponses(val networkUsers: ArrayResponse<User>, val organisationUsers: ArrayResponse<User>)

        val networkUsersRequest = networkClient
            .getUsersInNetwork(networkId, 10, 0, "first_name", "true", null)
        val organisationUsersRequest = networkClient
            .getUsersInOrganisation(organisationId, 10, 0, null, "first_name", "true", networkId)
        // These match the literal 0 and 10 passed to the requests above. For example, a total of 8
        // gives 0 + 10 >= 8, which is finished; a total of 25 is not.
        val offset: Int = 0
        val limit: Int = 10
        // zip pairs the first reply from each request; if either request fails, the combined
        // stream fails and doOnError runs.
        return Observable.zip(networkUsersRequest, organisationUsersRequest, BiFunction<ArrayResponse<User>, ArrayResponse<User>, UserResponses> { networkUsers, organisationUsers ->
            UserResponses(networkUsers!!, organisationUsers!!)
        })
            .map { rawResponse ->
                val networkUsersResponse = rawResponse.networkUsers.items
                    .filter { it.id != currentUserId }

                val networkUserScope = NewChatUserResponse.ScopeUserResponse(
                    networkUsersResponse,
                    offset + limit >= rawResponse.networkUsers.meta.pagination.total
                )

                // Skip organisation users that are already listed as network users
                val organisationUsers = rawResponse.organisationUsers.items
                    .filter { !networkUsersResponse.any { networkUser -> networkUser.id == it.id } }
                    .filter { it.id != currentUserId }

                val organisationUserScope = NewChatUserResponse.ScopeUserResponse(
                    organisationUsers,
                    offset + limit >= rawResponse.organisationUsers.meta.pagination.total
                )

                // The flag is cleared before emitting, so a subscriber reacting to this result can
                // call fetchUsers again.
                isFetching = false
                NewChatUserResponse(networkUserScope, organisationUserScope)
            }
            .doOnError { isFetching = false }
            .doOnDispose { isFetching = false }
    }

    /**
     * The null limit and offset send no paging values, and this method does not check the
     * isFetching guard.
     */
    fun searchUser(filter: String): Observable<SearchResponse> {
        data class SearchRawResponse(val networkUsers: ArrayResponse<User>, val organisationUsers: ArrayResponse<User>)

        val networkUsersRequest = networkClient
            .getUsersInNetwork(networkId, null, null, "first_name", "true", filter)
        val organisationUsersRequest = networkClient
            .getUsersInOrganisation(organisationId, null, null, filter, "first_name", "true", networkId)
        return Observable.zip(networkUsersRequest, organisationUsersRequest, BiFunction<ArrayResponse<User>, ArrayResponse<User>, SearchRawResponse> { network, organisation ->
            SearchRawResponse(network, organisation)
        })
            .map { rawResponse ->
                val networkUsers = rawResponse.networkUsers.items
                    .filter { it.id != currentUserId }
                // Skip organisation users that are already listed as network users
                val organisationUsers = rawResponse.organisationUsers.items
                    .filter { !networkUsers.any { networkUser -> networkUser.id == it.id } }
                    .filter { it.id != currentUserId }

                isFetching = false
                SearchResponse(networkUsers, organisationUsers)
            }
            .doOnError { isFetching = false }
    }

    /**
     * Unlike NewChatUserResponse, search results carry no isFinished flag.
     */
    data class SearchResponse(val networkUsers: List<User>, val organisationUsers: List<User>)
}
