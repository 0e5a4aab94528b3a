package util

import java.util.UUID

/**
 * A usable id is present and is not the nil UUID (all bits zero).
 */
object UuidValidator {
    fun isValid(uuid: UUID?): Boolean = uuid != null && (uuid.mostSignificantBits != 0L || uuid.leastSignificantBits != 0L)
}
