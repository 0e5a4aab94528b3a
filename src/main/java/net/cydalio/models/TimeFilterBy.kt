/*
 * Enum with three constants naming which date a time filter checks.
 */
package net.cydalio.models

enum class TimeFilterBy {
    LastModified,
    StartDate,
    EndDate
}
