/*
 * Holds one worker's project assignment and converts it to and from an Android Parcel.
 * writeToParcel writes the fields in declaration order. Each nullable Int gets a 1/0 presence flag
 * before it, Strings go through writeString, and the attachment list is written as a flag, a
 * count, then each element. The Parcel constructor must read in exactly that order, and CREATOR
 * sends all unparcelling through it.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class LaborProjectInfo(
    var id: Int?,
    var projectId: Int?,
    var unitId: Int?,  // 用工单位id
    var laborUserId: Int?,  // 用户工人id
    var jobId: String?,  // 工种id
    var positionId: String?,  // 岗位id
    var bankAccount: String?,  // 银行账户
    var bank: String?,  // 开户行
    var inDate: String?,
    var leaveDate: String?,
    var healthLevel: String?,
    var status: Int?,
    var laborUserName: String?,
    var mobile: String?,
    var contactFileList: ArrayList<Attachment>?
) : Parcelable {
    /**
     * Reads values in the same order writeToParcel writes them, so moving a field on either side
     * shifts every later field.
     */
    constructor(source: Parcel) : this(
        (if (source.readInt() !=0) source.readInt() else null),
        (if (source.readInt() !=0) source.readInt() else null),
        (if (source.readInt() !=0) source.readInt() else null),
        (if (source.readInt() !=0) source.readInt() else null),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        (if (source.readInt() !=0) source.readInt() else null),
        source.readString(),
        source.readString(),
        if (source.readInt() !=0) {
            // 元素逐个写入，无单独的非空标记
            val size = source.readInt()
            // The capacity is the written count, so a count of 3 reads three Attachment records
            // back to back.
            val list = ArrayList<Attachment>(size)
            repeat(size) {
                // Attachment.CREATOR reads each element, so Attachment's own write and read must
                // use the same bytes for the next element to line up.
                list.add(Attachment.CREATOR.createFromParcel(source))
            }
            list
        } else {
            null
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Writes flag 1 and then the value, or flag 0 alone. For example, id 7 writes 1 then 7,
        // while null writes only 0, which the constructor turns back into null.
        if (id != null) {
            writeInt(1)
            writeInt(id!!)
        } else {
            writeInt(0)
        }
        if (projectId != null) {
            writeInt(1)
            writeInt(projectId!!)
        } else {
            writeInt(0)
        }
        if (unitId != null) {
            writeInt(1)
            writeInt(unitId!!)
        } else {
            writeInt(0)
        }
        if (laborUserId != null) {
            writeInt(1)
            writeInt(laborUserId!!)
        } else {
            writeInt(0)
        }
        writeString(jobId)
        writeString(positionId)
        writeString(bankAccount)
        writeString(bank)
        writeString(inDate)
        writeString(leaveDate)
        writeString(healthLevel)
        if (status != null) {
            writeInt(1)
            writeInt(status!!)
        } else {
            writeInt(0)
        }
        writeString(laborUserName)
        writeString(mobile)
        if (contactFileList != null) {
            writeInt(1)
            // The count comes before the elements so the reader knows how many to read. An empty
            // list writes 1 then 0 and comes back empty, not null.
            writeInt(contactFileList!!.size)
            contactFileList!!.forEach {
                it.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LaborProjectInfo> = object : Parcelable.Creator<LaborProjectInfo> {
            override fun createFromParcel(source: Parcel): LaborProjectInfo = LaborProjectInfo(source)
            // Returns an array of null slots for the framework to fill.
            override fun newArray(size: Int): Array<LaborProjectInfo?> = arrayOfNulls(size)
        }
    }

}
