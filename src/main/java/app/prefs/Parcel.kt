/*
 * Parcel helpers storing a DateTime as epoch millis, with -1 meaning null, and a UUID as text;
 * reads must follow write order.
 */
package app.prefs

import android.os.Parcel
import org.joda.time.DateTime
import java.util.UUID

fun Parcel.readDateTime(): DateTime? {
    val millis = readLong()
    return if (millis == -1L) {
        null
    } else {
        DateTime(millis)
    }
}

fun Parcel.readUuid(): UUID? {
    return try {
        // Any failure to parse yields null.
        UUID.fromString(readString())
    } catch (e: Exception) {
        null
    }
}

fun Parcel.writeDateTime(dateTime: DateTime?) {
    writeLong(dateTime?.millis ?: -1L)
}

fun Parcel.writeUuid(uuid: UUID?) {
    writeString(uuid?.toString())
}
