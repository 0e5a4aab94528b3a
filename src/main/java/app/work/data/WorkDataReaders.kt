package app.work.data

import androidx.work.Data
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import text.UuidParser

/**
 * Readers fall back to the default only when the key is absent, not when a stored value fails to
 * convert.
 */
object WorkDataReaders {

    fun getString(data: Data, key: String, defaultValue: String? = null): String? {
        return data.getString(key) ?: defaultValue
    }

    /**
     * A present string is handed to CacheDirectory.fromString, so the default is used only when
     * the key is missing.
     */
    fun getCacheDirectory(data: Data, key: String, defaultValue: CacheDirectory? = null): CacheDirectory? {
        val string = data.getString(key)
        return if (string != null) CacheDirectory.fromString(string) else defaultValue
    }

    fun getBoolean(data: Data, key: String, defaultValue: Boolean): Boolean {
        return data.getBoolean(key, defaultValue)
    }

    fun getInt(data: Data, key: String, defaultValue: Int): Int {
        return data.getInt(key, defaultValue)
    }

    /**
     * Counterpart of putUuid, which stores the UUID as a string.
     */
    fun getUuid(data: Data, key: String, defaultValue: UUID? = null): UUID? {
        val string = data.getString(key)
        return if (string != null) UuidParser.parse(string) else defaultValue
    }
}
