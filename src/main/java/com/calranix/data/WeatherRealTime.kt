/*
 * Carries one live weather report as nine nullable strings and lets Android send it through a
 * Parcel. writeToParcel and CREATOR must keep the same field order, since the strings are read
 * back by position only.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class WeatherRealTime(var province :String?,var city :String?,var adcode :String?, var windpower :String?,
                           var weather :String?, var temperature :String?, var humidity :String?, var reporttime :String?,
                           var winddirection :String?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherRealTime> = object : Parcelable.Creator<WeatherRealTime> {
            // Each readString fills the next constructor argument, so reordering the constructor
            // parameters or the writes silently swaps fields.
            override fun createFromParcel(parcel: Parcel): WeatherRealTime {
                return WeatherRealTime(
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
                        , parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<WeatherRealTime?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Zero, because only strings are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null fields are written too, and readString gives them back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(adcode)
        parcel.writeString(windpower)
        parcel.writeString(weather)
        parcel.writeString(temperature)
        parcel.writeString(humidity)
        parcel.writeString(reporttime)
        parcel.writeString(winddirection)
    }
}
