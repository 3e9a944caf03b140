/*
 * Serves document lists and single-document actions by passing each call straight to the API
 * service, with no caching. The list calls send a fixed page size of 30 and forward the caller's
 * cursor and filter, including null, unchanged. The single-document calls unwrap the response
 * envelope and emit only its data.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.documents.Document

import io.reactivex.Single

class DocumentsDataManager(
    private val apiService: ApiService,
    private val commonStore: CommonStore
) : DocumentsDataManagerInterface {
    /**
     * The API call takes the filter before the limit and cursor.
     */
    override fun fetchAllDocuments(orgId: String, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>> {
        return apiService.fetchAllDocuments(orgId, selectedFilter, paginationLimit, cursor)
    }

    override fun fetchRecentDocuments(orgId: String, cursor: String?): Single<ArrayResponse<Document>> {
        return apiService.fetchRecentDocuments(orgId, paginationLimit, cursor)
    }

    override fun fetchFavoriteDocuments(orgId: String, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>> {
        return apiService.fetchFavoriteDocuments(orgId, selectedFilter, paginationLimit, cursor)
    }

    override fun fetchSubdirectoryDocuments(orgId: String, folderId: String?, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>> {
        return apiService.fetchSubdirectoryDocuments(orgId, folderId, selectedFilter, paginationLimit, cursor)
    }

    override fun searchDocuments(orgId: String, searchQuery: String, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>> {
        return apiService.searchDocuments(orgId, searchQuery, selectedFilter, paginationLimit, cursor)
    }

    /**
     * Unlike the other list calls, this one takes selectedFilter before cursor, so positional
     * callers must follow that order; the API still receives filter, limit, cursor.
     */
    override fun fetchPersonalDocuments(orgId: String, selectedFilter: String?, cursor: String?): Single<ArrayResponse<Document>> {
        return apiService.fetchPersonalDocuments(orgId, selectedFilter, paginationLimit, cursor)
    }

    /**
     * Emits only the envelope's data, the document as the server returns it after the toggle.
     */
    override fun toggleFavoriteDocument(orgId: String, documentId: String): Single<Document> {
        return apiService.toggleFavoriteDocument(orgId, documentId).map {
            it.data
        }
    }

    override fun openDocument(orgId: String, documentId: String): Single<Document> {
        return apiService.openDocument(orgId, documentId).map { it.data }
    }

    companion object {
        /**
         * Page size sent with every one of the six list requests.
         */
        private const val paginationLimit = 30
    }
}
