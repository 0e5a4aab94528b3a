package net.cydalio.app.cache

import java.io.File

/**
 * A cache entry that can sit in either Location of a TwoLevelCache.
 */
interface LocatedCache {
    val location: TwoLevelCache.Location
    fun getFile(location: TwoLevelCache.Location): File?
    fun exists(location: TwoLevelCache.Location): Boolean
    /**
     * Whether toLocation has room for this entry.
     */
    fun canMoveTo(toLocation: TwoLevelCache.Location): Boolean
    val isAvailable: Boolean
}
