/*
 * Immutable record of one spec section in a project, holding server and device timestamps, creator
 * and editor ids, and the current version's title, description, file and thumbnail fields copied
 * flat onto it.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Only currentVersionThumbUrl and deletedAt may be null; data class equality and copy cover every
 * constructor property, version fields included.
 */
data class SpecSection(
    override val id: UUID,
    override val createdAt: DateTime,
    override val updatedAt: DateTime,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    val sectionNumber: String,
    val conflict: Boolean,
    val processing: Boolean,
    val currentVersionTitle: String,
    val currentVersionDescription: String,
    val currentVersionFileUrl: String,
    val currentVersionThumbUrl: String?,
    val currentVersionId: UUID
) : ProjectResource<UUID>, Model<UUID>
