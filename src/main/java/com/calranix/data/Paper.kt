/*
 * Holds one exam paper's fields and its optional question list, and carries them across Android
 * Parcels. writeToParcel writes the fields in a fixed order and puts a 1/0 presence flag before
 * each nullable value. The Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order, so the two must change together.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class Paper(
    var id: Int,
    var title: String,
    var desc: String?,
    var score: Int?,
    var duration: Int?,
    var status: Int?,
    var createTime: Long?,
    var paperType: Int,
    var startTime: Long,
    var endTime: Long,
    var isExpired: Int?,
    var isFinished: Int,//完成标志 1：已完成 0：未完成
    var getScore: Int?,
    var paperQuestionEntityList: ArrayList<PaperQuestion>?
) : Parcelable {

    /**
     * Reads the fields in writeToParcel's order; title is asserted non-null, so a parcel holding a
     * null title throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.run { if (readInt() != 0) readInt() else null },
        parcel.run { if (readInt() != 0) readInt() else null },
        parcel.run { if (readInt() != 0) readInt() else null },
        parcel.run { if (readInt() != 0) readLong() else null },
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.run { if (readInt() != 0) readInt() else null },
        parcel.readInt(),
        parcel.run { if (readInt() != 0) readInt() else null },
        parcel.run {
            // A 0 flag means a null list; otherwise a count follows, then that many questions,
            // each decoded from this same parcel, and a count of 0 gives an empty list.
            if (readInt() != 0) {
                var size = readInt()
                ArrayList<PaperQuestion>(size).apply {
                    while (size != 0){
                        this.add(PaperQuestion.CREATOR.createFromParcel(parcel))
                        size--
                    }
                }
            }else null
        }
    ) {
    }

    /**
     * 是否已完成
     */
    val isAnalysis: Boolean
        get() = isFinished == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(desc)
        // For example, a score of 80 writes 1 then 80, while a null score writes only 0, which
        // reads back as null.
        score?.let { parcel.writeInt(1);parcel.writeInt(it) } ?: parcel.writeInt(0)
        duration?.let { parcel.writeInt(1);parcel.writeInt(it) } ?: parcel.writeInt(0)
        status?.let { parcel.writeInt(1);parcel.writeInt(it) } ?: parcel.writeInt(0)
        createTime?.let { parcel.writeInt(1);parcel.writeLong(it) } ?: parcel.writeInt(0)
        parcel.writeInt(paperType)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        isExpired?.let { parcel.writeInt(1);parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeInt(isFinished)
        getScore?.let { parcel.writeInt(1);parcel.writeInt(it) } ?: parcel.writeInt(0)
        paperQuestionEntityList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // Each question writes itself into this parcel, so the reading loop must consume
            // exactly it.size entries.
            it.forEach { it.writeToParcel(parcel,0) }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild a Paper.
     */
    companion object CREATOR : Parcelable.Creator<Paper> {
        override fun createFromParcel(parcel: Parcel): Paper {
            return Paper(parcel)
        }

        override fun newArray(size: Int): Array<Paper?> {
            return arrayOfNulls(size)
        }
    }

}
