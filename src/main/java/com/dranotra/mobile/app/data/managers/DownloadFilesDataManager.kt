package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Downloads files (videos, form attachments, documents) so they can be saved on the device.
 */
class DownloadFilesDataManager(private val apiService: ApiService) {

    /**
     * The url is absolute and may point to another host than the API. The body is streamed, so
     * the caller reads it with byteStream() off the main thread and closes it when done; an empty
     * body gives a response whose body() is null.
     */
    fun downloadFile(url: String): Single<Response<ResponseBody>> {
        // Returns the whole Response rather than the body, so the caller can check the status code
        // and headers before reading.
        return apiService.downloadFile(url)
    }
}
