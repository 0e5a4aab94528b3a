/*
 * Callbacks a loader uses to report load start, failure and results.
 */
package app.attachments2

import net.cydalio.models.Attachment

interface AttachmentListener {
  fun onLoadStarted()
  fun onLoadError(throwable: Throwable)
  fun onAttachmentsLoaded(attachments: List<Attachment>)
}
