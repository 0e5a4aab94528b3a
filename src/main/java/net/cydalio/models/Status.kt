/*
 * Immutable record of one project status, holding its color, name, kind, ordinal and an optional
 * required role, plus the audit ids and timestamps shared with other project resources.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * Unlike SpecSection, createdAt and updatedAt are nullable here while device timestamps are not,
 * and it implements ProjectResource but not Model.
 */
data class Status(
        override val id: UUID,
        override val projectId: UUID,
        val isDefault: Boolean,
        val color: String,
        val name: String,
        val kind: Kind,
        val ordinal: Int,
        val requiredRole: ProjectUserRole?,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?
) : ProjectResource<UUID> {

    /**
     * Reordering these constants changes their enum ordinal and compareTo result, which are
     * separate from the Status ordinal field.
     */
    enum class Kind {
        OPEN,
        TRACKED,
        VERIFIED,
        UNKNOWN
    }
}
