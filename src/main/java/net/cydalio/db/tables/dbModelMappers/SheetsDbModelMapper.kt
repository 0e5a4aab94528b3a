/*
 * Builds Sheet models from three row types: the Sheets table row and the rows of two queries,
 * SelectAllDeletedSheetsThatAreCached and SelectAllWithFloorplanIdInProject. Each method copies
 * the same set of columns one to one into Sheet, so the three bodies must stay in step: a field
 * added to Sheet has to be wired into all of them. Nothing is computed or checked, and types and
 * nullability carry straight over from the rows.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.SelectAllDeletedSheetsThatAreCached
import net.cydalio.db.local.SelectAllWithFloorplanIdInProject
import net.cydalio.db.local.Sheets
import net.cydalio.models.Sheet

/**
 * Holds no state, so each call builds a new Sheet from its argument alone.
 */
internal object SheetsDbModelMapper : DbModelMapper<Sheet, Sheets> {
    /**
     * This is the only method here that fulfils the DbModelMapper contract, so generic code typed
     * as DbModelMapper<Sheet, Sheets> reaches this one.
     */
    override fun mapToModel(row: Sheets): Sheet {
        // The file, Android file, original and PDF sizes are four separate width and height pairs,
        // each copied from its own column, so none is derived from another here.
        return Sheet(
            id = row.id,
            name = row.name,
            version = row.version,
            description = row.description,
            notes = row.notes,
            hasConflicts = row.has_conflicts,
            hasErrors = row.has_errors,
            thumbUrl = row.thumb_url,
            androidFullFileUrl = row.android_full_file_url,
            fileWidth = row.file_width,
            fileHeight = row.file_height,
            androidFileWidth = row.android_file_width,
            androidFileHeight = row.android_file_height,
            originalWidth = row.original_width,
            originalHeight = row.original_height,
            metersPerPixel = row.meters_per_pixel,
            pdfWidth = row.pdf_width,
            pdfHeight = row.pdf_height,
            rotateDegrees = row.rotate_degrees,
            textContentUrl = row.text_content_url,
            tileSize = row.tile_size,
            tilesBaseUrl = row.tiles_base_url,
            tilesPackageUrl = row.tiles_package_url,
            projectId = row.project_id,
            floorplanId = row.floorplan_id,

            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at
        )
    }

    /**
     * This is not an override, so it can only be reached by calling it on SheetsDbModelMapper
     * directly. It keeps deletedAt from the row like the other two builders.
     */
    fun mapToSheet(row: SelectAllDeletedSheetsThatAreCached): Sheet {
        return Sheet(
            id = row.id,
            name = row.name,
            version = row.version,
            description = row.description,
            notes = row.notes,
            hasConflicts = row.has_conflicts,
            hasErrors = row.has_errors,
            thumbUrl = row.thumb_url,
            androidFullFileUrl = row.android_full_file_url,
            fileWidth = row.file_width,
            fileHeight = row.file_height,
            androidFileWidth = row.android_file_width,
            androidFileHeight = row.android_file_height,
            originalWidth = row.original_width,
            originalHeight = row.original_height,
            metersPerPixel = row.meters_per_pixel,
            pdfWidth = row.pdf_width,
            pdfHeight = row.pdf_height,
            rotateDegrees = row.rotate_degrees,
            textContentUrl = row.text_content_url,
            tileSize = row.tile_size,
            tilesBaseUrl = row.tiles_base_url,
            tilesPackageUrl = row.tiles_package_url,
            projectId = row.project_id,
            floorplanId = row.floorplan_id,

            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at
        )
    }

    /**
     * This is an overload of mapToModel, not an override. Kotlin picks it at compile time when the
     * argument's static type is SelectAllWithFloorplanIdInProject, and a row typed as Sheets goes
     * to the override instead.
     */
    fun mapToModel(row: SelectAllWithFloorplanIdInProject): Sheet {
        // The field list matches the other two builders, so a mapping change not repeated here
        // would make sheets from this query differ from table rows.
        return Sheet(
            id = row.id,
            name = row.name,
            version = row.version,
            description = row.description,
            notes = row.notes,
            hasConflicts = row.has_conflicts,
            hasErrors = row.has_errors,
            thumbUrl = row.thumb_url,
            androidFullFileUrl = row.android_full_file_url,
            fileWidth = row.file_width,
            fileHeight = row.file_height,
            androidFileWidth = row.android_file_width,
            androidFileHeight = row.android_file_height,
            originalWidth = row.original_width,
            originalHeight = row.original_height,
            metersPerPixel = row.meters_per_pixel,
            pdfWidth = row.pdf_width,
            pdfHeight = row.pdf_height,
            rotateDegrees = row.rotate_degrees,
            textContentUrl = row.text_content_url,
            tileSize = row.tile_size,
            tilesBaseUrl = row.tiles_base_url,
            tilesPackageUrl = row.tiles_package_url,
            projectId = row.project_id,
            floorplanId = row.floorplan_id,

            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at
        )
    }
}
