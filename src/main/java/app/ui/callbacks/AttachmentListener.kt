/*
 * Callback for an attachment flow that reports the user's choices, failures and dismissal, shows
 * dialogs, and delivers the attached photo, photo sphere or video.
 */
package app.ui.callbacks

import app.dialog3.DialogHandle
import net.cydalio.models.Attachment

interface AttachmentListener {
  fun onRetry()

  fun onCaptureRequested()

  fun onPickRequested()

  fun onDismissed()

  fun onPermissionDenied()

  fun showDialog(dialog: DialogHandle)

  fun onPhotoAttached(photo: Attachment)

  fun onPhotoSphereAttached(photoSphere: Attachment)

  fun onVideoAttached(video: Attachment)
}
