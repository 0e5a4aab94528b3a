/*
 * Value holder for one tracked attachment, with equality, hashing and text form built from its id,
 * device creation time and entry point.
 */
package net.cydalio.app.lib

import java.util.UUID
import org.joda.time.DateTime

class CapturedMediaEntry (
    private val attachmentId: UUID,
    val deviceCreatedAt: DateTime,
    val location: MediaEntryPoint
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CapturedMediaEntry) return false

        if (attachmentId != other.attachmentId) return false
        // Joda DateTime equality also compares chronology, so the same instant in another time
        // zone makes two entries unequal.
        if (deviceCreatedAt != other.deviceCreatedAt) return false
        if (location != other.location) return false

        return true
    }

    override fun hashCode(): Int {
        var result = attachmentId.hashCode()
        result = 31 * result + deviceCreatedAt.hashCode()
        result = 31 * result + location.hashCode()
        return result
    }

    override fun toString(): String {
        return "CapturedMediaEntry(attachmentId=$attachmentId, deviceCreatedAt=$deviceCreatedAt, location=$location)"
    }
}
