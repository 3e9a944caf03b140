/*
 * Handles a failed link-preview fetch for the url at index in urls. If the error is an HTTP error
 * whose JSON body has type peek_a_link_error, that url's original text is added to the presenter's
 * blacklist. On any failure, the presenter then tries the next url, and it stops after the last
 * one.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.data.model.login.AuthorizationErrorBody
import com.google.gson.Gson
import com.linkedin.urls.Url
import retrofit2.HttpException

internal class FetchUrlDataErrorHandler(
    private val index: Int,
    private val urls: List<Url>,
    private val presenter: AttachmentComposerPresenter,
    private val url: Url
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        if (error is HttpException) {
            error.response()?.errorBody()?.string()?.let {
                // A body that fails to parse gives null here and is skipped instead of throwing.
                if (runCatching { Gson().fromJson(it, AuthorizationErrorBody::class.java) }.getOrNull()?.type == "peek_a_link_error")
                    presenter.failedUrlsBlacklist.add(url.originalUrl)
            }
        }
        if (index < urls.lastIndex) {//try again with the next url
            presenter.fetchUrlData(urls, index + 1)
        }
    }
}
