/*
 * Describes an attached file, optionally with its Uri and decoded Bitmap, and implements
 * Parcelable by hand so it can be passed in Intents or Bundles. writeToParcel and Creator must
 * agree field by field, or reading will misalign.
 */
package com.calranix.data

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class Attach(
    var uri: Uri?,
    var bitmap: Bitmap?,
    var oFileName: String?,
    var oUrl: String?,
    var ext: String?,
    var fileSize: Long?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Nullable fields are preceded by a 1/0 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable records null itself, so the Uri needs no separate flag; writeString
        // below likewise accepts null.
        parcel.writeParcelable(uri, flags)
        val bitmap = this.bitmap
        if (bitmap != null) {
            parcel.writeInt(1)
            bitmap.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(oFileName)
        parcel.writeString(oUrl)
        parcel.writeString(ext)
        val fileSize = this.fileSize
        if (fileSize != null) {
            parcel.writeInt(1)
            parcel.writeLong(fileSize)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<Attach?> {
        override fun createFromParcel(source: Parcel): Attach {
            // Reads in exactly the write order: uri, bitmap flag and bitmap, three strings, then
            // size flag and size. For example, a size flag of 0 yields null without consuming a
            // long.
            return Attach(source.readParcelable(Attach::class.java.classLoader),
                if (source.readInt() != 0) Bitmap.CREATOR.createFromParcel(source) else null,
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readLong() else null)
        }

        override fun newArray(size: Int): Array<Attach?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attach?> = Creator()
    }
}
