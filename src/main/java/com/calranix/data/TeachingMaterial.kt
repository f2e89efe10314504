/*
 * Describes an item linked to a chapter id and implements Parcelable by hand. writeToParcel writes
 * the fields in a fixed order, and Creator.createFromParcel reads them back in that same order, so
 * the two must always be changed together. CREATOR exposes that Creator to the Android framework.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class TeachingMaterial(
    val id: Int,
    val chapterId: Int,
    val title: String,
    val duration: Int?,
    val videoUrl: String?,
    val remark: String?,
    val status: Int?,
    val isFinished: Int?
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable ints are preceded by a presence flag (1 = value follows, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(chapterId)
        parcel.writeString(title)
        // For example, a duration of 90 writes 1 and then 90, while a null duration writes only 0,
        // so the reader's check readInt() != 0 yields null.
        if (duration != null) {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(videoUrl)
        parcel.writeString(remark)
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status)
        } else {
            parcel.writeInt(0)
        }
        if (isFinished != null) {
            parcel.writeInt(1)
            parcel.writeInt(isFinished)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<TeachingMaterial> {
        override fun createFromParcel(parcel: Parcel): TeachingMaterial {
            // Arguments are read in write order; title uses !!, which holds because writeToParcel
            // always writes a non-null title.
            return TeachingMaterial(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<TeachingMaterial?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeachingMaterial> = Creator()
    }

}
