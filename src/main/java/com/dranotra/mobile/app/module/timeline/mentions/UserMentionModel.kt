/*
 * Represents a user as a mention candidate for the Spyglass mentions library and lets it travel
 * through an Android Parcel. The five string fields are written and read back in the same fixed
 * order. The Mentionable overrides derive the suggestion id, suggestion text and display text from
 * those fields.
 */
package com.dranotra.mobile.app.module.timeline.mentions

import android.os.Parcel
import android.os.Parcelable
import com.linkedin.android.spyglass.mentions.Mentionable

class UserMentionModel(
    val id: String,
    val firstName: String,
    val lastName: String,
    val thumbnailURL: String,
    val email: String
) : Mentionable {
    /**
     * Reads the fields in the exact order writeToParcel writes them; a null string in the parcel
     * makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The id must parse as a decimal Int: "42" gives 42, while a non-numeric or out-of-range id
     * makes toInt throw NumberFormatException.
     */
    override fun getSuggestibleId(): Int {
        return id.toInt()
    }

    override fun getSuggestiblePrimaryText(): String {
        return "$firstName $lastName"
    }

    override fun getDeleteStyle(): Mentionable.MentionDeleteStyle {
        return Mentionable.MentionDeleteStyle.FULL_DELETE
    }

    override fun getTextForDisplayMode(mode: Mentionable.MentionDisplayMode): String {
        return when (mode) {
            Mentionable.MentionDisplayMode.FULL -> {
                "$firstName $lastName"
            }
            Mentionable.MentionDisplayMode.PARTIAL -> {
                firstName
            }
            Mentionable.MentionDisplayMode.NONE -> ""
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(thumbnailURL)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserMentionModel> {
        override fun createFromParcel(parcel: Parcel): UserMentionModel {
            return UserMentionModel(parcel)
        }

        override fun newArray(size: Int): Array<UserMentionModel?> {
            return arrayOfNulls(size)
        }
    }
}
