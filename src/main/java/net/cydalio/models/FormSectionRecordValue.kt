/*
 * Holds one immutable value entry, linked to its form section record by formSectionRecordId and
 * positioned by ordinal.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Server timestamps may be null, but both device timestamps are required.
 */
data class FormSectionRecordValue(
    override val id: UUID,
    val ordinal: Int,
    val formSectionRecordId: UUID,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
): ProjectResource<UUID>
