/*
 * Persists the set of collapsed folder ids as a string set in a private SharedPreferences file.
 * The null id is stored as the text "null" so it survives the round trip. Load and save must use
 * the same file name and key.
 */
package net.cydalio.app.lib

import android.content.Context

import java.util.HashSet
import java.util.UUID

class CollapsedFoldersPrefs {
  companion object {
    fun loadCollapsedFolderIds(context: Context): Set<UUID?> {
      val sharedPrefs = context.getSharedPreferences("net.cydalio.folders_state_prefs", Context.MODE_PRIVATE)
      val idsAsStr =
        sharedPrefs.getStringSet(
          "collapsed_folder_ids", null)?.toMutableSet()
          ?: mutableSetOf()

      val ids: MutableSet<UUID?> = HashSet(idsAsStr.size)
      // Saving turns a null id into "null" through toString. Removing that entry here restores
      // null and keeps it away from UUID.fromString.
      if (idsAsStr.remove(null.toString())) {
        ids.add(null)
      }

      for (idAsStr in idsAsStr) {
        // Strings that are not valid UUIDs are dropped silently.
        try {
          ids.add(UUID.fromString(idAsStr))
        } catch (e: Exception) {
          // no op
        }
      }

      return ids
    }

    fun saveCollapsedFolderIds(context: Context, collapsedFolderIds: Set<UUID?>) {
      val idsAsStr = HashSet<String>()
      for (id in collapsedFolderIds) {
        idsAsStr.add(id.toString())
      }

      val sharedPrefs =
        context.getSharedPreferences("net.cydalio.folders_state_prefs", Context.MODE_PRIVATE)

      // apply commits to memory at once and writes to disk asynchronously.
      sharedPrefs.edit()
        .putStringSet("collapsed_folder_ids", idsAsStr)
        .apply()
    }
  }
}
