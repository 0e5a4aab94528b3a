/*
 * Models what a photo is attached to: a form, a task, an RFI or a plan sheet location. Each
 * subclass draws a new random UUID at construction and passes its own device creation time up as
 * the shared deviceCreatedAt.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Rfi

import org.joda.time.DateTime

/**
 * Because id and deviceCreatedAt are set outside the data class constructors, equals and hashCode
 * ignore them, and copy() draws a fresh id.
 */
sealed class PhotoLink(val id: UUID, val deviceCreatedAt: DateTime) {
    data class FormLink(
        val projectId: UUID,
        val fsrivId: UUID,
        val formId: UUID,
        val formName: String,
        val formSequenceNumber: Long?,
        val formTemplateName: String,
        val formStatusName: String,
        private val fsrivDeviceCreatedAt: DateTime
    ) : PhotoLink(UUID.randomUUID(), fsrivDeviceCreatedAt)

    data class TaskLink(
        val fatTask: FatTask,
        private val bubbleDeviceCreatedAt: DateTime
    ) : PhotoLink(UUID.randomUUID(), bubbleDeviceCreatedAt)

    data class RfiLink(
        val rfi: Rfi,
        private val rfiAttachmentDeviceCreatedAt: DateTime
    ) : PhotoLink(UUID.randomUUID(), rfiAttachmentDeviceCreatedAt)

    data class PlanLink(
        val projectId: UUID,
        val sheetId: UUID,
        val sheetName: String,
        private val sheetDesc: String?,
        val floorplanId: UUID?,
        val floorplanName: String,
        val floorplanDesc: String?,
        val multiHyperlinkId: UUID?,
        private val amhDeviceCreatedAt: DateTime
    ) : PhotoLink(UUID.randomUUID(), amhDeviceCreatedAt)
}
