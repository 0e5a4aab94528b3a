/*
 * Wraps a FloorplanInfo and its ordered active sheet ids as a list item keyed by the floorplan id,
 * deriving display names and a fixed status from the floorplan and its latest sheet.
 */
package net.cydalio.models.lib

import text.isSet

import java.util.UUID

import net.cydalio.models.Listable

data class Plan(val floorplanInfo: FloorplanInfo, val activeOrderedSheetIds: List<UUID>) : Listable<UUID> {
    enum class Status {
        VALID,
        ERROR,
        CONFLICT,
        PROCESSING
    }

    override val id: UUID
        get() = floorplanInfo.id
    val latestSheet: FloorplanInfo.SheetInfo
        get() = floorplanInfo.latestSheet
    override val listDisplayName: String
        get() = floorplanInfo.name

    val listDisplayNameWithDescription: String
        get() = if (floorplanInfo.description?.isEmpty() != false) listDisplayName
                else "$listDisplayName - ${floorplanInfo.description}"

    var ptsMentionsList: List<MatchContent> = emptyList()

    // Evaluated once, when the plan is created
    val status: Status = when {
        // First match wins: an unconfirmed name yields CONFLICT before sheet errors are checked.
        floorplanInfo.isNameConfirmed.not() -> Status.CONFLICT
        latestSheet.hasErrors -> Status.ERROR
        latestSheet.hasConflicts -> Status.CONFLICT
        latestSheet.thumbUrl.isSet() && latestSheet.androidFullFileUrl.isSet() -> Status.VALID
        else -> Status.PROCESSING
    }

    fun containsActiveSheetWithId(sheetId: UUID): Boolean {
        return activeOrderedSheetIds.isNotEmpty() && sheetId in activeOrderedSheetIds
    }
}
