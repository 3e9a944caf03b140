/*
 * Loads a user from bundled JSON assets instead of the network. getUsersMe reads a file under the
 * mockdata/user01 asset folder, parses it with the app's shared Gson adapter into a SingleResponse
 * wrapper, and emits the wrapped data.
 */
package com.dranotra.mobile.app.module.app_intro.splash.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import java.nio.charset.Charset

class SplashMocks(
        val userDataManager: UserDataManager
) {
    private val gson: Gson = NetworkClient.getGsonAdapter()

    fun getUsersMe(): Single<User> {
        val json = getJsonFromFile("users_me_1.json")

        // The anonymous TypeToken subclass keeps the generic argument User, so Gson can build the
        // nested type despite type erasure.
        val listType = object : TypeToken<SingleResponse<User>>() {}.type
        // The JSON is parsed when getUsersMe is called, not on subscription, because the argument
        // to Single.just is evaluated first.
        return Single.just(
                gson.fromJson<SingleResponse<User>>(json, listType)
        ).map { it.data }
    }

    private fun getJsonFromFile(fileName: String): String {
        val `is` = Application.applicationResources.assets.open("mockdata/user01/$fileName")

        val size = `is`.available()
        val buffer = ByteArray(size)
        `is`.read(buffer)
        `is`.close()
        // The bytes are decoded with the platform default charset.
        return String(buffer, Charset.defaultCharset())
    }
}
