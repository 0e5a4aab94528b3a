/*
 * Eleven task sort keys; this enum implements no SortOption.
 */
package net.cydalio.app.lib

enum class SortTasksBy {
    ASSIGNEE, CATEGORY, DEVICE_UPDATED_AT_DATE, END_DATE, FIXED_AT_DATE, LOCATION, STATUS, SEQUENCE_NUMBER, START_DATE, TITLE, VERIFIED_AT_DATE
}
