/*
 * Notice is a data model that Android can pass between components as a Parcelable. writeToParcel
 * writes every field in constructor order, and CREATOR.createFromParcel reads the fields back in
 * that same order. Nested Attachment and NoticePubRange lists are written inline through each
 * element's own writeToParcel and rebuilt through each class's CREATOR. Because nothing in the
 * parcel is keyed by name, adding, removing or reordering a field means changing the writer, the
 * reader and the constructor together.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Only id is non-nullable, so it is the one number written without a presence flag.
 */
data class Notice(
        val id: Int,
        val projectId: Int?,
        val title: String?,
        val content: String?,
        val views: Int?,
        val deptCode: String?,
        val rangeType: Int?,
        val status: Int?,
        val createTime: Long?,
        val createUser: Int?,
        val updateTime: Long?,
        val updateUser: Int?,
        val createUserName: String?,
        val noticeLevel: String?,
        val attachEntityList: ArrayList<Attachment>?,
        val noticePubRangeEntityList: ArrayList<NoticePubRange>?
): Parcelable {
    /**
     * Returning 0 declares that no special objects, such as file descriptors, are written into the
     * parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable number or list is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // id comes first with no flag, matching the first bare readInt in createFromParcel.
            writeInt(id)

            if(projectId != null) {
                writeInt(1)
                writeInt(projectId!!)
            }else {
                writeInt(0)
            }

            // Strings need no presence flag because writeString already records null, and
            // readString returns it.
            writeString(title)
            writeString(content)


            if(views != null) {
                writeInt(1)
                writeInt(views!!)
            } else {
                writeInt(0)
            }

            writeString(deptCode)

            if(rangeType != null) {
                writeInt(1)
                writeInt(rangeType!!)
            } else {
                writeInt(0)
            }

            if(status != null) {
                writeInt(1)
                writeInt(status!!)
            } else {
                writeInt(0)
            }

            // The flag is always an Int, but the Long fields write their value with writeLong, so
            // the reader must use readLong for the same slots.
            if(createTime != null) {
                writeInt(1)
                writeLong(createTime!!)
            } else {
                writeInt(0)
            }

            if(createUser != null) {
                writeInt(1)
                writeInt(createUser!!)
            } else {
                writeInt(0)
            }

            if(updateTime != null) {
                writeInt(1)
                writeLong(updateTime!!)
            } else {
                writeInt(0)
            }

            if(updateUser != null) {
                writeInt(1)
                writeInt(updateUser!!)
            } else {
                writeInt(0)
            }

            writeString(createUserName)
            writeString(noticeLevel)

            // A list is written as the flag, then the size, then each element's fields back to
            // back. For example, two attachments give 1, 2, first element's fields, second
            // element's fields, while a null list gives only 0.
            if(attachEntityList != null) {
                writeInt(1)
                writeInt(attachEntityList!!.size)
                for(c in attachEntityList!!)
                    c.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }

            if(noticePubRangeEntityList != null) {
                writeInt(1)
                writeInt(noticePubRangeEntityList!!.size)
                for(c in noticePubRangeEntityList!!)
                    c.writeToParcel(this, 0)
            }else {
                writeInt(0)
            }
        }
    }

    /**
     * Android finds the creator through a static field named CREATOR, which this named companion
     * object provides.
     */
    companion object CREATOR: Parcelable.Creator<Notice> {
        override fun createFromParcel(`in`: Parcel): Notice {
            // Kotlin evaluates the arguments left to right, so the reads happen in constructor
            // order and line up with the write order above.
            return Notice(
                    `in`.readInt(),
                    if(`in`.readInt() != 0) {
                        `in`.readInt()
                    } else {
                        null
                    },
                    `in`.readString(),
                    `in`.readString(),
                    if(`in`.readInt() != 0) {
                        `in`.readInt()
                    } else {
                        null
                    },
                    `in`.readString(),
                    if(`in`.readInt() != 0) {
                        `in`.readInt()
                    } else {
                        null
                    },
                    if(`in`.readInt() != 0) {
                        `in`.readInt()
                    } else {
                        null
                    },
                    if(`in`.readInt() != 0) {
                        `in`.readLong()
                    } else {
                        null
                    },
                    if(`in`.readInt() != 0) {
                        `in`.readInt()
                    } else {
                        null
                    },
                    if(`in`.readInt() != 0) {
                        `in`.readLong()
                    } else {
                        null
                    },
                    if(`in`.readInt() != 0) {
                        `in`.readInt()
                    } else {
                        null
                    },
                    `in`.readString(),
                    `in`.readString(),
                    if(`in`.readInt() != 0) {
                        // An empty list was written as 1 then 0, so it comes back as an empty
                        // ArrayList rather than null.
                        val size = `in`.readInt()
                        val result = ArrayList<Attachment>(size)
                        for(i in 0 until size) {
                            // Each call consumes exactly the fields one Attachment wrote, which
                            // leaves the parcel positioned on the next element.
                            result.add(Attachment.CREATOR.createFromParcel(`in`))
                        }
                        result
                    } else {
                        null
                    },
                    if(`in`.readInt() != 0) {
                        val size = `in`.readInt()
                        val result = ArrayList<NoticePubRange>(size)
                        for(i in 0 until size) {
                            result.add(NoticePubRange.CREATOR.createFromParcel(`in`))
                        }
                        result
                    } else {
                        null
                    }
            )
        }

        /**
         * newArray returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Notice?> {
            return arrayOfNulls(size)
        }
    }
}
