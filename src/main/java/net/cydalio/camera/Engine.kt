/*
 * The two camera engine choices, named CAMERA_1 and CAMERA_2.
 */
package net.cydalio.camera

enum class Engine {
    CAMERA_1, CAMERA_2
}
