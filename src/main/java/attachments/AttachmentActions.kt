/*
 * Declares the actions an attachment screen can ask for: open, share, edit, delete and download an
 * attachment, plus showing dialogs, taking a photo and deriving a UUID from a date.
 */
package attachments

import app.dialog3.DialogHandle
import app.photos.ui.PhotoCallback

import java.lang.ref.WeakReference
import java.util.UUID

import net.cydalio.models.Attachment

import org.joda.time.DateTime

/**
 * An object that acts on an [Attachment]
 */
interface AttachmentActions {

  /**
   * The photo callback is passed as a WeakReference, so holding it does not stop it being
   * collected.
   */
  fun openAttachment(attachment: Attachment, callbackWr: WeakReference<PhotoCallback>)

  fun shareAttachment(attachment: Attachment)

  fun refresh()

  fun editAttachment(attachment: Attachment)

  fun deleteAttachment(attachment: Attachment)

  fun showDialog(dialog: DialogHandle)

  fun takePhoto()

  fun onDismiss()

  fun showEmpty()

  fun createUuidFromDate(dateTime: DateTime): UUID

  fun downloadAttachment(attachment: Attachment)
}
