/*
 * Remembers when a floorplan was last viewed within a project, keyed by the project and the
 * floorplan. Equality and hashing include the view time, so a copy with a newer time is unequal.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class PlanViewHistory(
    override val projectId: UUID,
    val floorplanId: UUID,
    val lastViewedAt: DateTime
) : Model<PlanViewHistory.Id>, ProjectModel<PlanViewHistory.Id> {
    override val id: Id = Id(projectId, floorplanId)

    class Id(val projectId: UUID, val floorplanId: UUID)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanViewHistory) return false

        if (projectId != other.projectId) return false
        if (floorplanId != other.floorplanId) return false
        if (lastViewedAt != other.lastViewedAt) return false

        return true
    }

    /**
     * Folds the same three fields that equals compares, in declaration order, with the
     * multiply-by-31 step, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = projectId.hashCode()
        result = 31 * result + floorplanId.hashCode()
        result = 31 * result + lastViewedAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlanViewHistory(projectId=$projectId, floorplanId=$floorplanId, lastViewedAt=$lastViewedAt)"
    }
}
