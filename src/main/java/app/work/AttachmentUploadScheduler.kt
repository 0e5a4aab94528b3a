/*
 * Schedules a delayed upload for one attachment, or cancels it, by attachment id.
 */
package app.work

import java.util.UUID
import net.cydalio.app.lib.Duration

interface AttachmentUploadScheduler {
    fun scheduleUpload(attachmentId: UUID, initialDelay: Duration)
    fun cancelUpload(attachmentId: UUID)
}
