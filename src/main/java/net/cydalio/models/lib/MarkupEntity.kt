/*
 * Holds the fields shared by four markup models and turns them back into a concrete one. Each
 * converter copies the shared fields and passes sourceId as that model's own foreign key. No
 * converter reads source, so the caller must pick the converter that matches it. Otherwise
 * sourceId ends up under the wrong kind of key.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.GeoModel
import net.cydalio.models.RemoteAndDeviceUpdatable
import net.cydalio.models.RfiAttachmentMarkup

import org.joda.time.DateTime

/**
 * Internal model which abstracts multiple similar markup entities.
 * The [source] property tells which kind of markupable [sourceId] refers to;
 * the to*Markup functions convert it back into the concrete markup models.
 */
data class MarkupEntity(
    override val id: UUID,
    val projectId: UUID,
    val source: Source,
    val sourceId: UUID,
    override val geoData: GeoData,
    val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    val deletedAt: DateTime?,
    val creatorUserId: Long,
    val lastEditorUserId: Long
) : GeoModel<UUID>, RemoteAndDeviceUpdatable<UUID> {
    /**
     * sourceId becomes attachmentsMultiHyperlinkId. All other fields are copied one to one.
     */
    fun toAMHMarkup() = AttachmentsMultiHyperlinkMarkup(
        id = id,
        projectId = projectId,
        attachmentsMultiHyperlinkId = sourceId,
        geoData = geoData,
        creatorUserId = creatorUserId,
        lastEditorUserId = lastEditorUserId,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deviceCreatedAt = deviceCreatedAt,
        deviceUpdatedAt = deviceUpdatedAt,
        deletedAt = deletedAt
    )

    /**
     * sourceId becomes formSectionRecordInputValueId. Creator and editor ids are carried over.
     */
    fun toFSRIVMarkup() = FormSectionRecordInputValueMarkup(
        id = id,
        geoData = geoData,
        formSectionRecordInputValueId = sourceId,
        projectId = projectId,
        creatorUserId = creatorUserId,
        lastEditorUserId = lastEditorUserId,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deviceCreatedAt = deviceCreatedAt,
        deviceUpdatedAt = deviceUpdatedAt,
        deletedAt = deletedAt
    )

    /**
     * sourceId becomes bubbleId. creatorUserId and lastEditorUserId are not passed to
     * BubbleMarkup, so they are lost in this conversion.
     */
    fun toBubbleMarkup() = BubbleMarkup(
        id = id,
        bubbleId = sourceId,
        projectId = projectId,
        geoData = geoData,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deletedAt = deletedAt,
        deviceCreatedAt = deviceCreatedAt,
        deviceUpdatedAt = deviceUpdatedAt
    )

    /**
     * sourceId becomes rfiAttachmentId. The remaining fields, including both user ids, are copied
     * as they are.
     */
    fun toRfiAttachmentMarkup() = RfiAttachmentMarkup(
        id = id,
        rfiAttachmentId = sourceId,
        projectId = projectId,
        geoData = geoData,
        creatorUserId = creatorUserId,
        lastEditorUserId = lastEditorUserId,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deviceCreatedAt = deviceCreatedAt,
        deviceUpdatedAt = deviceUpdatedAt,
        deletedAt = deletedAt
    )
}
