/*
 * Extensions on WorkManager Data that read a value by key and fall back to a default when nothing
 * is stored there.
 */
package app.work.data

import androidx.work.Data
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import text.UuidParser

object WorkDataReaders {

    fun Data.readString(key: String, defaultValue: String? = null): String? {
        return this.getString(key) ?: defaultValue
    }

    /**
     * The default is used only when no string is stored under the key; any stored string is handed
     * to CacheDirectory.fromValue.
     */
    fun Data.readCacheDirectory(key: String, defaultValue: CacheDirectory? = null): CacheDirectory? {
        val string = this.getString(key)
        return if (string != null) CacheDirectory.fromValue(string) else defaultValue
    }

    fun Data.readBoolean(key: String, defaultValue: Boolean): Boolean {
        return this.getBoolean(key, defaultValue)
    }

    fun Data.readInt(key: String, defaultValue: Int): Int {
        return this.getInt(key, defaultValue)
    }

    /**
     * This is the counterpart of putUuid: a stored string is parsed with UuidParser, and the
     * default is returned only when the key has no string.
     */
    fun Data.readUuid(key: String, defaultValue: UUID? = null): UUID? {
        val string = this.getString(key)
        return if (string != null) UuidParser.parse(string) else defaultValue
    }
}
