/*
 * Lists the choices offered for adding a photo, pairing each string resource title with a drawable
 * icon; declaration order sets each entry's ordinal.
 */
package net.cydalio.app.ui.lib

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import net.cydalio.app.R
import net.cydalio.compose.R as ComposeR

enum class PhotoUploadOptions(@StringRes val title: Int, @DrawableRes val icon: Int) {
    TakePhoto(R.string.fw_take_photo, ComposeR.drawable.ic_photo_camera),
    UploadFromDevice(R.string.fw_upload_from_device, ComposeR.drawable.ic_photo_library),
    PhotoFromCydalio(R.string.fw_photo_from_cydalio, ComposeR.drawable.ic_cydalio_bw),
    Upload360Photo(R.string.fw_take_360_photo, R.drawable.fw_360),
}
