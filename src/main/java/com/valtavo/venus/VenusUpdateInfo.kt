/*
 * Describes an available update resource that Gson reads from JSON, with a declared default for
 * each field, and carries it across Android Parcels. writeToParcel flattens the scalar fields in
 * declaration order. It then writes the whatsNew map as a count followed by key and value strings.
 * The release notes follow as a count and each note's own layout. createFromParcel reads back in
 * exactly this order, so the two methods must change together.
 */
package com.valtavo.venus

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VenusUpdateInfo(
    @SerializedName("res_id")
    val resId: String = "",
    @SerializedName("md5")
    val md5: String = "",
    @SerializedName("is_encrypt")
    val isEncrypt: Int = -1,
    @SerializedName("cdn_url")
    val cdnUrl: String = "",
    @SerializedName("app_version_code")
    val appVersionCode: Int = 0,
    @SerializedName("app_version_name")
    val appVersionName: String = "",
    @SerializedName("upgrade_flag")
    val upgradeFlag: String = "",
    @SerializedName("download")
    val download: Int = -1,
    @SerializedName("publish_time")
    val publishTime: Long = -1,
    @SerializedName("file_size")
    val fileSize: Long = -1,
    @SerializedName("show_frequency")
    val showFrequency: Long = -1,
    @SerializedName("is_show_popups")
    val isShowPopups: Int = -1,
    @SerializedName("show_count")
    val showCount: Long = -1,
    @SerializedName("whats_new")
    val whatsNew: Map<String, String> = mapOf(),
    @SerializedName("release_note")
    val releaseNote: List<ReleaseNote> = listOf()
) : Parcelable {
    override fun describeContents():Int =0
    override fun writeToParcel(out:Parcel,flags:Int) {
        out.writeString(resId);
        out.writeString(md5);
        out.writeInt(isEncrypt);
        out.writeString(cdnUrl);
        out.writeInt(appVersionCode);
        out.writeString(appVersionName);
        out.writeString(upgradeFlag);
        out.writeInt(download);
        out.writeLong(publishTime);
        out.writeLong(fileSize);
        out.writeLong(showFrequency);
        out.writeInt(isShowPopups);
        out.writeLong(showCount);
        // An empty map writes only the count 0, and the reader then loops zero times.
        out.writeInt(whatsNew.size);
        for ((key,value) in whatsNew) {
            out.writeString(key);
            out.writeString(value);
        }
        out.writeInt(releaseNote.size);
        // Each note is written inline with ReleaseNote's own layout, with no class name, so the
        // reader must call ReleaseNote.CREATOR directly instead of a generic Parcelable reader.
        for (it in releaseNote) {
            it.writeToParcel(out,flags);
        }
    }

    companion object CREATOR:Parcelable.Creator<VenusUpdateInfo> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel:Parcel):VenusUpdateInfo {
            // Each !! throws a NullPointerException if the parcel holds a null string in that
            // slot.
            val resId=parcel.readString()!!;
            val md5=parcel.readString()!!;
            val isEncrypt=parcel.readInt();
            val cdnUrl=parcel.readString()!!;
            val appVersionCode=parcel.readInt();
            val appVersionName=parcel.readString()!!;
            val upgradeFlag=parcel.readString()!!;
            val download=parcel.readInt();
            val publishTime=parcel.readLong();
            val fileSize=parcel.readLong();
            val showFrequency=parcel.readLong();
            val isShowPopups=parcel.readInt();
            val showCount=parcel.readLong();
            val whatsNewSize=parcel.readInt();
            // A LinkedHashMap keeps the written pair order. For example, a count of 2 makes the
            // loop read four strings: key, value, key, value.
            val whatsNew=LinkedHashMap<String?, String?>(whatsNewSize);
            repeat(whatsNewSize) {
                // Kotlin evaluates arguments left to right, so the first readString is the key and
                // the second is the value.
                whatsNew.put(parcel.readString(),parcel.readString());
            }
            val noteCount=parcel.readInt();
            val releaseNote=ArrayList<ReleaseNote>(noteCount);
            repeat(noteCount) {
                releaseNote.add(com.valtavo.venus.ReleaseNote.CREATOR.createFromParcel(parcel));
            }
            // The map is built with nullable types, so it is cast unchecked to the declared
            // Map<String, String>; the Suppress annotation above silences that warning.
            return VenusUpdateInfo(resId,md5,isEncrypt,cdnUrl,appVersionCode,appVersionName,upgradeFlag,download,
                publishTime,fileSize,showFrequency,isShowPopups,showCount,whatsNew as Map<String, String>,releaseNote);
        }

        override fun newArray(size:Int):Array<VenusUpdateInfo?> {
            return arrayOfNulls(size);
        }
    }
}
