/*
 * Carries ten weather strings that can be passed between Android components as a Parcel:
 * writeToParcel writes them in declared order, and CREATOR rebuilds the object by reading them
 * back in that same order.
 */
package com.calranix.data

import android.os.Parcel
import android.os.Parcelable

data class WeatherCast(var date: String?,
                        var week: String?,
                        var dayweather: String,
                        var daywind: String,
                        var daypower: String,
                        var daytemp: String,
                        var nightweather: String,
                        var nightwind: String,
                        var nightpower: String,
                        var nighttemp: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, or values would land in the
     * wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(date)
            writeString(week)
            writeString(dayweather)
            writeString(daywind)
            writeString(daypower)
            writeString(daytemp)
            writeString(nightweather)
            writeString(nightwind)
            writeString(nightpower)
            writeString(nighttemp)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeatherCast> {
            override fun createFromParcel(source: Parcel): WeatherCast {
                // Only date and week may be null; the other eight reads are asserted non-null, so
                // a null in any of them throws.
                return WeatherCast(source.readString(), source.readString(), source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<WeatherCast?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }

        }
    }
}
