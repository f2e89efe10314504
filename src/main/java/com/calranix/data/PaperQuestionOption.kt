/*
 * Flattens one answer option of an exam question into a Parcel and back. PaperQuestion writes its
 * options through this writeToParcel and reads them through CREATOR, so both share one stream and
 * a mismatch here corrupts every field read after it. The four nullable Ints use the same
 * presence-flag scheme, and Creator reads fields in write order.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 试卷题目选项
 */
data class PaperQuestionOption(
    var id: Int,
    var questionId: Int,
    var optionCode: String,
    var optionName: String?,
    var optionImage: String?,
    var optionType: Int?,
    var sortNo: Int?,
    var status: Int?,
    var isAnswer: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(questionId)
        parcel.writeString(optionCode)
        parcel.writeString(optionName)
        parcel.writeString(optionImage)
        // Each nullable Int writes 1 and then its value when set, or a lone 0 when null; for
        // example, sortNo = 3 gives 1, 3.
        parcel.writeInt(optionType.let { if (it != null) 1 else 0 })
        optionType?.apply {
            parcel.writeInt(this)
        }
        parcel.writeInt(sortNo.let { if (it != null) 1 else 0 })
        sortNo?.apply {
            parcel.writeInt(this)
        }
        parcel.writeInt(status.let { if (it != null) 1 else 0 })
        status?.apply {
            parcel.writeInt(this)
        }
        parcel.writeInt(isAnswer.let { if (it != null) 1 else 0 })
        isAnswer?.apply {
            parcel.writeInt(this)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaperQuestionOption> {
        /**
         * optionCode is read with !! because its property is non-null, so writeString always
         * stored a value for it. The last four reads each take a flag and then read the value only
         * if the flag is nonzero.
         */
        override fun createFromParcel(parcel: Parcel): PaperQuestionOption = PaperQuestionOption(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt().let { if (it != 0) parcel.readInt() else null }
        )

        override fun newArray(size: Int): Array<PaperQuestionOption?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaperQuestionOption> = Creator()
    }
}
