/*
 * Wraps one private SharedPreferences file. Each read and write names its entry through a
 * SettingStoreKey, whose keyString is the stored key. Writes use apply(), so they update memory at
 * once and reach disk in the background.
 */
package net.cydalio.settings

import android.content.Context
import android.content.SharedPreferences

/**
 * Responsible for storing settings to shared preferences
 */
object SettingStore {

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("net.cydalio.setting_prefs", Context.MODE_PRIVATE)

    fun hasSetting(context: Context, settingStoreKey: SettingStoreKey) =
        getPrefs(context).contains(settingStoreKey.keyString)

    /**
     * Returns default (false unless given) when the key is absent. Callers use hasSetting to tell
     * an absent value from a stored false.
     */
    fun getBoolean(
        context: Context,
        settingStoreKey: SettingStoreKey,
        default: Boolean = false
    ) = getPrefs(context).getBoolean(settingStoreKey.keyString, default)

    /**
     * Returns null when no value is stored under the key.
     */
    fun getString(
        context: Context,
        settingStoreKey: SettingStoreKey
    ) = getPrefs(context).getString(settingStoreKey.keyString, null)

    fun putBoolean(context: Context, settingStoreKey: SettingStoreKey, value: Boolean) {
        getPrefs(context).edit().putBoolean(settingStoreKey.keyString, value).apply()
    }

    fun putString(context: Context, settingStoreKey: SettingStoreKey, value: String) {
        getPrefs(context).edit().putString(settingStoreKey.keyString, value).apply()
    }

    enum class SettingStoreKey(val keyString: String) {
        DARK_MODE("dark_mode"),
        MAGNIFIER("enable_magnifier"),
        PROMPTER("prompter"),
        SPECS("specs")
    }

}
