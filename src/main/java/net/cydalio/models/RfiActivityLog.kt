/*
 * Records one action taken on the Rfi identified by rfiId, with the acting user and an optional
 * recipient and message. equals and hashCode both use all eight properties, so two logs are equal
 * only when every property matches, and equal logs hash alike.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class RfiActivityLog(
    override val id: UUID,
    override val createdAt: DateTime,
    override val updatedAt: DateTime,
    val rfiId: UUID,
    val action: Action,
    val fromUserId: Long,
    val toUserId: Long?,
    val message: String?
) : RemoteCreatable<UUID>, RemoteUpdatable<UUID> {

    enum class Action {
        CREATED_AS_DRAFT,
        CREATED_AS_DRAFT_FROM_RELATED_RFI,
        OPENED_AND_ASSIGNED,
        REASSIGNED_DURING_DRAFT,
        REASSIGNED_DURING_OPEN,
        ANSWER_SUBMITTED,
        ANSWER_REJECTED,
        CLOSED_AND_DISTRIBUTED,
        VOIDED,
        UNKNOWN
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RfiActivityLog) return false
        if (id != other.id) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (rfiId != other.rfiId) return false
        if (action != other.action) return false
        if (fromUserId != other.fromUserId) return false
        if (toUserId != other.toUserId) return false
        if (message != other.message) return false
        return true
    }

    /**
     * Each step multiplies the running result by 31 before adding the next hash, so field order
     * changes the result. A null toUserId or message adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + rfiId.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + fromUserId.hashCode()
        result = 31 * result + (toUserId?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property in declaration order, and string templates render missing optional
     * values as null.
     */
    override fun toString(): String {
        return "RfiActivityLog(id=$id, createdAt=$createdAt, updatedAt=$updatedAt, rfiId=$rfiId, " +
            "action=$action, fromUserId=$fromUserId, toUserId=$toUserId, message=$message)"
    }
}
