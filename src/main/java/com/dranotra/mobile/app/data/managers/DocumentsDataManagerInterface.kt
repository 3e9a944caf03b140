package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.documents.Document

import io.reactivex.Single

/**
 * Documents of an organisation: the paged lists (all, recent, favorite, folder, search, personal)
 * and the two actions on one document. Every list takes the cursor of the previous page, or null
 * for the first page.
 */
interface DocumentsDataManagerInterface {
    /**
     * Of all the lists, only recent takes no selectedFilter.
     */
    fun fetchAllDocuments(orgId: String, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>>

    fun fetchRecentDocuments(orgId: String, cursor: String?): Single<ArrayResponse<Document>>

    fun fetchFavoriteDocuments(orgId: String, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>>

    /**
     * folderId may be null here, while orgId is always required.
     */
    fun fetchSubdirectoryDocuments(orgId: String, folderId: String?, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>>

    fun searchDocuments(orgId: String, searchQuery: String, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>>

    /**
     * The filter comes before the cursor here, unlike the other lists.
     */
    fun fetchPersonalDocuments(orgId: String, selectedFilter: String?, cursor: String?): Single<ArrayResponse<Document>>

    /**
     * These two act on a single document by id and emit that Document, so they take no cursor.
     */
    fun toggleFavoriteDocument(orgId: String, documentId: String): Single<Document>

    fun openDocument(orgId: String, documentId: String): Single<Document>
}
