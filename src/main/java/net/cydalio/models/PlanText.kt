/*
 * Holds a piece of text on a sheet of a project, with its coordinate range kept as a string.
 * Equality, hashing and toString are hand-written over all five values.
 */
package net.cydalio.models

import java.util.UUID

class PlanText(
    override val id: UUID,
    override val projectId: UUID,
    val sheetId: UUID,
    val text: String,
    val rangeCoordinates: String
) : ProjectModel<UUID> {
    /**
     * Matches on every field, not just id, so two instances that share an id but hold different
     * text are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanText) return false

        if (id != other.id) return false
        if (projectId != other.projectId) return false
        if (sheetId != other.sheetId) return false
        if (text != other.text) return false
        if (rangeCoordinates != other.rangeCoordinates) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + sheetId.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + rangeCoordinates.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlanText(id=$id, projectId=$projectId, sheetId=$sheetId, text=$text, rangeCoordinates=$rangeCoordinates)"
    }
}
