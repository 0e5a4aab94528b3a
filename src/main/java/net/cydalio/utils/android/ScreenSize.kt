package net.cydalio.utils.android

/**
 * An enum representing the size of a screen.
 */
enum class ScreenSize {
    /**
     * Values are matched by name elsewhere, so renaming a constant can break callers.
     */
    SMALL,
    NORMAL,
    LARGE,
    XLARGE
}
