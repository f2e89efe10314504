/*
 * Holds a worker's personal, identity-document, contact and project details and flattens them into
 * an Android Parcel so they can be passed between components. writeToParcel writes the fields in
 * declaration order, and CREATOR.createFromParcel reads them back in that same order. Nullable
 * nested values are preceded by a 1/0 presence int. Any change to field order or type must be made
 * identically in both methods, or every later field reads misaligned.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Constructor parameter order is the argument order createFromParcel relies on; certificateType
 * defaults to 11 only when a caller omits it, not when the object is restored from a parcel.
 */
class LaborInfo(
    var id: Int ,
    var userName: String?, //用户名
    var spell: String?, //首字母拼音
    var gender: String?, //性别
    var nationality: String?, //民族
    var birthday: String?, //出生日期
    var residenceAddress: String?, //常住地址
    var certificateType: Int? = 11, //证件类型
    var cardNumber: String?, //证件号
    var certificateValidatyStart: String?, //证件起点时长
    var certificateValidatyEnd: String?, //证件终点时长
    var mobile: String?, //常用手机号
    var residenceTel: String?,
    var contact: String?, //紧急联系人名称
    var contactMobile: String?, //紧急联系人手机
    var maritalStatus: String?, //婚否
    var education: String?, //文化
    var political: String?, //政治面貌
    var avatar: String?, //头像
    var idCardFont: String?, //身份证正面
    var idCardBack: String?, //身份证反面
    var unitCode: String?, //单位代码
    var prjLaborEntity: LaborProjectInfo?,
    var licenseEntityList: ArrayList<LaborCertificate>?,
    var creditLevel: String?, //信用等级
    var alpha: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LaborInfo?> = object : Parcelable.Creator<LaborInfo?> {
            // Reads values by position only, so each argument must line up with the matching write
            // in writeToParcel.
            override fun createFromParcel(parcel: Parcel): LaborInfo {
                return LaborInfo(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) Integer.valueOf(parcel.readInt()) else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) LaborProjectInfo.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() == 0) null else {
                        // A nonzero flag is followed by an element count and then that many
                        // LaborCertificate records; flag 1 with count 2 yields a two-element list,
                        // while flag 1 with count 0 yields an empty list rather than null.
                        val `arrayList` = ArrayList<LaborCertificate>()
                        for (i in 0 until Integer.valueOf(parcel.readInt())) {
                            `arrayList`.add(LaborCertificate.CREATOR.createFromParcel(parcel))
                        }
                        `arrayList`
                    },
                    parcel.readString(),
                    parcel.readString()
                )

            }

            // Used by the framework to allocate typed arrays; every slot starts as null.
            override fun newArray(size: Int): Array<LaborInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(id)
        parcel.writeString(userName)
        parcel.writeString(spell)
        parcel.writeString(gender)
        parcel.writeString(nationality)
        parcel.writeString(birthday)
        parcel.writeString(residenceAddress)
        // Writes 1 then the value, or only 0 when null, so a null certificateType comes back as
        // null instead of falling back to the default 11.
        if (certificateType != null) {
            parcel.writeInt(1)
            parcel.writeInt(certificateType!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(cardNumber)
        parcel.writeString(certificateValidatyStart)
        parcel.writeString(certificateValidatyEnd)
        parcel.writeString(mobile)
        parcel.writeString(residenceTel)
        parcel.writeString(contact)
        parcel.writeString(contactMobile)
        parcel.writeString(maritalStatus)
        parcel.writeString(education)
        parcel.writeString(political)
        parcel.writeString(avatar)
        parcel.writeString(idCardFont)
        parcel.writeString(idCardBack)
        parcel.writeString(unitCode)
        // The nested project info is written inline by its own writeToParcel after the flag, so
        // its layout must match what LaborProjectInfo.CREATOR reads.
        if (prjLaborEntity != null) {
            parcel.writeInt(1)
            prjLaborEntity!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // Flag, size, then each certificate, which keeps a null list distinct from an empty one.
        if (licenseEntityList != null) {
            parcel.writeInt(1)
            parcel.writeInt(licenseEntityList!!.size)
            for (licenseEntity in licenseEntityList!!) {
                licenseEntity.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // These last two strings must stay after the certificate records because the reader
        // consumes them in that order.
        parcel.writeString(creditLevel)
        parcel.writeString(alpha)
    }
}
