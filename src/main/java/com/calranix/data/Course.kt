/*
 * Course is a Parcelable record of one course: its name, type and remark, its image attachments,
 * its chapters, and teaching-progress counts with a finish rate. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so both must be changed together. Each
 * nullable number or list is preceded by an int flag, 1 for present and 0 for null. Strings go
 * through writeString, which carries null itself. Nested Attachment and CourseChapter objects are
 * written inline by their own writeToParcel and rebuilt through their CREATOR.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class Course(
    val id: Int,
    val name: String?,
    val courseType: Int?,
    val remark: String?,
    val imagesList: ArrayList<Attachment>?,
    val chapterEntityList: ArrayList<CourseChapter>?,
    val finishTeachingNum: Int?,
    val totalTeachingNum: Int?,
    val finishRate: Double?
) : Parcelable {
    // Lists are stored as a presence flag, the size, then each element without per-element markers
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt().let { size ->
            ArrayList<Attachment>(size).apply {
                // The size just read sets how many attachments follow, each read in place by its
                // CREATOR to match the loop in writeToParcel. Two images give flag 1, size 2, then
                // both attachments back to back.
                repeat(size) { add(Attachment.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) parcel.readInt().let { size ->
            ArrayList<CourseChapter>(size).apply {
                repeat(size) { add(CourseChapter.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readDouble() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // Present values write 1 then the value, and null writes only 0, so the reader must test
        // the flag before reading a value or it will consume the next field.
        if (courseType != null) {
            parcel.writeInt(1)
            parcel.writeInt(courseType)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(remark)
        // An empty list writes 1 and size 0 and reads back as an empty list, which stays distinct
        // from null, written as a single 0.
        if (imagesList != null) {
            parcel.writeInt(1)
            parcel.writeInt(imagesList.size)
            for (attachment in imagesList) {
                attachment.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (chapterEntityList != null) {
            parcel.writeInt(1)
            parcel.writeInt(chapterEntityList.size)
            for (chapter in chapterEntityList) {
                chapter.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (finishTeachingNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(finishTeachingNum)
        } else {
            parcel.writeInt(0)
        }
        if (totalTeachingNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalTeachingNum)
        } else {
            parcel.writeInt(0)
        }
        // After its flag, the rate is written as a double, so the reader must use readDouble here
        // rather than readInt.
        if (finishRate != null) {
            parcel.writeInt(1)
            parcel.writeDouble(finishRate)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this companion to rebuild a Course from a Parcel and to allocate typed arrays
     * for it.
     */
    companion object CREATOR : Parcelable.Creator<Course> {
        override fun createFromParcel(parcel: Parcel): Course {
            return Course(parcel)
        }

        override fun newArray(size: Int): Array<Course?> {
            return arrayOfNulls(size)
        }
    }


}
