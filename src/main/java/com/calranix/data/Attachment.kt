/*
 * Carries a file's extension, name, path and size as a Parcelable, written and read in the same
 * fixed field order.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

class Attachment(
    var fileExt: String?,
    var fileName: String?,
    var filePath: String?,
    var fileSize: Long?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileExt)
        parcel.writeString(fileName)
        parcel.writeString(filePath)
        // Copied to a local so the smart cast to Long holds; a null size writes only a 0 flag and
        // no long.
        val fileSize = this.fileSize
        if (fileSize != null) {
            parcel.writeInt(1)
            parcel.writeLong(fileSize)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<Attachment> {
        override fun createFromParcel(source: Parcel): Attachment {
            // Reads the three strings and then the size flag; a 0 flag gives a null size, and any
            // other value reads the following long.
            return Attachment(
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attachment> = Creator()
    }
}
