/*
 * Lists failure codes for fetching a file; declaration order fixes each constant's ordinal.
 */
package net.cydalio.app.ui.lib

enum class FileFetchErrorCode {
    UNKNOWN,
    NOT_ENOUGH_CONTIGUOUS_SPACE,
    FILE_NOT_AVAILABLE_LOCALLY,
    NETWORK_ERROR,
    NOT_A_VALID_FILE,
    DISK_NOT_AVAILABLE,
    DISK_OUT_OF_SPACE,
    DISK_ISSUE
}
