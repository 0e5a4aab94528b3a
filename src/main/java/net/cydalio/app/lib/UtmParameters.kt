/*
 * Keeps the five UTM values in a private preferences file, together with a saved flag, and reads
 * them back with install defaults for source, medium and campaign. save writes every value and the
 * flag in a single edit. isSaved reads that flag, which lets InstallReferrerFetcher skip fetching
 * once a set has been stored.
 */
package net.cydalio.app.lib

import android.content.Context

data class UtmParameters(
        val utmSource: String?,
        val utmMedium: String?,
        val utmCampaign: String?,
        val utmContent: String?,
        val utmTerm: String?) {
    companion object {

        /**
         * Fetch stored utm params from pref store and if it is not stored,
         * returns the predefined app install utm params.
         */
        fun load(context: Context): UtmParameters {
            val prefs = context.getSharedPreferences("net.cydalio.install_referrer_prefs", Context.MODE_PRIVATE)
            // A key missing from the file yields its default, so values load even before any save.
            // Content and term have no default and may be null.
            return UtmParameters(
                    utmSource = prefs.getString("utm_source", "android_app"),
                    utmMedium = prefs.getString("utm_medium", "play_store"),
                    utmCampaign = prefs.getString("utm_campaign", "sign_up"),
                    utmContent = prefs.getString("utm_content", null),
                    utmTerm = prefs.getString("utm_term", null))
        }

        /**
         * Returns whether utm params are saved in prefs store or not.
         */
        fun isSaved(context: Context): Boolean {
            val prefs = context.getSharedPreferences("net.cydalio.install_referrer_prefs",
                    Context.MODE_PRIVATE)
            return prefs.getBoolean("utm_saved", false)
        }

        fun save(context: Context, utmSource: String?, utmMedium: String?,
                 utmCampaign: String?, utmContent: String?, utmTerm: String?) {
            val prefs = context.getSharedPreferences("net.cydalio.install_referrer_prefs",
                    Context.MODE_PRIVATE)
            // Putting a null string removes that key, so a missing value later loads as its
            // default. apply updates memory at once and writes to disk in the background.
            prefs.edit()
                    .putString("utm_source", utmSource)
                    .putString("utm_medium", utmMedium)
                    .putString("utm_campaign", utmCampaign)
                    .putString("utm_content", utmContent)
                    .putString("utm_term", utmTerm)
                    .putBoolean("utm_saved", true)
                    .apply()
        }
    }
}
