/*
 * Shows the add-photo choice dialog in two forms, one with two options and one with three. Each
 * form loads its option labels from string resources and shows them with
 * StringListDialogs.showStringList under the add-photo title. It then runs the callback whose
 * label equals the string that comes back, and it returns the DialogHandle of the shown dialog.
 */
package unnamed

import android.content.Context
import app.dialog.StringListDialogs
import app.dialog.StringListDialogs.StringSelectCallback
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.logger.Lumber

object ExistingMediaDialogCreator {

    fun createDialogToAttachExistingMedia(context: Context,
                                          addPhotoClicked: () -> Unit,
                                          existingPhotoClicked: () -> Unit): DialogHandle {
        val addPhoto = context.getString(R.string.fw_take_photo)
        val selectExisting = context.getString(R.string.fw_existing_photo)
        val options = listOf(addPhoto, selectExisting)
        return StringListDialogs.showStringList(context, context.getString(R.string.fw_add_photo), options, null, null, object : StringSelectCallback {
            override fun onStringSelected(index: Int, string: String) {
                // Matching is by label text, not by index. If two labels resolved to the same
                // text, only the first branch could ever run.
                when (string) {
                    addPhoto -> addPhotoClicked()
                    selectExisting -> existingPhotoClicked()
                    else -> {
                        // An unmatched selection is logged and no callback runs.
                        Lumber.logger.log("Unrecognized index: $index, $string")
                    }
                }
            }
        })
    }

    fun createDialogToAttachExistingMedia(context: Context,
                                          useCamera: () -> Unit,
                                          selectFromDevice: () -> Unit,
                                          selectFromProject: () -> Unit): DialogHandle {
        val useCameraString = context.getString(R.string.fw_take_photo)
        val fromDevice = context.getString(R.string.fw_upload_from_device)
        val fromCydaLio = context.getString(R.string.fw_photo_from_cydalio)
        val options = listOf(useCameraString, fromDevice, fromCydaLio)
        return StringListDialogs.showStringList(context, context.getString(R.string.fw_add_photo), options, null, null, object : StringSelectCallback {
            override fun onStringSelected(index: Int, string: String) {
                // Unlike the two-option form, this one ignores an unmatched string without logging
                // it.
                when (string) {
                    useCameraString -> useCamera()
                    fromDevice -> selectFromDevice()
                    fromCydaLio -> selectFromProject()
                }
            }
        })
    }
}
