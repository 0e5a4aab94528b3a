package net.cydalio.utils.android

/**
 * An enum representing the orientation of a device's screen.
 */
enum class Orientation {
    /**
     * Values are matched by name elsewhere, so renaming a constant can break callers.
     */
    PORTRAIT,
    LANDSCAPE,
    SQUARE
}
