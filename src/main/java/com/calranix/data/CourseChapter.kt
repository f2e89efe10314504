/*
 * CourseChapter is a Parcelable chapter of a course, with a name, a remark, an optional status and
 * an optional list of teaching materials. The Parcel constructor mirrors writeToParcel field for
 * field. The nullable status and list are each led by a 1/0 presence flag. Course writes each
 * chapter inline through this writeToParcel and reads it back through CREATOR, so this layout is
 * part of Course's layout too.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class CourseChapter(
    val id: Int,
    val chapterName: String?,
    val remark: String?,
    val status: Int?,
    val teachingMaterialList: ArrayList<TeachingMaterial>?
): Parcelable {
    // The list is stored as a presence flag, the size, then each element without per-element markers
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt().let { size ->
            ArrayList<TeachingMaterial>(size).apply {
                // The size sets how many materials are read back, in write order, through
                // TeachingMaterial.CREATOR. With size 0 the result is an empty list, not null.
                repeat(size) { add(TeachingMaterial.CREATOR.createFromParcel(parcel)) }
            }
        } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(chapterName)
        parcel.writeString(remark)
        // A null status writes only 0, which the constructor reads as null without consuming a
        // value.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status)
        } else {
            parcel.writeInt(0)
        }
        if (teachingMaterialList != null) {
            parcel.writeInt(1)
            parcel.writeInt(teachingMaterialList.size)
            for (material in teachingMaterialList) {
                material.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseChapter> {
        override fun createFromParcel(parcel: Parcel): CourseChapter {
            return CourseChapter(parcel)
        }

        override fun newArray(size: Int): Array<CourseChapter?> {
            return arrayOfNulls(size)
        }
    }
}
