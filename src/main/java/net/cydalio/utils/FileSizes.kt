package net.cydalio.utils

import java.io.File

/**
 * Returns the size of the file at [filePath] in [unit], or [fallback] if it cannot be read.
 */
fun getFileSize(filePath: String, unit: StorageUnit = StorageUnit.MB, fallback: Long = 0): Long {
    return try {
        // File.length() returns 0 for a missing file instead of throwing, so fallback mostly
        // covers errors such as a security exception.
        val bytes = File(filePath).length()
        return StorageUnit.convert(bytes, unit)
    } catch (e: Exception) {
        fallback
    }
}
