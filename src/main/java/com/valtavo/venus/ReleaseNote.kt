/*
 * Holds one release-note entry that Gson fills from the JSON keys named in its annotations. As a
 * Parcelable, it can be passed between Android components.
 */
package com.valtavo.venus

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReleaseNote(
    @SerializedName("pop_up_scenes")
    val scenes: String?,
    @SerializedName("lang")
    val language: String?,
    @SerializedName("notes")
    val notes: List<String>?) :Parcelable {
    override fun describeContents():Int =0
    /**
     * Writes the fields in declaration order; createFromParcel must read them back in this same
     * order.
     */
    override fun writeToParcel(out:Parcel,flags:Int) {
        out.writeString(scenes);
        out.writeString(language);
        out.writeStringList(notes);
    }

    companion object CREATOR:Parcelable.Creator<ReleaseNote> {

        /**
         * A null notes list written by writeStringList comes back as null from
         * createStringArrayList, so nullability survives the round trip.
         */
        override fun createFromParcel(parcel:Parcel):ReleaseNote {
            return ReleaseNote(
                parcel.readString(), parcel.readString(),
                parcel.createStringArrayList()
            );
        }

        override fun newArray(size:Int):Array<ReleaseNote?> {
            return arrayOfNulls(size);
        }
    }
}
