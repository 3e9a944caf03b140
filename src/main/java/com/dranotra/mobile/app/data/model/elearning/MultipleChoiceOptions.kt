/*
 * Models one answer option; isCorrect hashes the id with MD5 and compares the hex result to the
 * correct field.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName
import java.security.MessageDigest

data class MultipleChoiceOptions(
    val id: String,
    val index: Int,
    @SerializedName("correct") val correctHash: String,
    val text: String,
    var selected: Boolean = false
) {

    fun isCorrect(): Boolean {
        return isHashTrue()
    }

    private fun md5(str: String): ByteArray {
        return MessageDigest.getInstance("MD5").digest(str.toByteArray())
    }

    private fun toHex(array: ByteArray): String {
        // Each byte gives two lowercase hex digits: 32 characters per digest.
        return array.joinToString("") { "%02x".format(it) }
    }

    private fun isHashTrue(): Boolean {
        val textToHash = "${id}-1337-true"
        val hash = toHex(md5(textToHash))
        // Comparison is case-sensitive, so an uppercase hash never matches.
        return correctHash == hash
    }
}
