/*
 * Holds one labor license record and carries it through Android parcels. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and CREATOR sends framework reads
 * into that constructor. Nested attachments are handled by Attachment's own parcel code in both
 * directions.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class LaborCertificate(
    var id: Int?,
    var laborUserId: Int?,
    var licenseType: String?,
    var licenseName: String?,
    var licenseNumber: String?,
    var licenseValidity: String?,
    var status: Int?,
    var attachmentEntityList: ArrayList<Attachment>?
) : Parcelable {
    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            // The size read after the flag presizes the list and sets how many attachment records
            // follow; an empty list gives size 0 and no attachment reads.
            val size = parcel.readInt()
            ArrayList<Attachment>(size).apply {
                repeat(size) {
                    add(Attachment.CREATOR.createFromParcel(parcel) as Attachment)
                }
            }
        } else null
    ) {
    }

    /**
     * Write order must match the parcel constructor: id, laborUserId, four strings, status, then
     * attachments. Any reordering shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, id = 42 writes 1 then 42, while a null id writes only 0.
        id?.run {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        } ?: run {
            parcel.writeInt(0)
        }

        laborUserId?.run {
            parcel.writeInt(1)
            parcel.writeInt(laborUserId!!)
        } ?: run {
            parcel.writeInt(0)
        }

        // Strings get no separate flag because writeString records null itself and readString
        // returns it.
        parcel.writeString(licenseType)
        parcel.writeString(licenseName)
        parcel.writeString(licenseNumber)
        parcel.writeString(licenseValidity)

        status?.run {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        } ?: run {
            parcel.writeInt(0)
        }

        // The list is written as flag 1, the element count, then each attachment's record. For
        // example, two attachments give 1, 2, then both records in order, while a null list writes
        // only 0.
        attachmentEntityList?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcelable.Creator named CREATOR lets the framework rebuild single instances and arrays
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<LaborCertificate> {
        override fun createFromParcel(parcel: Parcel): LaborCertificate {
            return LaborCertificate(parcel)
        }

        override fun newArray(size: Int): Array<LaborCertificate?> {
            return arrayOfNulls(size)
        }
    }
}
