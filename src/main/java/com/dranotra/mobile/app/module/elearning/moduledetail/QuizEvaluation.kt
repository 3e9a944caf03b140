/*
 * Carries the result of one answered quiz screen as a Parcelable, so it can travel in a fragment's
 * argument Bundle: the screen id, whether the answer was right, the correct and wrong answer
 * lists, and a result-components flag.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import android.os.Parcel
import android.os.Parcelable

data class QuizEvaluation(

    val screenId: String,
    val isCorrect: Boolean,
    val correctAnswers: List<String>,
    val wrongAnswers: List<String>?,
    val hasResultComponents: Boolean

) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, and a nonzero int becomes
     * true; changing the order on one side alone would shift every later field.
     */
    constructor(parcel: Parcel) : this(
        screenId = parcel.readString()!!,
        isCorrect = parcel.readInt() != 0,
        correctAnswers = parcel.createStringArrayList()!!,
        wrongAnswers = parcel.createStringArrayList(),
        hasResultComponents = parcel.readInt() != 0
    )

    /**
     * Booleans go out as 1 or 0 ints, and a null wrongAnswers list is written as null so it reads
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(screenId)
        writeInt(if (isCorrect) 1 else 0)
        writeStringList(correctAnswers)
        writeStringList(wrongAnswers)
        writeInt(if (hasResultComponents) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuizEvaluation> {
        override fun createFromParcel(parcel: Parcel): QuizEvaluation = QuizEvaluation(parcel)
        override fun newArray(size: Int): Array<QuizEvaluation?> = arrayOfNulls(size)
    }

}
