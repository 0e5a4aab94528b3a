/*
 * Binds Sheet properties to string keys through field handles held as private properties, then
 * rebuilds a Sheet in create by reading each handle's value out of the given Value. The handles
 * are created when the mapper is constructed, so they already exist whenever create runs. Four
 * handles come from no-argument helpers rather than a property reference and key, and the
 * updatedAt handle feeds two constructor parameters.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Sheet

class SheetMapper : Mapper<Sheet>() {
    private val id                  = field(Sheet::id, "id")
    private val name                = field(Sheet::name, "name")
    private val version             = field(Sheet::version, "version")
    /**
     * The keys here differ from the property names: description reads "version_description" and
     * notes reads "version_notes".
     */
    private val description         = field(Sheet::description, "version_description")
    private val notes               = field(Sheet::notes, "version_notes")
    private val hasConflicts        = field(Sheet::hasConflicts, "has_conflicts")
    private val hasErrors           = field(Sheet::hasErrors, "has_errors")
    private val thumbUrl            = field(Sheet::thumbUrl, "thumb_url")
    /**
     * The key is "android_file_url", without the "full" that appears in the property name.
     */
    private val androidFullFileUrl  = field(Sheet::androidFullFileUrl, "android_file_url")
    private val fileWidth           = field(Sheet::fileWidth, "file_width")
    private val fileHeight          = field(Sheet::fileHeight, "file_height")
    private val androidWidth        = field(Sheet::androidWidth, "android_file_width")
    private val androidHeight       = field(Sheet::androidHeight, "android_file_height")
    private val originalWidth       = field(Sheet::originalWidth, "original_width")
    private val originalHeight      = field(Sheet::originalHeight, "original_height")
    private val metersPerPixel      = field(Sheet::metersPerPixel, "meters_per_pixel")
    private val pdfWidth            = field(Sheet::pdfWidth, "pdf_width")
    private val pdfHeight           = field(Sheet::pdfHeight, "pdf_height")
    private val rotateDegrees       = field(Sheet::rotateDegrees, "rotate_degrees")
    private val textContentUrl      = field(Sheet::textContentUrl, "text_content_url")
    private val tileSize            = field(Sheet::tileSize, "tile_size")
    /**
     * tilesBaseUrl binds to the plain "file_url" key rather than a tiles-prefixed one, so take
     * care not to mix it up with androidFullFileUrl's "android_file_url".
     */
    private val tilesBaseUrl        = field(Sheet::tilesBaseUrl, "file_url")
    private val tilesPackageUrl     = field(Sheet::tilesPackageUrl, "tiles_package_url")
    /**
     * projectId and the three timestamp handles below pass no property or key here, so their key
     * names are set wherever these helpers are defined.
     */
    private val projectId           = projectIdField()
    private val floorplanId         = field(Sheet::floorplanId, "floorplan_id")
    private val createdAt           = createdAtField()
    private val updatedAt           = updatedAtField()
    private val deletedAt           = deletedAtField()

    /**
     * Each named argument reads the value stored under one handle above, so a new Sheet property
     * filled from the Value needs both a handle and an argument here. deviceUpdatedAt has no
     * handle of its own and receives the same updatedAt value as updatedAt.
     */
    override fun create(value: Value<Sheet>) = Sheet(
        id                  = value of id,
        name                = value of name,
        version             = value of version,
        description         = value of description,
        notes               = value of notes,
        hasConflicts        = value of hasConflicts,
        hasErrors           = value of hasErrors,
        thumbUrl            = value of thumbUrl,
        androidFullFileUrl  = value of androidFullFileUrl,
        fileWidth           = value of fileWidth,
        fileHeight          = value of fileHeight,
        androidWidth        = value of androidWidth,
        androidHeight       = value of androidHeight,
        originalWidth       = value of originalWidth,
        originalHeight      = value of originalHeight,
        metersPerPixel      = value of metersPerPixel,
        pdfWidth            = value of pdfWidth,
        pdfHeight           = value of pdfHeight,
        rotateDegrees       = value of rotateDegrees,
        textContentUrl      = value of textContentUrl,
        tileSize            = value of tileSize,
        tilesBaseUrl        = value of tilesBaseUrl,
        tilesPackageUrl     = value of tilesPackageUrl,
        projectId           = value of projectId,
        floorplanId         = value of floorplanId,
        createdAt           = value of createdAt,
        deviceUpdatedAt     = value of updatedAt,
        updatedAt           = value of updatedAt,
        deletedAt           = value of deletedAt)
}
