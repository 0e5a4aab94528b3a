// Stand-in for the file-picker SDK's picked file (com.dralalin.android.Selection): where it is, its name, size and type.
package com.dralalin.android

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Selection(val uri: Uri?, val name: String, val size: Long, val mimeType: String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(name)
        dest.writeLong(size)
        dest.writeString(mimeType)
    }

    companion object CREATOR : Parcelable.Creator<Selection> {
        override fun createFromParcel(source: Parcel) = Selection(
            source.readParcelable(Uri::class.java.classLoader), source.readString() ?: "", source.readLong(), source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Selection>(size)
    }
}
