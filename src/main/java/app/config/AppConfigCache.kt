/*
 * Reads and writes named config flags with caller-supplied defaults, and persists a whole fetched
 * config in one call.
 */
package app.config

import net.cydalio.app.networking.jsonModels.AppConfig

interface AppConfigCache {
    fun getIntFlag(flagName: String, defaultValue: Int): Int
    fun getBooleanFlag(flagName: String, defaultValue: Boolean = false): Boolean
    fun putIntIfAbsent(flagName: String, value: Int)
    fun saveAppConfig(appConfig: AppConfig)
    fun getStringSet(flagName: String, defaultValue: Set<String>?): Set<String>?
}
