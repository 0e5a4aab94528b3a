/*
 * Names the cache directory kinds a caller can choose from.
 */
package net.cydalio.models.lib

enum class CacheDirectory {
    FLOORPLAN,
    TEMP,
    UPLOAD,
    EPHEMERAL,
    FILLABLE_PDF
}
