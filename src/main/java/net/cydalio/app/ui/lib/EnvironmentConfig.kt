/*
 * Supplies the app's environment name and host from private shared preferences, falling back to
 * built-in defaults, along with fixed authentication settings.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.content.SharedPreferences
import net.cydalio.app.lib.AppContext

class EnvironmentConfig(appContext: AppContext) : AuthEnvironment {
    private val prefs = appContext.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    /**
     * Read once at construction, so preference changes made later are not seen by this instance.
     */
    internal val envName = prefs.getPrefString(keyEnvName) ?: defaultEnv
    internal val envHost = prefs.getPrefString(keyEnvHost) ?: defaultEnvHost
    override val auth0Domain: String
        get() = "auth.tenant.example"
    override val auth0Host: String
        get() = "auth.tenant.example"
    override val callbackPath: String
        get() = "/android/slo/callback"

    /**
     * Returns null when the key is absent, which makes the properties above use their defaults.
     */
    private fun SharedPreferences.getPrefString(key: String): String? = this.getString(key, null)

    companion object {
        internal const val prefsName = "net.cydalio.app.environment_prefs"
        internal const val keyEnvName = "key_env_name"
        internal const val keyEnvHost = "key_env_host"
        internal const val defaultEnvHost = "https://app.company.example"
        internal const val defaultEnv = "staging"
    }

}
