/*
 * Four RFI sort keys, each usable wherever a SortOption is expected.
 */
package net.cydalio.app.lib

enum class SortRfisBy: SortOption {
    STATUS, NUMBER, NAME, DUE_DATE
}
