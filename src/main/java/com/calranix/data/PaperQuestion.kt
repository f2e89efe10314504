/*
 * Flattens an exam question and its optional answer options into an Android Parcel and rebuilds it
 * in the same field order. Nullable Ints are written as a 1/0 presence flag, followed by the value
 * only when present. The option list goes as a flag, then a count, then each option's own fields.
 * The reads in Creator must mirror the write order exactly.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 试卷题目
 */
data class PaperQuestion(
    var id: Int,
    var testId: Int?,
    var questionId: Int,
    var score: Int,
    var status: Int?,
    var questionType: Int,
    var questionLevel: Int,
    var questionDesc: String?,
    var questionAnalysis: String,
    var questionAnswer: String?,
    var questionAnswerCode: String?,
    var yourAnswer: String?,
    var yourAnswerCode: String?,
    var questionOptionEntityList: ArrayList<PaperQuestionOption>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // Presence flag: testId = 5 writes 1 then 5, while null writes only 0, so the reader knows
        // whether a second Int follows.
        parcel.writeInt(testId.let { if (it != null) 1 else 0 })
        testId?.apply {
            parcel.writeInt(this)
        }
        parcel.writeInt(questionId)
        parcel.writeInt(score)
        parcel.writeInt(status.let { if (it != null) 1 else 0 })
        status?.apply {
            parcel.writeInt(this)
        }
        parcel.writeInt(questionType)
        parcel.writeInt(questionLevel)
        parcel.writeString(questionDesc)
        parcel.writeString(questionAnalysis)
        parcel.writeString(questionAnswer)
        parcel.writeString(questionAnswerCode)
        parcel.writeString(yourAnswer)
        parcel.writeString(yourAnswerCode)
        // An empty list still writes flag 1 and count 0, so it comes back as an empty list rather
        // than null.
        parcel.writeInt(questionOptionEntityList.let {
            if (it != null) 1 else 0
        })
        questionOptionEntityList?.apply {
            parcel.writeInt(size)
            forEach{
                it.writeToParcel(parcel,0)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaperQuestion> {
        /**
         * The takeIf check reads the list flag before the count is read. A count of 0 gives the
         * empty range 1..0, so no options are read.
         */
        override fun createFromParcel(parcel: Parcel): PaperQuestion = PaperQuestion(
            parcel.readInt(),
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            ArrayList<PaperQuestionOption>().takeIf { parcel.readInt() != 0 }
                ?.apply { addAll((1..parcel.readInt()).map { PaperQuestionOption.CREATOR.createFromParcel(parcel) }) }
        )

        override fun newArray(size: Int): Array<PaperQuestion?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaperQuestion> = Creator()
    }
}
