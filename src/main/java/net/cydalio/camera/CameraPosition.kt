/*
 * Which camera to use, rear or front; CameraSwitchButton flips between these two.
 */
package net.cydalio.camera

enum class CameraPosition {
    REAR, FRONT
}
