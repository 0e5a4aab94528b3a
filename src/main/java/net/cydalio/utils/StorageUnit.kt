/*
 * Converts a byte count to a coarser unit in binary steps of 1024.
 */
package net.cydalio.utils

enum class StorageUnit {
    BYTES, KB, MB, GB;

    companion object {
        /**
         * Integer division truncates: 1,572,864 bytes to MB is 1,572,864 / 1024 / 1024 = 1.5,
         * returned as 1.
         */
        fun convert(fromBytes: Long, toUnit: StorageUnit): Long {
            return when (toUnit) {
                BYTES -> fromBytes
                KB -> fromBytes / 1024
                MB -> fromBytes / 1024 / 1024
                GB -> fromBytes / 1024 / 1024 / 1024
            }
        }
    }
}
