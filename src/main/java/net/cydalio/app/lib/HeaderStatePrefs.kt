/*
 * Keeps the set of collapsed header keys in a private SharedPreferences file through companion
 * calls, so callers read and replace the whole set at once.
 */
package net.cydalio.app.lib

import android.content.Context

class HeaderStatePrefs {
    companion object {
        private const val PREFS_NAME = "net.cydalio.headers_state_prefs"
        private const val COLLAPSED_HEADERS_KEY = "collapsed_headers"

        fun getCollapsedHeaders(context: Context): Set<String> {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Returns a new empty HashSet when nothing is saved. Otherwise it returns the set held
            // by SharedPreferences, which Android says callers must not modify.
            return prefs.getStringSet(COLLAPSED_HEADERS_KEY, null) ?: HashSet()
        }

        fun setCollapsedHeaders(context: Context, collapsedHeaders: Set<String>) {
            // Store a fresh copy of the set rather than the caller's instance
            val headers = collapsedHeaders.map { it }.toHashSet()

            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putStringSet(COLLAPSED_HEADERS_KEY, headers)
                    .apply()
        }
    }
}
