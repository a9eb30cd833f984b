/*
 * Carries one setting entry (title, image id, string value, premium flag) so it can be passed
 * between Android components as a Parcelable. writeToParcel writes the four fields in a fixed
 * order, and the Parcel constructor reads them back in that same order, so the two must change
 * together. subTitle is neither written nor read, so it does not survive parceling.
 */
package com.melmenia.open.config.model

import android.os.Parcel
import android.os.Parcelable

class Settings : Parcelable {
    var title: String? = null
    var imageId = 0
    var value: String? = null
    var isPremium = false
    private var subTitle: String? = null

    constructor()
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        imageId = parcel.readInt()
        value = parcel.readString()
        // The premium flag travels as a byte: 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isPremium = parcel.readByte() != 0.toByte()
    }

    constructor(title: String, imageId: Int, value: String, isPremium: Boolean) {
        this.title = title
        this.imageId = imageId
        this.value = value
        this.isPremium = isPremium
    }

    override fun toString(): String {
        return "Settings{" +
                "title='" + title + '\'' +
                ", imageId=" + imageId +
                ", value='" + value + '\'' +
                ", isPremium=" + isPremium +
                '}'
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(title)
        parcel.writeInt(imageId)
        parcel.writeString(value)
        parcel.writeByte((if (isPremium) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            return Settings(parcel)
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }

}
