/*
 * Holds one markup as an immutable data class, linking creator and editor ids, location and
 * project to the item it marks up.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.GeoData

import org.joda.time.DateTime

/**
 * markupableId only has meaning together with markupableType, which says whether it names an RFI
 * attachment or a plain attachment.
 */
data class AttachmentMarkup(
        override val id: UUID,
        val creatorUserId: Long,
        val lastEditorUserId: Long,
        val markupableId: UUID,
        val markupableType: MarkupableType,
        override val geoData: GeoData,
        override val projectId: UUID,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,

        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,

        override val deletedAt: DateTime?
) : Model<UUID>,
        RemoteAndDeviceCreatable<UUID>,
        RemoteAndDeviceUpdatable<UUID>,
        Deletable<UUID>, GeoModel<UUID>,
        ProjectModel<UUID> {

    enum class MarkupableType {
        RFI_ATTACHMENT,
        ATTACHMENT
    }

}
