package net.cydalio.camera

/**
 * @property ON Will always fire
 * @property AUTO Will fire only when needed automatically
 */
enum class FlashMode {
    /**
     * No OFF value exists here.
     */
    ON, AUTO
}
