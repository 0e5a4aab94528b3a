/*
 * Five submittal sort keys, each usable as a SortOption.
 */
package net.cydalio.app.lib

enum class SortSubmittalsBy: SortOption {
    STATUS, NUMBER, NAME, SECTION, TYPE
}
