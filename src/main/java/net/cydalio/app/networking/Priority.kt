/*
 * Download priority levels, declared from lowest to highest.
 */
package net.cydalio.app.networking

enum class Priority {
    MINIMUM_PRIORITY,

    LOW_PRIORITY,
    DEFAULT_PRIORITY,
    HIGH_PRIORITY,

    MAXIMUM_PRIORITY
}
