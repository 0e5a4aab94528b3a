/*
 * Holds one file's description for the UI and passes it between Android components as a
 * Parcelable. Optional extras travel as a Bundle exposed through the extras property.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, so adding
 * or reordering a field means changing both.
 */
package net.cydalio.app.ui.models

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.prefs.readDateTime
import app.prefs.readUuid
import app.prefs.writeDateTime
import app.prefs.writeUuid
import net.cydalio.models.LatLng
import org.joda.time.DateTime
import java.util.UUID

data class FileInfoImpl(
    override val modelId: UUID,
    override val fileName: String?,
    override val thumbUrl: String?,
    override val fullUrl: String,
    override val type: FileInfo.Type,
    override val source: FileInfo.Source,
    override val timestamp: DateTime?,
    val linkedAttachmentId: UUID?,
    val flattenedUrl: String?,
    val creatorUserId: Long?,
    val location: LatLng? = null,
    private val additionalParams: Bundle? = null
) : FileInfo {
    override val extras: Bundle?
        get() = additionalParams

    /**
     * No file descriptors are written, so the contents flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeUuid(modelId)
            writeString(fileName)
            writeString(thumbUrl)
            writeString(fullUrl)
            writeSerializable(type)
            writeSerializable(source)
            writeDateTime(timestamp)
            writeUuid(linkedAttachmentId)
            writeString(flattenedUrl)
            // writeValue keeps a null creatorUserId, and the reader restores it through the safe
            // cast to Long.
            writeValue(creatorUserId)
            writeSerializable(location)
            writeBundle(extras)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileInfoImpl> = object : Parcelable.Creator<FileInfoImpl> {
            override fun createFromParcel(source: Parcel): FileInfoImpl {
                return with(source) {
                    // Reads the fields in exactly the order writeToParcel wrote them. modelId and
                    // fullUrl are asserted non-null to match their non-null property types.
                    FileInfoImpl(
                        readUuid()!!, readString(), readString(), readString()!!,
                        readSerializable() as FileInfo.Type, readSerializable() as FileInfo.Source,
                        readDateTime(), readUuid(), readString(),
                        readValue(Long::class.java.classLoader) as? Long,
                        readSerializable() as? LatLng, readBundle(Bundle::class.java.classLoader)
                    )
                }
            }

            override fun newArray(size: Int): Array<FileInfoImpl?> {
                return arrayOfNulls(size)
            }
        }
    }
}
