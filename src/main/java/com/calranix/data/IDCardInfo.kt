/*
 * Carries one ID card scan between screens as a Parcelable made of twelve nullable strings: the
 * printed fields plus the saved file paths. writeToParcel and the Parcel constructor must list the
 * fields in the same order, because a parcel holds values only by position. A new field has to be
 * added at the same place in both.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

/**
 * What the ID card scan read, and where the card images and the photo were saved.
 */
class IDCardInfo() : Parcelable {
    var name: String? = null
    var gender: String? = null
    var nation: String? = null
    var birth: String? = null
    var address: String? = null
    var idNumber: String? = null
    var signDate: String? = null
    var expiryDate: String? = null
    var issueAuthority: String? = null
    var avatarPath: String? = null
    var pathFront: String? = null
    var pathBack: String? = null

    /**
     * Reads in exactly the write order. A swapped pair would silently move values between fields,
     * for example a name into gender.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        gender = parcel.readString()
        nation = parcel.readString()
        birth = parcel.readString()
        address = parcel.readString()
        idNumber = parcel.readString()
        signDate = parcel.readString()
        expiryDate = parcel.readString()
        issueAuthority = parcel.readString()
        avatarPath = parcel.readString()
        pathFront = parcel.readString()
        pathBack = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(gender)
        parcel.writeString(nation)
        parcel.writeString(birth)
        parcel.writeString(address)
        parcel.writeString(idNumber)
        parcel.writeString(signDate)
        parcel.writeString(expiryDate)
        parcel.writeString(issueAuthority)
        parcel.writeString(avatarPath)
        parcel.writeString(pathFront)
        parcel.writeString(pathBack)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no flags are set.
        return 0
    }

    /**
     * The companion is named CREATOR so the JVM sees a static CREATOR field, which the platform
     * needs to rebuild the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<IDCardInfo> {
        override fun createFromParcel(parcel: Parcel): IDCardInfo {
            return IDCardInfo(parcel)
        }

        override fun newArray(size: Int): Array<IDCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
