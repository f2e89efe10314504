/*
 * NoticePubRange is a Parcelable holding a single id. Notice writes these entries inline in its
 * range list and reads them back through this CREATOR, so the write and read here must consume the
 * same one Int.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class NoticePubRange(
        val id: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // This single Int is all that Notice's list loop relies on per element.
            writeInt(id)
        }
    }

    companion object CREATOR: Parcelable.Creator<NoticePubRange> {
        override fun createFromParcel(`in`: Parcel): NoticePubRange {
            return NoticePubRange(
                    `in`.readInt()
            )
        }

        override fun newArray(size: Int): Array<NoticePubRange?> {
            return arrayOfNulls(size)
        }
    }
}
