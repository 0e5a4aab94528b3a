/*
 * Persists which form sections are expanded and which section has focus, in a private
 * SharedPreferences file. UUIDs are stored as strings, so each getter and setter pair round-trips
 * through toString and fromString. The object holds no state of its own; every call reopens the
 * preferences through the given Context.
 */
package net.cydalio.app.lib

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

object FormSectionState {
    private const val PREFS_NAME = "net.cydalio.form_section_state_prefs"
    private const val FOCUSED_SECTION_KEY = "focused_section"
    private const val EXPANDED_SECTION_KEY = "expanded_sections"

    fun getExpandedSectionIds(context: Context): List<UUID> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key yields an empty list. A string set keeps no order, so the list order need
        // not match the saved one, and a stored string that is not a UUID makes fromString throw.
        return prefs.getStringSet(EXPANDED_SECTION_KEY, null)?.map { UUID.fromString(it) } ?: emptyList()
    }

    fun getFocusedSectionId(context: Context): UUID? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val focusedStringId = prefs.getString(FOCUSED_SECTION_KEY, null)
        return if (focusedStringId != null) {
            UUID.fromString(focusedStringId)
        } else {
            null
        }
    }

    /**
     * Duplicate ids collapse in the set and the order is dropped, so saving [a, b, a] reads back
     * as two ids.
     */
    fun setExpandedSectionIds(context: Context, sectionIds: List<UUID>) {
        val stringSet = HashSet<String>()

        for (id in sectionIds) {
            stringSet.add(id.toString())
        }

        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putStringSet(EXPANDED_SECTION_KEY, stringSet)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the new ids.
        edit.apply()
    }

    /**
     * There is no call that clears focus, so once set, the focused id can be replaced but not
     * returned to null through this object.
     */
    fun setFocusedSectionId(context: Context, sectionId: UUID) {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putString(FOCUSED_SECTION_KEY, sectionId.toString())
        edit.apply()
    }
}
