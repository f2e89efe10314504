/*
 * Holds one health check record tied to a project and a user, and lets Android pass it between
 * components through a Parcel. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order. Adding, removing or reordering a
 * field therefore means changing both methods together, or every later value is read from the
 * wrong bytes.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals, hashCode, copy and toString cover all eighteen constructor properties,
 * and every property is a mutable var.
 */
data class HealthCheck(
    var id: Int ,
    var projectId: Int ,
    var lbrUserId: Int ,
    var lbrUserName: String ,
    var checkDate: String? ,
    var planStartTime: Long? ,
    var planEndTime: Long? ,
    var bloodPressLow: Int? ,
    var bloodPressHigh: Int? ,
    var temperature: Float? ,
    var checkResult: String? ,
    var status: Int ,
    var cardNumber: String? ,
    var createTime: Long? ,
    var createUser: Int? ,
    var updateTime: Long? ,
    var updateUser: Int? ,
    var healthLevel: String?
) : Parcelable {

    // Nullable numbers are written as a presence flag (1/0) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(projectId)
        parcel.writeInt(lbrUserId)
        parcel.writeString(lbrUserName)
        parcel.writeString(checkDate)
        if (planStartTime != null) {
            parcel.writeInt(1)
            // The !! is needed because smart casts don't apply to a mutable var property, even
            // right after the null check.
            parcel.writeLong(planStartTime!!)
        } else {
            parcel.writeInt(0)
        }
        if (planEndTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(planEndTime!!)
        } else {
            parcel.writeInt(0)
        }
        if (bloodPressLow != null) {
            parcel.writeInt(1)
            parcel.writeInt(bloodPressLow!!)
        } else {
            parcel.writeInt(0)
        }
        if (bloodPressHigh != null) {
            parcel.writeInt(1)
            parcel.writeInt(bloodPressHigh!!)
        } else {
            parcel.writeInt(0)
        }
        // For example, a temperature of 36.6f is written as the int 1 followed by the float 36.6,
        // while null is written as the int 0 alone. The reader must take the flag first to know
        // whether a value follows.
        if (temperature != null) {
            parcel.writeInt(1)
            parcel.writeFloat(temperature!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(checkResult)
        parcel.writeInt(status)
        parcel.writeString(cardNumber)
        if (createTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(createTime!!)
        } else {
            parcel.writeInt(0)
        }
        if (createUser != null) {
            parcel.writeInt(1)
            parcel.writeInt(createUser!!)
        } else {
            parcel.writeInt(0)
        }
        if (updateTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(updateTime!!)
        } else {
            parcel.writeInt(0)
        }
        if (updateUser != null) {
            parcel.writeInt(1)
            parcel.writeInt(updateUser!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(healthLevel)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val LEVEL_A = "A"
        const val LEVEL_B = "B"
        const val LEVEL_C = "C"

        const val STATUS_TODO = 0
        const val STATUS_DONE = 1

        @JvmField
        val CREATOR: Parcelable.Creator<HealthCheck> = object : Parcelable.Creator<HealthCheck> {

            override fun createFromParcel(parcel: Parcel): HealthCheck {
                // Each argument mirrors one step of writeToParcel in constructor order. The
                // readString()!! for lbrUserName throws a NullPointerException if the parcel holds
                // null there.
                return HealthCheck(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString()
                )
            }

            // Returns an array of the requested size with every slot null, for Parcel to fill when
            // it reads typed arrays.
            override fun newArray(size: Int): Array<HealthCheck?> {
                return arrayOfNulls(size)
            }
        }


    }
}
