package net.cydalio.app.ui.lib

import android.content.Context
import android.content.SharedPreferences
import net.cydalio.app.lib.AppContext
import java.util.Calendar

/** Implementation of AppRatingStore that persists to SharedPrefs.  */
class SharedPrefsAppRatingStore(private val appContext: AppContext) : AppRatingStore {

    /**
     * Reads and writes below use apply(), so they are asynchronous and a read right after a write
     * sees the in-memory value.
     */
    private val prefs: SharedPreferences = appContext.appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Timesamp when we last showed and app rating request.
     */
    override val lastShownDateMillis: Long
        get() = prefs.getLong(LAST_SHOWN_DATE_IN_MILLS_KEY, -1)

    /**
     * Reading this is not pure. It migrates the old install key, and on the first read it stores
     * the current time.
     */
    override val firstLoginDateMillis: Long
        get() = getLong(
            FIRST_LOGIN_DATE_IN_MILLS_KEY,
            prefs,
            this
        )

    private fun getLong(key: String, prefs: SharedPreferences, store: SharedPrefsAppRatingStore): Long {
        store.migrateInstallDate()
        var firstLoginDate = prefs.getLong(key, -1L)

        // -1 means nothing is stored yet, so the first read sets the first-login time to now.
        if (firstLoginDate == -1L) {
            firstLoginDate = store.recordFirstLoginDate()
        }
        return firstLoginDate
    }


    override val applicationLaunchCount: Int
        get() = prefs.getInt(APPLICATION_LAUNCH_COUNT_KEY, 0)

    /**
     * A change of stored version resets the count to 1, and this getter writes that reset.
     */
    override val launchCountForVersion: Int
        get() = if ("3.15744" == prefs.getString(LAST_SHOWN_VERSION_FOR_RATING_KEY, "")) {
            // The default is 1, to match the value written on reset.
            prefs.getInt(LAUNCH_COUNT_FOR_VERSION_KEY, 1)
        } else {
            prefs.edit()
                .putString(LAST_SHOWN_VERSION_FOR_RATING_KEY, "3.15744")
                .putInt(LAUNCH_COUNT_FOR_VERSION_KEY, 1)
                .apply()
            1
        }


    override fun recordRatingShown() {
        val currentTime = Calendar.getInstance().timeInMillis
        prefs.edit().putLong(LAST_SHOWN_DATE_IN_MILLS_KEY, currentTime).apply()
    }

    private fun recordFirstLoginDate(): Long {
        val currentTime = Calendar.getInstance().timeInMillis
        prefs.edit().putLong(FIRST_LOGIN_DATE_IN_MILLS_KEY, currentTime).apply()
        return currentTime
    }

    /**
     * For any installations that already have a key for install date, migrate it to
     * first login date.
     */
    private fun migrateInstallDate() {
        // The old key's value, or -1 if it cannot be read, is copied over and the key is then
        // removed, so this runs only once.
        if (prefs.contains(INSTALL_DATE_IN_MILLS_KEY)) {
            prefs.edit().putLong(
                FIRST_LOGIN_DATE_IN_MILLS_KEY,
                prefs.getLong(
                    INSTALL_DATE_IN_MILLS_KEY,
                    -1
                )
            ).apply()
            // Uses a separate edit; both edits are applied in order, so the copy lands before the
            // removal.
            prefs.edit().remove(INSTALL_DATE_IN_MILLS_KEY).apply()
        }
    }

    override fun setRatingDialogShown(dialogShown: Boolean): Boolean {
        prefs.edit().putBoolean(APP_RATING_DIALOG_SHOWN_KEY, dialogShown).apply()
        return dialogShown
    }

    override fun incrementLaunchCountForVersion() {
        // Counts the launch for the current version, or restarts the count at 1 when the version
        // differs.
        if ("3.15744" == prefs.getString(LAST_SHOWN_VERSION_FOR_RATING_KEY, "")) {
            prefs.edit().putInt(
                LAUNCH_COUNT_FOR_VERSION_KEY,
                prefs.getInt(LAUNCH_COUNT_FOR_VERSION_KEY, 0) + 1
            ).apply()
        } else {
            prefs.edit()
                .putString(LAST_SHOWN_VERSION_FOR_RATING_KEY, "3.15744")
                .putInt(LAUNCH_COUNT_FOR_VERSION_KEY, 1)
                .apply()
        }
    }

    /**
     * A read, then a write: concurrent callers can lose an increment.
     */
    override fun incrementApplicationLaunchCount() {
        prefs.edit().putInt(
            APPLICATION_LAUNCH_COUNT_KEY,
            prefs.getInt(APPLICATION_LAUNCH_COUNT_KEY, 0) + 1
        ).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "net.cydalio.app.in_app_rating_prefs"

        /**
         * Number of times the app has been launched.
         */
        private const val APPLICATION_LAUNCH_COUNT_KEY =
                "application_launch_count_key"

        /**
         * Number of times the app has been launched since the last stored version for the rating.
         */
        private const val LAUNCH_COUNT_FOR_VERSION_KEY =
                "launch_count_for_version_key"

        /**
         * The app version the launch count for version belongs to.
         */
        private const val LAST_SHOWN_VERSION_FOR_RATING_KEY =
                "last_shown_version_for_rating_key"

        /**
         * Timesamp when we last showed and app rating request.
         */
        private const val LAST_SHOWN_DATE_IN_MILLS_KEY =
                "last_shown_date_in_millis_key"

        private const val FIRST_LOGIN_DATE_IN_MILLS_KEY =
                "first_login_date_in_millis_key"

        // replaced by the first login date; only read for migration
        private const val INSTALL_DATE_IN_MILLS_KEY =
            "install_date_in_millis_key"

        /**
         * Has the user been prompted for an app review.
         */
        private const val APP_RATING_DIALOG_SHOWN_KEY = "app_rating_dialog_shown_key"
    }
}
