/*
 * ExistingMedia describes a media item that already has URLs, a type, a source, an optional
 * timestamp and optional coordinates, and passes it between Android components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. A field added to one side must be added at the same position on the other.
 * CREATOR routes createFromParcel to that constructor.
 */
package net.cydalio.app.ui.models

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.prefs.readDateTime
import app.prefs.readUuid
import app.prefs.writeDateTime
import app.prefs.writeUuid
import java.util.UUID
import org.joda.time.DateTime

data class ExistingMedia(
    override val modelId: UUID,
    override val fileName: String?,
    override val thumbUrl: String?,
    override val fullUrl: String,
    override val type: FileInfo.Type,
    override val source: FileInfo.Source = FileInfo.Source.ATTACHMENT,
    override val timestamp: DateTime?,
    val mimeType: String? = when (type) {
        FileInfo.Type.PHOTO -> "image/*"
        FileInfo.Type.VIDEO -> "video/*"
        else -> null
    },
    val originalUrl: String? = null,
    var checked: Boolean = false,
    val latitude: Double?,
    val longitude: Double?,
    val attachmentId: UUID = modelId
) : FileInfo, Parcelable {
    // extras is always null here, so it is not written to the parcel.
    override val extras: Bundle? = null

    // The !! reads assume the writer stored non-null values for modelId, fullUrl and attachmentId.
    constructor(parcel: Parcel) : this(
        modelId = parcel.readUuid()!!,
        fileName = parcel.readString(),
        thumbUrl = parcel.readString(),
        fullUrl = parcel.readString()!!,
        type = parcel.readSerializable() as FileInfo.Type,
        source = (parcel.readSerializable() as FileInfo.Source),
        timestamp = parcel.readDateTime(),
        mimeType = parcel.readString(),
        originalUrl = parcel.readString(),
        checked = parcel.readByte() != 0.toByte(),
        // Coordinates are written with writeValue so a missing location keeps the parcel aligned
        latitude = parcel.readValue(Double::class.java.classLoader) as Double?,
        longitude = parcel.readValue(Double::class.java.classLoader) as Double?,
        attachmentId = parcel.readUuid()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeUuid(modelId)
        writeString(fileName)
        writeString(thumbUrl)
        writeString(fullUrl)
        writeSerializable(type)
        writeSerializable(source)
        writeDateTime(timestamp)
        writeString(mimeType)
        writeString(originalUrl)
        // checked takes one byte, 1 for true and 0 for false, and the reader treats any nonzero
        // byte as true.
        writeByte((if (checked) 1 else 0).toByte())
        writeValue(latitude)
        writeValue(longitude)
        // attachmentId defaults to modelId but is written separately, so a differing value
        // survives the round trip.
        writeUuid(attachmentId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ExistingMedia> {
        override fun createFromParcel(parcel: Parcel): ExistingMedia = ExistingMedia(parcel)

        override fun newArray(size: Int): Array<ExistingMedia?> = arrayOfNulls(size)
    }
}
