/*
 * Enumerates time ranges a filter can pick, with a Custom option.
 */
package net.cydalio.models

enum class TimeFilter {
    All,
    Today,
    ThisWeek,
    ThisMonth,
    Custom
}
