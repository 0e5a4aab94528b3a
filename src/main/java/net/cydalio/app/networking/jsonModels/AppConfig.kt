package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

/**
 * Moshi model of the app configuration. Only the debug flags and forms redesign have defaults, so
 * every other field must be present in the JSON.
 */
data class AppConfig(
    // Debug mode:
    @Json(name = "hide_diagnostic_tool") val isDiagnosticToolHidden: Boolean = false,
    @Json(name = "include_db_in_diagnostics") val isDbIncludedInDiagnostics: Boolean = false,
    @Json(name = "cardboard_view_enabled") val isCardboardViewEnabled: Boolean = false,
    // Update:
    @Json(name = "upgrade_available") val isUpgradeAvailable: Boolean,
    @Json(name = "upgrade_required") val isUpgradeRequired: Boolean,
    // Feature flags:
    @Json(name = "photo_upload_limit") val maxPhotosLimit: Int,
    @Json(name = "android_max_parallel_downloads") val maxParallelDownloads: Int,
    @Json(name = "android_sync_ignores_deleted_items") val ignoreDeletedItems: Int,
    @Json(name = "android_enable_cache_renaming_flow") val isCacheRenamingFlowEnabled: Boolean,
    @Json(name = "enable_marketing_consent") val isMarketingConsentEnabled: Boolean,
    @Json(name = "enable_recaptcha") val isRecaptchaEnabled: Boolean,
    @Json(name = "enable_forms_redesign") val isFormRedesignEnabled: Boolean = false,
    @Json(name = "android_api_delegate_migration") val migratedSyncTables: String?,
    @Json(name = "enable_structured_s3") val isStructuredS3Enabled: Boolean,
) {

    /** A 3-case flag of which 2 are global gates and 1 is a user gate */
    fun shouldIgnoreDeletedItems(ignoreDeletedItemsUserValue: Int) =
        when (ignoreDeletedItems) {
            // Global gates that turn the action off or on for everyone
            0 -> false
            // 100 enables it for everyone. Any other value is a percentage-style threshold, so
            // with 30 a user value of 29 ignores deleted items and 30 does not.
            100 -> true

            // Actual gate based on user value
            else -> ignoreDeletedItemsUserValue < ignoreDeletedItems
        }

    /**
     * Empty companion object, so extension functions can be attached to AppConfig.
     */
    companion object
}
