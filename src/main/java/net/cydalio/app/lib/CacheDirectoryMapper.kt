/*
 * Converts between the cache layer's CacheDirectory and the model layer's CacheDirectory, matching
 * the five constants by name in both directions.
 */
package net.cydalio.app.lib

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.models.lib.CacheDirectory as NNCacheDirectory

fun NNCacheDirectory.inCache(): CacheDirectory {
    // The when is an expression over an enum, so adding a constant to the model enum stops
    // compilation here until a branch is added.
    return when (this) {
        NNCacheDirectory.FLOORPLAN -> CacheDirectory.FLOORPLAN
        NNCacheDirectory.TEMP -> CacheDirectory.TEMP
        NNCacheDirectory.UPLOAD -> CacheDirectory.UPLOAD
        NNCacheDirectory.EPHEMERAL -> CacheDirectory.EPHEMERAL
        NNCacheDirectory.FILLABLE_PDF -> CacheDirectory.FILLABLE_PDF
    }
}

fun CacheDirectory.inModel(): NNCacheDirectory {
    // The same rule holds for the cache enum; keep both mappings in step so that a round trip
    // returns the starting constant.
    return when (this) {
        CacheDirectory.FLOORPLAN -> NNCacheDirectory.FLOORPLAN
        CacheDirectory.TEMP -> NNCacheDirectory.TEMP
        CacheDirectory.UPLOAD -> NNCacheDirectory.UPLOAD
        CacheDirectory.EPHEMERAL -> NNCacheDirectory.EPHEMERAL
        CacheDirectory.FILLABLE_PDF -> NNCacheDirectory.FILLABLE_PDF
    }
}

fun NNCacheDirectory.toCacheStorageDirectory(): CacheDirectory = inCache()

/** The two mappings above, under the names their callers use. */
object CacheDirectoryMapper {
    fun toModelCacheDirectory(cacheDirectory: CacheDirectory): NNCacheDirectory = cacheDirectory.inModel()
    fun toModel(cacheDirectory: CacheDirectory): NNCacheDirectory = cacheDirectory.inModel()
    fun map(cacheDirectory: NNCacheDirectory): CacheDirectory = cacheDirectory.inCache()
}
