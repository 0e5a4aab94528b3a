package net.cydalio.utils.android

/**
 * An enum representing the type of device being used
 */
enum class UiMode {
    /**
     * Values are matched by name elsewhere, so renaming a constant can break callers.
     */
    NORMAL,
    CAR,
    DESK,
    TELEVISION,
    APPLIANCE,
    WATCH
}
