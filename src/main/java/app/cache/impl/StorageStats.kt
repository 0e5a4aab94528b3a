/*
 * Reads the filesystem capacity and free space for a directory through StatFs. It converts both
 * byte counts into the requested unit, GB by default, and returns them together with that unit.
 */
package app.cache.impl

import android.os.StatFs
import java.io.File
import net.cydalio.utils.StorageUnit

internal object StorageStats {
    val instance: StorageStats get() = this

    fun measureUsage(directory: File, unit: StorageUnit = StorageUnit.GB): StorageInfo {
        val fs = StatFs(directory.absolutePath)
        val blockSize = fs.blockSizeLong
        // Each total is block size times block count, so 4096-byte blocks × 1,000 blocks gives
        // 4,096,000 bytes before conversion.
        val storageCapacityInBytes = blockSize * fs.blockCountLong
        val storageAvailableInBytes = blockSize * fs.availableBlocksLong

        return StorageInfo(
            StorageUnit.convert(storageCapacityInBytes, unit),
            StorageUnit.convert(storageAvailableInBytes, unit),
            unit
        )
    }
}
