package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.GeoData

import org.joda.time.DateTime

/**
 * A markup component of a multi-hyperlink-attachment.
 */
data class AttachmentsMultiHyperlinkMarkup(
    override val id: UUID,
    override val projectId: UUID,
    val attachmentsMultiHyperlinkId: UUID,
    override val geoData: GeoData,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
): ProjectResource<UUID>, GeoModel<UUID>
