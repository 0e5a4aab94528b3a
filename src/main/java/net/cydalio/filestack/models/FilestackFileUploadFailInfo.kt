/*
 * Pairs one picked file selection with one of three reasons its upload failed.
 */
package net.cydalio.filestack.models

import com.dralalin.android.Selection

data class FilestackFileUploadFailInfo(val failureReason: FailureReason, val selection: Selection) {

    enum class FailureReason {
        SERVER_ERROR, FILE_SIZE_EXCEEDED, INVALID_EXTENSION
    }
}
