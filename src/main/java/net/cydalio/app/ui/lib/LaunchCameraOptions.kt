/*
 * Choices for capturing an image: camera, 360 camera, or device picker.
 */
package net.cydalio.app.ui.lib

enum class LaunchCameraOptions {
    OpenCamera,
    Open360Camera,
    OpenDeviceImagePicker

}
