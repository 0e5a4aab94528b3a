/*
 * Holds one markup on an RFI attachment as an immutable data class, linked to that attachment by
 * rfiAttachmentId and carrying its shape in geoData as GeoModel requires.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.GeoData

import org.joda.time.DateTime

data class RfiAttachmentMarkup(
        override val id: UUID,

        override val projectId: UUID,

        val rfiAttachmentId: UUID,

        override val geoData: GeoData,

        override val creatorUserId: Long,

        override val lastEditorUserId: Long,

        override val createdAt: DateTime?,

        override val updatedAt: DateTime?,

        override val deviceCreatedAt: DateTime,

        override val deviceUpdatedAt: DateTime,

        override val deletedAt: DateTime?
) : GeoModel<UUID>, ProjectResource<UUID>
