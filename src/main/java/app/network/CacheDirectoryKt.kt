/*
 * Maps each model-layer cache directory to the app cache directory with the same name. Because the
 * when is exhaustive, any new enum constant breaks compilation until it is mapped.
 */
package app.network

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.models.lib.CacheDirectory as ModelCacheDirectory

fun ModelCacheDirectory.inCache(): CacheDirectory = when (this) {
    ModelCacheDirectory.FLOORPLAN -> CacheDirectory.FLOORPLAN
    ModelCacheDirectory.TEMP -> CacheDirectory.TEMP
    ModelCacheDirectory.UPLOAD -> CacheDirectory.UPLOAD
    ModelCacheDirectory.EPHEMERAL -> CacheDirectory.EPHEMERAL
    ModelCacheDirectory.FILLABLE_PDF -> CacheDirectory.FILLABLE_PDF
}
