/*
 * Declares an exception whose message includes the given attachment UUID.
 */
package net.cydalio.app.exceptions

import java.util.UUID

class AttachmentMarkupsNotMigratedException(attachmentId: UUID) : Exception("AttachmentMarkups still exist for Attachment: $attachmentId")
