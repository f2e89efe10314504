/*
 * Carries one credit record through an Android Parcel. writeToParcel writes the fields in a fixed
 * order. Each nullable number goes in as an int presence flag (1 or 0), followed by the value only
 * when it is present, and strings are written directly. CREATOR reads the same sequence back in
 * the same order, so the two must be changed together. Attachments are written as a flag, then a
 * count, then each attachment's own parcel form.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class Credit(
    val id: Int,
    val projectId: Int?,
    val lbrUserId: Int?,
    val lbrUserName: String?,
    val inDate: String?,
    val creditType: String?,
    val remark: String?,
    val status: Int?,
    val createTime: Long?,
    val createUser: Int?,
    val updateTime: Long?,
    val updateUser: Int?,
    val attachEntityList: ArrayList<Attachment>?
) : Parcelable {
    companion object {
        /**
         * These are two-character string codes for creditType. They are kept as text, so
         * comparisons must use these strings and not numbers.
         */
        const val CREDIT_TYPE_PUNISH = "01"
        const val CREDIT_TYPE_REWARD="02"
        const val CREDIT_TYPE_BLACK = "03"
        const val CREDIT_TYPE_BLACK_REMOVE = "04"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Credit> {
            // Reads the fields strictly in the order writeToParcel wrote them, and any mismatch in
            // order or width shifts every later read. For example, a null projectId was written as
            // just 0, so the reader sees 0 and moves straight to the lbrUserId flag.
            override fun createFromParcel(parcel: Parcel): Credit? {
                val id = parcel.readInt()
                val projectId = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
                val lbrUserId = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
                val lbrUserName = parcel.readString()
                val inDate = parcel.readString()
                val creditType = parcel.readString()
                val remark = parcel.readString()
                val status = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
                // Timestamps are a flag int followed by a long, which matches writeLong in
                // writeToParcel. Reading an int here would misalign everything after it.
                val createTime = if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                }
                val createUser = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
                val updateTime = if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                }
                val updateUser = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
                // A zero flag gives a null list, while a flag of 1 with a count of 0 gives an
                // empty list. This keeps null and empty distinct across the round trip.
                var attachEntityList: ArrayList<Attachment>? = null
                if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    attachEntityList = arrayListOf()
                    for (index in 0 until count) {
                        // Each attachment is read from the shared parcel at the current position.
                        // This depends on Attachment's reader consuming exactly what its writer
                        // produced.
                        attachEntityList.add(Attachment.CREATOR.createFromParcel(parcel))
                    }
                }
                return Credit(
                    id,
                    projectId,
                    lbrUserId,
                    lbrUserName,
                    inDate,
                    creditType,
                    remark,
                    status,
                    createTime,
                    createUser,
                    updateTime,
                    updateUser,
                    attachEntityList
                )
            }

            override fun newArray(size: Int): Array<Credit?>? {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)

        // The presence flag is 1 followed by the value, or just 0. With projectId = 7 the parcel
        // gets 1, 7, and with null it gets only 0.
        if (projectId != null) {
            dest.writeInt(1)
            dest.writeInt(projectId)
        } else {
            dest.writeInt(0)
        }

        if (lbrUserId != null) {
            dest.writeInt(1)
            dest.writeInt(lbrUserId)
        } else {
            dest.writeInt(0)
        }
        // Strings are written without a flag because writeString can record null itself.
        dest.writeString(lbrUserName)
        dest.writeString(inDate)
        dest.writeString(creditType)
        dest.writeString(remark)

        if (status != null) {
            dest.writeInt(1)
            dest.writeInt(status)
        } else {
            dest.writeInt(0)
        }
        if (createTime != null) {
            dest.writeInt(1)
            dest.writeLong(createTime)
        } else {
            dest.writeInt(0)
        }
        if (createUser != null) {
            dest.writeInt(1)
            dest.writeInt(createUser)
        } else {
            dest.writeInt(0)
        }

        if (updateTime != null) {
            dest.writeInt(1)
            dest.writeLong(updateTime)
        } else {
            dest.writeInt(0)
        }
        if (updateUser != null) {
            dest.writeInt(1)
            dest.writeInt(updateUser)
        } else {
            dest.writeInt(0)
        }
        if (attachEntityList != null) {
            dest.writeInt(1)
            // The count comes before the elements so the reader knows how many attachments to
            // parse.
            dest.writeInt(attachEntityList.size)
            for (attachment in attachEntityList) {
                attachment.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }

}
