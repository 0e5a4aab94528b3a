/*
 * Holds the current app config in memory and answers feature-flag queries from it or straight from
 * the AppConfigCache. Until updateConfig stores a fetched config, getConfig rebuilds one from
 * persisted flags on every call, so values written by saveAppConfig carry over to later runs.
 * Listeners are kept in a list: addListener calls the new listener at once with the current
 * config, and each later updateConfig calls every registered listener.
 */
package app.config

import android.content.Context
import kotlin.random.Random
import net.cydalio.app.networking.jsonModels.AppConfig
import net.cydalio.settings.PrompterSettings

class AppConfigManager(private val appConfigCache: AppConfigCache, private val getContext: () -> Context) {

    /**
     * Null until updateConfig runs; nothing shown here clears it again.
     */
    private var cachedConfig: AppConfig? = null
    private val listeners = ArrayList<AppConfigListener>()

    fun getConfig(): AppConfig {

        // Without a fetched config, rebuild one from the persisted flags
        return this.cachedConfig ?: {

            // Defaults when nothing is stored: photos limit 10, parallel downloads 2,
            // ignore-deleted-items 0, and false for every boolean flag.
            val limit = appConfigCache.getIntFlag(AppConfigPrefs.Companion.photosUploadFlag, 10)
            val parallelDownloads = appConfigCache.getIntFlag(AppConfigPrefs.Companion.photosDownloadFlag, 2)
            val ignoreDeletedItems = appConfigCache.getIntFlag(AppConfigPrefs.Companion.ignoreDeletedItemsFlag, 0)
            val cacheRenamingFlowEnabled = appConfigCache.getBooleanFlag(AppConfigPrefs.Companion.cacheRenamingFlowFlag)
            val marketingConsentEnabled = appConfigCache.getBooleanFlag(AppConfigPrefs.Companion.marketingConsentFlag)
            val formsRedesignEnabled = appConfigCache.getBooleanFlag(AppConfigPrefs.Companion.formsRedesignFlag)
            val recaptchaEnabled = appConfigCache.getBooleanFlag(AppConfigPrefs.Companion.recaptchaFlag)
            // A stored set such as {a, b} becomes the string "a, b"; an absent set stays null.
            val tablesForSyncV2 = appConfigCache.getStringSet(AppConfigPrefs.Companion.tablesForSyncV2, null)?.joinToString()
            val structuredS3Enabled = appConfigCache.getBooleanFlag(AppConfigPrefs.Companion.structuredS3Flag)

            // The first five booleans are always false in a rebuilt config, since they are not
            // read from the cache.
            AppConfig(false, false, false, false, false, limit, parallelDownloads, ignoreDeletedItems, cacheRenamingFlowEnabled, marketingConsentEnabled, recaptchaEnabled, formsRedesignEnabled, tablesForSyncV2, structuredS3Enabled)

        }.invoke()

    }

    fun isAlwaysEnabled(): Boolean = true
    fun getIgnoreDeletedItemsValue(): Int = getConfig().maxParallelDownloads
    fun getPhotosLimit(): Int = getConfig().maxPhotosLimit
    fun isSettingsFlagEnabled(): Boolean = PrompterSettings.isEnabled(getAppContext())
    /**
     * These three read the persisted flag directly rather than the in-memory config.
     */
    fun isCacheRenamingEnabled(): Boolean = getBoolean(AppConfigPrefs.Companion.cacheRenamingFlowFlag)
    fun isRecaptchaEnabled(): Boolean = getBoolean(AppConfigPrefs.Companion.recaptchaFlag)
    fun isFormsRedesignEnabled(): Boolean = getBoolean(AppConfigPrefs.Companion.formsRedesignFlag)
    fun isMarketingConsentEnabled(): Boolean = getConfig().isMarketingConsentEnabled
    fun isStructuredS3Enabled(): Boolean = getConfig().isStructuredS3Enabled
    fun getTablesForSync(): Set<String>? = appConfigCache.getStringSet(AppConfigPrefs.Companion.tablesForSyncV2, null)
    /**
     * Passes the stored per-user bucket, 0 if randomizeIgnoreDeletedItemsUserValue never ran, to
     * the config's shouldIgnoreDeletedItems.
     */
    val parallelDownloads get() = getConfig().shouldIgnoreDeletedItems(getInt(AppConfigPrefs.Companion.ignoreDeletedItemsUserFlag, 0))
    fun getAppContext(): Context = getContext()

    /**
     * Memory is set before listeners run, so a listener calling getConfig sees the new config.
     */
    fun updateConfig(appConfig: AppConfig) {
        this.cachedConfig = appConfig
        this.appConfigCache.saveAppConfig(appConfig)
        this.notifyListeners(appConfig)
    }

    fun addListener(listener: AppConfigListener) {
        listeners.add(listener)
        // Called synchronously on registration, so the listener need not wait for the next fetch.
        listener.onConfigChanged(getConfig())
    }

    // Stores a bucket in 0..99, only if none was stored before
    fun randomizeIgnoreDeletedItemsUserValue() {
        val random = Random.nextInt(0, 100)
        this.appConfigCache.putIntIfAbsent(AppConfigPrefs.ignoreDeletedItemsUserFlag, random)
    }

    fun getInt(flagName: String, value: Int): Int = appConfigCache.getIntFlag(flagName, value)
    fun getBoolean(flagName: String, value: Boolean = false): Boolean = appConfigCache.getBooleanFlag(flagName, value)
    fun removeListener(listener: AppConfigListener) {
        // Removes every equal entry, including duplicates left by repeated addListener calls.
        listeners.removeIf { it == listener }
    }

    private fun notifyListeners(config: AppConfig) {
        listeners.forEach { it.onConfigChanged(config) }
    }

    interface AppConfigListener {
        fun onConfigChanged(appConfig: AppConfig)
    }

}
