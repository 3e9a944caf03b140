/*
 * Holds a mentioned user and the mention's place in the text.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.user.User

data class MentionRange(
    val user : User,
    var textPosition : Int ,
    val textLength : Int
)
