/*
 * Carries an attachment together with the row that links it to a multi-hyperlink, plus the
 * project-resource audit fields it implements. buildAttachment copies the shared fields by name
 * into a plain Attachment. It drops attachmentMultiHyperlinkId, multiHyperlinkId,
 * amhFlattenedFileUrl and amhThumbUrl, so the link's own thumbnail and flattened URLs never
 * replace the attachment's. Adding or renaming a field here means updating that copy by hand,
 * since nothing checks that every field is carried over.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Attachment
import net.cydalio.models.ProjectResource

import org.joda.time.DateTime

/**
 * The fields before attachmentMultiHyperlinkId mirror Attachment, and the amh-prefixed URLs belong
 * to the link row and are kept apart from thumbUrl and flattenedFileUrl. fullFileUrl, kind, every
 * id and both device timestamps are non-null, while createdAt, updatedAt and deletedAt may be
 * null.
 */
data class DetailedAttachmentMultiHyperlink(override val id: UUID,
                                            val name: String,
                                            val thumbUrl: String?,
                                            val originalFileUrl: String?,
                                            val fullFileUrl: String,
                                            val flattenedFileUrl: String?,
                                            val kind: Attachment.Kind,
                                            val origin: Attachment.Origin?,
                                            val latitude: Double?,
                                            val longitude: Double?,
                                            val folderId: UUID?,
                                            val visibilityPermission: Boolean?,

                                            val attachmentMultiHyperlinkId: UUID,
                                            val multiHyperlinkId: UUID,
                                            val amhFlattenedFileUrl: String?,
                                            val amhThumbUrl: String?,

                                            override val projectId: UUID,
                                            override val creatorUserId: Long,
                                            override val lastEditorUserId: Long,
                                            override val createdAt: DateTime?,
                                            override val updatedAt: DateTime?,
                                            override val deviceCreatedAt: DateTime,
                                            override val deviceUpdatedAt: DateTime,
                                            override val deletedAt: DateTime?) : ProjectResource<UUID>

/** Returns the basic Attachment object without the entitlements
 * and the linked organizations, etc. */
fun DetailedAttachmentMultiHyperlink.buildAttachment() = Attachment(
        id = id,
        name = name,
        thumbUrl = thumbUrl,
        originalFileUrl = originalFileUrl,
        fullFileUrl = fullFileUrl,
        origin = origin,
        latitude = latitude,
        longitude = longitude,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deviceCreatedAt = deviceCreatedAt,
        deviceUpdatedAt = deviceUpdatedAt,
        deletedAt = deletedAt,
        flattenedFileUrl = flattenedFileUrl,
        projectId = projectId,
        creatorUserId = creatorUserId,
        lastEditorUserId = lastEditorUserId,
        folderId = folderId,
        visibilityPermission = visibilityPermission,
        kind = kind
)
