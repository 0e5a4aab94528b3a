/*
 * Builds the Sheet model from two row types: the Sheets table row and the
 * SelectAllDeletedSheetsThatAreCached query row. Both pass the same columns to the constructor in
 * the same positional order.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.SelectAllDeletedSheetsThatAreCached
import net.cydalio.db.local.Sheets
import net.cydalio.models.Sheet

object SheetsDbModelMapper : DbModelMapper<Sheet, Sheets> {
    /**
     * The arguments are positional, so their order must follow the Sheet constructor's parameters.
     * Moving one column can swap two values of the same type without a compile error.
     */
    override fun Sheets.mapToModel() = Sheet(id, name, version, description, notes, has_conflicts, has_errors, thumb_url, android_full_file_url, file_width, file_height, android_file_width, android_file_height, original_width, original_height, meters_per_pixel, pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size, tiles_base_url, tiles_package_url, project_id, floorplan_id, created_at, updated_at, device_updated_at, deleted_at)

    /**
     * This is not an override, so callers use it by bringing this object's scope in. It repeats
     * mapToModel's column list, and the two lists must change together.
     */
    fun SelectAllDeletedSheetsThatAreCached.mapToSheet() = Sheet(id, name, version, description, notes, has_conflicts, has_errors, thumb_url, android_full_file_url, file_width, file_height, android_file_width, android_file_height, original_width, original_height, meters_per_pixel, pdf_width, pdf_height, rotate_degrees, text_content_url, tile_size, tiles_base_url, tiles_package_url, project_id, floorplan_id, created_at, updated_at, device_updated_at, deleted_at)
}
