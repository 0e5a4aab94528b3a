/*
 * Base class that gives subclasses typed read and write helpers over one private SharedPreferences
 * file, opened once at construction. Every write uses apply(), so the value is visible to later
 * reads right away and is saved to disk asynchronously.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences

/**
 * Helper for persisting items in SharedPrefs
 */
abstract class SharedPrefsStore(private val context: Context, prefsFilename: String) {

  private val prefs: SharedPreferences = context.getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)

  /**
   * Returns true if this store already has data for the provided key
   */
  protected fun hasKey(key: String) = prefs.contains(key)

  protected fun readInt(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)

  /**
   * getStringSet can yield null, and in that case the elvis falls back to defaultValue, which may
   * itself be null.
   */
  protected fun readStringSet(key: String, defaultValue: Set<String>?) =
    prefs.getStringSet(key, defaultValue) ?: defaultValue

  protected fun readBoolean(key: String, defaultValue: Boolean) =
    prefs.getBoolean(key, defaultValue)

  protected fun writeInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

  protected fun writeStringSet(key: String, value: Set<String>?) =
    prefs.edit().putStringSet(key, value).apply()

  protected fun writeBoolean(key: String, value: Boolean) =
    prefs.edit().putBoolean(key, value).apply()

}
