/*
 * Serves canned form data as RxJava Singles by reading JSON assets under mockdata/user01 and
 * parsing them with the Gson adapter from NetworkClient. Every public method goes through
 * getJsonFromFile, then gives Gson a TypeToken with the full generic type so the nested Form or
 * FormSubmission items keep their type. Single.just takes a value that is already built, so the
 * asset read and parse run when the method is called, not on subscribe.
 */
package com.dranotra.mobile.app.module.forms.mocks

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import java.nio.charset.Charset

class FormsMocks {

    private val gson = NetworkClient.getGsonAdapter()

    fun getFormsPage1(): Single<GenericPaginationResponse<Form>> {
        return Single.just(gson.fromJson(getJsonFromFile("mock_forms_page_1.json"), object : TypeToken<GenericPaginationResponse<Form>>() {}.type))
    }

    fun getFormsPage2(): Single<GenericPaginationResponse<Form>> {
        return Single.just(gson.fromJson(getJsonFromFile("mock_forms_page_2.json"), object : TypeToken<GenericPaginationResponse<Form>>() {}.type))
    }

    fun getCompletedFormDetails(): Single<FormSubmission> {
        val json = getJsonFromFile("mock_form_completed_details.json")
        val type = object : TypeToken<SingleResponse<FormSubmission>>() {}.type
        // The details file wraps the submission in a SingleResponse envelope, and map unwraps it
        // so callers get only its data field.
        return Single.just(gson.fromJson<SingleResponse<FormSubmission>>(json, type))
            .map { it.data }
    }

    fun getSubmittedFormsPage1(): Single<GenericPaginationResponse<FormSubmission>> {
        val json = getJsonFromFile("mock_submitted_forms_page_1.json")
        return Single.just(gson.fromJson(json, object : TypeToken<GenericPaginationResponse<FormSubmission>>() {}.type))
    }

    private fun getJsonFromFile(fileName: String): String {
        val inputStream = Application.getApplicationResources().assets.open("mockdata/user01/$fileName")
        // The buffer is sized by available(), the byte count the stream reports as readable now,
        // and the bytes are decoded with the platform default charset.
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer, Charset.defaultCharset())
    }
}
