/*
 * Turns floorplans table rows into Floorplan models, and turns rows of the
 * SelectActiveFloorplanInfos query, whose columns carry floorplans_ and sheets_ prefixes, into
 * FloorplanInfo values; the list helper applies the single-row mapping to each row.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Floorplans
import net.cydalio.db.local.SelectActiveFloorplanInfos
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.FloorplanInfo

object FloorplansDbModelMapper: DbModelMapper<Floorplan, Floorplans> {
    override fun Floorplans.mapToModel(): Floorplan {
        // The arguments are positional, so their order must follow the Floorplan constructor's
        // parameter order.
        return Floorplan(id,
            name,
            description,
            project_id,
            folder_id,
            is_name_confirmed,
            created_at,
            updated_at,
            device_updated_at,
            deleted_at
        )
    }

    fun SelectActiveFloorplanInfos.mapToFloorplanInfo(): FloorplanInfo {
        // Each joined row yields one FloorplanInfo, with a nested SheetInfo built from the sheets_
        // columns.
        return FloorplanInfo(floorplans_id,
            floorplans_created_at,
            floorplans_name,
            floorplans_description,
            floorplans_is_name_confirmed,
            floorplans_project_id,
            floorplans_folder_id,
            FloorplanInfo.SheetInfo(sheets_id,
                sheets_version,
                sheets_has_conflicts,
                sheets_has_errors,
                sheets_thumb_url,
                sheets_android_full_file_url)
        )
    }

    fun List<SelectActiveFloorplanInfos>.mapToFloorplanInfos(): List<FloorplanInfo> {
        // Row order is kept, and an empty list maps to an empty list.
        return map {
            it.mapToFloorplanInfo()
        }
    }
}
