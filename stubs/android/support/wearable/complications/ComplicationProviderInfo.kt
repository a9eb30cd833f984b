/*
 * Stand-in for the Wearable Support Library's ComplicationProviderInfo, which no registry serves:
 * what the system's provider chooser reports about the chosen provider.
 */
package android.support.wearable.complications

import android.graphics.drawable.Icon
import android.os.Parcel
import android.os.Parcelable

class ComplicationProviderInfo(val providerIcon: Icon?, val complicationType: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(providerIcon, flags)
        parcel.writeInt(complicationType)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ComplicationProviderInfo> {
            override fun createFromParcel(parcel: Parcel) = ComplicationProviderInfo(
                parcel.readParcelable(Icon::class.java.classLoader), parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<ComplicationProviderInfo>(size)
        }
    }
}
