/*
 * Keeps the Prompter on/off preference in SettingStore. The first time isEnabled finds no stored
 * value, it writes true, so the feature defaults to enabled.
 */
package net.cydalio.settings

import android.content.Context

/**
 * Responsible for managing the Prompter feature
 */
object PrompterSettings {

    private val promptKey = SettingStore.SettingStoreKey.PROMPTER

    fun isEnabled(context: Context): Boolean {
        if (!SettingStore.hasSetting(context, promptKey)) {
            setEnabled(context, true)
        }

        // apply() updates the in-memory preferences at once, so this reads the value that was just
        // written.
        return SettingStore.getBoolean(context, promptKey)
    }

    fun setEnabled(context: Context, isEnabled: Boolean) =
        SettingStore.putBoolean(context, promptKey, isEnabled)

}
