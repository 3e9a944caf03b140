/*
 * Supplies fixed notification statuses from JSON assets. Each numbered getter names one file.
 * getStatus reads that file from the app assets and parses it with the shared network Gson into a
 * SingleResponse wrapper. It then returns the wrapper's data as a Single that emits at once.
 * Reading and parsing run on the caller's thread before the Single exists.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import java.io.IOException
import java.nio.charset.Charset

class UserNotificationStatusMocks {
    private val gson = NetworkClient.gsonAdapter

    @Throws(IOException::class)
    fun getStatus1() = getStatus("notification_status_1.json")
    @Throws(IOException::class)
    fun getStatus2() = getStatus("notification_status_2.json")
    @Throws(IOException::class)
    fun getStatus3() = getStatus("notification_status_3.json")

    @Throws(IOException::class)
    fun getStatus(fileName: String): Single<NotificationStatus> {
        val json = getJsonFromFile(fileName)
        val listType = object : TypeToken<SingleResponse<NotificationStatus?>?>() {}.type
        // A read or parse failure is thrown by getStatus itself, so it never reaches a subscriber
        // as an error.
        val content: SingleResponse<NotificationStatus> = gson.fromJson(json, listType)
        return Single.just(content).map { x: SingleResponse<NotificationStatus> -> x.data }
    }

    @Throws(IOException::class)
    private fun getJsonFromFile(fileName: String): String {
        val inputStream = Application.applicationResources.assets.open("mockdata/user01/$fileName")
        // The buffer is sized from available(), which this code takes as the whole asset length,
        // and one read call fills it.
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer, Charset.defaultCharset())
    }
}
