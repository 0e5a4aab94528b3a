/*
 * Immutable checklist-template record tied to a project by projectId. createdAt, updatedAt and
 * deletedAt may be null, while deviceCreatedAt and deviceUpdatedAt are always required. It
 * implements Listable by showing its name.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

@Suppress("EqualsOrHashCode")
data class TemplateChecklist(
        override val id: UUID,
        val name: String,
        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?
) : ProjectResource<UUID>, Listable<UUID> {

    /**
     * Computed on each read from name, so it always matches the current copy's name.
     */
    override val listDisplayName: String get() {
        return name
    }
}
