/*
 * Keeps the magnifier on/off preference in SettingStore. isSupported only checks that the OS level
 * is P or higher; isEnabled and setEnabled never consult it.
 */
package net.cydalio.settings

import android.content.Context
import android.os.Build

/**
 * Responsible for managing the magnifier feature
 */
object MagnifierSettings {

    private val magnifierKey = SettingStore.SettingStoreKey.MAGNIFIER

    val isSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    fun isEnabled(context: Context): Boolean {
        if (!SettingStore.hasSetting(context, magnifierKey)) {
            // The first read stores true, so the feature defaults to enabled.
            setEnabled(context, true)
        }

        return SettingStore.getBoolean(context, magnifierKey)
    }

    fun setEnabled(context: Context, isEnabled: Boolean) =
        SettingStore.putBoolean(context, magnifierKey, isEnabled)

}
