package net.cydalio.models.lib

import net.cydalio.models.Attachment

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
