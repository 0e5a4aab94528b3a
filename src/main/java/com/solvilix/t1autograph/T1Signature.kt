package com.solvilix.t1autograph

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * Represents a completed signature with its rendering data.
 *
 * This structure contains the signature as a succession of points, the signature as
 * PDF, PNG, XML and SVG data, the hash string and the frame.
 *
 * **Key Components:**
 * - `timestamp`: When the signature was created
 * - `rawPoints`: Signature stroke points, one list per line
 * - `pdfData`: PDF data
 * - `pngData`: PNG data
 * - `xmlString`: XML representation
 * - `svgString`: SVG representation
 * - `hashString`: Hash string
 * - `frame`: Signature frame
 *
 * Implements Parcelable for intent transfer.
 */
@SuppressLint("ParcelCreator")
@Keep
data class T1Signature(
    var timestamp: Long,
    var pdfData: ByteArray? = null,
    var pngData: ByteArray = byteArrayOf(),
    var xmlString: String = "",
    var svgString: String = "",
    var hashString: String? = null,
    var frame: Rect = Rect(),
    var rawPoints: MutableList<MutableList<T1SignaturePoint>> = mutableListOf()
) : Parcelable {

    /** Parcelable implementation. */
    override fun describeContents(): Int = 0

    /**
     * Order must match createFromParcel exactly; a Parcel stores no field names, so a reorder
     * misreads every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timestamp)
        // A null pdfData is written as length -1 and read back as null by createByteArray.
        parcel.writeByteArray(pdfData)
        parcel.writeByteArray(pngData)
        parcel.writeString(xmlString)
        parcel.writeString(svgString)
        parcel.writeString(hashString)
        frame.writeToParcel(parcel, 0)
        // Points go out as the line count, then for each line its point count and points: lines of
        // 3 and 2 points write 2, 3, p, p, p, 2, p, p.
        parcel.writeInt(rawPoints.size)
        for (row in rawPoints) {
            parcel.writeInt(row.size)
            for (point in row) {
                point.writeToParcel(parcel, 0)
            }
        }
    }

    /**
     * Companion object providing Parcelable creator for T1Signature.
     */
    companion object CREATOR : Parcelable.Creator<T1Signature> {
        override fun createFromParcel(parcel: Parcel): T1Signature {
            val timestamp = parcel.readLong()
            val pdfData = parcel.createByteArray()
            val pngData = parcel.createByteArray()
            val xmlString = parcel.readString()
            val svgString = parcel.readString()
            val hashString = parcel.readString()
            val frame = Rect.CREATOR.createFromParcel(parcel)
            val rawPointsSize = parcel.readInt()
            // MutableList fills in index order, so the nested reads follow the written order.
            val rawPoints = MutableList(rawPointsSize) {
                val pointsSize = parcel.readInt()
                MutableList(pointsSize) {
                    T1SignaturePoint.CREATOR.createFromParcel(parcel)
                }
            }
            // The !! assertions hold because writeToParcel writes these from non-null fields; a
            // null here would throw.
            return T1Signature(
                timestamp = timestamp,
                pdfData = pdfData,
                pngData = pngData!!,
                xmlString = xmlString!!,
                svgString = svgString!!,
                hashString = hashString,
                frame = frame,
                rawPoints = rawPoints
            )
        }

        override fun newArray(size: Int): Array<T1Signature?> {
            return arrayOfNulls(size)
        }
    }

}
