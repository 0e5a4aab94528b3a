/*
 * The two camera capture modes: a still picture or a video.
 */
package net.cydalio.camera

enum class CameraMode {
    PICTURE, VIDEO
}
