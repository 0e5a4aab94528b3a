/*
 * Implements AppConfigCache on a SharedPrefsStore file, mapping each flag to a fixed key in the
 * companion object. saveAppConfig writes the fetched config field by field under those keys, and
 * AppConfigManager reads them back with its own defaults when it holds no config in memory. The
 * per-user bucket key is not written by saveAppConfig, so a fetch never overwrites it.
 */
package app.config

import app.ui.SharedPrefsStore
import net.cydalio.app.lib.AppContext
import net.cydalio.app.networking.jsonModels.AppConfig

class AppConfigPrefs(appContext: AppContext) : SharedPrefsStore(appContext.appContext, Companion.prefFile), AppConfigCache {

    override fun getIntFlag(flagName: String, defaultValue: Int): Int = readInt(flagName, defaultValue)

    override fun getBooleanFlag(flagName: String, defaultValue: Boolean): Boolean = readBoolean(flagName, defaultValue)

    override fun putIntIfAbsent(flagName: String, value: Int) {
        // Checks presence, not value, so a stored 0 also counts as present and is kept.
        if (!hasKey(flagName)) writeInt(flagName, value)
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        putBoolean(Companion.recaptchaFlag, appConfig.isRecaptchaEnabled)
        putBoolean(Companion.marketingConsentFlag, appConfig.isMarketingConsentEnabled)
        putInt(Companion.photosDownloadFlag, appConfig.maxParallelDownloads)
        putInt(Companion.photosUploadFlag, appConfig.maxPhotosLimit)
        putInt(Companion.ignoreDeletedItemsFlag, appConfig.ignoreDeletedItems)
        putBoolean(Companion.cacheRenamingFlowFlag, appConfig.isCacheRenamingFlowEnabled)
        putBoolean(Companion.structuredS3Flag, appConfig.isStructuredS3Enabled)
        putBoolean(Companion.formsRedesignFlag, appConfig.isFormRedesignEnabled)
        // Comma-separated table names, trimmed, with empty entries dropped
        val tablesForSyncV2List = appConfig.migratedSyncTables?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()
        // For example " a, ,b " yields {a, b}; a null migratedSyncTables gives a null set.
        writeStringSet(Companion.tablesForSyncV2, tablesForSyncV2List)
    }

    override fun getStringSet(flagName: String, defaultValue: Set<String>?): Set<String>? = readStringSet(flagName, defaultValue)
    /**
     * Overwrites unconditionally, unlike putIntIfAbsent.
     */
    fun putInt(flagName: String, value: Int) = writeInt(flagName, value)
    fun putBoolean(flagName: String, value: Boolean) = writeBoolean(flagName, value)
    companion object {
        private const val prefFile = "net.cydalio.app.app_config_prefs"
        const val ignoreDeletedItemsFlag = "ignore_deleted_items"
        // Holds the per-user random bucket, kept apart from the fetched ignoreDeletedItemsFlag.
        const val ignoreDeletedItemsUserFlag = "ignore_deleted_items_user_value"
        const val photosDownloadFlag = "flag_parallel_downloads"
        const val photosUploadFlag = "flag_photos_limit"
        const val recaptchaFlag = "flag_recaptcha"
        const val marketingConsentFlag = "flag_marketing_consent"
        const val cacheRenamingFlowFlag = "flag_cache_renaming"
        const val structuredS3Flag = "enable_structured_s3"
        const val formsRedesignFlag = "flag_forms_redesign"
        const val tablesForSyncV2 = "tables_for_sync_v2"
    }
}
