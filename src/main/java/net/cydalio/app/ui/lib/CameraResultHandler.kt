/*
 * Turns a camera activity result into exactly one of three callbacks: error, media limit exceeded,
 * or success.
 */
package net.cydalio.app.ui.lib

import android.app.Activity
import android.content.Intent

import java.util.UUID

import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RemoteAndDeviceCreatable

object CameraResultHandler {
    fun handleCameraResult(
        resultCode: Int,
        data: Intent?,
        onSuccess: (result: RemoteAndDeviceCreatable<UUID>?) -> Unit,
        onMediaLimitExceed: () -> Unit = {},
        onError: () -> Unit = {}
    ) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            onError()
            return
        }

        val limitExceeded = data.getBooleanExtra(
            "base_camera_activity.media_limit_exceeded",
            false
        )
        // The limit flag is checked before the payload, so a result carrying both reports only the
        // limit.
        if (limitExceeded) {
            onMediaLimitExceed()
            return
        }

        // as? yields null when the extra is missing or is not a MultiHyperlink, and onSuccess
        // still runs with that null.
        val multiHyperlinks = data.getSerializableExtra(
            "CameraActivityForMultiHyperlink.key_multi_hyperlink_entity"
        ) as? MultiHyperlink

        onSuccess(multiHyperlinks)
    }
}
