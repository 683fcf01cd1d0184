/*
 * Holds one hourly forecast entry that can be passed between Android components as a Parcelable.
 * The private constructor rebuilds an entry field by field in the exact order that writeToParcel
 * writes them, and CREATOR exposes that constructor to the framework. Temperature is rounded to an
 * int, and the epoch-seconds time is formatted as an hour label in the entry's time zone.
 */
package com.live.weather.alerts.forecast.weathermap.Weather.weather

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class Hourly() : Parcelable {
    var time: Long = 0
    private var temp: Double? = null
    var summary: String? = null
    var icon: String? = null
    var timeZone: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var color : Int = 0

    fun getTemp(): Int {
        return Math.round(temp!!).toInt()
    }

    /**
     * The reads must match the write order in writeToParcel exactly, because any mismatch shifts
     * every later field.
     */
    private constructor(parcel: Parcel) : this() {
        time = parcel.readLong()
        temp = parcel.readDouble()

        summary = parcel.readString()
        icon = parcel.readString()
        timeZone = parcel.readString()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        color = parcel.readInt()

    }


    fun setTemp(temp: Double?) {
        this.temp = temp
    }

    // Time of this hour in milliseconds.
    val timeInMillis: Long?
        get() {
            // time holds seconds, so 1700000000 becomes 1700000000000 ms.
            return time * 1000

        }


    val iconId: Int
        get() = Forecast.getIconId(icon!!)

    val hour: String
        get() {
            val formatter = SimpleDateFormat("h a")
            formatter.timeZone = TimeZone.getTimeZone(timeZone)
            return formatter.format(Date(time * 1000))
        }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(time)
        // temp, latitude and longitude must be set before the entry is parcelled, or the !!
        // throws.
        parcel.writeDouble(temp!!)
        parcel.writeString(summary)
        parcel.writeString(icon)
        parcel.writeString(timeZone)
        parcel.writeDouble(latitude!!)
        parcel.writeDouble(longitude!!)
        parcel.writeInt(color)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires a static CREATOR field, and this companion object named CREATOR provides
     * it.
     */
    companion object CREATOR : Parcelable.Creator<Hourly> {
        override fun createFromParcel(parcel: Parcel): Hourly {
            return Hourly(parcel)
        }

        override fun newArray(size: Int): Array<Hourly?> {
            return arrayOfNulls(size)
        }
    }
}
