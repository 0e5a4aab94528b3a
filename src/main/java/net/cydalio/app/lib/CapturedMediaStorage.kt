/*
 * Persists the map of tracked media entries as one JSON string under a single key in a private
 * SharedPreferences file. Each read parses the whole string through a lazily built Moshi map
 * adapter, and each write replaces it in full.
 */
package net.cydalio.app.lib

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.util.UUID
import net.cydalio.logger.Lumber

class CapturedMediaStorage(
    private val context: Context,
    private val moshi: Moshi
): EntryStore {
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_TABLE_NAME, Context.MODE_PRIVATE)
    }

    private val mapType: ParameterizedType = Types.newParameterizedType(
        MutableMap::class.java,
        UUID::class.java,
        CapturedMediaEntry::class.java
    )

    private val adapter: JsonAdapter<Map<UUID, CapturedMediaEntry>> by lazy {
        moshi.adapter<Map<UUID, CapturedMediaEntry>>(mapType)
    }

    override var entries: Map<UUID, CapturedMediaEntry>
        get() {
            // No stored value yields an empty map, as does a JSON null from the adapter below.
            val mapJson = preferences.getString(PREF_KEY_FOR_ENTRIES, null) ?: return mapOf()

            return try {
                adapter.fromJson(mapJson) ?: mapOf()
            } catch (e: Exception) {
                Lumber.logger.error("Error loading persisted data: ${e.message}", e)
                // Unparseable data is removed, so later reads take the missing-key path instead of
                // failing again.
                clear()
                emptyMap()
            }
        }
        set(entries) {
            try {
                val mapJson: String = adapter.toJson(entries)
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background; a failed serialization is only logged and leaves the previous string
                // in place.
                preferences
                    .edit()
                    .putString(PREF_KEY_FOR_ENTRIES, mapJson)
                    .apply()
            } catch (e: Exception) {
                Lumber.logger.error("Error saving tracking data: ${e.message}", e)
            }
        }

    override fun clear() {
        preferences
            .edit()
            .remove(PREF_KEY_FOR_ENTRIES)
            .apply()
    }

    companion object {
        private const val PREF_TABLE_NAME = "net.cydalio.app.lib.captured_media_prefs"
        private const val PREF_KEY_FOR_ENTRIES = "captured_media_key"
    }
}
