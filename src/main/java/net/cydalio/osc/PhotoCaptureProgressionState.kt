/*
 * Stages of a photo capture, reported to the listener's onProgress callback.
 */
package net.cydalio.osc

enum class PhotoCaptureProgressionState {
    TAKE_360_PHOTO,
    PROCESSING_PHOTO,
    DOWNLOADING_PHOTO
}
