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
     * Moves the entry to toLocation; true when it now reads back as that location.
     */
    fun canMoveTo(toLocation: TwoLevelCache.Location): Boolean
    val isAvailable: Boolean
}
