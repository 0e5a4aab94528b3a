/*
 * Carries the QR code display fields between components as a Parcelable. writeToParcel writes each
 * field in a fixed order, and CREATOR reads them back in that same order.
 */
package app.qrcode

import android.os.Parcel
import android.os.Parcelable

data class QrCodeDisplayData(
    val entityTypeString: String,
    val projectName: String,
    val label: String,
    val uri: String,
    val isDownloadable: Boolean = true,
) : Parcelable {

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(entityTypeString)
        out.writeString(projectName)
        out.writeString(label)
        out.writeString(uri)
        // The Boolean is stored as 1 or 0 and read back as true for any nonzero value.
        out.writeInt(if (isDownloadable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QrCodeDisplayData> = object : Parcelable.Creator<QrCodeDisplayData> {
            // Reads must match the write order exactly. A null string read here fails with a
            // NullPointerException at the !! operator.
            override fun createFromParcel(parcel: Parcel): QrCodeDisplayData = QrCodeDisplayData(
                entityTypeString = parcel.readString()!!,
                projectName = parcel.readString()!!,
                label = parcel.readString()!!,
                uri = parcel.readString()!!,
                isDownloadable = parcel.readInt() != 0,
            )
            override fun newArray(size: Int): Array<QrCodeDisplayData?> = arrayOfNulls(size)
        }
    }
}
