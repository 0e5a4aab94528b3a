/*
 * Maps floorplan rows into two model shapes. The DbModelMapper override turns a Floorplans row
 * into a Floorplan. Extra helpers turn rows of the SelectActiveFloorplanInfos query, whose columns
 * carry floorplans_ and sheets_ prefixes, into FloorplanInfo objects with the sheet data nested.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Floorplans
import net.cydalio.db.local.SelectActiveFloorplanInfos
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.FloorplanInfo

internal object FloorplansDbModelMapper : DbModelMapper<Floorplan, Floorplans> {

    /**
     * Splits one flat query row in two: floorplans_ columns fill the top level and sheets_ columns
     * fill the nested SheetInfo. Note that floorplans_folder_id becomes parentFolder and
     * sheets_android_full_file_url becomes urlToDownloadForFullFiles.
     */
    fun SelectActiveFloorplanInfos.mapToFloorplanInfo(): FloorplanInfo {
        return FloorplanInfo(
            floorplanId = floorplans_id,
            createdAt = floorplans_created_at,
            name = floorplans_name,
            description = floorplans_description,
            isNameConfirmed = floorplans_is_name_confirmed,
            projectId = floorplans_project_id,
            parentFolder = floorplans_folder_id,
            sheetInfo = FloorplanInfo.SheetInfo(
                lastSheetId = sheets_id,
                lastSheetVersion = sheets_version,
                hasConflicts = sheets_has_conflicts,
                hasErrors = sheets_has_errors,
                urlToDownloadForThumb = sheets_thumb_url,
                urlToDownloadForFullFiles = sheets_android_full_file_url
            )
        )
    }

    /**
     * Maps each row in order, so an empty list gives an empty list.
     */
    fun List<SelectActiveFloorplanInfos>.mapToFloorplanInfos(): List<FloorplanInfo> {
        return map { it.mapToFloorplanInfo() }
    }

    /**
     * Only the listed columns reach the Floorplan model; no creator or device-created time is
     * passed here.
     */
    override fun Floorplans.mapToModel(): Floorplan {
        return Floorplan(
            id = id,
            name = name,
            description = description,
            projectId = project_id,
            folderId = folder_id,
            isNameConfirmed = is_name_confirmed,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
    }
}
