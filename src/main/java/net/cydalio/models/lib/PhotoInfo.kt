/*
 * Wraps several photo sources (RFI attachments, attachments, form section record input values,
 * bubbles and multi-hyperlinks) in one sealed type with common fields. Each subclass passes
 * creator, entity id, project, device creation time, thumbnail and full URLs from its source to
 * the base constructor. It then overrides file name, flattened URL and linked attachment id.
 * Callers can read these without knowing the source, or match on the subclass to reach it.
 */
package net.cydalio.models.lib

import java.io.Serializable
import java.util.UUID
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime

/**
 * Shared values are fixed at construction; the three abstract properties at the end are supplied
 * by each subclass.
 */
sealed class PhotoInfo(val creatorUserId: Long,
                       val entityId: UUID,
                       val projectId: UUID,
                       val deviceCreatedAt: DateTime,
                       val thumbUrl: String?,
                       val fullUrl: String?) : Serializable {

	/**
	 * Entity id is the RFI attachment's own id, while linkedAttachmentId comes from its separate
	 * attachmentId field.
	 */
	data class FromRfiAttachment(val rfiAttachment: RfiAttachment) : PhotoInfo(
			rfiAttachment.creatorUserId,
			rfiAttachment.id,
			rfiAttachment.projectId,
			rfiAttachment.deviceCreatedAt,
			rfiAttachment.thumbUrl,
			rfiAttachment.fileUrl) {
		/**
		 * Typed Nothing?, so its only possible value is null.
		 */
		override val fileName: Nothing? = null
		override val flattenedUrl: String? = rfiAttachment.flattenedFileUrl
		override val linkedAttachmentId = rfiAttachment.attachmentId
	}

	/**
	 * Photo attachment of a form section record input value (fsriv); the fsriv id is used as the entity id.
	 */
	data class FromFormSectionRecordInputValue(val fsrivId: UUID,
	                                           val attachment: Attachment) : PhotoInfo(
			attachment.creatorUserId,
			fsrivId,
			attachment.projectId,
			attachment.deviceCreatedAt,
			attachment.thumbUrl,
			attachment.fullFileUrl) {
		override val fileName: String? = attachment.name
		override val flattenedUrl: String? = attachment.flattenedFileUrl
		override val linkedAttachmentId = attachment.id
	}

	/**
	 * Here entity id and linkedAttachmentId are both the attachment's own id.
	 */
	data class FromAttachment(val attachment: Attachment) : PhotoInfo(
			attachment.creatorUserId,
			attachment.id,
			attachment.projectId,
			attachment.deviceCreatedAt,
			attachment.thumbUrl,
			attachment.fullFileUrl) {
		override val fileName: String? = attachment.name
		override val linkedAttachmentId = attachment.id
		override val flattenedUrl: String? = attachment.flattenedFileUrl
	}

	/**
	 * A bubble's userId stands in as the creator.
	 */
	data class FromBubble(val bubble: Bubble) : PhotoInfo(
			bubble.userId,
			bubble.id,
			bubble.projectId,
			bubble.deviceCreatedAt,
			bubble.thumbUrl,
			bubble.fullFileUrl) {
		override val fileName: Nothing? = null
		override val linkedAttachmentId = bubble.attachmentId
		override val flattenedUrl: String? = bubble.flattenedFileUrl
	}

	/**
	 * As with form inputs, the entity id is the multi-hyperlink id, and the attachment id goes to
	 * linkedAttachmentId.
	 */
	data class FromMultiHyperlink(val multiHyperlinkId: UUID,
								  val attachment: Attachment) : PhotoInfo(
			attachment.creatorUserId,
			multiHyperlinkId,
			attachment.projectId,
			attachment.deviceCreatedAt,
			attachment.thumbUrl,
			attachment.fullFileUrl) {
		override val fileName: String? = attachment.name
		override val flattenedUrl: String? = attachment.flattenedFileUrl
		override val linkedAttachmentId = attachment.id
	}

	abstract val linkedAttachmentId: UUID?
	abstract val fileName: String?
	abstract val flattenedUrl: String?
}
