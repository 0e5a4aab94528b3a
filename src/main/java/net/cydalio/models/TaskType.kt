/*
 * Describes a named task type within a project, with a flag for the default one, and writes value
 * equality by hand over all four fields.
 */
package net.cydalio.models

import java.util.UUID

class TaskType(override val id: UUID,
               override val projectId: UUID,
               val name: String,
               val isDefault: Boolean) : ProjectModel<UUID> {
    /**
     * Equality needs every field to match, so two instances with the same id but a different name
     * are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskType) return false

        if (id != other.id) return false
        if (projectId != other.projectId) return false
        if (name != other.name) return false
        if (isDefault != other.isDefault) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isDefault.hashCode()
        return result
    }

    override fun toString(): String {
        return "TaskType(id=$id, projectId=$projectId, name=$name, isDefault=$isDefault)"
    }
}
