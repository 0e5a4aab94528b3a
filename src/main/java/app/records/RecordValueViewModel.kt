/*
 * Identifies one record value together with whether it requires attention, with value-based
 * equality over both fields.
 */
package app.records

import java.util.UUID

class RecordValueViewModel(
    val recordValueId: UUID,
    val isRequiresAttention: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordValueViewModel) return false
        if (recordValueId != other.recordValueId) return false
        // The same id with a different attention flag makes two instances unequal, so the flag is
        // part of identity.
        if (isRequiresAttention != other.isRequiresAttention) return false
        return true
    }

    override fun hashCode(): Int {
        var result = recordValueId.hashCode()
        result = 31 * result + isRequiresAttention.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecordValueViewModel(recordValueId=$recordValueId, requiresAttention=$isRequiresAttention)"
    }
}
