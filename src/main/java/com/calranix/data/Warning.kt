/*
 * Holds one alarm record (project, level, type, set and measured values, handling, status and
 * audit fields) and makes it Parcelable so it can be passed through an Android Parcel.
 * writeToParcel writes the fields in constructor order, and CREATOR reads them back in that same
 * order, so the two lists must keep identical order and types. Nullable numbers carry an int
 * presence flag before the value, while strings rely on Parcel's own null handling. The companion
 * constants name the codes held in status, alarmLevel and alarmType.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class Warning(
    var id: Int,
    var projectId: Int,
    var alarmObject: String?,
    var alarmLevel: Int?,
    var alarmType: Int?,
    var alarmItem: String?,
    var settingValueDesc: String?,
    var realValueDesc: String?,
    var handleUserId: Int?,
    var handleTime: Long?,
    var String: String?,
    var status: Int?,
    var remark: String?,
    var createTime: Long?,
    var createUser: Int?,
    var updateTime: Long?,
    var updateUser: Int?,

    ):Parcelable {

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable numbers are written as a presence flag followed by the value
        fun Int?.writeNullable(dest: Parcel) {
            // For example, handleUserId = 7 writes 1 then 7, while null writes only 0 and no value
            // slot.
            if (this != null) {
                dest.writeInt(1)
                dest.writeInt(this)
            } else {
                dest.writeInt(0)
            }
        }
        // The flag is an int even for longs, so the reader must call readInt before readLong.
        fun Long?.writeNullable(dest:Parcel){
            if(this!=null){
                dest.writeInt(1)
                dest.writeLong(this)
            }else{
                dest.writeInt(0)
            }
        }

        // No flag is needed because writeString records null itself and readString returns it.
        fun String?.writeNullable(dest:Parcel){
            dest.writeString(this)
        }

        // id and projectId are non-null and are written without a flag.
        parcel.writeInt(id)
        parcel.writeInt(projectId)
        alarmObject.writeNullable(parcel)
        alarmLevel.writeNullable(parcel)
        alarmType.writeNullable(parcel)
        alarmItem.writeNullable(parcel)
        settingValueDesc.writeNullable(parcel)
        realValueDesc.writeNullable(parcel)
        handleUserId.writeNullable(parcel)
        handleTime.writeNullable(parcel)
        this.String.writeNullable(parcel)
        status.writeNullable(parcel)
        remark.writeNullable(parcel)
        createTime.writeNullable(parcel)
        createUser.writeNullable(parcel)
        updateTime.writeNullable(parcel)
        // A new field must be appended here and read at the same position in createFromParcel.
        updateUser.writeNullable(parcel)

    }


    companion object {

        /**
         * Android looks up this static field by name to rebuild instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Warning> = object : Parcelable.Creator<Warning> {
            override fun createFromParcel(parcel: Parcel): Warning {

                // The flag is read first, and the value is read only when the flag is nonzero,
                // mirroring the writer.
                fun Parcel.readNullableInt() = if (readInt() != 0) readInt() else null

                fun Parcel.readNullableLong() = if (readInt() != 0) readLong() else null

                fun Parcel.readNullableString() = readString()

                // Arguments are evaluated left to right, so every read lines up with one write;
                // one mismatch shifts all later reads.
                return Warning(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readNullableString(),
                    parcel.readNullableInt(),
                    parcel.readNullableInt(),
                    parcel.readNullableString(),
                    parcel.readNullableString(),
                    parcel.readNullableString(),
                    parcel.readNullableInt(),
                    parcel.readNullableLong(),
                    parcel.readNullableString(),
                    parcel.readNullableInt(),
                    parcel.readNullableString(),
                    parcel.readNullableLong(),
                    parcel.readNullableInt(),
                    parcel.readNullableLong(),
                    parcel.readNullableInt()

                )
            }

            // Creates an array of the requested size filled with nulls.
            override fun newArray(size: Int) = arrayOfNulls<Warning>(size)
        }

        // 正常
        const val STATUS_TODO = 0

        // 已消警
        const val STATUS_DONE = 1

        // 一级预警
        const val LEVEL_ONE = 1

        // 二级预警
        const val LEVEL_TWO = 2

        // 塔吊监控
        const val TYPE_TOWER = 31

        // 升降/吊篮监控
        const val TYPE_ELEVATOR = 32

        // 环境监控
        const val TYPE_ENVIRONMENT = 33

        // 健康监控
        const val TYPE_HEALTH = 34

        // 安全监控
        const val TYPE_SAFETY = 35

        // 质量监控
        const val TYPE_QUALITY = 36

        // 进度监控
        const val TYPE_PROGRESS = 37


    }
}
