/*
 * Enumerates the US and EU backend targets plus an UNKNOWN value.
 */
package net.cydalio.models

enum class TargetBackendId {
    US,
    EU,
    UNKNOWN;

    companion object
}
